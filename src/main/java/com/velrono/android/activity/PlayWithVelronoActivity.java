/*
 * Fills a vertical list of question-and-answer tips. onCreate reads the cached data version from
 * default shared preferences, builds the views and starts GetWanZhuanVelronoHintTask, which sends
 * that version with its request. An updated flag of 1 stores the new version and renders the fresh
 * tips. A flag of 2, or any error, renders the tips parsed from the JSON cached under
 * WAN_ZHUAN_VELRONO_KEY. Any other flag leaves the list as it was.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.WanZhuanVelronoParam;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the "play with Velrono" tips, fetching them from the server with the cached data version and
 * falling back to the cached JSON copy.
 */
public class PlayWithVelronoActivity extends Activity {
    private String TAG = PlayWithVelronoActivity.class.getSimpleName();

    /**
     * Static window fields used only in onDestroy, which adds the view only when all three are
     * set.
     */
    private static View mView;
    private static WindowManager mManager;
    private static WindowManager.LayoutParams mParams;
    private static final String DV_KEY = "dv";
    /**
     * Cached data version, read once in onCreate. It is null when none was saved and is sent with
     * the request as the dv value.
     */
    private String m_strDv;
    private static final String WAN_ZHUAN_VELRONO_KEY = "wanZhuanVelrono";
    /**
     * Values of the reply's updated flag: 1 means new content came back, and 2 means the cached
     * copy is shown instead.
     */
    private static final int NEED_UPDATE = 1;
    private static final int NOT_NEED_UPDATE = 2;
    private GetWanZhuanVelronoHintTask mHintTask;

    private LinearLayout m_llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_with_velrono);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        m_strDv = sp.getString(DV_KEY, null);
        Bundle extras = getIntent().getExtras();
        handleIntent(extras);
        initViews();

        initHintData();
    }

    private void initHintData() {
        // Starts a fetch unless the previous task is still RUNNING, so two requests never overlap.
        // A finished or cancelled task is replaced by a new one.
        if (mHintTask == null || AsyncTask.Status.RUNNING != mHintTask.getStatus()) {
            mHintTask = new GetWanZhuanVelronoHintTask(this);
            mHintTask.execute2();
        }
    }

    /**
     * Default shared preferences, assigned in onCreate before the version is read from them.
     */
    private SharedPreferences sp;
    private Button m_btnExit;

    private void initViews() {
        m_llContainer = (LinearLayout) findViewById(R.id.ll_play_with_velrono_hint_container);
        m_btnExit = (Button) findViewById(R.id.btn_close_play_with_velrono);
        m_btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    private void handleIntent(Bundle extras) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the hint fetch through Utils.cancelTask when the activity is destroyed.
        Utils.cancelTask(mHintTask);
        // The view is added only when the manager, the view and the params are all non-null.
        if (mManager != null && mView != null && mParams != null) {
            mManager.addView(mView, mParams);
        }
    }

    /**
     * Inflates one tip row, with the tip's title as the question and its content as the answer.
     * Returns null for null content.
     */
    private View getFQAView(WanZhuanVelronoBean.TipContent content) {
        View item = null;
        if (content != null) {
            item = LayoutInflater.from(this).inflate(R.layout.item_fqa, null);
            TangFontTextView tvQuestion = (TangFontTextView) item
                    .findViewById(R.id.tv_velrono_quesetion);
            TangFontTextView tvAnswer = (TangFontTextView) item
                    .findViewById(R.id.tv_velrono_answer);

            tvQuestion.setText(content.getTitle());
            tvAnswer.setText(content.getContent());
        }
        return item;
    }

    /**
     * Saves only the new version string under DV_KEY, so the next request sends it. Nothing is
     * saved for a null bean.
     */
    private void setDv(WanZhuanVelronoBean result) {
        if (result != null) {
            String dv = result.getVersion();
            Utils.spSave(DV_KEY, dv, this);
        }
    }

    /**
     * Builds a bean from the JSON string stored under WAN_ZHUAN_VELRONO_KEY. On a JSON parse
     * error, the newly created empty bean is returned instead of null.
     */
    public WanZhuanVelronoBean getOldBean() {
        WanZhuanVelronoBean bean = new WanZhuanVelronoBean();
        String oldResult = Utils.spCheck(WAN_ZHUAN_VELRONO_KEY, this);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(oldResult);
            bean = WanZhuanVelronoBean.extractFromJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (Utils.isDebug(this)) {
                VelronoLog.e(TAG, "Json format error.");
            }
        }
        return bean;
    }

    /**
     * Replaces the container's rows with one row per tip. A null bean or an empty list returns
     * before clearing, so any earlier rows stay visible.
     */
    private void updateUI(WanZhuanVelronoBean result) {
        if (result == null) {
            if (Utils.isDebug(this)) {
                VelronoLog.e(TAG, "WanZhuanVelronoBean is empty");
            }
            return;
        }
        List<WanZhuanVelronoBean.TipContent> m_contentList = new ArrayList<WanZhuanVelronoBean.TipContent>();
        m_contentList = result.getContentList();
        if (m_contentList == null || m_contentList.size() == 0) {
            if (Utils.isDebug(this)) {
                VelronoLog.e(TAG, "contentList is empty");
            }
            return;
        }
        int size = m_contentList.size();
        m_llContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            View hintView = getFQAView(m_contentList.get(i));
            int separatorHeight = getResources().getDimensionPixelOffset(
                    R.dimen.play_with_velrono_hint_separator);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row except the first gets a top margin of the separator height. For three tips
            // with separator s, the margins are 0, s, s.
            if (i != 0) {
                lp.setMargins(0, separatorHeight, 0, 0);
            }
            m_llContainer.addView(hintView, lp);
        }
    }

    private class GetWanZhuanVelronoHintTask extends FLGenericTask<WanZhuanVelronoBean> {

        public GetWanZhuanVelronoHintTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected WanZhuanVelronoBean getContent() throws HttpException {
            WanZhuanVelronoParam param = new WanZhuanVelronoParam(ctx);
            // Sends the cached version, which may be null when none was saved yet.
            param.setDv(m_strDv);
            return VelronoBusiness.getInstance(ctx).getWanZhuanVelronoHint(param);
        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (Utils.isDebug(PlayWithVelronoActivity.this)) {
                VelronoToast.makeText(PlayWithVelronoActivity.this, "code: " + code + ", msg: " + msg,
                        Toast.LENGTH_LONG).show();
            }
            // On any error, the list falls back to the cached tips.
            updateUI(getOldBean());
        }

        @Override
        protected void onSuccess(WanZhuanVelronoBean result) {
            // The updated flag decides whether to show the fresh reply or the cached copy.
            int updated = result.getUpdated();
            switch (updated) {
            case NEED_UPDATE:
                setDv(result);
                updateUI(result);
                break;
            case NOT_NEED_UPDATE:
                updateUI(getOldBean());
                break;
            // An unknown flag only logs in debug builds, and the list stays unchanged.
            default:
                if (Utils.isDebug(PlayWithVelronoActivity.this)) {
                    VelronoLog.e(TAG, "Updated is wrong.");
                }
                break;
            }
        }
    }

}
