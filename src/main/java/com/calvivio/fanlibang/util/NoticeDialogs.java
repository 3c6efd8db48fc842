/*
 * Builds the app's dialogs on AlertDialog and plain Dialog. The share dialog looks up each
 * platform key's display name by its index in SHARE_ITEMS and SHARE_NAMES, and hands the picked
 * key, not the name, back through ShareCallback. The notice dialogs build their text from a
 * JumpBean or show a NoticeImgBean's image. Every method returns its dialog so the caller can
 * later close it with releaseDialog. Only showFanliNoticeDialog returns its dialog unshown.
 */
package com.calvivio.fanlibang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.ixlefen.base.image.ImageLoader;
import com.calvivio.fanlibang.constant.ShareConstants;
import com.calvivio.fanlibang.entity.JumpBean;
import com.calvivio.fanlibang.entity.NoticeImgBean;
import com.calvivio.fanlibang.entity.ProdPriceNoticeBean;

import java.util.Arrays;
import java.util.List;

/**
 * The app's dialogs: share, the home notice image, and a product page's notices.
 */
public class NoticeDialogs {

    public interface ShareCallback {
        /**
         * @param item a ShareSDK platform name, or "copy" for copying the link
         */
        void onItemSelected(String item);
    }

    /**
     * SHARE_NAMES holds the display names at the same indexes as these keys, so the two must
     * change together.
     */
    private static final List<String> SHARE_ITEMS = Arrays.asList(ShareConstants.SHARE_PLAT_WEIXIN,
            ShareConstants.SHARE_PLAT_WEIXIN_CIRCLE, QQ.NAME, QZone.NAME, "copy");
    private static final String[] SHARE_NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "复制链接"};

    public static void releaseDialog(Dialog dialog) {
        // Dismisses only a dialog that is still showing, so a second call or a null dialog does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The share dialog with every platform and the copy item.
     */
    public static Dialog showShareDialog(Activity activity, ShareCallback callback) {
        // Gives five rows, the copy item last.
        return showShareDialog(activity, callback, SHARE_ITEMS.toArray(new String[0]));
    }

    public static Dialog showShareDialog(Activity activity, final ShareCallback callback, final String... plats) {
        String[] names = new String[plats.length];
        for (int i = 0; i < plats.length; i++) {
            // A key not in SHARE_ITEMS is shown under the key itself.
            int known = SHARE_ITEMS.indexOf(plats[i]);
            names[i] = known < 0 ? plats[i] : SHARE_NAMES[known];
        }
        return new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and so also the index into plats; the callback
                        // gets the key even where the shown name differs.
                        callback.onItemSelected(plats[which]);
                    }
                }).show();
    }

    /**
     * The home page's notice image; a tap closes it.
     */
    public static Dialog showImgNoticeDialog(Activity activity, NoticeImgBean notice) {
        final Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(activity);
        // Lets the view's bounds follow the image's aspect ratio instead of a fixed box.
        image.setAdjustViewBounds(true);
        ImageLoader.displayImage(image, notice.getImg());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
        return dialog;
    }

    /**
     * The rebate notice of a product page: its price rules, and the rebate itself when showFanliNotice. Not shown
     * yet: the caller shows it.
     */
    public static Dialog showFanliNoticeDialog(Activity activity, JumpBean bean, boolean showFanliNotice) {
        StringBuilder text = new StringBuilder();
        // The rebate line comes first and only on request; each rule then adds "title：content" on
        // its own line.
        if (showFanliNotice) {
            text.append("返利：").append(bean.getFanli()).append('\n');
        }
        if (bean.getTip_rules() != null) {
            for (ProdPriceNoticeBean rule : bean.getTip_rules()) {
                text.append(rule.getTitle()).append("：").append(rule.getContent()).append('\n');
            }
        }
        // trim drops the last newline, so two rules give exactly two lines; with no rebate line
        // and no rules the message is empty. The null button listener means a tap on the button
        // only closes the dialog.
        return new AlertDialog.Builder(activity).setTitle("返利说明").setMessage(text.toString().trim())
                .setPositiveButton("知道了", null).create();
    }

    /**
     * Shown while a product page opens: where it goes, its rebate and price notice.
     */
    public static Dialog showProdNoticeDialog(Activity activity, JumpBean bean) {
        // The notice line is added only when tip_msg is non-empty, so a null or empty one leaves
        // just the rebate line.
        String text = "返利：" + bean.getFanli() + (TextUtils.isEmpty(bean.getTip_msg()) ? "" : "\n" + bean.getTip_msg());
        // The dialog has no buttons; it is shown at once and returned for the caller to close,
        // e.g. through releaseDialog.
        return new AlertDialog.Builder(activity).setTitle("正在前往" + bean.getPlat_title()).setMessage(text).show();
    }
}
