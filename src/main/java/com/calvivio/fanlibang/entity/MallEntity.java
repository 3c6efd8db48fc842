/*
 * Holds the mall list reply. list_mall gives each mall's id, name, icon and rebate text.
 * trace_code sits beside the list so that a jump to any listed mall can carry it, as MallFragment
 * does.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

import java.util.List;

/**
 * The malls that pay a rebate, with the trace code their jump pages carry.
 */
public class MallEntity extends BaseEntity {
    private List<MallBean> list_mall;
    /**
     * There is one code for the whole list, not one per mall.
     */
    private String trace_code;

    public List<MallBean> getList_mall() {
        return list_mall;
    }

    public String getTrace_code() {
        return trace_code;
    }

    /**
     * A mall: its name, logo and rebate text.
     */
    public static class MallBean extends BaseEntity {
        private int id;
        private String title;
        private String icon;
        private String fanli;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getFanli() {
            return fanli;
        }
    }
}
