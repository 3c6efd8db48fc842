/*
 * Shows the user's invite list. onCreate binds an empty list to MyInviteAdapter, opens the
 * progress dialog and asks for interface 12. accessServer hands that number and this activity to a
 * LoadDataTask, and getResponse turns the number into the invite-list request. onReceiveData
 * closes the dialog, appends the returned entries to mList and notifies the adapter.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.InviteInfoModel;
import com.calvivio.fanlib.json.request.InviteInfoRequest;
import com.calvivio.fanlib.json.response.InviteInfoResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.MyInviteAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的邀请
 */
public class MyInviteActivity extends BaseActivity implements View.OnClickListener,AccessServerInterface{
	
	private ListView mListView;
	private MyInviteAdapter adapter;
	/**
	 * Shared with the adapter, which was given this same list. Entries are only appended and never
	 * cleared, since the list is requested once in onCreate.
	 */
	public List<InviteInfoModel> mList;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite);
		setTitleAndBackListener("我的邀请", this);
		mListView = (ListView) findViewById(R.id.my_invite_list);
		mList = new ArrayList<InviteInfoModel>();
		adapter = new MyInviteAdapter(this, mList);
		mListView.setAdapter(adapter);
		showPd();
		accessServer(12);
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.drawable.back_left,R.drawable.back_right);
		super.onPause();
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object response = null;
		switch (interfaceNO) {
		case 12:
			InviteInfoRequest informRequest = new InviteInfoRequest();
			response = mJsonFactory.getData("https://api.shop.example/?g=Api&m=User&a=getInviteList", informRequest, 12);
			break;
		}
		return response;
	}

	@Override
	public void onReceiveData(Object obj) {
		closePd();
		if(obj instanceof InviteInfoResponse){
			InviteInfoResponse response = (InviteInfoResponse)obj;
			// A missing list is ignored without a message. An empty list still notifies the
			// adapter and then shows the no-data toast.
			if(response.list != null){
				mList.addAll(response.list);
				adapter.notifyDataSetChanged();
				if(response.list == null || response.list.size() == 0){
					ToastUtil.show(this, "没有数据了");
				}
			}
		}
	}

	@Override
	public void overTime() {
		// On timeout only the dialog closes, and the list stays empty with no message.
		closePd();
	}

}
