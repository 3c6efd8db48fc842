/*
 * Names the WeChat chat and Moments share targets with the constants ShareSDK's own platform
 * classes define.
 */
package com.calvivio.fanlibang.constant;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The share platforms, by their ShareSDK names.
 */
public class ShareConstants {
    public static final String SHARE_PLAT_WEIXIN = Wechat.NAME;
    public static final String SHARE_PLAT_WEIXIN_CIRCLE = WechatMoments.NAME;
}
