// Stand-in for the Umeng update SDK: hears the answer of an update check (0 update, 1 no update, 2/3 timeout).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
