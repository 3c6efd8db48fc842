/*
 * Shows a phone number and code form in which the send-code link and the login button share one
 * click listener. That listener checks the number first. It then either asks the server to send a
 * code, or checks that a code was entered and logs in through LoginTabFragment's loginReply().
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
import com.calvivio.fanlibang.LoginTabFragment;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.StatusBean;

/**
 * Quick login with the mobile number and the code the server sends to it.
 */
public class PhoneLoginFragment extends LoginTabFragment {

    private EditText phoneEdit, codeEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_phone, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.login_phone_et);
        codeEdit = (EditText) view.findViewById(R.id.login_code_et);
        view.findViewById(R.id.login_send_code_tv).setOnClickListener(clickListener);
        view.findViewById(R.id.login_phone_btn).setOnClickListener(clickListener);
        return view;
    }

    /**
     * A field initializer, so it runs when the fragment is constructed and exists before
     * onCreateView attaches it to the two views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = phoneEdit.getText().toString().trim();
            // The code is read and trimmed even on the send-code tap, where it is ignored.
            String code = codeEdit.getText().toString().trim();
            // The number must be 11 digits starting with 1. 13812345678 passes, while 1381234567
            // (10 digits) and +8613812345678 fail.
            if (!phone.matches("1\\d{10}")) {
                getBaseActivity().showToast("请输入正确的手机号");
            } else if (v.getId() == R.id.login_send_code_tv) {
                ApiClient.getInstance().sendPhoneCode(phone, new ApiRequest.Callback<StatusBean>() {
                    @Override
                    public void onResponse(ApiEntity<StatusBean> result) {
                        // The send-code reply may arrive after the fragment has detached, and this
                        // check keeps getBaseActivity from being used then.
                        if (getActivity() != null) {
                            getBaseActivity().showToast(result.isOk() ? "验证码已发送" : result.toString());
                        }
                    }
                });
            } else if (TextUtils.isEmpty(code)) {
                getBaseActivity().showToast("验证码不能为空");
            } else {
                // A loading dialog is shown only for the login itself, not for sending a code.
                getBaseActivity().showLoadingDialog("登录中...");
                ApiClient.getInstance().loginByPhone(phone, code, loginReply());
            }
        }
    };
}
