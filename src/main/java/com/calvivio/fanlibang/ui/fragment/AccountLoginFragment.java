/*
 * Builds the account login form. When the button is tapped, it checks that both fields are filled
 * and then sends the login request. The reply goes to the callback from LoginTabFragment's
 * loginReply().
 */
package com.calvivio.fanlibang.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvivio.fanlibang.LoginTabFragment;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;

/**
 * Login with the rebate account (its name, e-mail or mobile) and password.
 */
public class AccountLoginFragment extends LoginTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_account, container, false);
        final EditText accountEdit = (EditText) view.findViewById(R.id.login_account_et);
        final EditText passwordEdit = (EditText) view.findViewById(R.id.login_password_et);
        view.findViewById(R.id.login_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are kept
                // as typed.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    getBaseActivity().showToast("帐号或密码不能为空");
                } else {
                    // Nothing in this class dismisses the loading dialog, so it stays up until
                    // something else dismisses it.
                    getBaseActivity().showLoadingDialog("登录中...");
                    ApiClient.getInstance().login(account, password, loginReply());
                }
            }
        });
        return view;
    }
}
