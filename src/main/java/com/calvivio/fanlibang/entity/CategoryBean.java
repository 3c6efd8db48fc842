/*
 * Holds a category's numeric id and title as private fields that are exposed only through getters.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

/**
 * A product or brand category.
 */
public class CategoryBean extends BaseEntity {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
