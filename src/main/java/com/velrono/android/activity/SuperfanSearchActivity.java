/*
 * Provides a search screen with a keyword box, a list of past searches, and two swipeable tabs
 * holding a category fragment and a brands fragment. Typing toggles between the clear button and
 * the history list. Submitting a keyword by button, history row or intent extra always goes
 * through searchKwd, which saves the keyword and opens a scheme URL. The ViewPager's TabAdapter
 * reads pages from mFragments, and the tab labels in mTabList and underline views in mLineList are
 * parallel lists indexed by page position.
 */
package com.velrono.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.velrono.android.fragment.SuperfanSearchBrandsFragment;
import com.velrono.android.fragment.SuperfanSearchCategoryFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SuperfanSearchActivity extends BaseSherlockSubActivity {

    private EditText mEdtSearch;
    private TangFontTextView mBtnSearch;
    /**
     * Shows stored search history; it is hidden while the box holds text and shown again when the
     * box is emptied.
     */
    private ListView suggentionList;
    private SuggestionItemSimpleAdapter suggestionAdapter;

    private ViewPager mViewPager;

    private TabAdapter mAdapter;
    /**
     * Underline views, one per tab, at the same index as the matching entry in mTabList.
     */
    private List<TangFontTextView> mLineList;
    private TangFontTextView catalogTxt;
    private TangFontTextView brandsTxt;

    private List<TangFontTextView> mTabList;
    /**
     * Pages served by TabAdapter.getItem; index 0 is the category fragment and index 1 the brands
     * fragment.
     */
    private List<Fragment> mFragments;

    private ImageView mBtnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_superfan_search, 2);
        
        mEdtSearch = (EditText) findViewById(R.id.et_search);
        mBtnClear = (ImageView) findViewById(R.id.ivClear);
        
        //设置返回按钮监听。
        ImageView mBackBtn = (ImageView) findViewById(R.id.ivBack);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();                    
            }
        }); 
        
        mEdtSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(SuperfanSearchActivity.this, "sf_fl_search");
            }
        });

        // Only afterTextChanged acts; it switches the screen between typing mode and history mode.
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces alone, counts as non-empty here, so the clear button
                // appears and history is hidden.
                if (s.length() != 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                    suggentionList.setVisibility(View.GONE);
                } else {
                    // The adapter is emptied before reloading, so history rows are never
                    // duplicated; if the history comes back null the list stays empty and both
                    // views keep their current visibility.
                    suggestionAdapter.clear();
                    List<SuggestionHistoryBean> suggestions = VelronoBusiness.getInstance(SuperfanSearchActivity.this)
                            .getSfSearchHistory();
                    if (null != suggestions) {
                        suggestionAdapter.append(suggestions);
                        suggestionAdapter.notifyDataSetChanged();
                        suggentionList.setVisibility(View.VISIBLE);
                        mBtnClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        
        // Gaining focus refreshes the history rows but leaves list visibility as it is, so the
        // rows only show if the box is already empty.
        mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {         
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    suggestionAdapter.clear();
                    List<SuggestionHistoryBean> suggestions = VelronoBusiness.getInstance(SuperfanSearchActivity.this)
                            .getSfSearchHistory();
                    if (null != suggestions) {
                        suggestionAdapter.append(suggestions);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mBtnSearch = (TangFontTextView) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kwd = mEdtSearch.getText().toString();
                // The trimmed text is checked, so input of only spaces shows the empty-box toast
                // instead of searching.
                if (!TextUtils.isEmpty(kwd.trim())) {
                    searchKwd(kwd.trim());
                } else {
                    VelronoToast.makeText(SuperfanSearchActivity.this, getResources().getString(R.string.search_box_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which reloads history and swaps the
                // clear button for the list.
                mEdtSearch.setText("");
            }
        });
        
        suggentionList = (ListView) findViewById(R.id.list_search);

        suggentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionHistoryBean item = suggestionAdapter.getItem(position);
                // When the adapter yields no bean for the tapped row, the tap wipes the stored
                // history and empties the list instead of searching.
                if (item != null) {
                    searchKwd(item.getContent());
                } else {
                    VelronoBusiness.getInstance(SuperfanSearchActivity.this).clearSfSearchWords();
                    suggestionAdapter.clear();
                }
            }
        });
        
        // The pager adapter is attached here, before mFragments is filled; getItem reads the list
        // only when the pager asks for a page, so the list must be filled before the pager first
        // builds its pages.
        initView();
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new SuperfanSearchCategoryFragment());
        mFragments.add(new SuperfanSearchBrandsFragment());
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        // Moves the cursor to the end of any existing text, so typing appends rather than inserts
        // at the start.
        mEdtSearch.setSelection(mEdtSearch.length());
        super.onResume();
    }

    interface SuperfanSuggestionQuery {
        /**
         * Single-column projection; KEYWORD is the index of "keyword" within it.
         */
        String[] PROJECTION = {
                "keyword",
            };

        int KEYWORD = 0;
        int _TOKEN = 1;
        int KEYWORD_CATALOG = 1;
    }
    
    /**
     * Saves non-empty trimmed keywords to history, then opens the search page through the app
     * scheme; for example "  red shoes " becomes "red shoes" and is sent as keyword=red%20shoes.
     * An empty keyword is not saved but the URL is still opened.
     */
    public void searchKwd(String sugg) {
        String keywordOriginal = sugg;
        keywordOriginal =keywordOriginal.trim();

        if (!TextUtils.isEmpty(keywordOriginal)) {
            VelronoBusiness.getInstance(this).addSfSearchWordToDb(keywordOriginal);
        }

        // The trimmed keyword is URL encoded before it is put into the URL, so spaces or '&' in
        // it stay part of the keyword.
        String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/native?name=sfsearch&keyword="+Uri.encode(keywordOriginal)+"&lc=" + LcGroup.SF_SEARCH;
        Utils.openVelronoScheme (this, ifanli);


    }

    @Override
    protected void handleTitleBarEvent(int actionType) {
    }

    @Override
    public void initData() {
        // Starts with an empty list; rows come in later from the focus and text listeners.
        suggestionAdapter = new SuggestionItemSimpleAdapter(SuperfanSearchActivity.this,
                new ArrayList<SuggestionHistoryBean>(), true);
        suggentionList.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
        
        //如果初始化时有KEYWORK,直接搜索
        if(getIntent().getExtras() != null){
            // A "keyword" extra starts a search right away; an empty string still reaches
            // searchKwd, which then only opens the URL.
            if(getIntent().getExtras().getString("keyword") != null){
                String keyword = getIntent().getExtras().getString("keyword");
                searchKwd(keyword);            }
        }
    }
    
    private void initView() {
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {

                // Marks only the newly shown page as visible; pages left behind do not get a false
                // hint here.
                mFragments.get(position).setUserVisibleHint(true);

                // Logs which tab was picked; positions other than 0 and 1 log nothing.
                if (position == 0) {
                    UserActLogCenter.onEvent(SuperfanSearchActivity.this, "sf_fl", "分类");
                } else if (1 == position){
                    UserActLogCenter.onEvent(SuperfanSearchActivity.this, "sf_fl", "在抢品牌");
                }

                setTabSelected(position);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {             
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {    
            }
        });
        
        catalogTxt = (TangFontTextView)findViewById(R.id.velrono_business_btn);
        // Both tab labels route to this activity's onClick, which maps them to pager pages.
        catalogTxt.setOnClickListener(this);
        brandsTxt = (TangFontTextView)findViewById(R.id.all_shops_btn);
        brandsTxt.setOnClickListener(this);
        
        mLineList = new ArrayList<TangFontTextView>();
        mLineList.add((TangFontTextView)findViewById(R.id.tvLine1));
        mLineList.add((TangFontTextView)findViewById(R.id.tvLine2));
        
        mTabList = new ArrayList<TangFontTextView>();
        mTabList.add(catalogTxt);
        mTabList.add(brandsTxt);
        
        // Highlights the first tab at start to match the pager's initial page.
        setTabSelected(0);
    }
    
    /**
     * Selects the tab and shows the underline at position and clears all others; for position 1,
     * tab 0 is unselected with its line gone and tab 1 is selected with its line visible.
     */
    private void setTabSelected(int position) {
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == position) {
                mTabList.get(i).setSelected(true);
                mLineList.get(i).setVisibility(View.VISIBLE);
            } else {
                mTabList.get(i).setSelected(false);
                mLineList.get(i).setVisibility(View.GONE);
            }
        }
    }
    
    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two fragments added to mFragments.
            return 2;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
        
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The base handler runs first; then a tap on either label scrolls the pager, and
        // onPageSelected updates the highlight.
        super.onClick(v);
        if(v == brandsTxt){
            mViewPager.setCurrentItem(1);
        }
        else if(v == catalogTxt){
            mViewPager.setCurrentItem(0);
        }
    }
    
    /**
     * Returns the live search field itself.
     */
    public EditText getEditText(){
        return mEdtSearch;
    }
}
