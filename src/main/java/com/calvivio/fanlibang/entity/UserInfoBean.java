/*
 * Holds the user id and the session token as strings, readable only through their getters.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

/**
 * The logged-in user: the id and session token that the user's requests carry.
 */
public class UserInfoBean extends BaseEntity {
    private String userid;
    private String session_token;

    public String getUserid() {
        return userid;
    }

    public String getSession_token() {
        return session_token;
    }
}
