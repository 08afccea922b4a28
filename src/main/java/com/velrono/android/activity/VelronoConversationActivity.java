package com.velrono.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Feedback conversation: the thread of the feedback agent's default conversation, the user's replies on
 * the right and the developer's on the left, and a box to send a new reply.
 */
public class VelronoConversationActivity extends BaseSherlockSubActivity {

	private Conversation mConversation;
	private ArrayAdapter<Reply> mAdapter;
	private EditText mEtContent;

	private final Conversation.SyncListener mSyncListener = new Conversation.SyncListener() {

		@Override
		public void onSendUserReply(List<Reply> replies) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onReceiveDevReply(List<DevReply> replies) {
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_velrono_conversation);
		setTitlebar(getString(R.string.layout_feedback), R.drawable.ico_title_back, -1, 0);
		mConversation = new FeedbackAgent(this).getDefaultConversation();
		mAdapter = new ArrayAdapter<Reply>(this, R.layout.list_item_simple_velrono, mConversation.getReplyList()) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				Reply reply = getItem(position);
				view.setText(reply.content);
				view.setGravity((reply instanceof DevReply ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
				return view;
			}
		};
		((ListView) findViewById(R.id.lv_conversation)).setAdapter(mAdapter);
		mEtContent = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.btn_feedback_send).setOnClickListener(this);
		mConversation.sync(mSyncListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_feedback_send) {
			String content = mEtContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				return;
			}
			mConversation.addUserReply(content);
			mEtContent.setText("");
			mAdapter.notifyDataSetChanged();
			mConversation.sync(mSyncListener);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void handleTitleBarEvent(int id) {
		if (id == 0) {
			finish();
		}
	}
}
