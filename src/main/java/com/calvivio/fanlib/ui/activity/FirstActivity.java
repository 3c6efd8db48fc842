/*
 * Shows the first-launch guide. onStart builds one page per drawable in imageIds for the
 * ViewPager, and the page listener reveals the enter button. Tapping that button starts
 * MainActivity with a custom transition and closes the guide.
 */
package com.calvivio.fanlib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvivio.fanlib.ui.adapter.firstAdapter;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pager with one page per image in imageIds; the enter button shows only on the last page.
 */
public class FirstActivity extends BaseActivity{

	
	public List<View> views;
	public int[] imageIds = { R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3 };

	private ViewPager mListView;
	private TextView exit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firist);
		
		exit = (TextView) findViewById(R.id.first_exit);
		// Hidden at first because the pager opens on page 0 and onPageSelected does not fire for
		// the initial page.
		exit.setVisibility(View.GONE);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfoUtil.saveOpen(2);
				Intent intent=new Intent(FirstActivity.this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.drawable.left, R.drawable.right);
				// BaseActivity's onBackPressed only calls finish, so the guide leaves the back
				// stack and Back from MainActivity will not return to it.
				onBackPressed();
			}
		});
		mListView = (ViewPager) findViewById(R.id.first_list);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilt on every onStart, so the adapter is recreated each time the screen becomes
		// visible; there is one inflated page per entry in imageIds, which is three here.
		views = new ArrayList<View>();
		for (int i = 0; i < imageIds.length; i++) {
			View view = View.inflate(this, R.layout.item_first, null);
			views.add(view);
		}
		firstAdapter adapter = new firstAdapter(views,imageIds);
		 mListView.setAdapter(adapter);
		 mListView.setOnPageChangeListener(listener);
	}
	
	ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// 最后一页才显示进入按钮
			if (position == imageIds.length-1) {
				// With three images, position 2 shows the button and positions 0 and 1 hide it
				// again.
				exit.setVisibility(View.VISIBLE);
			}else{
				exit.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
