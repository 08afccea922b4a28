package com.velrono.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSinglePaneActivity;
import com.velrono.android.adapter.VelronoRecordAdapter;
import com.velrono.android.bean.Record;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;

import java.util.ArrayList;

/**
 * The user's rebate records (velrono_type 1) or F-coin records (2), under the amount the caller
 * passes in velrono_money.
 */
public class UserVelronoActivity extends BaseSinglePaneActivity {

    private static final String VELRONO_TYPE = "velrono_type";
    private static final String VELRONO_MONEY = "velrono_money";

    @Override
    protected Fragment onCreatePane() {
        return new RecordFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(VELRONO_TYPE, 1);
        setTitlebar(getString(type == 2 ? R.string.my_fb_title : R.string.my_velrono_title),
                R.drawable.ico_title_back, -1, 0);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

    public static class RecordFragment extends BaseListFragment<Record, VelronoRecordAdapter> {

        private int type;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            type = getArguments().getInt(VELRONO_TYPE, 1);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            String money = getArguments().getString(VELRONO_MONEY);
            if (money != null) {
                TextView header = new TextView(getActivity());
                header.setText(getString(type == 2 ? R.string.my_velrono_fb_money : R.string.my_velrono_money, money));
                getListview().addHeaderView(header, null, false);
            }
            loadPage();
        }

        @Override
        protected VelronoRecordAdapter getAdapter() {
            return new VelronoRecordAdapter(getActivity(), new ArrayList<Record>(), type);
        }

        @Override
        protected ListData<Record> getListData(int page, int pageSize) throws HttpException {
            return new VelronoApi(getActivity()).getUserVelronoList(String.valueOf(page),
                    String.valueOf(pageSize), type);
        }
    }
}
