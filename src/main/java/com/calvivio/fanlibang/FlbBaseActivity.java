/*
 * Base activity that adds shared UI helpers to BaseActivity: toasts, a loading dialog built on
 * first use, enter and exit animations, a share sheet built on NoticeDialogs and ShareSDK, and a
 * link between an AppBarLayout and a pull-to-refresh layout. The loading and share dialogs are
 * kept in fields so onDestroy can dismiss and release them. The share listener is built once and
 * reused for every share.
 */
package com.calvivio.fanlibang;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixlefen.base.ui.BaseActivity;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.share.LibShareUtils;
import com.ixlefen.lib.widget.ultraptr.PtrFrameLayout;
import com.calvivio.fanlibang.constant.ShareConstants;
import com.calvivio.fanlibang.util.NoticeDialogs;
import com.calvivio.fanlibang.widget.LoadingDialog;

import java.util.HashMap;

public abstract class FlbBaseActivity extends BaseActivity {

    /**
     * 对话框缓冲控件
     */
    private LoadingDialog loadingDialog;


    /**
     * Dialog returned by the latest showShare call; each call overwrites it, and onDestroy
     * releases it.
     */
    private Dialog shareDialog;


    /**
     * 显示短时间的提示信息
     *
     * @param content 资源ID
     */
    public void showToast(int content) {
        showToast(getString(content));
    }

    /**
     * 显示短时间的提示信息
     *
     * @param content 内容
     */
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        showLoading(R.string.lib_data_loading);
    }

    /**
     * 显示加载框
     */
    public void showLoading(int resId) {
        showLoadingDialog(getString(resId));
    }

    /**
     * 打开加载框
     *
     * @param msg 加载说明
     */
    public void showLoadingDialog(String msg) {
        // A finishing activity gets no dialog. The dialog is built once and then reused, and only
        // its message changes per call.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never built or is already hidden, so onDestroy can call
        // it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Activity.startActivity(Intent) goes through this two-argument overload, so plain
        // startActivity and startActivityWithTitle also get the enter animation; 0 leaves the
        // outgoing screen unanimated.
        super.startActivity(intent, options);
        // enter activity animation
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Override
    public void navigateForResult(Class<? extends BaseActivity> activityClass, int requestCode) {
        super.navigateForResult(activityClass, requestCode);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 跳转到下个页面，并设置下个页面的title
     */
    public void startActivityWithTitle(Class<? extends BaseActivity> activity, String title) {
        Intent intent = new Intent(this, activity);
        // The "title" key is the one setTitleFromIntent in FlbBaseUiActivity reads back.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it applies to this close; 0 leaves the
        // revealed screen unanimated.
        super.finish();
        // exit activity animation
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        loadingDialog = null;
        NoticeDialogs.releaseDialog(shareDialog);
    }

    /**
     * Only tag 1 counts as success; 0, negatives and any other value are failure.
     */
    public boolean isSuccess(int tag) {
        return 1 == tag;
    }

    private PlatformActionListener shareListener;

    /**
     * Built on the first share and kept, so every share reuses one listener. Success shows a
     * toast, an error logs the throwable under the platform name and then shows a toast, and a
     * cancel does nothing.
     */
    private PlatformActionListener getShareListener() {
        if (shareListener == null) {
            shareListener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    showToast("分享成功");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Logger.e(platform.getName(), throwable);
                    showToast("分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            };
        }
        return shareListener;
    }

    /**
     * Opens the share sheet and routes the picked item. "copy" puts url on the clipboard. The two
     * chat-platform items show a toast instead when the checked package is not installed. Any
     * other item goes to LibShareUtils.share with the shared listener. With no plats, the overload
     * without a platform list is used.
     */
    public void showShare(final String title, final String text, final String url, final String imgUrl, String... plats) {
        NoticeDialogs.ShareCallback callback = new NoticeDialogs.ShareCallback() {
            @Override
            public void onItemSelected(String item) {
                if ("copy".equals(item)) {
                    ClipboardManager clip = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(url);
                    showToast("已复制到剪贴板");
                } else if ((ShareConstants.SHARE_PLAT_WEIXIN.equals(item) || ShareConstants.SHARE_PLAT_WEIXIN_CIRCLE.equals(item))
                        && !SdkVersion.isAppInstalled(appContext, "com.tencent.mm")) {
                    showToast("您还未安装微信应用");
                } else {
                    LibShareUtils.share(appContext, item, title, text, url, imgUrl, getShareListener());
                }

            }
        };
        if (plats == null || plats.length == 0) {
            shareDialog = NoticeDialogs.showShareDialog(this, callback);
        } else {
            shareDialog = NoticeDialogs.showShareDialog(this, callback, plats);
        }
    }

    /**
     * 用于禁用上下拉刷新
     */
    protected void bindRefreshWithAppBar(final AppBarLayout appBarLayout, final PtrFrameLayout refreshLayout) {
        // If either view is missing, nothing is bound.
        if (appBarLayout == null || refreshLayout == null) {
            return;
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. Any collapse gives a
                // negative offset and disables the refresh layout, so pulling only refreshes while
                // the bar is fully open.
                refreshLayout.setEnabled(i == 0);
            }
        });
    }

}
