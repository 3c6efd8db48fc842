/*
 * Shows a chat-style thread of the user's feedback and the replies to it, and submits new
 * feedback. onCreate loads the thread with request 40, and the send button submits with request 4
 * after checking that the text is not empty. LoadDataTask calls getResponse to build each request
 * and onReceiveData to handle it. A list response fills mDataArrays, and a submit response adds
 * the sent text locally through send. mDataArrays is the list ChatMsgViewAdapter shows, so every
 * change must be followed by a notify or a new adapter.
 */
package com.calvivio.fanlib.ui.activity.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.AdviseModel;
import com.calvivio.fanlib.json.request.AdviseListRequest;
import com.calvivio.fanlib.json.request.FeedbackRequest;
import com.calvivio.fanlib.json.response.AdviseListResponse;
import com.calvivio.fanlib.json.response.FeedbackResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.ChatMsgViewAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	private ListView mListView;
	private Button mBtnSend;
	private EditText mContent;
	private EditText mConnect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleAndBackListener("意见反馈", this);
		initView();
		// 显示加载框
		showPd("努力加载中");
		// 请求数据
		accessServer(40);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.feedback_content);
		mConnect = (EditText) findViewById(R.id.feedback_connect);
		mAdapter = new ChatMsgViewAdapter(FeedbackActivity.this, mDataArrays);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.btn_send:
			// Only empty text is rejected; text made only of spaces is still sent.
			if (mContent.getText().toString() != null
					&& !mContent.getText().toString().equals("")) {
				showPd("正在提交...");
				accessServer(4);
			} else {
				ToastUtil.show(this, "您的反馈内容为空！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 将已提交的反馈加入列表
	 */
	@SuppressLint("NewApi")
	private void send() {
		// Runs only after the server confirms, so the entry shows whatever is in the box at that
		// moment.
		String contString = mContent.getText().toString();
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(getDate());
			entity.setName("我");
			entity.setMsgType(false);
			entity.setText(contString);
			// Both branches put the entry at the front, so the newest feedback appears first.
			if (mDataArrays.size() > 0) {
				mDataArrays.add(0, entity);
			} else {
				mDataArrays.add(entity);
			}
			mAdapter.notifyDataSetChanged();
			mContent.setText("");
			mConnect.setText("");
			// Ends by scrolling to position 0, where the new entry sits.
			mListView.setSelection(mListView.getCount() - 1);
			mListView.smoothScrollToPositionFromTop(0, 0);
		}
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// 月份从 0 开始
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		// Fields are not zero-padded, so 9:05 comes out as 9:5.
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);
		return sbBuffer.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not just back, finishes the screen, and returning true consumes the event.
		back();
		return true;
	}

	private void back() {
		this.finish();
	}

	/**
	 * 加载数据
	 */
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	/**
	 * 获得数据
	 */
	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 4:
			String url = "https://mobile.appserver.example/?g=Api&m=More&a=advise";
			FeedbackRequest request1 = new FeedbackRequest(mContent.getText()
					.toString(), mConnect.getText().toString());
			obj = mJsonFactory.getData(url, request1, 4);
			break;
		case 40:// 意见反馈列表
			url = "https://mobile.appserver.example/?g=Api&m=More&a=adviseList";
			AdviseListRequest request = new AdviseListRequest();
			obj = mJsonFactory.getData(url, request, 40);
			break;
		default:
			break;
		}
		return obj;
	}

	/**
	 * 处理数据
	 */
	@Override
	public void onReceiveData(Object obj) {
		closePd();
		if (obj instanceof AdviseListResponse) {
			AdviseListResponse response = (AdviseListResponse) obj;
			List<AdviseModel> list = response.list;
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(list.get(i).datetime);
					// type 2 marks an administrator reply (msgType true); any other type is shown
					// as the user's own message.
					if (list.get(i).type == 2) {
						entity.setName("管理员");
						entity.setMsgType(true);
					} else {
						entity.setName("我");
						entity.setMsgType(false);
					}
					entity.setText(list.get(i).message);
					// Entries are appended in the order the server returns them.
					mDataArrays.add(entity);
				}
			}
			// Set again over the same list once it has loaded; initView sets the first one.
			mAdapter = new ChatMsgViewAdapter(FeedbackActivity.this,
					mDataArrays);
			mListView.setAdapter(mAdapter);

		} else if (obj instanceof FeedbackResponse) {
			// The local entry is added only once the submit response arrives.
			send();
		}
	}

	@Override
	public void overTime() {
		// On timeout only the loading dialog closes and nothing is added.
		closePd();
	}
}
