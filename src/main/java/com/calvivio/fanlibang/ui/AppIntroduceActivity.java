/*
 * Runs a first-launch introduction: four full-screen images in a ViewPager, with a background view
 * that is given the pager and one color per page. The page listener is handed to that background
 * view; it shows an animated finish button only on the last index. Pressing the button records the
 * intro as shown, returns RESULT_OK and closes the screen. While LocalDataStore still says the
 * intro should show, the back key is swallowed, so the button is the way out.
 */
package com.calvivio.fanlibang.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.lib.listener.PageSelectListener;
import com.ixlefen.lib.widget.ColorAnimationView;
import com.ixlefen.lib.widget.pageIndicator.CirclePageIndicator;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.data.LocalDataStore;

public class AppIntroduceActivity extends FlbBaseActivity {

    /**
     * The AnimationSet is built once, on the first selection, and reused each time the button
     * reappears.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageSelectListener() {
        private AnimationSet animationSet;

        @Override
        public void onPageSelected(int position) {
            if(animationSet == null) {
                animationSet = new AnimationSet(false);
                // A duration set on the set applies to both children, so the fade-in and the 50px
                // upward slide run together over 300 ms.
                animationSet.setDuration(300);
                animationSet.addAnimation(new AlphaAnimation(0f, 1f));
                animationSet.addAnimation(new TranslateAnimation(0, 0, 50f, 0));
            }
            // The finish button only appears on the last page
            if(position == introImageUris.length - 1) {
                // Visibility comes before startAnimation so the animation plays on a shown view;
                // leaving the last page hides the button without animation.
                finishButton.setVisibility(View.VISIBLE);
                finishButton.startAnimation(animationSet);
            } else {
                finishButton.setVisibility(View.GONE);
            }
        }
    };
    private TextView finishButton;
    private CirclePageIndicator pageIndicator;
    /**
     * One opaque ARGB color per page. The page count passed with it comes from introImageUris, so
     * keep both arrays the same length.
     */
    private final int[] bgColors = {
            0xFFF5D345,
            0xFFEA6084,
            0xFF42BCCE,
            0xFF7CC9C4
    };

    /**
     * The length of this array fixes the page count and which index counts as last (index 3 for
     * four entries).
     */
    private final String[] introImageUris = {
            ImageLoader.getDrawableUri(R.drawable.app_intro_1),
            ImageLoader.getDrawableUri(R.drawable.app_intro_2),
            ImageLoader.getDrawableUri(R.drawable.app_intro_3),
            ImageLoader.getDrawableUri(R.drawable.app_intro_4)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_introduce);
        // With swipe-back off, the screen is left through the finish button or the back key, which
        // onKeyDown may block.
        setSwipeBackEnabled(false);
        ColorAnimationView bgAnimView = (ColorAnimationView) findViewById(R.id.app_intro_bg_anim_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.app_intro_vp);
        viewPager.setAdapter(new IntroPagerAdapter());
        pageIndicator = (CirclePageIndicator) findViewById(R.id.app_intro_vp_indicator);
        pageIndicator.setViewPager(viewPager);

        bgAnimView.setViewPager(viewPager, introImageUris.length, bgColors);
        bgAnimView.setOnPageChangeListener(pageChangeListener);

        finishButton = (TextView) findViewById(R.id.app_intro_finish);
        // Starts hidden; only selecting the last index shows it.
        finishButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro is marked shown before finishing, so shouldShowIntroduce no longer
                // blocks back on later visits.
                LocalDataStore.getInstance().markIntroShown();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Images are cached in memory only. ARGB_4444 uses 2 bytes per pixel instead of 4, and
     * IN_SAMPLE_INT decodes downsampled by an integer factor, which keeps full-screen images
     * small.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back; every other key, or back once the intro is done, goes to
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && LocalDataStore.getInstance().shouldShowIntroduce()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class IntroPagerAdapter extends PagerAdapter {

        /**
         * Holds one ImageView per position and never evicts, so at most one view per page is ever
         * created and revisits reuse it.
         */
        private SparseArray<ImageView> imageViews = new SparseArray<>();

        @Override
        public int getCount() {
            return introImageUris.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // destroyItem only detaches the view, so the same instance can be added to the
            // container again here.
            ImageView imageView = imageViews.get(position);
            if(imageView == null) {
                imageView = new ImageView(appContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViews.put(position, imageView);
            }
            imageView.setTag(position);
            // The image is requested again on every instantiation, even for a reused view; the
            // in-memory cache can serve the repeats.
            ImageLoader.displayImage(imageView, introImageUris[position], imageOptions);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position, which is the same instance that instantiateItem
            // returned as the key.
            container.removeView(imageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself.
            return view == object;
        }

    }

}
