/*
 * Shows a three-tab grid of mall items. Tapping a tab sets index and a category id in cid, slides
 * the cursor image under that tab, recolors the tab labels and reloads interface 2. Loading goes
 * through accessServer, which hands this activity to LoadDataTask. getResponse builds a
 * MallRequest from cid and page, and onReceiveData fills mList, which the MallAdapter shares,
 * before notifying it. initviews must compute the cursor positions before setimageview runs.
 * Tapping an item opens WebActivity with the item's jump URL when a user id is set, or
 * LoginActivity otherwise.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.MallModel;
import com.calvivio.fanlib.json.request.MallRequest;
import com.calvivio.fanlib.json.response.MallResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.adapter.MallAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface, PullToView.OnHeaderRefreshListener,
        com.calvivio.fanlib.ui.view.PullToView.OnFooterRefreshListener {
    private GridView mGridView; // 网格
    private MallAdapter adapter;
    public List<MallModel> mList;

    private PullToView pullToView;
    private ImageView cursor;// 页卡滚动的图片
    private int offset = 0;
    /**
     * Tab the cursor currently rests under. setimageview reads it as the start of the slide, then
     * overwrites it with index.
     */
    private int currIndex = 0;
    private int bmpW;// 动画图片宽度
    private int firstTabX, secondTabX;// 第二、第三个页卡的滚动位置坐标
    /**
     * Within this class page is only ever set to 1, so each MallResponse replaces mList rather
     * than appending to it.
     */
    public int page = 1;
    /**
     * Selected tab, 0 to 2. setColor highlights it and setimageview slides the cursor to it.
     */
    private int index;
    /**
     * Category id sent in MallRequest. onClick maps tabs 0, 1 and 2 to 0, 10 and 12, and it starts
     * at 0 to match the first tab.
     */
    public int cid;
    private TextView t1, t2, t3;

    @Override
    public void onClick(View v) {
        // Page is reset on every click, including back and repeated taps on the current tab.
        page = 1;
        switch (v.getId()) {
            case R.id.mall_title1:
                // A repeated tap on the selected tab neither animates nor reloads. This guard also
                // keeps index different from currIndex when setimageview runs, so that method
                // always picks an animation.
                if (index != 0) {
                    index = 0;
                    cid = 0;
                    setimageview();
                    accessServer(2);
                }
                break;
            case R.id.mall_title2:
                if (index != 1) {
                    index = 1;
                    cid = 10;
                    setimageview();
                    accessServer(2);
                }
                break;
            case R.id.mall_title3:
                if (index != 2) {
                    index = 2;
                    cid = 12;
                    setimageview();
                    accessServer(2);
                }
                break;

            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
        // Runs after the switch so the highlight follows the possibly changed index.
        setColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);

        setTitleAndBackListener("商城返利", this);
        // The list must exist before initviews, because MallAdapter is built on this same instance
        // and sees every later clear and add through it.
        mList = new ArrayList<MallModel>();
        initviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen drops the shown items and refetches the current tab with the
        // current cid and page.
        showPd();
        mList.clear();
        adapter.notifyDataSetChanged();
        accessServer(2);
    }

    public void initviews() {
        t1 = (TextView) findViewById(R.id.mall_title1);
        t2 = (TextView) findViewById(R.id.mall_title2);
        t3 = (TextView) findViewById(R.id.mall_title3);
        InitImageView();
        t1.setOnClickListener(this);
        t2.setOnClickListener(this);
        t3.setOnClickListener(this);
        // Each tab slot is offset + bmpW + offset wide. With screenW 1080 and bmpW 200, offset is
        // 80, firstTabX is 360 and secondTabX is 720, which are one and two thirds of the screen.
        // InitImageView must run first, or both values are computed from zero.
        firstTabX = offset * 2 + bmpW;
        secondTabX = firstTabX * 2;
        setColor();
        pullToView = (PullToView) findViewById(R.id.mall_la);
        pullToView.setOnHeaderRefreshListener(this);
        pullToView.setOnFooterRefreshListener(this);
        mGridView = (GridView) findViewById(R.id.mall_grid);
        adapter = new MallAdapter(this, mList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(listener);

    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.mall_tab);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.img_tab_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor inside one third of the screen. If the drawable is wider than a
        // third, offset goes negative and the cursor starts left of the edge.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // Static position for tab 0 before any animation has run.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置初始动画位置

    }

    /**
     * 加载分页TAB动画
     */
    public void setimageview() {
        showPd();
        // onClick follows this with accessServer(2). The progress indicator shown here is closed
        // by onReceiveData or overTime.
        page = 1;
        Animation animation = null;
        switch (index) {
            case 0:
                if (currIndex == 1) {
                    // Deltas are relative to the view's position, where the image matrix already
                    // holds the offset. Sliding to 0 therefore returns the cursor to the first
                    // tab.
                    animation = new TranslateAnimation(firstTabX, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(secondTabX, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, firstTabX, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(secondTabX, firstTabX, 0, 0);
                }
                break;

            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, secondTabX, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(firstTabX, secondTabX, 0, 0);
                }
                break;

            default:
                break;
        }
        // Recorded before the animation starts, so the next call slides from this tab.
        currIndex = index;
        // Fill-after keeps the cursor at the end position. Without it the view would snap back
        // after 300 ms.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    public void setColor() {
        // All three labels are reset to the inactive color, then only index is highlighted. An
        // index outside 0 to 2 leaves none highlighted.
        t1.setTextColor(getResources().getColor(R.color.text_color_light_black));
        t2.setTextColor(getResources().getColor(R.color.text_color_light_black));
        t3.setTextColor(getResources().getColor(R.color.text_color_light_black));
        switch (index) {
            case 0:
                t1.setTextColor(getResources().getColor(R.color.title_green));
                break;
            case 1:
                t2.setTextColor(getResources().getColor(R.color.title_green));
                break;
            case 2:
                t3.setTextColor(getResources().getColor(R.color.title_green));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToView view) {
        // Only closes the footer indicator after one second. No further page is requested here.
        pullToView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToView view) {
        pullToView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Concatenation turns the time value into a string. Only its last 8 characters are
                // shown, so it must be at least 8 long or substring throws.
                String time = "" + SystemUtil.getSystermTime();
                pullToView.onHeaderRefreshComplete("今天  " + time.substring(time.length() - 8, time.length()));
            }
        }, 1000);
    }

    @Override
    public void accessServer(int interfaceNo) {
        // Starts a new LoadDataTask on each call and hands it this activity with interfaceNo. 2 is
        // the only number getResponse serves.
        new LoadDataTask().execute(interfaceNo, this, this);
    }

    @Override
    public Object getResponse(int interfaceNO) {
        Object response = null;
        switch (interfaceNO) {
            case 2:
                // Built from the selected tab's cid and the current page. Any other interface
                // number falls through and returns null.
                MallRequest request = new MallRequest(cid, page);
                response = mJsonFactory.getData("https://api.shop.example/?g=Api&m=Mall&a=getList", request, 2);
                break;
            default:
                break;
        }
        return response;
    }

    @Override
    public void onReceiveData(Object object) {
        // The progress dialog is closed for every result, including ones that are not a
        // MallResponse and are otherwise ignored.
        closePd();
        if (object instanceof MallResponse) {
            MallResponse response = (MallResponse) object;
            if (page == 1) {
                mList.clear();
            }
            if (response.list != null) {
                mList.addAll(response.list);
            }
            adapter.notifyDataSetChanged();
            // An empty or null list still clears the grid on page 1, then shows the no-data toast.
            if (response.list == null || response.list.size() == 0) {
                ToastUtil.show(this, "没有数据了");
            }
        }
    }

    @Override
    public void overTime() {
        // On timeout only the progress indicator is closed. The grid keeps whatever mList holds,
        // which after onResume is an empty list.
        closePd();
    }

    // 商品监听事件
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // A zero id counts as logged out and sends the user to LoginActivity instead of the
            // item's page.
            if (UserInfoUtil.getId() != 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(MallActivity.this, WebActivity.class);
                // position indexes mList directly, because the adapter is built on the same list.
                bundle.putString("mallUrl", mList.get(position).jump_url);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MallActivity.this, LoginActivity.class);
                startActivity(intent);
            }

        }
    };

    @Override
    protected void onPause() {
        // Runs before super.onPause so the transition applies when leaving this screen. Drawable
        // resources serve as the animation ids.
        this.overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
        super.onPause();
    }
}
