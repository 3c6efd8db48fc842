/*
 * Shows a paged grid of flash-sale products with a countdown header and per-product reminders.
 * onCreate loads page 1 of interface 34. onReceiveData fills the header time, description and
 * countdown from page 1 and appends later pages to mList, which the MiaoshaAdapter shares. When
 * the adapter reports a position near the end through listenter1, the next page is requested;
 * is_load keeps only one such request pending. Pulling the header reloads page 1. A Timer ticks
 * the countdown once a second on the UI thread, and the SoundPool that SetState plays exists only
 * between onStart and onStop.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.NotifyReceiver;
import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.request.MiaoshaRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.MiaoshaResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.adapter.MiaoshaAdapter;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MiaoshaActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface, PullToRefreshView.OnHeaderRefreshListener,
        com.calvivio.fanlib.ui.view.PullToRefreshView.OnFooterRefreshListener {

    private GridView mGridView; // 网格
    private MiaoshaAdapter adapter;

    public List<HomeModel> mList;

    private CustomProgressDialog pd;
    private PullToRefreshView pullToRefreshView;

    /**
     * Page 1 means a fresh load that also resets the header and countdown. listenter1.back
     * advances it for paging.
     */
    public int page = 1;

    private int currIndex = 0;

    private ImageView top;

    public int big_category, category, order_type, network;

    public boolean is_down;

    /**
     * False from the moment a next page is requested until a MiaoshaResponse arrives. It starts
     * false, so no paging happens before the first page lands.
     */
    private boolean is_load;

    private TextView miaosha_time;
    private TextView miaosha_time_desc;
    private TextView miaosha_countdown_time;
    private int index;

    /**
     * One Timer for the activity's lifetime. onDestroy cancels it, and so can the task itself.
     */
    Timer timer = new Timer();
    /**
     * Remaining countdown, split from response.countdown_time. Both onReceiveData and the timer's
     * runnable write it, and both run on the UI thread.
     */
    private int currHour = 0, currMinute = 0, currSeconds = 0;

    @Override
    public void onClick(View v) {
        // Progress is shown first and closed again in the handled cases.
        showPd();
        switch (v.getId()) {
            case R.id.nine_to_top:
                closePd();
                toTop();
                break;
            case R.id.title_back:
                onBackPressed();
                closePd();
                break;
            default:
                break;
        }
    }

    /**
     * Created in onStart and released in onStop, so it is usable only while the activity is
     * started.
     */
    private SoundPool sp1;
    private int music12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miaosha);
        // The title is optional. Missing extras or a missing key leave it empty.
        Bundle bundle = getIntent().getExtras();
        String title = "";
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        setTitleAndBackListener(title, this);
        initviews();
        showPd();
        accessServer(34);
    }

    public void initviews() {
        miaosha_time = (TextView) findViewById(R.id.miaosha_time);
        miaosha_time_desc = (TextView) findViewById(R.id.miaosha_time_desc);
        miaosha_countdown_time = (TextView) findViewById(R.id.miaosha_countdown_time);
        top = (ImageView) findViewById(R.id.nine_to_top);
        top.setOnClickListener(this);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.nine_la);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        mGridView = (GridView) findViewById(R.id.nine_grid);
        mList = new ArrayList<HomeModel>();
        // The adapter reports positions and scroll visibility through listenter1, which drives
        // paging and the back-to-top button.
        adapter = new MiaoshaAdapter(this, mList, mGridView, listenter1);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(listener); // 监听事件

    }

    @Override
    public void accessServer(int interfaceNo) {
        new LoadDataTask().execute(interfaceNo, this, this);
    }

    @Override
    public Object getResponse(int interfaceNO) {
        Object response = null;
        switch (interfaceNO) {

            case 34:
                // The page comes from the field. The second argument is always 1.
                MiaoshaRequest request = new MiaoshaRequest(page, 1);
                response = mJsonFactory.getData("https://api.shop.example/?g=Api&m=Tao&a=getMiaoshaList", request, 34);
                break;

            default:
                break;
        }
        return response;
    }

    @Override
    public void onReceiveData(Object object) {
        if (object instanceof MiaoshaResponse) {
            MiaoshaResponse response = (MiaoshaResponse) object;
            // Page 1 (the first load or a header refresh) clears the list, scrolls up and
            // refreshes the header. Later pages only append.
            if (page == 1) {
                mList.clear();
                toTop();
                miaosha_time.setText(response.time);
                if (response.dis_type == 1) {
                    miaosha_time_desc.setText(R.string.newt_miaosha_show1);
                } else {
                    miaosha_time_desc.setText(R.string.newt_miaosha_show2);
                }
                // Splits countdown seconds into parts. For example, 3725 gives 1 h, 2 min and 5 s.
                currHour = response.countdown_time / 3600;
                currMinute = (response.countdown_time % 3600) / 60;
                currSeconds = response.countdown_time % 60;

                // A TimerTask can be scheduled only once, so a second page-1 response throws
                // IllegalStateException here. It is swallowed, and the running task continues from
                // the reset values. Once the timer has been cancelled, schedule throws too and the
                // countdown no longer updates.
                try {
                    timer.schedule(task, 1000, 1000);
                } catch (Exception e) {
                    // 计时任务已启动时忽略
                }

            }
            if (response.list != null) {
                mList.addAll(response.list);
            }
            adapter.notifyDataSetChanged();

            if (response.list == null || response.list.size() == 0) {
                ToastUtil.show(this, "没有数据了");
            }
            // Set for empty pages as well, so a later scroll near the end can request the next
            // page again.
            is_load = true;

        } else if (object instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) object;
            ToastUtil.show(this, response.msg);
        }

        // Closed for every result type.
        closePd();
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The TimerTask runs on the timer's thread. The counters and the TextView are touched
            // only on the UI thread.
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    if ((currHour <= 0 && currMinute < 0 && currSeconds < 0) || currHour < 0) {
                        timer.cancel();
                    } else {
                        // Borrowing works like this: at 1:00:00 the minute drops to -1 and the
                        // seconds to 59, then the hour lends 60 minutes, giving 0:59:59. At
                        // 0:00:00 no hour is left, so the minute stays at -1.
                        if (currSeconds == 0) {
                            currMinute--;
                            currSeconds = 59;
                            if (currMinute < 0 && currHour > 0) {
                                currHour--;
                                currMinute = 59;
                            }
                        } else if (currSeconds > 0) {
                            currSeconds--;
                        }
                        // A negative minute means the countdown has run out. The text keeps the
                        // last value shown.
                        if (currMinute > -1) {
                            miaosha_countdown_time.setText("" + String.format("%02d%s%02d%s%02d", currHour, ":", currMinute, ":", currSeconds));
                        }
                    }
                }
            });

        }
    };

    @Override
    public void overTime() {
        // On timeout only the progress indicator is closed. is_load is left as it is.
        closePd();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Ignores positions past the end of mList.
            if (position < mList.size()) {
                if (UserInfoUtil.getId() != 0) {
                    // Status 1 opens the product page with num_iid and a fixed tcFrom value.
                    // Status 2 shows the expired toast. Status 3 toggles a reminder. Any other
                    // status does nothing.
                    if (mList.get(position).status == 1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(MiaoshaActivity.this, WebActivity.class);
                        bundle.putString("numIid", mList.get(position).num_iid);
                        bundle.putString("tcFrom", "211");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (mList.get(position).status == 2) { // 过期
                        ToastUtil.show(MiaoshaActivity.this, R.string.newt_product_over_tip);
                    } else if (mList.get(position).status == 3) { // 提醒
                        List<String> remindList = UserInfoUtil.getSharedPreferenceArray("remind_list");
                        if (remindList.isEmpty()) {
                            remindList = new ArrayList<String>();
                        }

                        List<String> remindDateList = UserInfoUtil.getSharedPreferenceArray("remind_list_date");
                        if (remindDateList.isEmpty()) {
                            remindDateList = new ArrayList<String>();
                        }

                        if (!remindList.contains(mList.get(position).num_iid)) {
                            // With 51 stored ids the oldest is dropped before adding, so the list
                            // never grows past 51.
                            if (remindList.size() > 50) {
                                remindList.remove(0);
                            }
                            remindList.add(mList.get(position).num_iid);
                            UserInfoUtil.setSharedPreferenceArray("remind_list", remindList);

                            ((TextView) arg1.findViewById(R.id.miaosha_product_button)).setText(R.string.newt_product_qiang_remind_release);

                            // Alarms are keyed by begin date. A product whose begin_date is
                            // already stored is added to remind_list but schedules no new alarm.
                            if (!remindDateList.contains(mList.get(position).begin_date)) {
                                if (remindDateList.size() > 50) {
                                    remindDateList.remove(0);
                                }
                                remindDateList.add(mList.get(position).begin_date);
                                UserInfoUtil.setSharedPreferenceArray("remind_list_date", remindDateList);
                                Intent intentAlerm = new Intent(MiaoshaActivity.this, NotifyReceiver.class);
                                intentAlerm.setAction("com.calvivio.fanlib.alarmAction");
                                // The request code comes from num_iid's hashCode, so each product
                                // gets its own PendingIntent, and a second alarm for the same id
                                // replaces the first.
                                PendingIntent sender = PendingIntent.getBroadcast(MiaoshaActivity.this, mList.get(position).num_iid.hashCode(), intentAlerm, 0);// 每个商品各自的提醒
                                // leave_time is multiplied into milliseconds, so 90 sets the alarm
                                // 90000 ms from now.
                                long triggerAtTime = System.currentTimeMillis() + (mList.get(position).leave_time * 1000);
                                AlarmManager am = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
                                // RTC_WAKEUP uses wall-clock time and wakes the device to deliver
                                // the broadcast to NotifyReceiver.
                                am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
                            }
                            ToastUtil.show(MiaoshaActivity.this, R.string.newt_notify_remind);

                        } else {

                            // A second tap removes the id from remind_list only. remind_list_date
                            // and any alarm set earlier are left as they are.
                            remindList.remove(mList.get(position).num_iid);
                            UserInfoUtil.setSharedPreferenceArray("remind_list", remindList);
                            ((TextView) arg1.findViewById(R.id.miaosha_product_button)).setText(R.string.newt_product_qiang_remind);
                            ToastUtil.show(MiaoshaActivity.this, R.string.newt_notify_remind_release);

                        }
                    }
                } else {
                    // A zero user id counts as logged out, so no product action runs.
                    Intent intent = new Intent(MiaoshaActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        }
    };

    MiaoshaAdapter.onIndexListener1 listenter1 = new MiaoshaAdapter.onIndexListener1() {

        @Override
        public void back(int index) {
            // Prefetch works like this: with 20 items, index 18 or 19 (above 17) requests page 2
            // once, and is_load blocks repeats until the response arrives. Lists of 3 or fewer
            // items never page.
            if (mList.size() > 3) {
                if (index > mList.size() - 3 && is_load) {
                    page++;
                    accessServer(34);
                    is_load = false;

                }
            }
        }

        @Override
        public void srcoll(boolean is_vi) {
            // The adapter decides when the back-to-top button shows.
            if (is_vi) {
                top.setVisibility(View.VISIBLE);

            } else {
                top.setVisibility(View.GONE);
            }

        }

    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Only closes the footer after one second. Paging is driven by listenter1 instead.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After one second it resets to page 1, ends the header animation, shows progress and
        // reloads.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                SetState(0);
                showPd();
                accessServer(34);
            }
        }, 1000);
    }

    /**
     * 结束下拉或上拉刷新
     */
    public void SetState(int tab) {
        switch (tab) {
            case 0:
                // Plays only when the music flag is 1. It relies on sp1 and music12 from onStart.
                if (UserInfoUtil.getMusicFlag() == 1) {
                    sp1.play(music12, 1, 1, 0, 0, 1);
                }
                // Shows the last 8 characters of the time string, which must be at least that long
                // or substring throws.
                String time = "" + SystemUtil.getSystermTime();
                pullToRefreshView.onHeaderRefreshComplete("今天  " + time.substring(time.length() - 8, time.length()));
                break;

            default:
                // Any tab other than 0 ends the footer refresh instead.
                pullToRefreshView.onFooterRefreshComplete();
                break;
        }
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Allows up to 10 simultaneous streams on the system audio stream.
        sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        music12 = sp1.load(this, R.raw.pull_newdate, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sp1.release();// 与onStart成对，释放声音池
    }

    @Override
    protected void onDestroy() {
        timer.cancel();// 离开时停止倒计时
        super.onDestroy();
    }

    public void toTop() {
        // The overload with a duration is used only above HONEYCOMB_MR2. On older versions nothing
        // scrolls.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            mGridView.smoothScrollToPositionFromTop(0, 0, 500);
    }
}
