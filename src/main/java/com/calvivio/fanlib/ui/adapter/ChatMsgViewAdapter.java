/*
 * List adapter for a feedback conversation. Each row comes from item_chat_msg, whose root must be
 * a LinearLayout, and shows the date, name and text of one ChatMsgEntity. The sender flag places
 * admin replies on the left in white and the user's own messages on the right in light green.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.util.ChatMsgEntity;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 意见反馈的消息列表：管理员的回复靠左，自己的消息靠右
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list show after the list
	 * is refreshed.
	 */
	private List<ChatMsgEntity> mList;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChatMsgEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Recycled rows are reused as they are; every field, the gravity and the colour are set
		// again below, so no old values remain.
		if (v == null) {
			v = View.inflate(context, R.layout.item_chat_msg, null);
		}
		ChatMsgEntity entity = getItem(position);
		// true is an admin reply, false the user's own message.
		boolean admin = entity.getMsgType();
		((LinearLayout) v).setGravity(admin ? Gravity.LEFT : Gravity.RIGHT);
		((TextView) v.findViewById(R.id.item_chat_date)).setText(entity.getDate());
		((TextView) v.findViewById(R.id.item_chat_name)).setText(entity.getName());
		TextView text = (TextView) v.findViewById(R.id.item_chat_text);
		text.setText(entity.getText());
		// 0xC8, 0xF0, 0xA0 is a light green; both branches set a colour so a recycled row never
		// keeps the other side's colour.
		text.setBackgroundColor(admin ? Color.WHITE : Color.rgb(0xC8, 0xF0, 0xA0));
		return v;
	}
}
