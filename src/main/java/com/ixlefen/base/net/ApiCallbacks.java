/*
 * Adapts ApiRequest's callback so subclasses implement only onResult, and can be passed as the
 * listener to ApiRequest.get or post.
 */
package com.ixlefen.base.net;

import com.ixlefen.base.entity.ApiEntity;

/**
 * Callbacks of API requests.
 */
public class ApiCallbacks {

    /**
     * A request callback that hears the reply in onResult.
     */
    public abstract static class ApiCallback<T> implements ApiRequest.Callback<T> {

        /**
         * Final, so a subclass cannot override it; every reply goes straight on to onResult.
         */
        @Override
        public final void onResponse(ApiEntity<T> result) {
            onResult(result);
        }

        public abstract void onResult(ApiEntity<T> result);
    }
}
