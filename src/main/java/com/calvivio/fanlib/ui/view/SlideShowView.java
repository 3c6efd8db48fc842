/*
 * Home page banner carousel: a ViewPager filling this frame shows one ImageView per image address.
 * setImageUris builds the images, pairs each one by index with a banner model for clicks and
 * starts a timer. The next runnable moves on one page every four seconds, wrapping to the first
 * page. The timer is restarted when the view is attached and stopped when it is detached. A click
 * opens the banner's web address if it has one, otherwise the special page chosen by dis_type.
 */
package com.calvivio.fanlib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvivio.fanlib.json.model.HomeBannerModel;
import com.calvivio.fanlib.ui.activity.body.ChaofanActivity;
import com.calvivio.fanlib.ui.activity.body.MiaoshaActivity;
import com.calvivio.fanlib.ui.activity.body.NineActivity;
import com.calvivio.fanlib.ui.activity.body.RemaiActivity;
import com.calvivio.fanlib.ui.activity.body.ShangxinActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlib.ui.activity.body.YugaoActivity;
import com.calvivio.fanlib.ui.util.AsynImageLoader;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每4秒换一张，点击按网址或专题类型打开页面
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Milliseconds between automatic page changes.
	 */
	private static final int INTERVAL = 4000;
	// dis_type 1~6 对应的专题页
	private static final Class<?>[] PAGES = { MiaoshaActivity.class, NineActivity.class, ShangxinActivity.class,
			YugaoActivity.class, RemaiActivity.class, ChaofanActivity.class };
	private ViewPager mPager;
	/**
	 * The pager adapter adds and removes these same views rather than creating new ones.
	 */
	private List<ImageView> mImages = new ArrayList<ImageView>();

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * banners is indexed by the same position as imageUris, so it must be at least as long.
	 */
	public void setImageUris(List<String> imageUris, final List<HomeBannerModel> banners) {
		// Clears the previous images, so each call replaces the whole set.
		mImages.clear();
		AsynImageLoader loader = new AsynImageLoader();
		for (int i = 0; i < imageUris.size(); i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Mode 0 shows the full image, with the banner placeholder while loading or on
			// failure.
			loader.showImageAsyn(image, imageUris.get(i), R.drawable.home_banner_zhanwei, 0);
			// Captured per image so each click opens its own banner.
			final HomeBannerModel banner = banners.get(i);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(banner);
				}
			});
			mImages.add(image);
		}
		// A new adapter on each call makes the pager rebuild its pages from the new list.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mImages.get(position));
				return mImages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removing first keeps a single timer running even when this is called repeatedly.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	// 下一张
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// With 3 images, page 2 wraps to 0; with one image or none the page stays put, but the
			// timer keeps rescheduling.
			if (mImages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
			}
			// Reposts itself, so the cycle runs until the callbacks are removed.
			postDelayed(this, INTERVAL);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycle after reattaching, since detaching removed it.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-posting runnable so it does not keep running once the view is off screen.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private void open(HomeBannerModel banner) {
		Intent intent;
		// A web address takes precedence over dis_type.
		if (StringUtil.isNotEmpty(banner.url)) {
			intent = new Intent(getContext(), WebNormalActivity.class).putExtra("web_url", banner.url);
		} else if (banner.dis_type >= 1 && banner.dis_type <= PAGES.length) {
			intent = new Intent(getContext(), PAGES[banner.dis_type - 1]);
		} else {
			return;
		}
		// The banner title goes to the opened page in both cases.
		getContext().startActivity(intent.putExtra("title", banner.title));
	}
}
