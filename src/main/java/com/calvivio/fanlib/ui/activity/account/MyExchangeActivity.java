/*
 * Lists exchange records under three tabs, each tied to a type value sent with the request. A
 * cursor image slides under the active tab, and the list supports pull-to-refresh paging. A tab
 * click sets index, animates the cursor away from currIndex, resets page to 1, sets type and
 * requests interface 17. getResponse reads type and page when it builds the request, so both must
 * be set before accessServer. onReceiveData replaces the list for page 1, appends for later pages,
 * then refreshes the adapter and the empty-state text.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.MyExchangeModel;
import com.calvivio.fanlib.json.request.MyExchangeRequest;
import com.calvivio.fanlib.json.response.MyExchangeResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.MyExchangeAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */
public class MyExchangeActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface,
        PullToView.OnHeaderRefreshListener, PullToView.OnFooterRefreshListener {
    /**
     * 2倍图片偏移量
     */
    private int one;
    /**
     * 3倍图片偏移量
     */
    private int two;
    /**
     * 图片宽度
     */
    private int bmpW;
    /**
     * 动画图片
     */
    private ImageView cursor;
    /**
     * 偏移量
     */
    private int offset = 0;
    /**
     * 当前页卡编号
     */
    private int currIndex = 0;
    private TextView t1;
    private TextView t2;
    private TextView t3;

    private ImageView sign;
    private ListView mListView;
    private PullToView la;

    private MyExchangeAdapter adapter;
    /**
     * Created in initviews and handed to the adapter in onCreate. onReceiveData changes it in
     * place and then calls notifyDataSetChanged.
     */
    public List<MyExchangeModel> mlist;
    /**
     * 默认为待处理
     */
    private int type = 0;

    /**
     * index is the tab just chosen and currIndex the tab the cursor sits under. Both start at 0,
     * and setimageview makes them equal again after each move.
     */
    private int index;
    /**
     * The 1-based page sent with each request. Tab switches and header pulls reset it to 1; footer
     * pulls increment it.
     */
    public int page = 1;
    private TextView mState;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab acts only when it is not already selected, so a repeat tap sends no
            // request. This also guarantees index differs from currIndex inside setimageview, so
            // one of its cases always builds an animation.
            case R.id.convertrecord_wait_handle:
                if (index != 0) {
                    index = 0;
                    setimageview();
                    showPd();
                    type = 0;
                    accessServer(17);
                }
                break;
            case R.id.convertrecord_converted:
                if (index != 1) {
                    index = 1;
                    setimageview();
                    showPd();
                    // Tab 1 maps to type 2 and tab 2 to type 3, not to their own indexes.
                    type = 2;
                    accessServer(17);
                }

                break;
            case R.id.convertrecord_reject:
                if (index != 2) {
                    index = 2;
                    setimageview();
                    showPd();
                    type = 3;
                    accessServer(17);
                }

                break;
            case R.id.title_back:
                onBackPressed();
                break;

            default:
                break;
        }
        // Runs after every click, including back and skipped repeat taps, repainting the highlight
        // from index.
        setColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchange);
        setTitleAndBackListener("兑换记录", this);
        initviews();
        // Must follow initviews, which creates both mListView and mlist.
        adapter = new MyExchangeAdapter(this, mlist);
        mListView.setAdapter(adapter);
        showPd();
        accessServer(17);
    }

    public void initviews() {
        t1 = (TextView) findViewById(R.id.convertrecord_wait_handle);
        t2 = (TextView) findViewById(R.id.convertrecord_converted);
        t3 = (TextView) findViewById(R.id.convertrecord_reject);
        mState = (TextView) findViewById(R.id.my_exchange_list_state);
        // Has to run before one and two are derived, since they are built from the offset and bmpW
        // it sets.
        InitImageView();
        t1.setOnClickListener(this);
        t2.setOnClickListener(this);
        t3.setOnClickListener(this);
        // one is one third of the screen width, the shift between neighbouring tab centres, and
        // two is twice that. For example, a 1080 px screen and a 200 px bitmap give offset (360 -
        // 200) / 2 = 80, one = 80 * 2 + 200 = 360 and two = 720.
        one = offset * 2 + bmpW;
        two = one * 2;
        setColor();
        mListView = (ListView) findViewById(R.id.lv_my_exchange);
        la = (PullToView) findViewById(R.id.my_exchange_la);
        la.setOnFooterRefreshListener(this);
        la.setOnHeaderRefreshListener(this);
        mlist = new ArrayList<MyExchangeModel>();
    }

    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.exchange_mall_tab);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.img_tab_bg).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the bitmap within the first third of the screen. The matrix below places it
        // there before any animation runs.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void setimageview() {
        // Every tab switch restarts at page 1 and clears the empty-state text before the new
        // request.
        page = 1;
        mState.setText("");
        Animation animation = null;
        switch (index) {
            case 0:
                if (currIndex == 1) {
                    // The translation is added on top of the matrix offset. A target of 0 leaves
                    // the cursor over the first tab, one over the second and two over the third.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;

            default:
                break;
        }
        // Updated before the animation starts, so the next switch animates from this tab.
        currIndex = index;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    public void setColor() {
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
        // After a one second delay the next page is requested. The footer is closed straight away,
        // without waiting for the response.
        la.postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                accessServer(17);
                la.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToView view) {
        la.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Back to page 1, so onReceiveData replaces the list instead of appending to it.
                page = 1;
                accessServer(17);
                showPd();
                // The label uses the last 8 characters of the time string, so that string must be
                // at least 8 characters long.
                String temp = "" + SystemUtil.getSystermTime();
                la.onHeaderRefreshComplete("今天  " + temp.substring(temp.length() - 8, temp.length()));

            }
        }, 1000);

    }

    @Override
    public void accessServer(int interfaceNo) {
        new LoadDataTask().execute(interfaceNo, this, this);
    }

    @Override
    public Object getResponse(int interfaceNO) {
        Object obj = null;
        MyExchangeRequest request = null;
        switch (interfaceNO) {
            case 17:
                request = new MyExchangeRequest(type, page);
                obj = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=User&a=getExchangeList", request, 17);
                break;

            default:
                break;
        }
        return obj;
    }

    @Override
    public void onReceiveData(Object obj) {
        // Closed before the type check, so any result ends the progress indicator.
        closePd();
        if (obj instanceof MyExchangeResponse) {
            MyExchangeResponse response = (MyExchangeResponse) obj;
            // Page 1 replaces the list; later pages append below the rows already shown.
            if (page == 1) {
                mlist.clear();
            }
            if (response.list != null) {
                mlist.addAll(response.list);
            }
            adapter.notifyDataSetChanged();
            // A null or empty page triggers the toast only beyond page 1. On page 1 the state text
            // below covers that case.
            if (response.list == null || response.list.size() == 0) {
                if (page > 1)
                    ToastUtil.show(this, "没有数据了");
            }


            // On page 1 the empty message appears only when the whole list is empty; any later
            // page clears the message.
            if (page==1) {
                if (mlist.size()==0) {
                    mState.setText("您的兑换记录暂无数据");
                }
            } else mState.setText("");

        }
    }

    @Override
    public void overTime() {
        // A timeout only hides the progress indicator and leaves the list as it was.
        closePd();
    }
}
