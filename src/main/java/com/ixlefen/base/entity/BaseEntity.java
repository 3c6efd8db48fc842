package com.ixlefen.base.entity;

/**
 * Base of every bean. Beans are stored and sent as JSON, and those that intents carry are
 * Parcelable, so this class is not Serializable.
 */
public class BaseEntity {
}
