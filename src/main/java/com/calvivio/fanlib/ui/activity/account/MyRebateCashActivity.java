/*
 * Collects a rebate withdrawal amount and submits it. The account, payee name and balance come
 * from the starting intent. The balance, plus a whole-unit copy when it has a fractional part,
 * fill a spinner whose selection overwrites `money`. Pressing apply sends interface 23 with the
 * current `money`, and a success response opens the success screen and closes this one.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.RebateCashRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.RabateCashResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class MyRebateCashActivity extends BaseActivity implements View.OnClickListener
        , AccessServerInterface
{

    public List<String> mlist = new ArrayList<String>();
    private TextView mMoney, mAccount, mName, mCommit;

    public Spinner mUseMoney;

    /**
     * Amount to withdraw. It starts as the balance from the intent, or 0 if that is missing, and
     * each spinner selection replaces it before submission.
     */
    public float money;

    public String ali_account, name;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.bt_applyfor:
                showPd();
                accessServer(23);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrebatecash);
        setTitleAndBackListener("返利提现申请", this);
        initviews();
        ali_account = getIntent().getStringExtra("account");
        name = getIntent().getStringExtra("ali_name");
        money = getIntent().getFloatExtra("money", 0);
        mAccount.setText(ali_account);
        mName.setText(name);
        mMoney.setText(money + "元");
        // The first option is always the full balance, as text.
        mlist.add(money + "");
        /**
         * 金额带有角分时，再加入一个去掉角分后的整数金额
         */
        float cents = money * 100;
        // Rounds to whole cents before taking the remainder. Example: 12.34 gives 1234 and
        // remainder 34, so integer division 1234 / 100 adds the option 12.0. A balance of 5.0
        // leaves remainder 0 and only one option.
        int centPart = Math.round(cents) % 100;
        if (centPart != 0)
        {
            mlist.add((float) (Math.round(cents) / 100) + "");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mlist);

        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUseMoney.setAdapter(adapter);
        mUseMoney.setOnItemSelectedListener(new SpinnerSelectedListener());
        mUseMoney.setVisibility(View.VISIBLE);

    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // Parses the chosen option back to a float. Every option was built from a float's
            // string form, so it parses.
            money = Float.parseFloat(mlist.get(arg2));
        }

        public void onNothingSelected(AdapterView<?> arg0)
        {
        }
    }

    public void initviews()
    {
        mMoney = (TextView) findViewById(R.id.tv_myrebatecash_money);
        mUseMoney = (Spinner) findViewById(R.id.tv_myrebatecash_amount);
        mAccount = (TextView) findViewById(R.id.alipay_account);
        mName = (TextView) findViewById(R.id.payee_name);
        mCommit = (TextView) findViewById(R.id.bt_applyfor);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void accessServer(int interfaceNo)
    {
        new LoadDataTask().execute(interfaceNo, this, this);
    }

    @Override
    public Object getResponse(int interfaceNO)
    {
        Object obj = null;
        switch (interfaceNO)
        {
            case 23:
                // Sends whatever `money` holds at click time, which is the last spinner choice.
                RebateCashRequest request = new RebateCashRequest(money);
                obj = mJsonFactory.getData("https://mobile.rebate-service.example/?g=Api&m=User&a=subWithdrawRebate", request, 23);
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    public void onReceiveData(Object obj)
    {
        closePd();
        if (obj instanceof RabateCashResponse)
        {
            Intent intent = new Intent(this, UseSuccessActivity.class);
            startActivity(intent);
            // Closes this form after starting the success screen, so going back from that screen
            // skips the form.
            this.onBackPressed();
        }
        else if (obj instanceof BaseResponse)
        {
            BaseResponse response = (BaseResponse) obj;
            // Any other response shows the server's message and keeps the form open for another
            // try.
            ToastUtil.show(this, response.msg);
        }
    }

    @Override
    public void overTime()
    {
        closePd();
    }
}
