/*
 * Builds a home-page card that shows only its title view over a fixed background. The constructors
 * inflate the shared container and title views once. Each getView call sets the background and
 * height, clears the container, reapplies the title with type 0 and adds the title view back.
 */
package com.velrono.android.view.HomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.bean.CardViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

public class HomePageSingleImageCard extends HomePageCardBaseView {

    private String TAG = "HomePageSingleImageCard";

    public HomePageSingleImageCard(Context context) {
        super(context);

        initLayout();
    }

    public HomePageSingleImageCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    public HomePageSingleImageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }

    private void initLayout() {
        initSingleImageView();
    }


    private void initSingleImageView() {
        // With this as root, the inflate attaches the layout and returns this view, in which the
        // card container is found.
        containerOuter = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_page_card_container, this);
        container = (LinearLayout) containerOuter.findViewById(R.id.ll_home_page_card_container);
        titleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_page_card_title_view, null);
        ivTitle = (ImageView) titleView.findViewById(R.id.iv_home_page_superfan_title);
        tvTitle = (TangFontTextView) titleView.findViewById(R.id.tv_home_page_superfan_title);
        ivLogo = (ImageView) titleView.findViewById(R.id.iv_home_page_type);
    }

    @Override
    protected View getView(CardViewBean cardBean) {
        container.setBackground(getContext().getResources().getDrawable(R.drawable.brand_mall_bg));
        setCardHeight(container, cardBean);

        // Clearing first detaches the title view from the previous call, so it can be added again
        // without an IllegalStateException.
        container.removeAllViews();
        setTitle(cardBean, ivTitle, tvTitle, ivLogo, tvNew, 0);
        // Zero height with weight 1 makes the title view fill the whole card height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        container.addView(titleView, lp);

        return container;
    }

}
