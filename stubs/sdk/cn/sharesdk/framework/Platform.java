// Stand-in for ShareSDK: a share target. share() sends nothing out: it keeps the params it got and reports
// onComplete to the listener. Test hook: getLastShareParams() returns the params of the last share.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 1;

	private static final int ACTION_SHARE = 1;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShareParams;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		lastShareParams = params;
		if (listener != null) {
			// onComplete, with an empty map, comes before share returns; ShareSDK reports only
			// once the share is done.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** For tests: what the last share sent. */
	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	/** What is shared; each platform adds its own fields. */
	public static class ShareParams {
		public String title;
		public String text;
		public String imageUrl;
	}
}
