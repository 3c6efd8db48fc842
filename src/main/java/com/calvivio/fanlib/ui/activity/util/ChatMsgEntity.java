/*
 * Plain holder for one feedback message: sender name, date text, body text and a flag for who sent
 * it. ChatMsgViewAdapter reads the flag to choose the side and colour of the bubble.
 */
package com.calvivio.fanlib.ui.activity.util;

/**
 * 一条反馈消息；msgType 为 true 是管理员的回复，false 是自己发的
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String text;
	/**
	 * Read by ChatMsgViewAdapter: true puts the row on the left with a white background, false on
	 * the right with green.
	 */
	private boolean msgType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
