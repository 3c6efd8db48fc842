// Stand-in for ShareSDK's entry point: hands out one kept instance of each platform by its name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		for (Platform p : new Platform[] { new Wechat(), new WechatMoments(), new WechatFavorite(), new QQ(), new QZone() }) {
			platforms.put(p.getName(), p);
		}
	}

	public static void initSDK(Context context) {
		// nothing to set up: the platforms are made once, above
	}

	public static void stopSDK(Context context) {
		// nothing to release
	}

	public static Platform getPlatform(Context context, String name) {
		return platforms.get(name);
	}
}
