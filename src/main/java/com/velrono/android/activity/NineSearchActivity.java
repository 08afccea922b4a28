package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuggestionItemSimpleAdapter;
import com.velrono.android.bean.NineHotwordBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 9.9 search: a keyword box, the server's hot words and the search history; a search opens
 * NineSearchResultActivity.
 */
public class NineSearchActivity extends BaseSherlockSubActivity {

    private EditText mEdtSearch;
    private GridView mGvHotWords;
    private ListView mHistoryList;
    private SuggestionItemSimpleAdapter mHistoryAdapter;
    private List<NineHotwordBean> mHotWords = new ArrayList<NineHotwordBean>();
    private GetHotwordsTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_nine_search);
        setTitlebar(getString(R.string.nine), R.drawable.ico_title_back, -1, 0);
        UserActLogCenter.onEvent(this, "search_99_view");
        mEdtSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(this);

        mGvHotWords = (GridView) findViewById(R.id.gv_hot_words);
        mGvHotWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NineHotwordBean word = mHotWords.get(position);
                UserActLogCenter.onEvent(NineSearchActivity.this, "search_99_hot", word.getWords());
                // A hot word with an action follows it; a plain one is searched.
                if (word.getAction() != null) {
                    Utils.doAction(NineSearchActivity.this, word.getAction(), LcGroup.SEARCH_99);
                } else {
                    searchKwd(word.getWords());
                }
            }
        });

        mHistoryList = (ListView) findViewById(R.id.list_search);
        mHistoryAdapter = new SuggestionItemSimpleAdapter(this, new ArrayList<SuggestionHistoryBean>(), true);
        mHistoryList.setAdapter(mHistoryAdapter);
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null item is the clear-history row.
                SuggestionHistoryBean bean = mHistoryAdapter.getItem(position);
                if (bean != null) {
                    searchKwd(bean.getContent());
                } else {
                    VelronoBusiness.getInstance(NineSearchActivity.this).clearNineHistory();
                    mHistoryAdapter.clear();
                }
            }
        });

        mTask = new GetHotwordsTask();
        mTask.execute2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * Shows the stored keywords, the latest first.
     */
    private void loadHistory() {
        List<SuggestionHistoryBean> histories = new ArrayList<SuggestionHistoryBean>();
        List<String> words = VelronoBusiness.getInstance(this).getNineSearchHistory();
        if (words != null) {
            for (String word : words) {
                SuggestionHistoryBean bean = new SuggestionHistoryBean();
                bean.setContent(word);
                histories.add(0, bean);
            }
        }
        mHistoryAdapter.clear();
        mHistoryAdapter.append(histories);
    }

    /**
     * A blank keyword shows a toast; any other is stored in the history and searched.
     */
    public void searchKwd(String kwd) {
        kwd = kwd == null ? "" : kwd.trim();
        if (TextUtils.isEmpty(kwd)) {
            VelronoToast.makeText(this, getString(R.string.search_box_null), Toast.LENGTH_SHORT).show();
            return;
        }
        VelronoBusiness.getInstance(this).addNineSearchHistory(kwd);
        startActivity(new Intent(this, NineSearchResultActivity.class).putExtra("extra_keyword", kwd));
    }

    private void showHotWords(NineHotwordBeanList list) {
        mHotWords.clear();
        List<String> words = new ArrayList<String>();
        if (list != null && list.getList() != null) {
            mHotWords.addAll(list.getList());
            for (NineHotwordBean word : mHotWords) {
                words.add(word.getWords());
            }
        }
        mGvHotWords.setAdapter(new ArrayAdapter<String>(this, R.layout.item_nine_hot_word, words));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_search) {
            searchKwd(mEdtSearch.getText().toString());
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    /**
     * Fetches the hot words; on an error the copy saved by the last fetch is shown.
     */
    private class GetHotwordsTask extends FLGenericTask<NineHotwordBeanList> {

        GetHotwordsTask() {
            super(NineSearchActivity.this);
        }

        @Override
        protected NineHotwordBeanList getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getNineHotwords();
        }

        @Override
        protected void onSuccess(NineHotwordBeanList result) {
            showHotWords(result);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            showHotWords(NineHotwordBeanList.readFromFile(ctx));
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }
}
