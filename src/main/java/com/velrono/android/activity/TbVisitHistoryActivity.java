/*
 * Shows the visit history in a ViewPager with a single page, a TbVisitHistoryFragment built from
 * this activity's intent. The intent is stored in a field during onCreate so the adapter can turn
 * it into fragment arguments when the pager asks for the page. Title bar action 0 closes the
 * screen, and initData does nothing.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.TbVisitHistoryFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class TbVisitHistoryActivity extends BaseSherlockSubActivity {

    
    private TbVisitHistoryFragment tbHsitoryFragment;
    
    private ViewPager mViewPager;
    
    private HistoryFragmentAdapter mAdapter;
    
    private Intent intent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(TbVisitHistoryActivity.this, "taobao_history");
        // Stored before the adapter is attached, because getItem reads it when building the page.
        intent = getIntent();
        
        setView(R.layout.fragment_tabs_history);
        setTitlebar(getString(R.string.tb_visit_history), R.drawable.ico_title_back, -1, 0);
        
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new HistoryFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        
    }
    
    @Override
    protected void handleTitleBarEvent(int actionType) {
        switch (actionType) {
        
        
        case 0:  
            finish();
            break;
            
        }
    }
    
    
    @Override
    public void initData() {
        
    }
    
    public class HistoryFragmentAdapter extends FragmentStatePagerAdapter{
        
        public HistoryFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            // One page only, so getItem is asked only for position 0.
            return 1;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed on notifyDataSetChanged; with a state pager adapter the
            // page is then rebuilt through getItem.
            return POSITION_NONE;
        }
        @Override
        public Fragment getItem(int position) {
                  
            switch (position) {
            case 0:
                // A new fragment is made on each call, and tbHsitoryFragment always holds the
                // newest one.
                tbHsitoryFragment = new TbVisitHistoryFragment();
                tbHsitoryFragment.setArguments(BaseSherlockActivity.intentToFragmentArguments(intent));
                return tbHsitoryFragment;
                
                
            default:
                break;
                
            }
            // Reached only for positions other than 0, which getCount does not allow.
            return null;
        }
    }
}
