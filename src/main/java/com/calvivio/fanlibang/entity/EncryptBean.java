/*
 * Carries a single private string, key, with no accessor of its own.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

/**
 * The encrypt data the server hands to this install on its first start; stored as it is.
 */
public class EncryptBean extends BaseEntity {
    private String key;
}
