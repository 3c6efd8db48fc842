/*
 * Runs the daily check-in screen. onCreate asks for interface 9 to learn whether today's check-in
 * is still open. A tap on the button then plays a sound when enabled and submits interface 10, and
 * both replies write the received count into mInfo. is_puchCard gates the two steps: only a status
 * reply of 0 sets it true, and setStart clears it and switches the button to its done look.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.PunchCardRequest;
import com.calvivio.fanlib.json.request.SurePunchCardRequest;
import com.calvivio.fanlib.json.response.PunchCardResponse;
import com.calvivio.fanlib.json.response.SurePunchCardResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

/***
 * 打卡赚钱
 */
public class PunchCardActivity extends BaseActivity implements View.OnClickListener,AccessServerInterface{

	// 开始打卡
	private TextView mNext;
	//信息
	private TextView mInfo;
	
	private SoundPool sp;
	private int music;
	public boolean is_puchCard;
	//邀请入口
	private LinearLayout invite;
	//集分强
	private LinearLayout jifenqiang;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// setStart runs even after a successful tap, so any later tap only shows the already-done
		// toast and never submits again.
		case R.id.punch_card_next:
			if(is_puchCard){
				if(UserInfoUtil.getMusicFlag() == 1){
					sp.play(music, 1, 1, 0, 0, 1);
				}
				accessServer(10);
			}else{
				ToastUtil.show(this, "亲，您已经打过卡了哟！");
			}
			setStart();
			break;
		case R.id.invite_rukou:
			startActivity(new Intent(this,InviteActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_card);
		setTitleAndBackListener("打卡赚钱", this);
		mNext = (TextView) findViewById(R.id.punch_card_next);
		mNext.setOnClickListener(this);
		invite = (LinearLayout) findViewById(R.id.invite_rukou);
		invite.setOnClickListener(this);
		mInfo = (TextView) findViewById(R.id.punch_card_info);
		accessServer(9);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The pool is built on each resume and released in onPause, so sp is valid only while the
		// activity is in front, which the click handler depends on.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(this, R.raw.daka_result, 1);
	}
	@Override
	protected void onPause() {
		overridePendingTransition(R.drawable.back_left,R.drawable.back_right);
		super.onPause();
		sp.release();// 与onResume成对，释放声音池
	}
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object response = null;
		switch (interfaceNO) {
		case 9:
			PunchCardRequest punchRequest = new PunchCardRequest();
			response = mJsonFactory.getData("https://api.shop.example/?g=Api&m=User&a=checkQiandao", punchRequest, 9);
			break;
		case 10:
			SurePunchCardRequest sureRequest = new SurePunchCardRequest();
			response = mJsonFactory.getData("https://api.shop.example/?g=Api&m=User&a=subQiandao", sureRequest, 10);
			break;
		}
		return response;
	}

	@Override
	public void onReceiveData(Object obj) {
		if(obj instanceof PunchCardResponse){
			PunchCardResponse response = (PunchCardResponse)obj;
			// A count of 0 opens the gate for today's check-in. Any other value marks the button
			// done and shows that amount.
			if(response.jifenbao == 0){
				mInfo.setText("今日还有一次打卡机会");
				mInfo.setTextColor(getResources().getColor(R.color.red));
				is_puchCard = true;
			}else{
				setStart();
				mInfo.setText("今日已领取"+response.jifenbao+"个集分宝");
				mInfo.setTextColor(getResources().getColor(R.color.title_green));
			}
		}else if(obj instanceof SurePunchCardResponse){
			SurePunchCardResponse response = (SurePunchCardResponse)obj;
			mInfo.setText("今日已领取"+response.jifenbao+"个集分宝");
			mInfo.setTextColor(getResources().getColor(R.color.title_green));
		}
	}

	@Override
	public void overTime() {
	}
	
	public void setStart(){
		mNext.setText("已打卡");
		mNext.setBackgroundResource(R.drawable.btn_punch_card_next_down);
		is_puchCard = false;
	}
	
}
