/*
 * Wraps a ViewPager under a SlowGallery title strip inflated from gallery_pager and keeps the two
 * in step in both directions. Finishing a swipe on the pager shifts the title selection by the
 * number of pages moved. Touching the strip starts a worker thread that waits for the selection
 * and the touch to settle, then moves the pager to the selected title position modulo the page
 * count. update() loads titles and fragments and sets the starting positions, and setPagerAdapter
 * must come first because several paths read pagerAdapter.
 */
package com.velrono.android.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velrono.android.adapter.BaseFragmentStatePagerAdapter;
import com.velrono.android.adapter.TabTitleAdapter;
import com.velrono.android.young.apps.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GalleryPager extends LinearLayout {
    private ViewPager       	pager;
    private SlowGallery     	indicator;
    private Context         	mContext;
    /**
     * Starts at -1 so the first onItemSelected always differs and is stored, whatever position it
     * reports.
     */
    private int             	currentTitlePos     	= -1;
    /**
     * Page index recorded when a scroll first reaches SETTLING after being idle; subtracted from
     * currentPagePos once the pager is idle again.
     */
    private int             	prePagePos;
    private int             	currentPagePos;
    /**
     * Last touch action seen on the title strip, written on the UI thread and polled by the thread
     * from CalculateGalleryState to tell whether the finger is still down.
     */
    private int             	actionEventTitle;
    private onPageChangedListener	mListener;

    private BaseFragmentStatePagerAdapter<?>	pagerAdapter;
    private TabTitleAdapter								titleAdapter;
    
    public GalleryPager(Context context) {
        super(context);
        initLayout(context);
    }
    
    public GalleryPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(final Context context) {
        mContext = context;

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View rootView = layoutInflater.inflate(R.layout.gallery_pager, this);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        indicator = (SlowGallery) rootView.findViewById(R.id.indicator);
        indicator.setSpacing(0);
        titleAdapter = new TabTitleAdapter(mContext);
        indicator.setAdapter(titleAdapter);

        // Returning false leaves the event unconsumed, so the Gallery still scrolls and flings as
        // usual. Each ACTION_DOWN starts a new waiting thread.
        indicator.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actionEventTitle = event.getAction();
                switch (actionEventTitle) {
                case MotionEvent.ACTION_DOWN:
                    CalculateGalleryState();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                }
                return false;
            }

        });

        indicator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                MobclickAgent.onEvent(context, "slide");
                // Only a changed position updates the adapter's highlight, so repeated reports for
                // the same item cost nothing.
                if (currentTitlePos != arg2) {
                    currentTitlePos = arg2;
                    titleAdapter.setSelectedPosition(arg2);// 最后传过来的arg2已经是对应的列表展示的位置，对应相应的子内容位置
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // True while no settle is in progress; it is cleared only on SETTLING, so a drag that
            // ends without settling leaves it true.
            boolean idle = true;

            @Override
            public void onPageSelected(int position) {
                currentPagePos = position;
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Moves the title selection by the page delta. For example, title 1604 with
                    // the page going from 4 to 5 selects 1605. Skipped when no SETTLING was seen
                    // since the last idle.
                    if (!idle) {
                        indicator.setSelection(
                                currentTitlePos + currentPagePos - prePagePos,
                                true);
                    }
                    idle = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    if (idle) {
                        prePagePos = currentPagePos;
                        idle = false;
                    }
                    break;
                }

            }
        });

    }

    /**
     * Polls every 300 ms and leaves the loop once currentTitlePos did not change during the sleep
     * and the last touch action was UP or CANCEL. It then jumps the pager on the UI thread without
     * animation. mContext must be an Activity for the cast to succeed.
     */
    private void CalculateGalleryState() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // wait until the title selection has settled and the touch has ended
                    while (true) {
                        int temp = currentTitlePos;
                        Thread.sleep(300);
                        if (temp == currentTitlePos && (actionEventTitle == MotionEvent.ACTION_UP || actionEventTitle == MotionEvent.ACTION_CANCEL)) {
                            break;
                        }
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	// A zero count would make the modulo throw ArithmeticException, so the
                        	// jump is skipped when the adapter is empty. For example, title 1604
                        	// with 8 pages gives page 4.
                        	if (pagerAdapter.getCount() != 0) {
                        		pager.setCurrentItem(currentTitlePos % pagerAdapter.getCount(), false);
							}
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setPagerAdapter(BaseFragmentStatePagerAdapter adapter) {
        pagerAdapter = adapter;
        pager.setAdapter(pagerAdapter);
    }

    private void setTitleSelection(int position) {
        indicator.setSelection(position);
    }

    private void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    private void notifyTitleDataChanged(List<String> titles) {
    	titleAdapter.notifyDataChanged(titles);
    }
    
    private void notifyPagerDataChanged(List fragments) {
    	pagerAdapter.notifyDataSetChanged(fragments);
    }

    /**
     * Title data is refreshed before page data, then both selections are placed near the middle.
     * With 8 titles the strip selects 8*200 + 4 = 1604, which is 4 modulo 8 if the pager also
     * holds 8 pages, and the pager is set to page 4. With 5 or fewer titles, say 3, both select 1.
     */
    public void update(List<String> titles, List fragments) {
    	notifyTitleDataChanged(titles);
    	notifyPagerDataChanged(fragments);
    	
        if (titles.size() > 5) {
            setTitleSelection((titles.size() * 200 + titles.size() / 2));
        } else {
            setTitleSelection(titles.size() / 2);
        }

        pager.setCurrentItem(titles.size() / 2, false);
    	
    	// A limit equal to the fragment count keeps every page on each side of the current one
    	// alive, so none is rebuilt while swiping.
    	setOffscreenPageLimit(fragments.size());
    }
    
    public void setOnPageChangedListener(onPageChangedListener l) {
    	mListener = l;
    }
    
    public interface onPageChangedListener {
    	public void onPageSelected(int position);
    }
}
