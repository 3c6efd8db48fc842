/*
 * Holds one topic's image string, read through getImage, and no other fields.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

/**
 * A home entrance topic: its image.
 */
public class TopicBean extends BaseEntity {
    private String image;

    public String getImage() {
        return image;
    }
}
