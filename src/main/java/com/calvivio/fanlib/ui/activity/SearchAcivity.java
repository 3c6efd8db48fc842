/*
 * Search screen that loads popular keywords into wrapping rows of tappable labels and runs a
 * keyword search when a label is tapped, the search button is pressed or Enter is hit in the input
 * box. Every request goes through accessServer with an interface number: 27 builds the
 * popular-keywords request and 28 builds a keyword search from the shared title field. Because 28
 * reads title, each search path sets title before calling accessServer(28). onReceiveData tells
 * the two replies apart by response type. Searching needs a signed-in user; otherwise the login
 * screen opens instead.
 */
package com.calvivio.fanlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.SearchKeyRequest;
import com.calvivio.fanlib.json.request.SearchRequest;
import com.calvivio.fanlib.json.response.SearchKeyResponse;
import com.calvivio.fanlib.json.response.SearchResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAcivity extends BaseActivity implements OnClickListener, AccessServerInterface {

	private ImageView del;
	private EditText mTitle;
	/**
	 * Keyword for the next search request; getResponse reads it for interface 28 and onReceiveData
	 * passes it on to the result list.
	 */
	public String title;
	/**
	 * Popular keywords from the server; addview removes entries from it as rows fill, so it is
	 * empty after layout.
	 */
	public List<String> mlist = new ArrayList<String>();
	private LinearLayout mLins;
	/**
	 * Latest focus flag from onFocusChange, read by the delayed runnable when it runs.
	 */
	private boolean isFocus;
	private TextView searchTip;
	
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear button only while the box holds text, so it disappears once the text
			// is cleared.
			if(mTitle.getText().toString() != null && !mTitle.getText().toString().equals("")){
				del.setVisibility(View.VISIBLE);
			}else {
				del.setVisibility(View.GONE);
			}
			
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back://返回
			onBackPressed();
			break;
		case R.id.search_title_del:
			mTitle.setText("");
			break;
		case R.id.bt_fanlib_search://搜索
			title = mTitle.getText().toString();
			// A user id of 0 means no signed-in user, so the login screen opens instead of a
			// search.
			if (UserInfoUtil.getId() != 0) {
				if (!StringUtil.isEmpty(title)) {
					// A keyword starting with the http prefix is rejected with a hint, and no
					// request is sent.
					if(StringUtil.indexOf(title, "http://")==0){
						ToastUtil.show(SearchAcivity.this,"请搜索淘宝或天猫“宝贝名称”拿返利");
						return;
					}
					showPd("搜索中，请稍后...");
					accessServer(28);
				}
			} else
				startActivity(new Intent(SearchAcivity.this, LoginActivity.class));
			break;
		case R.id.search_tip_text:
			Intent intent = new Intent(this, WebNormalActivity.class);
			intent.putExtra("web_url", "http://huodong.shop.example/Topic/mobile");
			intent.putExtra("title", "返利教程");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initviews();
		// Popular keywords are requested once per creation; the reply builds the rows under
		// search_lins.
		accessServer(27);// 热门搜索关键词
		
	}

	public void initviews() {
		ImageView back = (ImageView) findViewById(R.id.search_back);
		del = (ImageView) findViewById(R.id.search_title_del);
		TextView next = (TextView) findViewById(R.id.bt_fanlib_search);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		del.setOnClickListener(this);
		mLins = (LinearLayout) findViewById(R.id.search_lins);
		searchTip = (TextView) this.findViewById(R.id.search_tip_text);
		searchTip.setOnClickListener(this);
		
		mTitle = (EditText) findViewById(R.id.search_title_info);
		mTitle.setOnKeyListener(onKeyListener);
		mTitle.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo,this,this);
	}
	@Override
	public Object getResponse(int interfaceNO) {
		Object jsonData = null;
		switch (interfaceNO) {
		case 27://热门搜索关键词
			SearchKeyRequest keyRequest = new SearchKeyRequest(10);
			jsonData = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=Search&a=keywords",keyRequest, 27);
			break;
		case 28://按关键词搜索
			// Uses whatever title holds at this moment, so a later search that changes title
			// affects only later requests.
			SearchRequest request = new SearchRequest(title, 0 ,1,SystemUtil.getVersion(this),209); 
			jsonData = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=Search&a=searchByKeyword",request, 28);
			break;
		default:
			break;
		}
		return jsonData;
	}


	@Override
	public void onReceiveData(Object data) {
		// The progress dialog is closed for both reply types, and also in overTime.
		closePd();
		if(data instanceof SearchKeyResponse){
			SearchKeyResponse keyResponse = (SearchKeyResponse)data;
			mlist.addAll(keyResponse.list);
			if(mlist == null|| mlist.size() ==0){
				return;
			}
			addview(mlist);
			// Once the keywords are laid out, the soft keyboard is shown after a short delay.
			onFocusChange(mTitle, true);
		}else if (data instanceof SearchResponse) {
			SearchResponse response = (SearchResponse) data;
			// A non-empty search_url opens the web page with the returned keyword, jump flag and
			// trace code; otherwise the app's own result list is opened with the typed key and
			// skin.
			if(response.search_url != null&& !response.search_url.equals("")){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(SearchAcivity.this, WebActivity.class);
				bundle.putString("taoUrl",response.search_url);
				bundle.putString("search_keyword", response.keyword);
				intent.putExtra("jump_flag", response.jump_flag);
				intent.putExtra("trace_code",response.trace_code);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Intent intent = new Intent(SearchAcivity.this, SearchResultActivity.class);
				intent.putExtra("key", title);
				intent.putExtra("skin", response.skin);
				startActivity(intent);
			}
			
		}
	}

	@Override
	public void overTime() {
		closePd();
	}

	/**
	 * Greedy line wrapping: views are measured unconstrained and their widths summed until the
	 * total passes the screen width minus 20dp. The row is added, the words it used are removed
	 * from the front of mList, and the rest are laid out again recursively. Example with a 700px
	 * limit and widths 300, 300, 200: the third word makes 800, so the first two are removed and
	 * the third starts the next row.
	 */
	public void addview(List<String> mList ){
		LinearLayout mlayout = new LinearLayout(this);
		mlayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		int widths = 0;
		for (int i = 0; i < mList.size(); i++) {
			String name = mList.get(i);
			View view = setView(name,i);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			widths = widths+view.getMeasuredWidth();
			// widths is cumulative, so the view that overflows is left out of this row and is
			// inflated again on the next pass.
			if (widths <=UserInfoUtil.getWidth() -ImageUtil.dip2px(this, 20)) {
				mlayout.addView(view, lp);
			} else{
				// Setting i to 1 removes the single word, so the recursion still moves forward and
				// does not loop forever on it.
				if (i == 0) {// 单个过宽的词独占一行
					mlayout.addView(view, lp);
					i = 1;
				}
				for (int j = 0; j < i; j++) {
					mList.remove(0);
				}
				break;
			}
				
		}
		// The overflow case is the only one that recurses; a row that fits ends the layout.
		if (widths >UserInfoUtil.getWidth() -ImageUtil.dip2px(this, 20)) {
			mLins.addView(mlayout, lp);
			if(mList.size()>0){
				addview(mList);
			}
		}else{
			mLins.addView(mlayout, lp);
		}
	}
	public View setView(final String name,int i) {
		View view = View.inflate(this, R.layout.item_text, null);
		TextView mtitle = (TextView) view.findViewById(R.id.item_text_info);
		mtitle.setText(name);
		mtitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a label copies its text into title, so accessServer(28) searches for
				// that keyword.
				title = name;
				if (!StringUtil.isEmpty(title)) {
					if (UserInfoUtil.getId() != 0) {
						showPd("搜索中，请稍后...");
						accessServer(28);
					} else
						startActivity(new Intent(SearchAcivity.this, LoginActivity.class));
				}
			}
		});
		return view;
	}
	public void onFocusChange(final View v, final boolean hasFocus) {
		isFocus = hasFocus;
		// The 300ms delay gives the window time to be ready before the keyboard is toggled or
		// hidden.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)
						mTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
				}
			}

		}, 300);
	}
	private OnKeyListener onKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down event searches; the matching key-up returns false below, so one
			// Enter press sends one request.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 一次回车只搜一次
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				
				if (inputMethodManager.isActive())
				{
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				title = mTitle.getText().toString();
				if (!StringUtil.isEmpty(title)) {
					if (UserInfoUtil.getId() != 0) {
						showPd("搜索中，请稍后...");
						accessServer(28);
					} else
						startActivity(new Intent(SearchAcivity.this, LoginActivity.class));
				}
				// Consuming the Enter press stops the input box from handling it as well.
				return true;
			}
			return false;
		}
	};
}
