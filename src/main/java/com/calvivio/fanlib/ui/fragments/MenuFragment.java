/*
 * Runs a side menu inside a host activity: a search box whose text, sent by Enter or the done
 * button, opens the search result screen under the extra "keyword"; a home item that asks the host
 * to show its left panel; and items that open the account, feedback, web page and category
 * screens. The host is read into context in onActivityCreated, and every listener uses it. The key
 * listener and the text watcher share onKeyFlag: an Enter search sets it, and any text change or
 * onResume clears it.
 */
package com.calvivio.fanlib.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlib.ui.activity.account.MyCenterActivity;
import com.calvivio.fanlib.ui.activity.body.EnjoyActivity;
import com.calvivio.fanlib.ui.activity.body.TaoSearchResultActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlib.ui.activity.util.FeedbackActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlibang.R;

/**
 * Serves as the click listener for the done button and every menu item; onClick tells them apart
 * by view id.
 */
public class MenuFragment extends Fragment implements OnClickListener {
	/**
	 * Host activity, null until onActivityCreated; the listeners use it to reach the input method
	 * service, show toasts and build intents.
	 */
	private BaseActivity context;
	private EditText mResult;
	/**
	 * Last text read from the box by either search path, kept after the box is cleared; empty text
	 * is stored here too before the toast.
	 */
	public String search_key;
	/**
	 * True from an Enter search until the next text change or onResume.
	 */
	private boolean onKeyFlag;
	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the down event of one Enter press reaches this point, so an empty box shows
			// its toast once. The flag stops a repeated Enter from searching again.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && !onKeyFlag) {
				// The keyboard is hidden before the text is checked, so it closes even when the
				// box is empty.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (imm.isActive()) {  
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);   
				}
				
				// For example, typing "shoes" and pressing Enter sends keyword "shoes", clears the
				// box and sets the flag; a second Enter before any edit falls through to default
				// handling.
				search_key = mResult.getText().toString();
				if (StringUtil.isEmpty(search_key)) {
					ToastUtil.show(context, R.string.newt_left_menu_search_empty);
					return true;
				}

				Intent intent = new Intent(context, TaoSearchResultActivity.class);
				Bundle de = new Bundle();
				de.putString("keyword", search_key);
				intent.putExtras(de);
				startActivity(intent);
				mResult.setText("");
				// This must come after setText(""). If set before it, the watcher would clear it
				// and a repeated Enter would start a second search.
				onKeyFlag = true;
				return true;
			}
			// Other keys, Enter's up event, and Enter while the flag is set, go on to default handling.
			return false;
		}
	};

	@Override
	public void onClick(View view) {

		// Built on every click but used only by the category cases, which each put their own
		// "category" code and open EnjoyActivity.
		Intent it = new Intent(context, EnjoyActivity.class);
		Bundle bde = new Bundle();

		switch (view.getId()) {
		// Same search as Enter, but the keyboard is hidden only for non-empty text and onKeyFlag
		// is not set; clearing the box fires the watcher, which resets it.
		case R.id.search_tao_done: {
			search_key = mResult.getText().toString();
			if (!StringUtil.isEmpty(search_key)) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (imm.isActive()) {  
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken() , 0);   
				}
				
				Intent intent = new Intent(context, TaoSearchResultActivity.class);
				Bundle de = new Bundle();
				de.putString("keyword", search_key);
				intent.putExtras(de);
				startActivity(intent);
				mResult.setText("");
			} else {
				ToastUtil.show(context, R.string.newt_left_menu_search_empty);
			}
		}
			break;

		// The cast below needs the host to be a MainActivity; any other host throws
		// ClassCastException.
		case R.id.item_menu_home: {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
			if (imm.isActive()) {  
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken() , 0);   
			}
			
			((MainActivity) context).showLeft();
		}
			break;

		// Each category case differs only in the code string, passed as text;
		// item_menu_category_all, for example, sends "0".
		case R.id.item_menu_category_all:
			bde.putString("category", "0");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_nvzhuang:
			bde.putString("category", "5");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_nanzhuang:
			bde.putString("category", "16");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_xiebao:
			bde.putString("category", "7");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_muying:
			bde.putString("category", "25");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_baihuo:
			bde.putString("category", "10");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_meishi:
			bde.putString("category", "9");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_peishi:
			bde.putString("category", "24");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_meizhuang:
			bde.putString("category", "8");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_category_shuma:
			bde.putString("category", "23");
			it.putExtras(bde);
			startActivity(it);
			break;
		case R.id.item_menu_user:
			startActivity(new Intent(context, MyCenterActivity.class));
			break;
		case R.id.item_menu_jiaocheng:
			// Opens the shared web screen with a fixed page address and title, passed as the
			// "web_url" and "title" extras.
			Intent intent = new Intent(context, WebNormalActivity.class);
			intent.putExtra("web_url", "http://events.shop-helper.example/Topic/mobile");
			intent.putExtra("title", "返利教程");
			startActivity(intent);
			break;
		case R.id.item_menu_feedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with no parent, then registers every view id that onClick handles; the search
		// box also gets the key listener and the text watcher.
		View view = inflater.inflate(R.layout.activity_menu, null);

		mResult = (EditText) view.findViewById(R.id.search_tao_input);
		mResult.setOnKeyListener(onKeyListener);
		// mTextWatcher is already set here, because field initializers run when the fragment is
		// constructed, before any lifecycle call.
		mResult.addTextChangedListener(mTextWatcher);

		TextView done = (TextView) view.findViewById(R.id.search_tao_done);

		done.setOnClickListener(this);
		LinearLayout user = (LinearLayout) view.findViewById(R.id.item_menu_user);
		user.setOnClickListener(this);
		LinearLayout problem = (LinearLayout) view.findViewById(R.id.item_menu_feedback);
		problem.setOnClickListener(this);
		LinearLayout jiaocheng = (LinearLayout) view.findViewById(R.id.item_menu_jiaocheng);
		jiaocheng.setOnClickListener(this);
		LinearLayout home = (LinearLayout) view.findViewById(R.id.item_menu_home);
		home.setOnClickListener(this);

		LinearLayout category_all = (LinearLayout) view.findViewById(R.id.item_menu_category_all);
		category_all.setOnClickListener(this);

		LinearLayout category_nvzhuang = (LinearLayout) view.findViewById(R.id.item_menu_category_nvzhuang);
		category_nvzhuang.setOnClickListener(this);

		LinearLayout category_nanzhuang = (LinearLayout) view.findViewById(R.id.item_menu_category_nanzhuang);
		category_nanzhuang.setOnClickListener(this);

		LinearLayout category_xiebao = (LinearLayout) view.findViewById(R.id.item_menu_category_xiebao);
		category_xiebao.setOnClickListener(this);

		LinearLayout category_muying = (LinearLayout) view.findViewById(R.id.item_menu_category_muying);
		category_muying.setOnClickListener(this);

		LinearLayout category_baihuo = (LinearLayout) view.findViewById(R.id.item_menu_category_baihuo);
		category_baihuo.setOnClickListener(this);

		LinearLayout category_meishi = (LinearLayout) view.findViewById(R.id.item_menu_category_meishi);
		category_meishi.setOnClickListener(this);
		
		LinearLayout category_peishi = (LinearLayout) view.findViewById(R.id.item_menu_category_peishi);
		category_peishi.setOnClickListener(this);

		LinearLayout category_meizhuang = (LinearLayout) view.findViewById(R.id.item_menu_category_meizhuang);
		category_meizhuang.setOnClickListener(this);
		LinearLayout category_shuma = (LinearLayout) view.findViewById(R.id.item_menu_category_shuma);
		category_shuma.setOnClickListener(this);

		return view;
	}

	/**
	 * Only onTextChanged does work; each edit, including the setText("") after a search, clears
	 * onKeyFlag.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onKeyFlag = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to extend BaseActivity.
		this.context = (BaseActivity) getActivity();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On return from the result screen the box is already empty and no edit clears the flag,
		// so without this Enter would stay blocked.
		onKeyFlag = false;
	}

}
