/*
 * Carries a numeric status and an award count. isStatusOk compares status with 1, so any other
 * value, including an unset 0, reads as not ok.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

/**
 * The outcome of an action: status 1 is ok (for the sign-in status: not signed today), num its award.
 */
public class StatusBean extends BaseEntity {
    private int status;
    private int num;

    public boolean isStatusOk() {
        return 1 == status;
    }

    public int getNum() {
        return num;
    }
}
