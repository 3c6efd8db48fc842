// Stand-in for the Alibaba trade (Baichuan) SDK: the callback that hears how its init went.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
