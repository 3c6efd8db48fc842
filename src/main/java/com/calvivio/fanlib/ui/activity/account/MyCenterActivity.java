/*
 * Shows the personal centre screen, switching between a login/register panel and an account panel
 * based on whether UserInfoUtil reports a nonzero id. Every resume re-checks that id, redraws the
 * stored photo and name, and requests interface 5 for the balance figures. Creation also requests
 * interface 30 for a session check. accessServer hands the interface number to LoadDataTask
 * together with this activity, and getResponse builds the matching request. onReceiveData tells
 * the two results apart by response type and writes them back to the views and to UserInfoUtil.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.MyCenterRequest;
import com.calvivio.fanlib.json.request.UpdateTokenRequest;
import com.calvivio.fanlib.json.response.MyCenterResponse;
import com.calvivio.fanlib.json.response.UpdateTokenResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.MoreActivity;
import com.calvivio.fanlib.ui.dialog.NoticeDialog;
import com.calvivio.fanlib.ui.util.AsynImageLoader;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {

    /**
     * Holds the balance as onReceiveData builds it: the number, a unit suffix and three spaces.
     * The profit entry in onClick forwards this exact text.
     */
    private TextView mMoney;
    /**
     * Holds the truncated whole count plus suffix and padding. The ali entry in onClick forwards
     * it unchanged as the jifenbao extra.
     */
    private TextView mJifenbao;
    private ImageView photo;
    /**
     * Login/register panel, visible only while the id is zero. onResume always gives mInfoLin and
     * mExit the opposite visibility.
     */
    private LinearLayout mAccountLin;
    private LinearLayout mInfoLin;
    private TextView mExit;
    private TextView mName;

    @Override
    public void onClick(View v) {
        // Back, login and register are tested before the id check, so they work whether or not a
        // user is stored.
        if (v.getId() == R.id.title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.my_center_account_login) {
            startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
        } else if (v.getId() == R.id.my_center_account_register) {
            startActivity(new Intent(MyCenterActivity.this, RegisterActivity.class));
        } else if (UserInfoUtil.getId() != 0) {
            switch (v.getId()) {
                case R.id.my_center_history:
                    startActivity(new Intent(MyCenterActivity.this, MyHistoryActivity.class));
                    overridePendingTransition(R.drawable.left,R.drawable.right);
                    break;
                case R.id.my_center_order:
                    startActivity(new Intent(MyCenterActivity.this, MyOrderActivity.class));
                    overridePendingTransition(R.drawable.left,R.drawable.right);
                    break;
                case R.id.my_center_exchange:
                    startActivity(new Intent(MyCenterActivity.this, MyExchangeActivity.class));
                    overridePendingTransition(R.drawable.left,R.drawable.right);
                    break;
                case R.id.my_center_profit:
                    // Forwards the displayed text, not a number. For example, a balance of 12.5
                    // arrives as "12.5元   ", and before the first response the receiver gets
                    // whatever text the view held.
                    Intent intent = new Intent(MyCenterActivity.this, MyProfitAcitivity.class);
                    intent.putExtra("money", mMoney.getText().toString());
                    startActivity(intent);
                    overridePendingTransition(R.drawable.left,R.drawable.right);
                    break;
                case R.id.my_center_ali:
                    Intent intent2 = new Intent(MyCenterActivity.this, MyAliActivity.class);
                    intent2.putExtra("jifenbao", mJifenbao.getText().toString());
                    startActivity(intent2);
                    overridePendingTransition(R.drawable.left,R.drawable.right);
                    break;
                case R.id.my_center_setting:
                    startActivity(new Intent(MyCenterActivity.this, MySettingActivity.class));
                    overridePendingTransition(R.drawable.left,R.drawable.right);
                    break;
                case R.id.my_center_exit:
                    getEixtDialog();
                    break;
                case R.id.title_more:
                    // Unlike the other entries, this start applies no custom transition.
                    startActivity(new Intent(this, MoreActivity.class));
                    break;
                default:
                    break;
            }
        } else {
            startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
        }
    }

    /**
     * 个人中心
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        setTitleAndBackListener("个人中心", this);
        initviews();
        // Only a nonzero id triggers the session check here. onResume, which follows onCreate,
        // adds the balance request, so a fresh launch with a stored user sends both 30 and 5.
        if (UserInfoUtil.getId() != 0) {
            accessServer(30);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the panels follow the current id without
        // recreating the activity.
        if (UserInfoUtil.getId() != 0) {
            //已登录
            mAccountLin.setVisibility(View.GONE);
            mInfoLin.setVisibility(View.VISIBLE);
            mExit.setVisibility(View.VISIBLE);
            // setPhoto reads the stored values before the request below completes. onReceiveData
            // does not redraw the photo or name, so values it stores show up only on the next
            // resume.
            setPhoto();
            //http请求获取金额积分信息
            accessServer(5);
        } else {
            //未登录
            mInfoLin.setVisibility(View.GONE);
            mAccountLin.setVisibility(View.VISIBLE);
            mExit.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView and before onResume, which uses mAccountLin, mInfoLin, mExit,
     * photo and mName.
     */
    public void initviews() {
        ImageView title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setImageResource(R.drawable.more_config);
        title_more.setPadding(20, 20, 20, 20);
        title_more.setVisibility(View.VISIBLE);
        title_more.setOnClickListener(this);

        //阿里交易记录
        View v = findViewById(R.id.my_center_ali);
        v.setOnClickListener(this);

        v = findViewById(R.id.my_center_exchange);
        v.setOnClickListener(this);
        v = findViewById(R.id.my_center_history);
        v.setOnClickListener(this);

        v = findViewById(R.id.my_center_order);
        v.setOnClickListener(this);

        v = findViewById(R.id.my_center_profit);
        v.setOnClickListener(this);

        v = findViewById(R.id.my_center_setting);
        v.setOnClickListener(this);

        findViewById(R.id.my_center_account_login).setOnClickListener(this);
        findViewById(R.id.my_center_account_register).setOnClickListener(this);

        mExit = (TextView) findViewById(R.id.my_center_exit);
        mName = (TextView) findViewById(R.id.my_center_name);

        mExit.setOnClickListener(this);

        mMoney = (TextView) findViewById(R.id.my_center_money);
        mJifenbao = (TextView) findViewById(R.id.my_center_jifenbao);
        photo = (ImageView) findViewById(R.id.my_center_photo);
        mAccountLin = (LinearLayout) findViewById(R.id.my_center_account);
        mInfoLin = (LinearLayout) findViewById(R.id.my_center_info);
    }

    /**
     * Builds a confirmation NoticeDialog. Only a true result clears the stored user and leaves the
     * screen; a false result changes nothing.
     */
    public void getEixtDialog() {
        NoticeDialog.OnNoticeListener listener = new NoticeDialog.OnNoticeListener() {
            @Override
            public void back(boolean isOk) {
                if (isOk) {
                    UserInfoUtil.cleanUser();
                    MyCenterActivity.this.onBackPressed();
                }
            }
        };
        NoticeDialog mydialog = new NoticeDialog(MyCenterActivity.this, R.style.MyDialog, "提示", "是否注销该账号？", listener, 2);
        mydialog.show();
    }

    @Override
    public void accessServer(int interfaceNo) {
        // Passes this activity in two roles, as the request builder and as the result handler. The
        // interface number is the only thing that tells requests apart, and getResponse switches
        // on it.
        new LoadDataTask().execute(interfaceNo, this, this);
    }

    @Override
    public Object getResponse(int interfaceNO) {
        Object obj = null;
        MyCenterRequest request = null;
        UpdateTokenRequest tokenRequest = null;
        // Only 5 and 30 build a request; any other number returns null.
        switch (interfaceNO) {
            case 5:
                request = new MyCenterRequest();
                obj = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=User&a=getBaseInfo", request, 5);
                break;
            case 30:
                tokenRequest = new UpdateTokenRequest();
                obj = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=Passport&a=checkSessionExpired",
                        tokenRequest, 30);
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    public void onReceiveData(Object obj) {
        if (obj instanceof MyCenterResponse) {
            MyCenterResponse response = (MyCenterResponse) obj;
            mMoney.setText(response.money + "元" + "   ");
            // The int cast truncates toward zero, so a value of 12.9 is shown as "12个   ".
            mJifenbao.setText(((int) (response.jifenbao)) + "个" + "   ");
            // Stores the server photo and username in UserInfoUtil. The visible photo and name
            // change only when setPhoto runs again.
            UserInfoUtil.updateUser(response.photo, response.username);
        } else if (obj instanceof UpdateTokenResponse) {
            UpdateTokenResponse response = (UpdateTokenResponse) obj;
            // Only an update_session of 1 replaces the stored token and avatar; any other value
            // leaves them as they were.
            if (response.update_session == 1) {
                UserInfoUtil.saveUser(response.session_token, response.avatar);
            }
        }
    }

    @Override
    public void overTime() {

    }

    public void setPhoto() {
        AsynImageLoader asynImageLoader = new AsynImageLoader();
        // Loads the stored image into photo, passing img_my_icon as the drawable argument. The
        // name text comes from the same store.
        asynImageLoader.showImageAsyn(photo, UserInfoUtil.getImg(), R.drawable.img_my_icon, 1);
        mName.setText(UserInfoUtil.getAccount());
    }

    /**
     * Builds a plain two-button dialog. The positive button clears the user and backs out, the
     * same effect as a true result in getEixtDialog; the negative button only dismisses.
     */
    public void getdialog(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(info);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UserInfoUtil.cleanUser();
                MyCenterActivity.this.onBackPressed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
