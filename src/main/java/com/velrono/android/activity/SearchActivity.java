/*
 * Runs a keyword search screen. Typing in the box starts an asynchronous content-provider query
 * for suggestions, and the cursor comes back through onQueryComplete, which routes it by token to
 * onSuggestionQueryComplete to refill the list. An empty box, or the box gaining focus, shows the
 * stored search history instead. Searches from the button, a tapped row or a "keyword" Intent
 * extra all go through getActivityHelper().SearchKwd with the same catalog string and search type.
 * The list adapter is built in initData, so the text, focus and click handlers need initData to
 * have run before they fire.
 */
package com.velrono.android.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.adapter.SuggestionItemSimpleAdapter;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.NotifyingAsyncQueryHandler;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseSherlockSubActivity implements NotifyingAsyncQueryHandler.AsyncQueryListener {
    private EditText mEdtSearch;
    private ImageView mBtnClear;
    private TangFontTextView mBtnSearch;
    private ListView suggentionList;
    private SuggestionItemSimpleAdapter suggestionAdapter;
    private NotifyingAsyncQueryHandler mQueryHandler;

    /**
     * Groups the query token, projection and column indexes; the indexes are positions in
     * PROJECTION, so reordering the array changes what each index reads.
     */
    interface SuggestionQuery {
        /**
         * Token passed to startQuery and matched in onQueryComplete; a cursor arriving under any
         * other token is closed unread.
         */
        int _TOKEN = 1;

        String[] PROJECTION = {
                "keywordCataLog",
                "keyword"
        };

        /**
         * {@link VelronoContract.Suggestion} {@link android.database.Cursor} projection index
         * constant.
         */
        int KEYWORD = 0;
        /**
         * KEYWORD reads column 0, which the provider fills with the suggestion text whatever its
         * name ("keywordCataLog"); KEYWORD_CATALOG reads column 1, which it leaves null.
         */
        int KEYWORD_CATALOG = 1;

    }

    private String catalog;
    private String searchType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_search_main, 2);
        catalog = getString(R.string.baobei);
        UserActLogCenter.onEvent(this, "search");
        // Search type read from preferences with "native" as the default, and passed through on
        // every search.
        searchType = VelronoPerference.getString(getApplicationContext(),
                "tb_search_type", "native");
        mQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(), this);
        mEdtSearch = (EditText) findViewById(R.id.et_search);
        mBtnClear = (ImageView) findViewById(R.id.ivClear);
        // An empty stored hint leaves the layout's own hint in place.
        String hintText = VelronoPerference.getString(this, "tb_search_hint", "");
        if(!TextUtils.isEmpty(hintText)){
            mEdtSearch.setHint(hintText);
        }

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even whitespace only, starts a query for the untrimmed text;
                // each keystroke starts another query with the same token.
                if (s.length() != 0) {
                    VelronoContract contract = new VelronoContract();
                    VelronoContract.Suggestion suggest = contract.new Suggestion();
                    Uri uri = suggest.buildKeywordUri(s.toString());
                    mQueryHandler.startQuery(SuggestionQuery._TOKEN, uri,
                            SuggestionQuery.PROJECTION);
                    mBtnClear.setVisibility(View.VISIBLE);
                } else {
                    // Empty text replaces the suggestions with the saved history and hides the
                    // clear button.
                    suggestionAdapter.clear();
                   List<SuggestionHistoryBean> histories = VelronoPerference.getSearchHistory(SearchActivity.this);
                    suggestionAdapter.append(histories);
                    suggestionAdapter.notifyDataSetChanged();
                    mBtnClear.setVisibility(View.GONE);
                }
            }
        });
         mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 // Gaining focus logs an event and shows the saved history even if the box already
                 // holds text, until the next edit starts a query.
                 if(hasFocus){
                     UserActLogCenter.onEvent(SearchActivity.this, "FL53");
                     suggestionAdapter.clear();
                     List<SuggestionHistoryBean> histories = VelronoPerference.getSearchHistory(SearchActivity.this);
                     suggestionAdapter.append(histories);
                     suggestionAdapter.notifyDataSetChanged();
                 }
             }
         });

        mBtnSearch = (TangFontTextView) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kwd = mEdtSearch.getText().toString();
                // Only the trimmed text is searched, so "  shoes " searches "shoes";
                // whitespace-only input shows a toast instead.
                if (!TextUtils.isEmpty(kwd.trim())) {
                    searchKwd(kwd.trim());
                } else {
                    VelronoToast.makeText(
                            SearchActivity.this,
                            SearchActivity.this.getResources().getString(
                                    R.string.search_box_null), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty text, which brings back the
                // history list.
                mEdtSearch.setText("");
            }
        });

        suggentionList = (ListView) findViewById(R.id.list_search);
        suggentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                SuggestionHistoryBean bean = suggestionAdapter.getItem(position);
                // A null item from the adapter for the tapped row deletes all stored search
                // history and empties the list; a non-null item searches its content untrimmed.
                if(bean != null){
                    String sugg = suggestionAdapter.getItem(position).getContent();
                    searchKwd(sugg);
                }else {
                    VelronoBusiness.getInstance(SearchActivity.this).deleteSearchHistory();
                    suggestionAdapter.clear();
                }


            }
        });
        super.onCreate(savedInstanceState);
    }


    public void searchKwd(String sugg) {
        getActivityHelper().SearchKwd(catalog, sugg, false, searchType);
    }

    @Override
    public void onResume() {
        // Places the cursor after any existing text each time the screen resumes.
        mEdtSearch.setSelection(mEdtSearch.length());
        super.onResume();
    }

    /**
     * Handle the result of a suggestion query.
     */
    private void onSuggestionQueryComplete(Cursor cursor) {
        // A null cursor still clears the adapter, leaving an empty list; a non-null cursor is
        // closed once all its rows are read.
        List<SuggestionHistoryBean> histories = new ArrayList<SuggestionHistoryBean>();
        if(cursor != null ){
            if(cursor.moveToFirst()){
                do {
                    SuggestionHistoryBean bean = new SuggestionHistoryBean();
                    // The title comes from column index 1 and the content from index 0, following
                    // the SuggestionQuery indexes.
                    bean.setTitle(cursor.getString(SuggestionQuery.KEYWORD_CATALOG));
                    bean.setContent(cursor.getString(SuggestionQuery.KEYWORD));
                    histories.add(bean);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        suggestionAdapter.clear();
        suggestionAdapter.append(histories);
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case SuggestionQuery._TOKEN:
                onSuggestionQueryComplete(cursor);
                break;
            default:
                cursor.close();
                break;
        }
    }

    @Override
    public void initData() {
        // Starts with an empty list; the listeners set up in onCreate fill it from history or from
        // query results.
        suggestionAdapter = new SuggestionItemSimpleAdapter(this, new ArrayList<SuggestionHistoryBean>(), true);
        suggentionList.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
        {
            // A "keyword" extra triggers a search right away, with the same catalog and search
            // type as manual searches; without it the screen waits for input.
            if (this.getIntent().getExtras() != null) {
                if (this.getIntent().getExtras().getString("keyword") != null) {
                    getActivityHelper().SearchKwd(
                            catalog,
                            this.getIntent().getExtras().getString("keyword"),
                            false,
                            searchType);
                }

            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Title-bar event 0 closes the screen.
        if (eventId == 0) {
            finish();
        }
    }

}
