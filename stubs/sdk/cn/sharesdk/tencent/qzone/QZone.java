// Stand-in for ShareSDK: the QQ Zone platform (sharing is kept, see Platform).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
		public String titleUrl;
		public String site;
		public String siteUrl;
	}
}
