// Stand-in for ShareSDK: the WeChat Favorites platform (sharing is kept, see Platform).
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
		public int shareType;
		public String url;
	}
}
