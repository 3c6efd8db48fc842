/*
 * Holds the single img string, read through getImg, and no other fields.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

/**
 * The notice image shown on the home page; empty when there is none.
 */
public class NoticeImgBean extends BaseEntity {
    private String img;

    public String getImg() {
        return img;
    }
}
