/*
 * Static help page: three fixed question-and-answer pairs are built into a list in onCreate, and
 * that list is shown through ProblemAdapter. The title bar's back button is the only click this
 * activity handles.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvivio.fanlib.json.model.ProblemModel;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.ProblemAdapter;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单问题：关于订单的常见问题
 */
public class OrderQuestionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Must be filled before the adapter is attached, since nothing calls notifyDataSetChanged
	 * afterwards.
	 */
	private List<ProblemModel> mList = new ArrayList<ProblemModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		// Registers this activity as the click listener, so onClick receives the back button.
		setTitleAndBackListener("订单问题", this);
		setModel("1.为什么下单后看不到订单？", "由于淘宝平台比较特殊，订单要确认收货后24小时内，才能跟单并且返利哦！");
		setModel("2.京东、唯品会、聚美等商城的订单多久返利到账？", "由于这些商城都要计算退换货周期的，所以商城的订单一般会在您下单成功后两个月左右返利到账。");
		setModel("3.如何复制订单号？", "在我的订单里长按订单，即可复制订单号和商品名称。");
		((ListView) findViewById(R.id.problem_list)).setAdapter(new ProblemAdapter(this, mList));
	}

	/**
	 * Appends one entry; the call order in onCreate is the display order.
	 */
	private void setModel(String name, String info) {
		ProblemModel model = new ProblemModel();
		model.name = name;
		model.info = info;
		mList.add(model);
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored, so any other view given this listener does nothing on click.
		if (v.getId() == R.id.title_back) {
			onBackPressed();
		}
	}
}
