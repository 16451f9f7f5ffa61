/*
 * Shows the pushed messages handed in through the intent as a list, and marks the red dot as seen
 * when the screen opens. The list is read once in onCreate and shared by the adapter and the clear
 * button. Clearing empties that same list in place and posts an EventBus event, so other listeners
 * can drop their own copies.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.constant.Constants;
import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.entity.NotifyMsgBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The pushed messages; opening it clears the red dot, and "clear" empties the list.
 */
public class MessagePushActivity extends Activity implements View.OnClickListener {

	private ArrayList<NotifyMsgBean> messages;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_push);
		// A missing extra gives null, so an empty list is used instead, and the adapter and the
		// clear button still work with zero rows.
		messages = getIntent().getParcelableArrayListExtra(Constants.MSG_DATA);
		if (messages == null) {
			messages = new ArrayList<NotifyMsgBean>();
		}
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so a view is inflated only when none is handed back. Every
				// text is set again each time, so no row keeps another message's text.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_message, parent, false);
				}
				NotifyMsgBean msg = messages.get(position);
				((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(msg.NoticeTitle);
				((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(msg.NoticeTime);
				((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(msg.NoticeContent);
				return convertView;
			}
		};
		((ListView) findViewById(R.id.lv_message)).setAdapter(adapter);
		((TextView) findViewById(R.id.id_tv_title)).setText(getString(R.string.message_title));
		findViewById(R.id.tv_clear_message).setOnClickListener(this);
		findViewById(R.id.id_img_left_back_arrow).setOnClickListener(this);
		// The flag is written before the event is posted, so a listener that reads the preference
		// when the event arrives already sees false.
		getSharedPreferences(Constants.SMALL_RED_DOT, Context.MODE_PRIVATE).edit().putBoolean(Constants.RED_DOT_FLAG, false).apply();
		EventBus.getDefault().post(new MsgItem(Constants.CLEAR_RED_DOT_TYPE));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_clear_message) {
			// The list is cleared in place rather than replaced because the adapter reads this
			// same field; notifyDataSetChanged then redraws it empty.
			messages.clear();
			adapter.notifyDataSetChanged();
			EventBus.getDefault().post(new MsgItem(Constants.CLEAR_MSG_NOTIFY_ALL_TYPE));
		} else {
			// Only the clear button and the back arrow get this listener, so any other click is
			// the back arrow and closes the screen.
			finish();
		}
	}
}
