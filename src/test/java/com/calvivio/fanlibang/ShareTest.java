/*
 * Checks sharing from the invite web page. A link with the app's bridge query parameters is
 * followed through the page's WebViewClient and opens a share dialog; its items send the page's
 * title, text, image and link to ShareSDK platforms, or copy the link. invitePage logs in first
 * and opens DefaultWebViewActivity with a title and url. share follows the share link and returns
 * the newest dialog, and pick clicks one item and settles. Platform results are read from
 * getLastShareParams, so a test compares with the earlier value when nothing should be shared.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.calvivio.fanlibang.ui.DefaultWebViewActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing from a page (the invite page's share link): the share dialog to ShareSDK, and the link copied. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ScreenTestBase {

    /**
     * The link goes into share_url percent-encoded and must come back decoded, unchanged, in the
     * share params and on the clipboard.
     */
    static final String LINK = "https://h5.shop.example/v2/invite/reg?uid=10086";

    /** The invite page, as home opens it for a logged-in user. */
    static Activity invitePage() {
        logIn();
        return open(DefaultWebViewActivity.class, new Intent().putExtra("title", "邀请好友")
                .putExtra("url", "https://h5.shop.example/v2/invite/index"));
    }

    /** The page's share link tapped: the share dialog. */
    static AlertDialog share(Activity page) {
        // follow must return true, meaning the client handles the bridge link itself. The image
        // parameter is percent-encoded too and arrives decoded in imageUrl.
        assertTrue(follow(page, "https://h5.shop.example/v2/invite/index?flb_app_bridge=1&bridge_action=share"
                + "&share_title=返利邦&share_content=送你5元红包&share_image=http%3A%2F%2Fimg.shop.example%2Fa.png"
                + "&share_url=" + Uri.encode(LINK)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(AlertDialog dialog, int item) {
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        AppRunner.settle();
    }

    @Test
    public void aPickedPlatformGetsThePage() {
        AlertDialog dialog = share(invitePage());
        assertEquals("分享到", shadowOf(dialog).getTitle().toString());
        // Five items: the tests use index 0 for WeChat, 2 for QQ friends and 4 for copying the
        // link.
        assertEquals(5, dialog.getListView().getCount());
        assertEquals("QQ好友", dialog.getListView().getItemAtPosition(2));
        pick(dialog, 2);

        assertEquals("分享成功", toast());
        // QQ's share params carry the page link in titleUrl, not in url.
        QQ.ShareParams shared = (QQ.ShareParams) ShareSDK.getPlatform(null, QQ.NAME).getLastShareParams();
        assertEquals("返利邦", shared.title);
        assertEquals("送你5元红包", shared.text);
        assertEquals("http://img.shop.example/a.png", shared.imageUrl);
        assertEquals(LINK, shared.titleUrl);
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        pick(share(invitePage()), 4);
        assertEquals("已复制到剪贴板", toast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clip.getText().toString());
    }

    @Test
    public void weChatSharesOnlyWithWeChatInstalled() {
        // The params are taken before any share, so assertSame proves WeChat received nothing
        // while the app was missing.
        Platform wechat = ShareSDK.getPlatform(null, Wechat.NAME);
        Platform.ShareParams before = wechat.getLastShareParams();
        Activity invite = invitePage();
        pick(share(invite), 0);
        assertEquals("您还未安装微信应用", toast());
        assertSame("nothing shared", before, wechat.getLastShareParams());

        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in the shadow package manager makes the same
        // item share, as a web page with the link in url.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChatApp);
        pick(share(invite), 0);
        Wechat.ShareParams shared = (Wechat.ShareParams) wechat.getLastShareParams();
        assertEquals(Platform.SHARE_WEBPAGE, shared.shareType);
        assertEquals(LINK, shared.url);
    }
}
