/*
 * Builds platform-specific ShareSDK parameters for a web page and starts the share. share looks up
 * the platform by name, and each known platform gets its own ShareParams subclass for the URL
 * fields. Title, text and image are then set for every platform, and the result goes to the
 * caller's listener.
 */
package com.ixlefen.lib.share;

import android.content.Context;

import com.ixlefen.lib.log.Logger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page through ShareSDK.
 */
public class LibShareUtils {

    /**
     * @param plat     the ShareSDK platform's name, e.g. Wechat.NAME
     * @param listener hears how the share ended
     */
    public static void share(Context context, String plat, String title, String text, String url,
                             String imgUrl, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, plat);
        // With an unknown name the share stops here, and the listener is never called.
        if (platform == null) {
            Logger.d("share : no platform " + plat);
            return;
        }
        Platform.ShareParams params;
        // WeChat chat and Moments share as a web page with url; QQ carries the link in titleUrl;
        // QZone puts it in titleUrl, site and siteUrl. Any other platform gets plain params with
        // no link.
        if (Wechat.NAME.equals(plat)) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = url;
            params = sp;
        } else if (WechatMoments.NAME.equals(plat)) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = url;
            params = sp;
        } else if (QQ.NAME.equals(plat)) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.titleUrl = url;
            params = sp;
        } else if (QZone.NAME.equals(plat)) {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.titleUrl = url;
            sp.site = url;
            sp.siteUrl = url;
            params = sp;
        } else {
            params = new Platform.ShareParams();
        }
        // Set after the branches, so these fields apply to whichever subclass was chosen.
        params.title = title;
        params.text = text;
        params.imageUrl = imgUrl;
        // The listener is attached before share so it can hear the outcome; it stays on the
        // platform object for later shares too.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
