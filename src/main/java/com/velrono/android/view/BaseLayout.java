/*
 * Wraps a page's content view in a RelativeLayout together with an inflated title bar. The title
 * type decides placement: normal puts the bar above the content, float lays the bar over the
 * content, none omits it. On top it stacks a hidden side-browser button at the bottom right, a
 * hidden half-transparent dimming view, and an invisible full-size container holding a FrameLayout
 * meant for fragments. Title bar views are public fields. The setTitle overloads switch the left
 * and right buttons between text and icons.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

public class BaseLayout extends RelativeLayout {

    /**
     * Id given to the FrameLayout inside mFragmentContainer, so fragments can be placed into it by
     * id.
     */
    public static final int FRAGMENT_CONTAINER_ID = 100;
    public RelativeLayout mFragmentContainer;// 用于放置fragment的视图容器
    public View mFragmentBg;// fragment弹出时的背景
    public View mHomeSearchView;

    public static final int TYPE_ICON = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_HOME = 2;
    public static final int TYPE_BROWSER = 3;// 浏览器上的navigation bar

    /**
     * Anything other than FLOAT or NONE is laid out as NORMAL.
     */
    public static final int TITLE_TYPE_NORMAL = 0;
    public static final int TITLE_TYPE_FLOAT = 1;
    public static final int TITLE_TYPE_NONE = 2;

    private int mTitleType;
    public ImageView mIvLeft;
    public TextView mTvLeft;
    public TextView mTvRight;
    public ImageView mIvRight;
    public TextView mTvTitle;
    public ImageView mIvTitle;
    public TangFontTextView mTvHomeSearch;
    public View mTitlebar;
    public View mTitleBg;
    public TextView mTvClose;
    public View mLineBottom;
    public ImageView mIvSideBrowser;

    private Context mContext;

    public BaseLayout(Context context, View view, int titleType) {
        super(context);
        this.mContext = context;
        this.mTitleType = titleType;
        initView(context, view, titleType);
    }

    public BaseLayout(Context context, View view) {
        this(context, view, TITLE_TYPE_NORMAL);
    }

    public BaseLayout(Context context, int resId) {
        this(context, resId, TITLE_TYPE_NORMAL);
    }

    public BaseLayout(Context context, int resId, int titleType) {
        // Inflating with a null root drops the layout params of the resource's root; initView
        // gives it MATCH_PARENT instead.
        this(context, LayoutInflater.from(context).inflate(resId, null), titleType);
    }

    private void initView(Context context, View view, int titleType) {
        LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Also inflated without a root; its size comes from titlelp below.
        mTitlebar = i.inflate(R.layout.title_bar, null);
        mTvTitle = (TextView) mTitlebar.findViewById(R.id.tv_title);
        mTvLeft = (TextView) mTitlebar.findViewById(R.id.tv_left);
        mTvRight = (TextView) mTitlebar.findViewById(R.id.tv_right);
        mTvClose = (TextView) mTitlebar.findViewById(R.id.tv_close_browser);

        mIvLeft = (ImageView) mTitlebar.findViewById(R.id.iv_left);
        mIvRight = (ImageView) mTitlebar.findViewById(R.id.iv_right);
        mIvTitle = (ImageView) mTitlebar.findViewById(R.id.iv_title);
        mTitleBg = mTitlebar.findViewById(R.id.title_bg);
        mTvHomeSearch = (TangFontTextView) mTitlebar.findViewById(R.id.search_text);
        mHomeSearchView = mTitlebar.findViewById(R.id.home_search);
        mLineBottom = mTitlebar.findViewById(R.id.line_bottom);

        // Height is fixed from the title_height dimension, whatever the title_bar layout declares.
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        LayoutParams titlelp = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        titlelp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParams contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switch (titleType) {
            case TITLE_TYPE_FLOAT:
                // Content is added first so the title bar, added later, draws on top of it.
                addView(view, contentlp);
                addView(mTitlebar, titlelp);
                break;
            case TITLE_TYPE_NONE:
                addView(view, contentlp);
                break;
            default:
                addView(mTitlebar, titlelp);
                // Content sits below the view with id lyTitleBar; that id needs to be on the title
                // bar's root for the content to start beneath the bar.
                contentlp.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);
                addView(view, contentlp);
                break;
        }


        mFragmentContainer = new RelativeLayout(context);

        mFragmentBg = new View(context);
        // ARGB 0x80000000 is black at about half opacity, dimming what lies behind a shown
        // fragment.
        mFragmentBg.setBackgroundColor(0x80000000);

        mIvSideBrowser = new ImageView(context);
        // A fixed id, so relative rules can refer to this button.
        mIvSideBrowser.setId(99);
        mIvSideBrowser.setImageDrawable(getResources().getDrawable(R.drawable.super_brand_details_drawer_1));
        
        LayoutParams btnlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mIvSideBrowser, btnlp);
        // Stays hidden until setSideBrowserBtnVisible(true).
        mIvSideBrowser.setVisibility(View.GONE);
        
        FrameLayout fragmentContainer = new FrameLayout(context);
        fragmentContainer.setId(FRAGMENT_CONTAINER_ID);
        
        LayoutParams containerlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerlp.addRule(RelativeLayout.RIGHT_OF, 99);
        mFragmentContainer.addView(fragmentContainer, containerlp);

        LayoutParams fragmentbgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the content, title bar and side button, so the dimming view covers all of
        // them.
        addView(mFragmentBg, fragmentbgLp);
        mFragmentBg.setVisibility(View.GONE);

        LayoutParams fragmentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added last, so it draws above everything, including the dimming view.
        addView(mFragmentContainer, fragmentlp);
        // Starts INVISIBLE (still measured), whereas setFragmentContainerVisible(false) uses GONE.
        mFragmentContainer.setVisibility(View.INVISIBLE);
        
    }



    /**
     * Text mode: shows the text buttons, hides the icon buttons and turns null strings into
     * blanks. It does not change the visibility of mTvTitle or mIvTitle, so those keep whatever an
     * earlier call set.
     */
    public void setTitle(String title, String left, String right) {
        mTvLeft.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mIvLeft.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
        mTvTitle.setText(Utils.nullToBlank(title));
        mTvLeft.setText(Utils.nullToBlank(left));
        mTvRight.setText(Utils.nullToBlank(right));
    }

    public void setTitle(String title, Drawable left, Drawable right) {
        setTitle(title, left, right, "");
    }

    public void setTitle(String title, Drawable left, Drawable right, String leftOfRight) {
        mTvLeft.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mIvLeft.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.VISIBLE);
        mTvTitle.setText(Utils.nullToBlank(title));
        mIvLeft.setImageDrawable(left);
        mIvRight.setImageDrawable(right);
        // The close text is only shown here, never hidden, so it stays visible after later calls.
        if (!TextUtils.isEmpty(leftOfRight)) {
            mTvClose.setText(leftOfRight);
            mTvClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Image-title mode: hides the text title and shows mIvTitle in its place.
     */
    public void setTitle(Drawable title, Drawable left, Drawable right) {
        mTvLeft.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mIvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.GONE);
        mIvLeft.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.VISIBLE);
        mIvTitle.setImageDrawable(title);
        mIvLeft.setImageDrawable(left);
        mIvRight.setImageDrawable(right);
    }

    public void setLeftDrawable(Drawable left) {
        mIvLeft.setVisibility(View.VISIBLE);
        mIvLeft.setImageDrawable(left);
    }

    public void setRightDrawable(Drawable right) {
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageDrawable(right);
    }

    public void setGlobalBackground(Drawable d) {
        setBackgroundDrawable(d);
    }

    public void setTitleBarBackground(int resid) {
        if (mTitlebar != null) {
            // -1 clears the title bar background instead of loading a resource.
            if (resid != -1) {
                mTitlebar.setBackgroundResource(resid);
            } else {
                mTitlebar.setBackgroundDrawable(null);
            }
        }
    }

    public void setTitlebarVisible(boolean isVisible) {
        if (isVisible) {
            mTitlebar.setVisibility(VISIBLE);
        } else {
            mTitlebar.setVisibility(GONE);
        }
    }

    public void setBottomLineVisible(boolean isVisible) {
        if (isVisible) {
            mLineBottom.setVisibility(VISIBLE);
        } else {
            mLineBottom.setVisibility(GONE);
        }
    }

    /**
     * The container and its dimming view are always shown and hidden together.
     */
    public void setFragmentContainerVisible(boolean isVisible) {
        if (isVisible) {
            mFragmentContainer.setVisibility(VISIBLE);
            mFragmentBg.setVisibility(VISIBLE);
        } else {
            mFragmentContainer.setVisibility(GONE);
            mFragmentBg.setVisibility(GONE);
        }
    }
    
    public void setSideBrowserBtnVisible(boolean isVisible) {
        if (isVisible) {
            mIvSideBrowser.setVisibility(VISIBLE);
        } else {
            mIvSideBrowser.setVisibility(GONE);
        }
    }
}
