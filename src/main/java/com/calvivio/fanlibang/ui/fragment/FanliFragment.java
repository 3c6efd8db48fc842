/*
 * Takes a search keyword and checks that it is not empty and that a user is logged in. It then
 * asks the server for a search jump link. A good reply is labelled as a Taobao jump and opened in
 * JumpWebActivity, and a failure is shown as a toast. A logged-out user is sent to LoginActivity
 * instead of making the request.
 */
package com.calvivio.fanlibang.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.LoginTabFragment;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.JumpBean;
import com.calvivio.fanlibang.ui.JumpWebActivity;
import com.calvivio.fanlibang.ui.LoginActivity;

/**
 * Taobao rebate: a keyword opens Taobao's search for it, through the user's rebate link.
 */
public class FanliFragment extends LoginTabFragment {

    private EditText keywordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fanli, container, false);
        keywordEdit = (EditText) view.findViewById(R.id.fanli_keyword_et);
        view.findViewById(R.id.fanli_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordEdit.getText().toString().trim());
            }
        });
        return view;
    }

    private void search(String keyword) {
        // Captured as final so that the reply callback can reach the same activity for the dialog,
        // the toast and the page jump.
        final FlbBaseActivity activity = getBaseActivity();
        if (TextUtils.isEmpty(keyword)) {
            activity.showToast("宝贝标题或关键字不能为空");
        } else if (!LocalDataStore.getInstance().isLoggedIn()) {
            activity.showToast(R.string.notice_unlogin);
            activity.navigateTo(LoginActivity.class);
        } else {
            activity.showLoadingDialog("获取链接中...");
            ApiClient.getInstance().getSearchJumpUrl(keyword, new ApiRequest.Callback<JumpBean>() {
                @Override
                public void onResponse(ApiEntity<JumpBean> result) {
                    // The dialog is dismissed first, on both success and failure, so neither
                    // branch leaves it showing.
                    activity.dismissLoadingDialog();
                    if (result.isOk() && result.getData() != null) {
                        JumpBean bean = result.getData();
                        // The bean is changed in place before JumpWebActivity receives it, so the
                        // platform label and fromType travel with the link.
                        bean.setPlat_title("淘宝");
                        bean.setFromType(4);
                        JumpWebActivity.showPageWithUrL(activity, bean);
                    } else {
                        // The reply's toString() becomes the error text shown to the user.
                        activity.showToast(result.toString());
                    }
                }
            });
        }
    }
}
