/*
 * Builds a withdrawal screen for a jifenbao balance passed in the intent, lets the user pick an
 * amount from a spinner and submits it as request 24. The account, name and balance come from
 * extras. The spinner's selection listener overwrites money, which getResponse then sends. A
 * JifenbaoResponse opens UseSuccessActivity and closes this screen, while any other BaseResponse
 * only shows its msg.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.JifenbaoRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.JifenbaoResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class UseJifenbaoActivity extends BaseActivity implements OnClickListener,AccessServerInterface{

	private TextView mAccount;
	private TextView mName;
	private TextView mCommit;
	public String ali_account;
	public String name;
	/**
	 * Starts as the full balance from the extra and is then replaced by the spinner choice, so it
	 * holds the amount to submit.
	 */
	public int money;
	private TextView mMoney;
	public Spinner mUseMoney;
	public List<String> mlist = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrebatecash);
		setTitleAndBackListener("集分宝提现申请", this);
		initviews();
		ali_account = getIntent().getStringExtra("account");
		name = getIntent().getStringExtra("ali_name");
		money = getIntent().getIntExtra("jifenbao", 0);
		mAccount.setText(ali_account);
		mName.setText(name);
		mMoney.setText(money+"个");
		// The full balance is always the first entry, so the spinner's first selection leaves
		// money unchanged.
		mlist.add(money + "");
		// also offer the amount rounded down to a multiple of ten
		if(money % 10 != 0){
			// Integer division drops the units. A balance of 137 gives the entries 137 and 130,
			// 130 gives only 130, and 0 gives only 0.
			mlist.add(money / 10 * 10 +"");
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mlist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mUseMoney.setAdapter(adapter);
		mUseMoney.setOnItemSelectedListener(new SpinnerSelectedListener());
		mUseMoney.setVisibility(View.VISIBLE);
	}

	public void initviews(){
		mMoney = (TextView) findViewById(R.id.tv_myrebatecash_money);
		mUseMoney = (Spinner) findViewById(R.id.tv_myrebatecash_amount);
		mAccount = (TextView) findViewById(R.id.alipay_account);
		mName = (TextView) findViewById(R.id.payee_name);
		mCommit = (TextView) findViewById(R.id.bt_applyfor);
		TextView title = (TextView) findViewById(R.id.tv_myrebatecash_title);
		title.setText("您目前可以使用的集分宝");
		mCommit.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.bt_applyfor:
			// Only onReceiveData and overTime close this dialog.
			showPd();
			accessServer(24);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void accessServer(int interfaceNo) {
		LoadDataTask task = new LoadDataTask();
		task.execute(interfaceNo,this,this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object object = null;
		switch(interfaceNO) {
		case 24:
			// money is whatever the spinner listener set last, which may be the rounded-down
			// amount rather than the balance.
			JifenbaoRequest jifenbaorequest = new JifenbaoRequest(money);
			object = mJsonFactory.getData("https://mobile.rebate.example/?g=Api&m=User&a=subWithdrawJifenbao", jifenbaorequest, 24);
			break;
		}
		return object;
	}

	@Override
	public void onReceiveData(Object object) {
		closePd();
		if(object instanceof JifenbaoResponse) {
			Intent intent = new Intent(this,UseSuccessActivity.class);
			this.startActivity(intent);
			// The success screen is started before onBackPressed, so it stays on top once this
			// activity is gone.
			this.onBackPressed();
		} 
		else if (object instanceof BaseResponse){
			BaseResponse response = (BaseResponse) object;
			ToastUtil.show(this, response.msg);
		}
	}

	@Override
	public void overTime() {
		closePd();
	}

	class SpinnerSelectedListener implements OnItemSelectedListener {  
        public void onItemSelected(AdapterView<?> adapterView, View arg1,  
                int arg2, long arg3) {  
        	// Every entry was built from an int, so parseInt gets a numeric string here. arg2
        	// indexes mlist in the same order the adapter shows it.
        	money = Integer.parseInt(mlist.get(arg2));
        }

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}   
    }
	
}
