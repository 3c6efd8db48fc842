/*
 * Shows the user's orders in two tabs with a sliding underline cursor, loads them from the server
 * page by page, and lets a long press copy an order's number or product name. Tab clicks and pull
 * gestures set `page` and `type`, then call `accessServer(15)`. `getResponse` builds the request
 * from those two fields, and `onReceiveData` merges the result into `mlist`, the list the adapter
 * also holds. `page` is the only paging state: 1 means replace the list and anything higher means
 * append. `initviews` must run before the adapter is built, because it creates `mlist`.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.MyOrderModel;
import com.calvivio.fanlib.json.request.MyOrderRequest;
import com.calvivio.fanlib.json.response.MyOrderResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.MyOrderAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface, PullToView.OnHeaderRefreshListener, PullToView.OnFooterRefreshListener
{
	private TextView t1, t2, mState;
	private ImageView cursor;
	/**
	 * Selected tab, 0 for the first and 1 for the second. `setColor` and `setimageview` both read
	 * it to pick colours and the cursor animation.
	 */
	private int index;
	private int offset = 0;
	private int bmpW;
	private int one;
	private int two;
	private int currIndex = 0;
	/**
	 * Order filter sent with the request: 1 while tab 0 is selected, 2 while tab 1 is selected.
	 */
	private int type = 1;
	private MyOrderAdapter adapter;

	private LinearLayout order_question;

	public List<MyOrderModel> mlist;
	private ListView mListView;
	private PullToView la;

	/**
	 * Page to request next. A response for page 1 replaces `mlist`; any higher page is appended.
	 */
	public int page = 1;

	private PopupWindow popup;

	private ImageView sign;
	/**
	 * Set by the long-click listener and copied by the popup rows. `produte_name` is only
	 * overwritten when the pressed item has a non-empty product name.
	 */
	private String order_sn;// 订单号
	private String produte_name;// 商品名称

	@Override
	public void onClick(View v)
	{
		switch ( v.getId() )
		{
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.total_tbw:
				// Clicking the tab that is already selected does nothing, so the list is not
				// fetched again.
				if (index != 0)
				{
					index = 0;
					setimageview();
					showPd();
					type = 1;
					accessServer( 15 );
				}
				break;
			case R.id.myorder_sc:
				if (index != 1)
				{
					index = 1;
					setimageview();
					showPd();
					type = 2;
					accessServer( 15 );
				}
				break;
			case R.id.my_order_question:
				Intent intent = new Intent( this, OrderQuestionActivity.class );
				startActivity( intent );
				overridePendingTransition( R.drawable.left, R.drawable.right );
				break;
			default:
				break;
		}
		// Runs after every click, including back and the question link, so the tab colours always
		// follow `index`.
		setColor();
	}

	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_my_order );
		setTitleAndBackListener( "我的订单", this );
		initviews();
		// `mlist` already exists because `initviews` created it. The adapter shares that same
		// list, so later clear/addAll calls followed by `notifyDataSetChanged` update the view.
		adapter = new MyOrderAdapter( this, mlist );

		mListView.setAdapter( adapter );
		showPd();
		accessServer( 15 );
	};
	public void initviews()
	{
		t1 = (TextView) findViewById( R.id.total_tbw );
		t2 = (TextView) findViewById( R.id.myorder_sc );
		mState = (TextView) findViewById( R.id.my_order_list_state );
		order_question = (LinearLayout) findViewById( R.id.my_order_question );
		t1.setOnClickListener( this );
		t2.setOnClickListener( this );
		order_question.setOnClickListener( this );
		InitImageView();
		// Distance from the first tab's cursor spot to the second's, so it must follow
		// `InitImageView`, which sets `offset` and `bmpW`. Example: a 1080 px screen and a 200 px
		// image give offset (540 - 200) / 2 = 170 and one = 340 + 200 = 540, half the screen.
		one = offset * 2 + bmpW;
		setColor();
		mListView = (ListView) findViewById( R.id.lv_myorder );
		la = (PullToView) findViewById( R.id.my_order_la );
		la.setOnFooterRefreshListener( this );
		la.setOnHeaderRefreshListener( this );
		mlist = new ArrayList<MyOrderModel>();
		mListView.setOnItemLongClickListener( listener );
	}
	private void InitImageView()
	{
		cursor = (ImageView) findViewById( R.id.myorder_tab );
		bmpW = BitmapFactory.decodeResource( getResources(), R.drawable.img_tab_order ).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( dm );
		int screenW = dm.widthPixels;
		// Centres the cursor image inside the left half of the screen.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate( offset, 0 );
		cursor.setImageMatrix( matrix );
	}
	public void setimageview()
	{
		// A tab switch restarts paging at page 1 and clears the empty-list message before the new
		// fetch.
		mState.setText( "" );
		page = 1;
		Animation animation = null;
		switch ( index )
		{
			case 0:
				if (currIndex == 1)
				{
					// Slides the cursor from the second tab's position back to the start.
					animation = new TranslateAnimation( one, 0, 0, 0 );
				}
				break;
			case 1:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation( offset, one, 0, 0 );
				}
				break;
		}
		// Records where the cursor now rests, so the next switch starts its animation from the
		// right point.
		currIndex = index;
		animation.setFillAfter( true ); // True:图片停在动画结束位置
		animation.setDuration( 300 );
		cursor.startAnimation( animation );
	}
	public void setColor()
	{
		t1.setTextColor( getResources().getColor( R.color.text_color_light_black ) );
		t2.setTextColor( getResources().getColor( R.color.text_color_light_black ) );
		switch ( index )
		{
			case 0:
				t1.setTextColor( getResources().getColor( R.color.title_green ) );
				break;
			case 1:
				t2.setTextColor( getResources().getColor( R.color.title_green ) );
				break;
		}
	}
	@Override
	public void accessServer(int interfaceNo)
	{
		// Starts the background load. Number 15 is the key that `getResponse` switches on.
		new LoadDataTask().execute( interfaceNo, this, this );
	}
	@Override
	public Object getResponse(int interfaceNO)
	{
		Object obj = null;
		switch ( interfaceNO )
		{
			case 15:
				// The request reads `type` and `page` at this point, so callers set both before
				// calling `accessServer`.
				MyOrderRequest request = new MyOrderRequest( type, page );
				obj = mJsonFactory.getData( "https://mobile.rebate-service.example/?g=Api&m=User&a=getOrderList", request, 15 );
				break;
		}
		return obj;
	}
	@Override
	public void onReceiveData(Object obj)
	{
		closePd();
		if (obj instanceof MyOrderResponse)
		{
			MyOrderResponse response = (MyOrderResponse) obj;
			// A first-page result replaces the list, while later pages are appended to it.
			if (page == 1)
			{
				mlist.clear();
			}
			if (response.list != null)
			{
				mlist.addAll( response.list );
			}
			adapter.notifyDataSetChanged();
			// An empty later page means paging has gone past the end, and only then is the
			// no-more-data toast shown.
			if ( (response.list == null || response.list.size() == 0) && page > 1)
			{
				ToastUtil.show( this, "没有数据了" );
			}

			if (page == 1)
			{
				// The empty-list message is only set from a first-page result. `setimageview`
				// clears it on a tab switch.
				if (mlist.size() == 0)
				{
					mState.setText( "您的订单暂无数据" );
				}
			}

		}
	}
	@Override
	public void overTime()
	{
		closePd();
	}
	@Override
	public void onFooterRefresh(PullToView view)
	{
		// After a one-second delay, advances the page so that the response is appended to the
		// list.
		la.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				page++;
				accessServer( 15 );
				la.onFooterRefreshComplete();
			}
		}, 1000 );
	}
	@Override
	public void onHeaderRefresh(PullToView view)
	{
		la.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				// Resets to page 1 so the response replaces the list. It labels the header with
				// the last eight characters of the system time string.
				page = 1;
				accessServer( 15 );
				showPd();
				String time = SystemUtil.getSystermTime() + "";
				la.onHeaderRefreshComplete( "今天" + "  " + time.substring( time.length() - 8, time.length() ) );
			}
		}, 1000 );
	}
	public void showPopo(View view, int type)
	{// 0代表单独显示复制订单号，1代表显示复制订单号和商品名称
		View contentView = View.inflate( this, R.layout.layout_popo, null );
		LinearLayout popupwindow_ll1 = (LinearLayout) contentView.findViewById( R.id.popupwindow_ll1 );
		LinearLayout popupwindow_ll2 = (LinearLayout) contentView.findViewById( R.id.popupwindow_ll2 );
		// Type 0 hides the product-name row and its divider, leaving only the order-number row.
		if (type == 0)
		{
			popupwindow_ll2.setVisibility( View.GONE );
			TextView line = (TextView) contentView.findViewById( R.id.popuwindw_line );
			line.setVisibility( View.GONE );
		}
		LinearLayout popupwindow_ll3 = (LinearLayout) contentView.findViewById( R.id.popupwindow_ll3 );
		// The `true` argument makes the popup focusable.
		popup = new PopupWindow( contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true );
		popup.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		int[] location = new int[2];
		view.getLocationOnScreen( location );
		// Grows the content from zero to full size around its centre over 500 ms.
		Animation an = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
		an.setDuration( 500 );
		contentView.setAnimation( an );
		// Places the popup at the pressed row's on-screen x, and at its top y minus the popup
		// height.
		popup.showAtLocation( view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0], location[1] - popup.getHeight() );
		popupwindow_ll1.setOnClickListener( new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// Passes the order number stored by the long-click listener to `copy`, confirms
				// with a toast, then closes the popup.
				copy( order_sn, MyOrderActivity.this );
				ToastUtil.show( MyOrderActivity.this, "订单号已经复制" );
				popup.dismiss();
			}
		} );
		popupwindow_ll2.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				copy( produte_name, MyOrderActivity.this );
				ToastUtil.show( MyOrderActivity.this, "商品名称已经复制" );
				popup.dismiss();
			}
		} );
		popupwindow_ll3.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		} );
	}

	AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Looks up the pressed row in `mlist` by position, the same list the adapter shows,
			// and stores its order number.
			order_sn = mlist.get( position ).order_sn;
			// A null or empty product name selects the popup that offers only the order number.
			if (mlist.get( position ).product_name == null || mlist.get( position ).product_name.equals( "" ))
			{
				showPopo( view, 0 );
			}
			else
			{
				produte_name = mlist.get( position ).product_name;
				showPopo( view, 1 );
			}
			// Returns false, so the long press is not reported as consumed.
			return false;
		}
	};
}
