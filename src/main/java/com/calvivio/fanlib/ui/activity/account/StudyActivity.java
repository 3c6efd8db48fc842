/*
 * Shows a six-page beginner guide in a ViewPager, pairing each drawable in str with the step text
 * at the same index of mList. A dot indicator below follows the current page. The captions are
 * added once in onCreate, while the pages and the adapter are rebuilt in every onStart.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.StudyAdapter;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends BaseActivity implements OnClickListener{

	private ViewPager mViewPager;
	/**
	 * Its length sets both the page count and the dot count, so it must stay the same length as
	 * mList.
	 */
	public int[] str = { R.drawable.img_new_study1,
			R.drawable.img_new_study2, R.drawable.img_new_study3,
			R.drawable.img_new_study4, R.drawable.img_new_study5,
			R.drawable.img_new_study6};
	public List<View> views;
	private ImageView point;
	public List<String> mList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		setTitleAndBackListener("新手入门", this);
		mViewPager = (ViewPager) findViewById(R.id.study_list);
		point = (ImageView) findViewById(R.id.study_point);
		mList.add("第一步：打开淘宝客户端");
		mList.add("第二步：复制已经选好的宝贝");
		mList.add("第三步：打开返利邦客户端");
		mList.add("第四步：在搜索框内粘贴宝贝标题进行搜索");
		mList.add("第五步：通过返利邦去淘宝购买商品 有返利");
		mList.add("第六步：购买成功 返利邦拿返利！");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		views = new ArrayList<View>();
		// One inflated item_study view is made per image. Because this runs in onStart, a fresh
		// adapter is built each time the screen comes back.
		for(int i=0;i < str.length;i++){
			View item = View.inflate(this, R.layout.item_study, null);
			views.add(item);
		}

		StudyAdapter adapter = new StudyAdapter(this, views, str,mList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(listener);
		// The indicator starts at index 0 because a newly set adapter shows the first page.
		point.setImageBitmap(ImageUtil.drawPoint(0, this, str.length));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the newly selected index, so the dot bitmap is redrawn for that index out of
			// str.length dots.
			point.setImageBitmap(ImageUtil.drawPoint(arg0, StudyActivity.this, str.length));
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
}
