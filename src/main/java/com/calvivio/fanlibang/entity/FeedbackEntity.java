/*
 * Wraps the list of feedback messages. Each FeedbackBean carries the text, a numeric type and a
 * face image address. Unlike the outer entity, its fields have setters, so a message can also be
 * built in code.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

import java.util.List;

/**
 * The user's feedback conversation, oldest message first.
 */
public class FeedbackEntity extends BaseEntity {
    /**
     * This field is null when nothing has filled it, and getList returns it unchanged, so callers
     * must check it.
     */
    private List<FeedbackBean> list;

    public List<FeedbackBean> getList() {
        return list;
    }

    /**
     * One message: type 0 is the user's own, 1 a reply of the service.
     */
    public static class FeedbackBean extends BaseEntity {
        private String content;
        /**
         * Only 0 and 1 have a meaning given to them, and nothing here checks for other values.
         */
        private int type;
        private String user_face_img;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUser_face_img() {
            return user_face_img;
        }

        public void setUser_face_img(String user_face_img) {
            this.user_face_img = user_face_img;
        }
    }
}
