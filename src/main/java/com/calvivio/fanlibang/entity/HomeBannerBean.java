/*
 * Wraps the list of TopicBean entries that make up the home page's entrance topics.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

import java.util.List;

/**
 * The home page's entrance topics.
 */
public class HomeBannerBean extends BaseEntity {
    private List<TopicBean> topic;

    public List<TopicBean> getTopic() {
        return topic;
    }
}
