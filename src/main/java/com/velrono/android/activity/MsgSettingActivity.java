/*
 * Serves a settings screen for push messages: one list row switches message pulling on or off,
 * another switches cheaper-price alerts, and a time row opens a wheel dialog that picks the
 * message window. Each toggle flips a boolean field, redraws its check icon, saves the flag
 * through VelronoPerference and, for pulling, broadcasts an open or close action with the window
 * to PullService's actions, scoped to this app's package. The window is kept in shared preferences
 * as a display string ("08:00--23:00") and as two six-digit "HHMMSS" strings, which the picker and
 * the re-enable path both parse. The adapter resets both boolean fields from preferences whenever
 * it draws those rows, so a click always toggles the stored value.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.adapter.GroupViewAdapter;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.view.NumericWheelAdapter;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.view.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgSettingActivity extends BaseSherlockSubActivity
{
    private TangFontTextView tv_info;
    private View lly_time;
    private ListView lv_msg_setting ;
    /**
     * Toggle state for row 1, overwritten from preferences in MsgListAdapter.getView before any
     * click can read it.
     */
    private boolean cheaperAlert = true;
    /**
     * Toggle state for row 0, kept in step with the saved flag the same way as cheaperAlert.
     */
    private boolean infoFlag = true;
    /**
     * Holds the most recently opened picker; both dialog buttons dismiss through this field.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView, since initView looks up its views with
        // findViewById.
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_msg_setting);
        setTitlebar(getString(R.string.account_msg_setting), R.drawable.ico_title_back, -1, 0);
        setThemeTitle(this, R.string.account_msg_setting, null);
        initView();
    }

    /**
     * Left empty; this screen loads its state in initView and the adapter instead.
     */
    @Override
    public void initData()
    {

    }

    private void initView() {
        lly_time = (RelativeLayout) findViewById(R.id.lly_time);
        lly_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only when Utils.isFastDoubleClick(800) returns false.
                if (!Utils.isFastDoubleClick(800)) {
                    showDateTimePicker();
                }
            }
        });
        tv_info = (TangFontTextView) findViewById(R.id.tv_info);
        lv_msg_setting = (ListView)findViewById(R.id.lv_msg_setting);
        // Row order follows the R.array.msg_set string array, and the click switch and getView
        // depend on that order: 0 is pulling, 1 is cheaper alerts, 2 has no toggle.
        lv_msg_setting.setAdapter(new MsgListAdapter(this, new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.msg_set)))));
        lv_msg_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 2 has no case, so tapping that row does nothing here.
                    switch (position)
                    {
                        case 0:
                            infoFlag = !infoFlag;
                            ImageView msgimage = (ImageView)view.findViewById(R.id.check);
                            if (infoFlag) {
                                msgimage.setImageResource(R.drawable.option_check);
                                Intent intent = new Intent(PullService.ACTION_PULL_OPEN);
                                // Re-enabling pull resends the stored message window, falling back
                                // to 08:00-23:00 when nothing has been saved yet.
                                intent.putExtra("pull_forbidden_start_time", Long.parseLong(Utils.spCheck("pull_forbidden_start_time", MsgSettingActivity.this,"080000")));
                                intent.putExtra("pull_forbidden_end_time", Long.parseLong(Utils.spCheck("pull_forbidden_end_time", MsgSettingActivity.this, "230000")));
                                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                                sendBroadcast(intent);
                            } else {
                                msgimage.setImageResource(R.drawable.option_not_check);
                                // Closing sends no time extras, only the action, limited to this
                                // app's package like the open broadcast.
                                Intent intent = new Intent(PullService.ACTION_PULL_CLOSE);
                                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                                sendBroadcast(intent);
                            }
                            // The flag is saved after the broadcast whichever way it went, so the
                            // next getView shows the same state.
                            VelronoPerference.saveMsgFlag(MsgSettingActivity.this, infoFlag);
                            break;
                        case 1:
                            // The event is logged on every tap of row 1, before the toggle,
                            // whether it turns the alert on or off.
                            UserActLogCenter.onEvent(MsgSettingActivity.this, "FL47");

                            cheaperAlert = !cheaperAlert;
                            ImageView image = (ImageView)view.findViewById(R.id.check);
                            if (cheaperAlert) {
                                image.setImageResource(R.drawable.option_check);
                            } else {
                                image.setImageResource(R.drawable.option_not_check);
                            }
                            VelronoPerference.saveCheaperAlert(MsgSettingActivity.this, cheaperAlert);
                            break;
                    }
            }
        });
        // Falls back to the default window text when the key was never saved; a stored literal
        // "null" leaves the layout's own text in place.
        String time = Utils.spCheck("pull_forbidden_time", MsgSettingActivity.this, "08:00--23:00");
        if(!time.equals("null")) {
            tv_info.setText(time);
        }
    }

    private void showDateTimePicker() {
        // Stored times are "HHMMSS" strings, so characters 0-1 are the hour and 2-3 the minute:
        // "080000" gives hour 8 and minute 0. A value shorter than four digits or not numeric
        // makes this throw.
        int hour = Integer.parseInt(Utils.spCheck("pull_forbidden_start_time", this, "080000").substring(0, 2));;
        int minute = Integer.parseInt(Utils.spCheck("pull_forbidden_start_time", this, "080000").substring(2, 4));;
        int hourend = Integer.parseInt(Utils.spCheck("pull_forbidden_end_time", this, "230000").substring(0, 2));;
        int minuteend = Integer.parseInt(Utils.spCheck("pull_forbidden_end_time", this, "230000").substring(2, 4));;

        // time picker dialog
        dialog = new Dialog(this);
        // A new Dialog is built on every open and replaces the previous one in the dialog field.
        dialog.setTitle(getString(R.string.select_time));
        LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_pick_dialog,null);

        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        // getCurrentItem() is later formatted directly as the hour, so wheel index and value are
        // treated as the same; both hour ranges start at 0 and both minute ranges at 0 to keep
        // that true.
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);

        final WheelView wv_hours_end = (WheelView) view.findViewById(R.id.hour_end);
        wv_hours_end.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours_end.setCyclic(true);
        wv_hours_end.setCurrentItem(hourend);

        final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
        // "%02d" shows minutes two-digit on the wheel, for example 5 as "05".
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);

        final WheelView wv_mins_end = (WheelView) view.findViewById(R.id.mins_end);
        wv_mins_end.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins_end.setCyclic(true);
        wv_mins_end.setCurrentItem(minuteend);

        // The same larger text size is set on all four wheels so they render alike.
        wv_hours.TEXT_SIZE = 40;
        wv_mins.TEXT_SIZE = 40;
        wv_hours_end.TEXT_SIZE = 40;
        wv_mins_end.TEXT_SIZE = 40;


        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view
                .findViewById(R.id.btn_datetime_cancel);
        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "00" pads each wheel value to two digits, so hour 8 and minute 5 become "08" and
                // "05".
                DecimalFormat decimal = new DecimalFormat("00");
                tv_info.setText(decimal.format(wv_hours.getCurrentItem())
                        + ":"
                        + decimal.format(wv_mins.getCurrentItem()) +"--"
                        + decimal.format(wv_hours_end.getCurrentItem())
                        + ":"
                        + decimal.format(wv_mins_end.getCurrentItem()));
                // The window is sent as HHMMSS numbers: start 08:05 gives "080500", parsed to
                // 80500, and end 22:30 gives 223000. Leading zeros are lost in the long but kept
                // in the saved strings.
                Intent intent = new Intent(PullService.ACTION_PULL_OPEN);
                intent.putExtra("pull_forbidden_start_time", Long.parseLong(decimal.format(wv_hours.getCurrentItem()) +  decimal
                        .format(wv_mins.getCurrentItem()) + "00"));
                intent.putExtra("pull_forbidden_end_time", Long.parseLong(decimal
                        .format(wv_hours_end.getCurrentItem()) +  decimal.format(wv_mins_end.getCurrentItem()) + "00"));
                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent);
                // The display string is saved for the label on the next visit; the two HHMMSS
                // strings below feed the picker's starting positions and the row-0 re-enable
                // broadcast.
                Utils.spSave("pull_forbidden_time", decimal.format(wv_hours.getCurrentItem())
                    + ":"
                    + decimal.format(wv_mins.getCurrentItem()) +"--"
                    + decimal.format(wv_hours_end.getCurrentItem())
                    + ":"
                    + decimal.format(wv_mins_end.getCurrentItem()), MsgSettingActivity.this);
                Utils.spSave("pull_forbidden_start_time", decimal.format(wv_hours.getCurrentItem())
                        +  decimal.format(wv_mins.getCurrentItem()) +"00", MsgSettingActivity.this);
                Utils.spSave("pull_forbidden_end_time", decimal.format(wv_hours_end.getCurrentItem())
                        + decimal.format(wv_mins_end.getCurrentItem())
                        + "00", MsgSettingActivity.this);
                // The dialog closes only after the broadcast and all three saves are done.
                dialog.dismiss();
            }
        });
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the label, preferences and pull service unchanged.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Binds icons and check states per row on top of GroupViewAdapter, using its inherited holder
     * and mCtx only after super.getView has returned.
     */
    private class MsgListAdapter extends GroupViewAdapter{

        public MsgListAdapter(Activity context, List<String> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);

            switch (position)
            {
            case 0:
                holder.image.setImageResource(R.drawable.option_voice_seeting);
                // Reading the saved flag here also resets infoFlag, so a later click toggles from
                // what is stored rather than from a stale field.
                if (VelronoPerference.getMsgFlag(mCtx)) {
                    infoFlag = true;
                    holder.checkView.setImageResource(R.drawable.option_check);
                } else {
                    infoFlag = false;
                    holder.checkView.setImageResource(R.drawable.option_not_check);
                }
                holder.checkView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.image.setImageResource(R.drawable.sale_off);
                if (VelronoPerference.getCheaperAlert(mCtx)) {
                    cheaperAlert = true;
                    holder.checkView.setImageResource(R.drawable.option_check);
                } else {
                    cheaperAlert = false;
                    holder.checkView.setImageResource(R.drawable.option_not_check);
                }
                holder.checkView.setVisibility(View.VISIBLE);
                break;
            // The third row shows only an icon; its check view is hidden.
            case 2:
                holder.image.setImageResource(R.drawable.option_about);
                holder.checkView.setVisibility(View.GONE);
                break;
            }
            return view;
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 is the back icon passed first to setTitlebar, which simply closes the screen.
        switch (eventId) {
            case 0:
                finish();
                break;

            default:
                break;
        }
    }
}
