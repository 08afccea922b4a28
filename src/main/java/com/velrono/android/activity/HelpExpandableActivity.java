/*
 * Shows help questions as an expandable list in which each group is a question title and its
 * single child is the answer text, both taken from one BasicNameValuePair's name and value.
 * onCreate reads a parent id from the launching Intent: id 0 runs CommonQuestionTask to fetch the
 * questions from VelronoApi, any positive id reads them from the local database through
 * VelronoBusiness, and a missing id (-1) leaves the list with no adapter. The task shows a
 * cancelable loading dialog while it runs. On success it turns the fetched map into pairs, shows
 * them and stores them under mParentId; on any error it shows the stored copy instead.
 */
package com.velrono.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velrono.android.activity.base.BaseListActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.CommonQuestionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HelpExpandableActivity extends BaseListActivity {

	public static final String PARAM_PARENT_TITLE = "parent_title";
	public static final String PARAM_PARENT_ID = "parent_id";
	HelpExpandableListAdapter mAdapter;
	ExpandableListView mList;
	
	private int mParentId;
	private String mParentTitle;
	private Dialog dialog;
	private CommonQuestionTask mCommonQuestionTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_help_expand);
		mList = (ExpandableListView) findViewById(android.R.id.list);
		Intent intent = getIntent();
		// -1 is the default when the extra is absent, and the check below treats it as nothing to
		// show.
		mParentId = intent.getIntExtra(PARAM_PARENT_ID, -1);
		mParentTitle = intent.getStringExtra(PARAM_PARENT_TITLE);
		setTitlebar(mParentTitle, R.drawable.ico_title_back, -1, 0);

		if (mParentId > -1) {
			// Id 0 is the only one fetched from the network; onSuccess stores that result locally,
			// so onAnyError can fall back to the database for the same id.
			if (mParentId == 0) {
				mCommonQuestionTask = new CommonQuestionTask(this);
				mCommonQuestionTask.execute2();
			} else {
				mAdapter = new HelpExpandableListAdapter(getDataFromDb(mParentId));
				mList.setAdapter(mAdapter);
			}
		}
	}
	
	/**
	 * Returns the stored pairs for parentId, whose names become group titles and whose values
	 * become answers; onCreate and onAnyError both use it.
	 */
	private List<BasicNameValuePair> getDataFromDb(int parentId) {
		return VelronoBusiness.getInstance(this).getHelpDataFromDb(parentId);
	}
	
	private void insertData(List<BasicNameValuePair> data) {
		VelronoBusiness.getInstance(this).insertCommonQuestionToDb(data, mParentId);
	}

	/**
	 * Each group has exactly one child, so getChild ignores childPosition and returns the group's
	 * pair value, and ids are plain positions in the list passed to the constructor.
	 */
	public class HelpExpandableListAdapter extends BaseExpandableListAdapter {
		private List<BasicNameValuePair> mData;
		
		public HelpExpandableListAdapter(List<BasicNameValuePair> data) {
			mData = data;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mData.get(groupPosition).getValue();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) HelpExpandableActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.list_item_simple_velrono,
						null);
				holder.title = (TangFontTextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The child of the last group takes the bottom background and every other child the
			// middle one, while getGroupView gives the first group the top background.
			if (groupPosition == this.getGroupCount() - 1) {
				convertView.setBackgroundResource(R.drawable.list_bg_bottom_default);
			} else
				convertView.setBackgroundResource(R.drawable.list_bg_middle_default);
			holder.title.setText((String) getChild(groupPosition, childPosition));
			// Colour and size are set on every bind, not at inflation, because group and child
			// rows inflate the same layout but are styled differently.
			holder.title.setTextColor(getResources().getColor(
					R.color.text_color_grey));
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mData.get(groupPosition).getName();
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) HelpExpandableActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.list_item_simple_velrono,
						null);
				holder.title = (TangFontTextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (groupPosition == 0) {
				convertView.setBackgroundResource(R.drawable.list_bg_top_default);
			} else
				convertView.setBackgroundResource(R.drawable.list_bg_middle_default);
			// Right padding is the thumb height minus the page padding; for example, 60 px and 12
			// px leave 48 px of right padding beside the title text.
			holder.title.setPadding(
					holder.title.getPaddingLeft(),
					holder.title.getPaddingTop(),
					getResources().getDimensionPixelOffset(R.dimen.item_thumb_height)
							- getResources().getDimensionPixelOffset(
									R.dimen.global_page_padding),
					holder.title.getPaddingBottom());
			holder.title.setTextColor(getResources().getColor(
					R.color.text_color_grey_dark));
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.title.setText((String) getGroup(groupPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}

	/**
	 * Keeps the row's text view in the view tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TangFontTextView title;
	}
	
	private interface HelpListQuery {
        String[] PROJECTION = {
                "title",
                "content",
        };

        final static int HELP_TITLE = 0;
        final static int HELP_CONTENT = 1;
    }

	@Override
	protected void loadNextPage(boolean cache) {
		setReset(!cache);
	}
	
	@Override
	protected void handleTitleBarEvent(int id) {
		switch (id) {
		case 0:
			finish();
		}

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onContentItemClick(int cursor_pos) {
		
	}
	
	class CommonQuestionTask extends FLGenericTask<CommonQuestionBean> {

		public CommonQuestionTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected CommonQuestionBean getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).getCommonQuestion();
		}

		@Override
		protected void onTaskFinished() {
			// The dialog exists only if onTaskBegin ran, hence the null check.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		
		@Override
		public void onTaskBegin() {
			// The dialog is built once and reused on later runs; cancelling it finishes the whole
			// activity rather than only hiding the loader.
			if (dialog == null) {
				dialog = new Dialog(HelpExpandableActivity.this, R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.dialog_custom);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
			dialog.show();
		}
		
		@Override
		public void onAnyError(int errorCode, String errorMessage) {
			mAdapter = new HelpExpandableListAdapter(getDataFromDb(mParentId));
			mList.setAdapter(mAdapter);
		}

		@Override
		protected void onSuccess(CommonQuestionBean result) {
			// A null result leaves the list without an adapter and stores nothing.
			if (result != null) {
				Map<String, String> map = result.getMap();
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				// Pair order follows the map's iteration order, so the displayed question order
				// depends on the map the bean returns.
				Iterator entries = map.entrySet().iterator();
				while(entries.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>)entries.next();
					list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				mAdapter = new HelpExpandableListAdapter(list);
				mList.setAdapter(mAdapter);
				// Stored after display, so a later failed fetch for the same parent id can be
				// answered from the database by onAnyError.
				insertData(list);
			}
			
		}
    }
	
	@Override
    protected void cancelTask() {
    	// Cancels this screen's own task before the base class does its own cancelling.
    	Utils.cancelTask(mCommonQuestionTask);
    	super.cancelTask();
    }

}
