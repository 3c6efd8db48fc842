/*
 * Handles push broadcasts by the integer "action" extra: 10001 stores the payload text through
 * UserInfoUtil, and 10002 carries a client id that is saved and reported to the server when it
 * differs from the stored one. Reporting goes through LoadDataTask, which calls getResponse on a
 * worker thread and then onReceiveData or overTime. The cid field set in onReceive is therefore
 * the value the request sends.
 */
package com.calvivio.fanlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.JsonFactory;
import com.calvivio.fanlib.json.request.ApsRequest;
import com.calvivio.fanlib.json.response.ApsResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.util.UserInfoUtil;

/**
 * 
 * 功能描述：消息推送
 */
public class PushDemoReceiver extends BroadcastReceiver implements AccessServerInterface{

	Context mContext;
	JsonFactory mJsonFactory;
	/**
	 * Set in onReceive before accessServer starts the task, then read by getResponse on the task's
	 * worker thread.
	 */
	private String cid; 

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mContext = context;
		// Initialised with this context first, because both branches below read or write through
		// UserInfoUtil.
		UserInfoUtil.init(mContext);
		
		// A new factory for each broadcast; getResponse later posts the request through it.
		mJsonFactory = JsonFactory.getNewFactory(mContext);
		
		Bundle bundle = intent.getExtras();
		Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		switch (bundle.getInt("action")) {
		// The payload bytes are decoded with the platform default charset before they are stored.
		case 10001:
			// 透传消息：payload 为要打开的页面，主页打开时跳转
			UserInfoUtil.saveGetuiCommission(new String(bundle.getByteArray("payload")));
			break;
		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			cid = bundle.getString("clientid");
			Log.e("clientid", "clientid="+cid);
			
			String client_id = UserInfoUtil.getClientid();
			// An empty or null id is ignored, and a received id equal to the stored one, for
			// example "a1" against "a1", sends nothing.
			if(null != cid && !"".equals(cid)){
				if(!client_id.equals(cid)){//没有保存过
					// The id is saved before the request starts, so a repeat broadcast with the
					// same id is skipped even while the upload is still running.
					UserInfoUtil.saveClient(cid);
					accessServer(29);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		// LoadDataTask casts its arguments by position, so they must stay in this order: interface
		// number, context, callback.
		new LoadDataTask().execute(interfaceNo,mContext,this);//to do sth on background
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object responseObj = null;
		switch (interfaceNO) {
		
		case 29:
			// Runs on LoadDataTask's worker thread and pairs the SIM subscriber id with the cid
			// captured in onReceive.
			ApsRequest mApsRequest = new ApsRequest(getSIMS(), cid);
			responseObj = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=User&a=saveAps", mApsRequest, 29);
			
			break;
		// Any other interface number returns null.
		default:
			break;
		}
		return responseObj;
	}

	@Override
	public void onReceiveData(Object responseObj) {
		ApsResponse response;
		if (responseObj instanceof ApsResponse) 
		{			
			response = (ApsResponse) responseObj;
		}
		
	}

	@Override
	public void overTime() {
		
	}
	
	public String getSIMS() {
		// Uses the context saved in onReceive, so it only works after a broadcast has arrived.
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}
}
