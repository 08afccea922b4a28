/*
 * Shows a swipeable row of banner pages, one inflated image page per banner, and handles taps on
 * them. updateViews builds every page up front, from the constructor and from notifyDataChanged.
 * The pager then gets its pages from instantiateItem, which wraps positions past the end of views
 * and grows mCount so the pager can keep moving forward. A tap either runs the banner's action or,
 * for a zc banner, builds an app-scheme URL for onBannerItemClick. onBannerItemClick routes a URL
 * by its scheme: to an in-app web page, to the login screen, or to Utils.openVelronoScheme.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.Banner;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter
{

    /** 用来储存View的List */
    public List<View> views;

    /**
     * Banners the pages were built from; page i shows banners.get(i % banners.size()).
     */
    private List<Banner> banners;

    /**
     * Number of pages built. It equals views.size() after updateViews, then grows by one each time
     * instantiateItem is asked for a position past the end of views.
     */
    private int mCount;

    private Context context;

    private LayoutInflater mInflater;
    
    /**
     * Read when a page is clicked rather than when it is built, so setLc also takes effect for
     * pages that already exist.
     */
    private String lc;
    
    /**
     * Read only while updateViews builds pages, so a later setDefaultBgResid affects only pages
     * rebuilt by the next notifyDataChanged.
     */
    private int default_bg_resid;

    public static final String KEY_LINK = "BannerItemFragment:linkUrl";

    public BannerAdapter(Context context, List<Banner> banners)
    {
        this.banners = banners;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        
        this.default_bg_resid = R.drawable.banner_bg;
        
        updateViews();
    }

    /**
     * With a null or empty list, mCount becomes 0 but views keeps its old pages; getCount still
     * reports 0 because it checks mCount.
     */
    private void updateViews()
    {
        if (banners != null && banners.size() != 0)
        {
            // Two banners become four pages through i % 2, giving banners 0, 1, 0, 1.
            if (banners.size() == 2) 
            {
                mCount = 4; //只有两个的情况下扩展为四个页面
            }
            else
            {
                mCount = banners.size();
            }
            
            views = new ArrayList<View>();
            for (int i = 0; i < mCount; i++)
            {
                final Banner banner = banners.get(i % banners.size());
                View layout = mInflater.inflate(R.layout.banner_view, null);
                ImageView iv = (ImageView) layout.findViewById(R.id.iv_banner);
                String pic = banner.getImage_url();
                // A new handler is created for each page, and default_bg_resid is passed as the
                // placeholder image.
                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                handler.displayImage(iv, pic, default_bg_resid, 3, 1);
                // The listener captures this page's banner. An action takes priority over the zc
                // route, and a banner with neither does nothing when tapped.
                layout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        if (banner.getAction() != null)
                        {
                            // The logged event name depends on the host activity type, and it is
                            // logged only when the action has a non-empty link. SuperFanActivity
                            // is tested first.
                            if(context instanceof SuperFanActivity)
                            {
                                if(!TextUtils.isEmpty(banner.getAction().getLink()))
                                {
                                    UserActLogCenter.onEvent(context, "app_sf_banner_click",
                                            banner.getAction().getLink());
                                }
                            }
                            else if(context instanceof THSActivity || context instanceof BaseSherlockActivity)
                            {
                                if (!TextUtils.isEmpty(banner.getAction().getLink()))
                                {
                                    UserActLogCenter.onEvent(context, "app_99_banner_click", banner
                                            .getAction().getLink());
                                }
                            }
                            // This cast requires the context to be a BaseSherlockActivity; any
                            // other context throws ClassCastException here.
                            Utils.doAction((BaseSherlockActivity) context, banner.getAction(), lc);
                        }
                        else if (banner.isZc())
                        {
                            String url = VelronoConfig.VELRONO_SCHEME
                                    + "://m.velrono.com/app/show/native?name=album99&aid="
                                    + banner.getZcId() + "&title=" + banner.getZcName();
                            onBannerItemClick((Activity) context, url, lc);
                           
                            UserActLogCenter.onEvent(context, "appbanner_click", url);
                        }
                    }
                });
                views.add(layout);
            }
        }
        else
        {
            mCount = 0;
        }

    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        if (views == null || views.size() == 0)
        {
            return;
        }
    }

    /**
     * Examples: three banners give mCount 3 and a count of 4; once position 3 is built, the posted
     * mCount++ raises the count to 5. A single banner gives exactly 1 page and no extra page.
     */
    @Override
    public int getCount()
    {
        if (views == null || views.size() == 0 || mCount == 0)
        {
            return 0;
        }
        else if (mCount == 1)
        {
            return mCount;
        }
        return mCount + 1;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        if (views == null || views.size() == 0)
        {
            return null;
        }
        else
        {
            int index = 0;
            // A position past the end reuses the view at position % size, so with 4 views position
            // 4 shows view 0. Each such call also adds 1 to mCount, which raises the count
            // reported by getCount, once this layout pass is over and together with telling the
            // pager of it.
            if (position >= views.size())
            {
                index = position % views.size();
                container.post(new Runnable() {
                    public void run() {
                        mCount++;
                        notifyDataSetChanged();
                    }
                });
            }
            else
            {
                index = position;
            }

            // Any exception from addView, such as one for a view that is already attached, is
            // ignored, and the same view is still returned.
            try
            {
                ((ViewPager) container).addView(views.get(index), 0);
            }
            catch (Exception e)
            {
            }
            return views.get(index);
        }
    }

    /**
     * Pages are the View objects themselves, so a page matches by identity.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    /**
     * No pager state is saved.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    /**
     * Rebuilds every page, which reloads its image, and resets mCount to the new page count,
     * discarding any growth added by instantiateItem.
     */
    public void notifyDataChanged(List<Banner> banners)
    {
        this.banners = banners;
        updateViews();
        notifyDataSetChanged();
    }
    
    public void setDefaultBgResid(int resid)
    {
        this.default_bg_resid = resid;
    }
    
    public void setLc(String lc)
    {
        this.lc = lc;
    }

    /**
     * A null or empty URL, or one without a scheme, returns without doing anything.
     */
    public static void onBannerItemClick(Activity context, String url, String lc)
    {
        if (TextUtils.isEmpty(url))
            return;

        Uri originUri = Uri.parse(url);

        String scheme = originUri.getScheme();

        if (TextUtils.isEmpty(scheme))
            return;

        // The scheme is matched case-insensitively against "http" and the app scheme; a URL with
        // any other scheme, https included, is ignored.
        if (scheme.equalsIgnoreCase("http"))
        {
            if (Utils.isUserOAuthValid())
            {
                // Inside pages go through goUrlSuper with a URL from buildUrlNoLogin. Goshop pages
                // pass the packed-auth URL with no post data; other inside pages pass the go URL
                // plus post data. Outside pages use goUrl with an auth packet built from the
                // original URL.
                if (WebUtils.isInsidePage(url))
                {
                    if (WebUtils.isGoshop(url))
                    {
                        String noLoginUrl = Utils.buildUrlNoLogin(context, url);
                        ((BaseSherlockActivity) context).getActivityHelper().goUrlSuper(
                                Utils.getAlreadyPackedAuthGoshop(context,
                                        Utils.urlToLc(noLoginUrl, lc)), noLoginUrl, null);
                    }
                    else
                    {
                        String noLoginUrl = Utils.buildUrlNoLogin(context, url);
                        ((BaseSherlockActivity) context).getActivityHelper().goUrlSuper(
                                VelronoConfig.getGoUrl(noLoginUrl),
                                noLoginUrl,
                                Utils.getPacketGoUrlPostData(context,
                                        Utils.getAlreadyPackedAuthGoshop(context,
                                                Utils.urlToLc(noLoginUrl, lc))));
                    }
                }
                else
                {
                    ((BaseSherlockActivity) context).getActivityHelper().goUrl(
                            VelronoConfig.getGoUrl(url),
                            url,
                            Utils.getPacketGoUrlPostData(context,
                                    Utils.getAuthPacketGoshop(context, url, lc)));
                }
            }
            else
            {
                // Without valid OAuth, logs FL65 and starts LoginActivity for result with request
                // code 0, passing the URL as "url_banner" and lc as "lc".
                UserActLogCenter.onEvent(context, "FL65");
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("url_banner", url);
                i.putExtra("lc", lc);
                context.startActivityForResult(i, 0);
            }
        }
        else if (scheme.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME))
        {
            // App-scheme URLs are passed whole to Utils.openVelronoScheme.
            Utils.openVelronoScheme(context, url);
        }
    }
}
