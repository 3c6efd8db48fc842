/*
 * Lists records under two tabs that send type 1 or 2 with interface 16. A cursor image slides
 * under the active tab, and the list supports pull-to-refresh paging. The flow mirrors a tab
 * screen: a click sets index, animates the cursor, resets page and type, then requests data.
 * getResponse reads type and page at build time, and onReceiveData replaces or appends to mlist
 * depending on whether page is 1.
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
import com.calvivio.fanlib.json.model.MyHistoryModel;
import com.calvivio.fanlib.json.request.MyHistoryRequest;
import com.calvivio.fanlib.json.response.MyHistoryResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.MyHistoryAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class MyHistoryActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface,
        PullToView.OnHeaderRefreshListener, PullToView.OnFooterRefreshListener {
    /**
     * 偏移量
     */
    private int one;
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
    private ImageView sign;
    private ListView mListView;
    private PullToView la;
    private TextView mState;
    private MyHistoryAdapter adapter;
    /**
     * Created in initviews before onCreate builds the adapter with it. onReceiveData changes it in
     * place and then calls notifyDataSetChanged.
     */
    public List<MyHistoryModel> mlist;
    /**
     * 默认类型
     */
    private int type = 1;

    /**
     * Starts at 0, matching currIndex and the initial type 1.
     */
    private int index;
    /**
     * The 1-based page sent with each request. Tab switches and header pulls reset it to 1; footer
     * pulls increment it.
     */
    public int page = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rebate_record:
                // Acting only on a change of tab keeps index different from currIndex, which
                // setimageview needs in order to build an animation.
                if (index != 0) {
                    index = 0;

                    setimageview();
                    showPd();
                    // Tab 0 sends type 1 and tab 1 sends type 2. The field must be set before
                    // accessServer because getResponse reads it when the request is built.
                    type = 1;
                    accessServer(16);
                }
                break;
            case R.id.total_rebate_record:
                if (index != 1) {
                    index = 1;

                    setimageview();
                    showPd();
                    type = 2;
                    accessServer(16);
                }
                break;
            case R.id.title_back:
                onBackPressed();
                break;

            default:
                break;
        }
        // Runs after every click, including back and repeat taps, repainting the highlight from
        // index.
        setColor();
    }


    public void setimageview() {
        // A tab switch restarts at page 1 and clears the empty-state text before the new request.
        page = 1;
        mState.setText("");
        Animation animation = null;
        switch (index) {
            case 0:
                if (currIndex == 1) {
                    // With only two tabs, each case has just one possible starting tab, and the
                    // onClick guards ensure currIndex differs from index here.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        setTitleAndBackListener("提现记录", this);
        initviews();
        // The adapter receives the int value of type at construction, which is 1. Later tab
        // switches change only the field that getResponse reads.
        adapter = new MyHistoryAdapter(this, mlist, type);
        mListView.setAdapter(adapter);
        showPd();
        accessServer(16);
    }

    public void initviews() {
        t1 = (TextView) findViewById(R.id.rebate_record);
        t2 = (TextView) findViewById(R.id.total_rebate_record);
        mState = (TextView) findViewById(R.id.my_history_list_state);
        t1.setOnClickListener(this);
        t2.setOnClickListener(this);
        // Must run before one is derived, since it sets offset and bmpW.
        InitImageView();
        // one is half the screen, the shift between the two tab centres. For example, a 1080 px
        // screen and a 300 px bitmap give offset (540 - 300) / 2 = 120 and one = 120 * 2 + 300 =
        // 540.
        one = offset * 2 + bmpW;
        setColor();
        mListView = (ListView) findViewById(R.id.lv_history_myrebate);
        la = (PullToView) findViewById(R.id.my_history_rebate_la);
        la.setOnHeaderRefreshListener(this);
        la.setOnFooterRefreshListener(this);
        mlist = new ArrayList<MyHistoryModel>();
    }

    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.iv_historyrecord_tab);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.img_tab_order).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void setColor() {
        t1.setTextColor(getResources().getColor(R.color.text_color_light_black));
        t2.setTextColor(getResources().getColor(R.color.text_color_light_black));
        switch (index) {
            case 0:
                t1.setTextColor(getResources().getColor(R.color.title_green));
                break;

            case 1:
                t2.setTextColor(getResources().getColor(R.color.title_green));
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
                accessServer(16);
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
                accessServer(16);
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
        MyHistoryRequest request = null;
        switch (interfaceNO) {
            case 16:
                request = new MyHistoryRequest(type, page);
                obj = mJsonFactory.getData("https://mobile.shop.example/?g=Api&m=User&a=getWithdrawList", request, 16);
                break;

            default:
                break;
        }
        return obj;
    }

    @Override
    public void onReceiveData(Object obj) {
        closePd();
        if (obj instanceof MyHistoryResponse) {
            MyHistoryResponse response = (MyHistoryResponse) obj;
            // Page 1 replaces the list; later pages append below the rows already shown.
            if (page == 1) {
                mlist.clear();
            }
            if (response.list != null) {
                mlist.addAll(response.list);
            }
            adapter.notifyDataSetChanged();
            // A null or empty page triggers the toast only beyond page 1.
            if (response.list == null || response.list.size() == 0) {
                if (page > 1)
                    ToastUtil.show(this, "没有数据了");
            }
            // The empty message is set only on page 1 with an empty list. Nothing here clears it;
            // setimageview does that on a tab switch.
            if (page == 1) {
                if (mlist.size() == 0) {
                    mState.setText("您当前没有提现信息");
                }
            }
        }
    }

    @Override
    public void overTime() {
        // A timeout only hides the progress indicator and leaves the list as it was.
        closePd();
    }
}
