/*
 * Provides the shared base for home-page cards. It sizes each card from the screen width, fills
 * the card's title image, title text, logo and "new items" badge, and opens the card's link when
 * it is tapped. A subclass builds the card in getView. updateView stores the bean in mCardViewBean
 * and wires the returned view's tap to onCardClicked, so updateView must run before setTitle,
 * which reads mCardViewBean to start a GetSuperInfoTask. The preference saved on a tap, keyed
 * "entry_lasttime_" plus the card name, is the same value the task later sends as the card's last
 * visit time.
 */
package com.velrono.android.view.HomePage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CardItemInfo;
import com.velrono.android.bean.CardNewInfoBean;
import com.velrono.android.bean.CardPictureBean;
import com.velrono.android.bean.CardViewBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

public abstract class HomePageCardBaseView extends LinearLayout {

    private String TAG = "HomePageCardBaseView";
    /**
     * Counts ACTION_MOVE events since the last ACTION_DOWN. Once it passes 6, bIgnoreClick is set
     * and the next ACTION_UP is swallowed.
     */
    private int moveCount = 0;
    private boolean bIgnoreClick = false;
    /**
     * Set only by updateView, and read by onCardClicked, setTitle and the background task. It
     * holds the most recently shown bean, and onCardClicked builds its preference key from this
     * bean rather than from its cardBean argument.
     */
    private CardViewBean mCardViewBean = null;
    /**
     * Kept so that setTitle does not start a second fetch while one is still running.
     */
    private GetSuperInfoTask infoTask;
    protected RelativeLayout titleView;
    protected LinearLayout containerOuter;
    protected TangFontTextView tvNew, tvTitle;
    protected ImageView ivLogo, ivTitle;
    protected int cardTitleHeight;
    protected boolean isNewInfoFirstTime = true;
    /**
     * Screen width in pixels, read once in the constructor; every card width below is derived from
     * it.
     */
    protected int mScreenWidth = 0;
    protected LinearLayout container;

    /**
     * Card type codes passed to setCardHeight and setTitle to choose fixed sizes. Any other value
     * passes through both switches without changing layout params.
     */
    protected static final int CARD_TASK_VELRONO = 0;
    protected static final int CARD_SUPERFAN = 1;
    protected static final int CARD_TAOBAO = 2;
    protected static final int CARD_DOT_NINE = 3;
    protected static final int CARD_MALL = 4;
    protected static final int CARD_GONGSHE = 5;
    protected static final int CARD_WORTH_BUY = 6;

    /**
     * Every constructor casts the context to Activity to read the screen width, so a view built
     * with any other Context throws ClassCastException.
     */
    public HomePageCardBaseView(Context context) {
        super(context);
        mScreenWidth = Utils.getScreenWidth((Activity)getContext());
        cardTitleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_page_title_height);
    }

    public HomePageCardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = Utils.getScreenWidth((Activity)getContext());
        cardTitleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_page_title_height);
    }

    public HomePageCardBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScreenWidth = Utils.getScreenWidth((Activity)getContext());
        cardTitleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_page_title_height);
    }

    /**
     * 卡片点击事件
     */
    protected void onCardClicked(CardViewBean cardBean, String clickSrc) {
        // Taps that come within 800 ms of the previous one are dropped, so one double tap does not
        // open the link twice.
        if (Utils.isFastDoubleClick(800))
            return;
        SuperfanActionBean action = cardBean.getAction();
        // A card with no action does nothing when tapped: nothing is logged, no link is opened and
        // no timestamp is saved.
        if (action != null) {
            UserActLogCenter.onEvent(getContext(), "home_nav",
                    clickSrc);

            String link = action.getLink();
            Utils.openVelronoScheme(getContext(), link);

            // GetSuperInfoTask.getContent reads this key back as the last visit time, so the next
            // badge count covers only items newer than this tap.
            Utils.spSave("entry_lasttime_" + mCardViewBean.getName(),
                    Utils.getUnixTimestamp(), getContext());
            // Hiding the badge and calling updateView again re-runs getView on the stored bean, so
            // the card is rebuilt after its new items have been seen.
            if(tvNew != null && tvNew.getVisibility() == View.VISIBLE){
                tvNew.setVisibility(View.INVISIBLE);
                updateView(mCardViewBean);
            }
        }
    }

    /**
     * 设置卡片高度
     */
    protected void setCardHeight(LinearLayout cardView, CardViewBean cardBean) {
        // The height stays WRAP_CONTENT whatever the ratio; only the width and the side margins
        // are fixed. The width is the screen width less one card_margin per side: on a 1080 px
        // screen with a 20 px margin, the card is 1040 px wide and inset 20 px left and right.
        String ratio = cardBean.getWidthRatio();
        Float radioWidth = 0.0f;
        if (!TextUtils.isEmpty(ratio)) {
            try{
                radioWidth = Float.valueOf(ratio);
            }catch(NumberFormatException e){
                e.printStackTrace();
                VelronoLog.e(TAG, "Error occured when convert a string to float");
            }
        }

        int cardWidth = mScreenWidth
                - getContext().getResources().getDimensionPixelSize(
                R.dimen.card_margin) * 2;
        int i = (int) (cardWidth * radioWidth);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getContext().getResources().getDimensionPixelSize(
                R.dimen.card_margin);
        lp.setMargins(margin, 0, margin, 0);
        cardView.setLayoutParams(lp);
    }

    /**
     * 设置公社卡片高度
     */
    protected void setCardHeight(LinearLayout cardView, CardViewBean cardBean,
                                 boolean isGongShe) {
        // Gongshe cards get a raw pixel height, not a dimension resource: 570 px when the screen
        // is wider than 768 px, and 380 px otherwise, including exactly 768. Other cards get
        // WRAP_CONTENT, as in the two-argument form.
        String ratio = cardBean.getWidthRatio();
        Float radioWidth = 0.0f;
        if (!TextUtils.isEmpty(ratio)) {
            try{
                radioWidth = Float.valueOf(ratio);
            }catch(NumberFormatException e){
                e.printStackTrace();
                VelronoLog.e(TAG, "Error occured when convert a string to float");
            }
        }

        int cardWidth = mScreenWidth
                - getContext().getResources().getDimensionPixelSize(
                R.dimen.card_margin) * 2;
        int i = (int) (cardWidth * radioWidth);

        LinearLayout.LayoutParams lp;
        if (isGongShe) {
            if (768 < Utils.getScreenWidth((Activity)getContext())) {
                lp = new LinearLayout.LayoutParams(cardWidth, 570);
            } else {
                lp = new LinearLayout.LayoutParams(cardWidth, 380);
            }
        } else {
            lp = new LinearLayout.LayoutParams(cardWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        int margin = getContext().getResources().getDimensionPixelSize(
                R.dimen.card_margin);
        lp.setMargins(margin, 0, margin, 0);
        cardView.setLayoutParams(lp);
    }

    /**
     * 设置卡片高度，设置固定高度
     */
    protected void setCardHeight(LinearLayout cardView, CardViewBean cardBean,
                                 int cardType) {
        // Only CARD_TASK_VELRONO, CARD_SUPERFAN and CARD_TAOBAO receive new layout params; the
        // other types keep the params they already had.
        int cardWidth = mScreenWidth
                - getContext().getResources().getDimensionPixelSize(
                R.dimen.card_margin) * 2;
        if (cardType == CARD_TASK_VELRONO || cardType == CARD_SUPERFAN) {
            String ratio = cardBean.getWidthRatio();
            Float ratioWidth = 0.0f;
            if (!TextUtils.isEmpty(ratio)) {
                try{
                    ratioWidth = Float.valueOf(ratio);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                    VelronoLog.e(TAG, "Error occured when convert a string to float");
                }
            }
            // The height follows the width ratio: a 1040 px card with ratio "0.5" is 520 px tall.
            // An empty or non-numeric ratio leaves the ratio at 0, so the card gets zero height.
            int cardHeight = (int) (cardWidth * ratioWidth);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    cardWidth, cardHeight);
            int margin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.card_margin);
            lp.setMargins(margin, 0, margin, 0);
            cardView.setLayoutParams(lp);
        } else if (cardType == CARD_TAOBAO) {
            int cardHeight;

            // Screens wider than 480 px use the taobao_card_height dimension; screens 480 px wide
            // or narrower use the mini one.
            if (480 < Utils.getScreenWidth((Activity)getContext())) {
                cardHeight = getContext().getResources().getDimensionPixelSize(
                        R.dimen.taobao_card_height);
            } else {
                cardHeight = getContext().getResources().getDimensionPixelSize(
                        R.dimen.taobao_card_height_mini);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    cardWidth, cardHeight);
            int margin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.card_margin);
            lp.setMargins(margin, 0, margin, 0);
            cardView.setLayoutParams(lp);
        }
    }

    /**
     * Fills the title image, title text and logo, then starts the badge fetch. Calling it before
     * updateView has set mCardViewBean throws a NullPointerException when the task is created.
     */
    protected void setTitle(CardViewBean cardBean,
                            ImageView titleImage, TangFontTextView titleText,
                            ImageView logoImage, TangFontTextView tvNew, int cardType) {
        CardPictureBean titlePic = cardBean.getPicBean();
        if (titlePic != null) {
            String titleUrl = titlePic.getUrl();

            // The title image is resized in raw pixels by card type only on screens wider than 768
            // px (large sizes) or narrower than 720 px (about half size). Widths from 720 through
            // 768 keep the layout's own size. For example, a CARD_MALL title becomes 275 x 63 at
            // 1080 px and 137 x 31 at 480 px.
            if (768 < Utils.getScreenWidth((Activity)getContext())){
                ViewGroup.LayoutParams lp = titleImage.getLayoutParams();
                switch (cardType) {
                    case CARD_TASK_VELRONO:
                        lp.width = 254;
                        lp.height = 63;
                        break;
                    case CARD_SUPERFAN:
                        lp.width = 207;
                        lp.height = 63;
                        break;
                    case CARD_TAOBAO:
                        lp.width = 254;
                        lp.height = 63;
                        break;
                    case CARD_DOT_NINE:
                        lp.width = 221;
                        lp.height = 63;
                        break;
                    case CARD_MALL:
                        lp.width = 275;
                        lp.height = 63;
                        break;
                    case CARD_GONGSHE:
                        lp.width = 240;
                        lp.height = 60;
                        break;
                    case CARD_WORTH_BUY:
                        lp.width = 327;
                        lp.height = 63;
                        break;
                    default:
                        break;
                }
                titleImage.setLayoutParams(lp);
            } else if (720 > Utils.getScreenWidth((Activity)getContext())) {
                ViewGroup.LayoutParams lp = titleImage.getLayoutParams();
                switch (cardType) {
                    case CARD_TASK_VELRONO:
                        lp.width = 127;
                        lp.height = 31;
                        break;
                    case CARD_SUPERFAN:
                        lp.width = 103;
                        lp.height = 31;
                        break;
                    case CARD_TAOBAO:
                        lp.width = 127;
                        lp.height = 31;
                        break;
                    case CARD_DOT_NINE:
                        lp.width = 110;
                        lp.height = 31;
                        break;
                    case CARD_MALL:
                        lp.width = 137;
                        lp.height = 31;
                        break;
                    case CARD_GONGSHE:
                        lp.width = 120;
                        lp.height = 30;
                        break;
                    case CARD_WORTH_BUY:
                        lp.width = 163;
                        lp.height = 31;
                        break;
                    default:
                        break;
                }
                titleImage.setLayoutParams(lp);
            }

            displayImage(titleImage, titleUrl);
        }

        CardItemInfo cardInfo = cardBean.getItemInfo();
        if (cardInfo != null) {
            String infoDes = cardInfo.getInfoName();
            titleText.setText(infoDes);
        }

        // The logo comes from the item info, so a card without item info gets no logo, and
        // logoImage keeps its current visibility.
        CardPictureBean logoPic = cardInfo != null ? cardInfo.getPicBean() : null;
        if (logoPic != null) {
            String logoUrl = logoPic.getUrl();
            logoImage.setVisibility(View.VISIBLE);
            // Only screens wider than 768 px resize the logo, to 60 x 60 px; narrower screens keep
            // the layout's size.
            if (768 <Utils.getScreenWidth((Activity)getContext())) {
                ViewGroup.LayoutParams lp = logoImage.getLayoutParams();
                lp.width = 60;
                lp.height = 60;
                logoImage.setLayoutParams(lp);
            }
            displayImage(logoImage, logoUrl);
        }

        // A new task starts unless the previous one is still RUNNING; a finished task is replaced.
        // The task receives the tvNew argument, not the field of the same name.
        if (infoTask == null
                || !(infoTask.getStatus() == AsyncTask.Status.RUNNING)) {
            infoTask = new GetSuperInfoTask(getContext(), tvNew, mCardViewBean.getNewInfoBean());
            infoTask.execute2();
        }
    }

    /**
     * Hands the loading to VelronoBitmapHandler with the same fixed arguments that the cropping
     * form passes.
     */
    protected void displayImage(ImageView imageView, String url) {
        VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
        handler.displayImage(imageView, url, -1, 3, 1);
    }

    /**
     * 加载图片，needCrop 时将图片裁剪到公社图片高度
     * @param imageView
     * @param url
     */
    protected void displayImage(final ImageView imageView, String url, final boolean needCrop) {
        // The callback acts only when needCrop is true and a bitmap arrived. Otherwise the
        // handler's own display of the image stands.
        VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext(), new Loader.ILoaderEvent<Bitmap>(){

            @Override
            public void loadStart(String url, Bitmap defaultObj) {
            }

            @Override
            public void loadFinish(String url, Bitmap obj) {
                if (needCrop && obj != null) {
                    // 裁剪编辑图片
                    Bitmap bmp = null;
                    // When the bitmap is at least gongshe_pic_height tall, only its top rows up to
                    // that height are kept, starting at y=0. For example, a 600 px image with a
                    // 400 px dimension becomes 400 px tall. Shorter bitmaps are copied whole, and
                    // either result replaces what the handler set.
                    if(getContext().getResources().getDimensionPixelSize(R.dimen.gongshe_pic_height) <= obj.getHeight())
                    {
                        bmp = Bitmap.createBitmap(obj, 0, 0, obj.getWidth(), getContext().getResources().getDimensionPixelSize(R.dimen.gongshe_pic_height), null, false);
                    }
                    else
                    {
                        bmp = Bitmap.createBitmap(obj, 0, 0, obj.getWidth(), obj.getHeight(), null, false);
                    }
                    imageView.setImageBitmap(bmp);
                }
            }

            @Override
            public void loadFail(String url, Bitmap failObj) {
            }
        });

        handler.displayImage(imageView, url, -1, 3, 1);


    }

    /**
     * ACTION_DOWN resets the counters, and more than 6 moves mark the gesture as a drag. The
     * ACTION_UP that ends a drag returns true without reaching super, so this view's own click
     * handling does not fire. All other actions go straight to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                bIgnoreClick = false;
                break;
            case MotionEvent.ACTION_UP:
                // 移动事件超过6次后忽略点击事件
                if (bIgnoreClick) {
                    bIgnoreClick = false;
                    return result;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                if (moveCount > 6) {
                    bIgnoreClick = true;
                }
                break;
        }
        result = super.onTouchEvent(event);

        return result;
    }

    public void updateView(final CardViewBean cardBean) {

        // A null bean is ignored, leaving the previous bean and view in place.
        if (cardBean != null) {
            mCardViewBean = cardBean;
            View view = getView(cardBean);

            // getView may return null, in which case no tap listener is attached.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored bean's name is passed as clickSrc, which becomes the value
                        // logged for the tap.
                        onCardClicked(cardBean, mCardViewBean.getName());
                    }
                });

            }
        }

    }

    /**
     * Subclasses build or refresh the card for the bean and return the view that should react to
     * taps, or null.
     */
    protected abstract View getView(CardViewBean cardBean);

    /**
     * 设置商城和九块九卡片中的item的margins
     *
     * @param lpItem
     * @param i
     */
    protected void setMallAndDotNineMargins(LinearLayout.LayoutParams lpItem, int i, boolean isMall) {
        // Lays out items 0 to 2 in a row of three: the first gets a big left margin and a small
        // right one, the second a small right margin, the third a big right margin. Higher indices
        // keep their margins. Dot-nine cards use the mall_margin dimensions; mall cards use the
        // grid padding dimensions.
        if(!isMall)
        {
            int marginBig = getContext().getResources().getDimensionPixelSize(R.dimen.mall_margin_big);
            int marginSmall = getContext().getResources().getDimensionPixelSize(R.dimen.mall_margin_small);
            if (i == 0) {
                lpItem.setMargins(marginBig, 0, marginSmall, 0);
            } else if (i == 1) {
                lpItem.setMargins(0, 0, marginSmall, 0);
            } else if (i == 2) {
                lpItem.setMargins(0, 0, marginBig, 0);
            }
        }
        else
        {
            int marginBig = getContext().getResources().getDimensionPixelSize(R.dimen.home_page_mall_grid_vertical_padding);
            int marginSmall = getContext().getResources().getDimensionPixelSize(R.dimen.home_page_mall_grid_padding);
            if (i == 0) {
                lpItem.setMargins(marginBig, 0, marginSmall, 0);
            } else if (i == 1) {
                lpItem.setMargins(0, 0, marginSmall, 0);
            } else if (i == 2) {
                lpItem.setMargins(0, 0, marginBig, 0);
            }
        }
    }

    /**
     * 设置公社卡片中的item的margins
     *
     * @param lpItem
     * @param i
     */
    protected void setGongsheMargins(LinearLayout.LayoutParams lpItem, int i) {
        // Lays out two items per row. Item 0 gets big margins on the left, top and bottom and a
        // small one on its right. Item 1 gets big top, right and bottom margins and no left
        // margin, so the gap between the two items is just marginSmall.
        int marginBig = getContext().getResources().getDimensionPixelSize(R.dimen.gongshe_margin_big);
        int marginSmall = getContext().getResources().getDimensionPixelSize(R.dimen.gongshe_margin_small);
        if (i == 0) {
            lpItem.setMargins(marginBig, marginBig, marginSmall, marginBig);
        } else if (i == 1) {
            lpItem.setMargins(0, marginBig, marginBig, marginBig);
        }
    }

    /**
     * getContent fetches the new-item count for one card, and onSuccess applies it to the badge.
     * onTaskBegin, onTaskFinished and onAnyError do nothing, so a failed fetch leaves the badge
     * unchanged.
     */
    private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean> {

        private TangFontTextView tvNew;
        private CardNewInfoBean mCardNewInfo = null;

        public GetSuperInfoTask(Context ctx, TangFontTextView tvNew, CardNewInfoBean cardNewInfo) {
            super(ctx);
            this.mCardNewInfo = cardNewInfo;
            this.tvNew = tvNew;
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected SuperInfoBean getContent() throws HttpException {

            GetSuperInfoParam param = new GetSuperInfoParam(ctx);

            // Without new-info settings there is nothing to request, so null is returned and
            // onSuccess returns early.
            if(mCardNewInfo == null){
                return null;
            }

            param.setUrl(mCardNewInfo.getInfoUrl());
            param.setLast_visit_time_type(String.valueOf(mCardNewInfo.getTimeType()));
            // Signed-in users send their id; signed-out users send an empty uid.
            if (Utils.isUserOAuthValid()) {
                param.setUid("" + VelronoApplication.userAuthdata.id);
            } else {
                param.setUid("");
            }

            // The last visit time is the timestamp onCardClicked saved for this card name, or "0"
            // if the card has never been opened.
            param.setLast_visit_api_time(Utils.spCheck(
                    "entry_lasttime_" + mCardViewBean.getName(),
                    ctx, "0"));

            SuperInfoBean superInfoBean = VelronoBusiness.getInstance(ctx)
                    .getSuperInfoBean(param);
            return superInfoBean;
        }


        @Override
        protected void onSuccess(SuperInfoBean superInfoBean) {
            if (superInfoBean == null) {
                return;
            }

            //显示更新条目数量
            int count = superInfoBean.m_count;
            // A count of zero or less leaves the badge exactly as it was.
            if (count > 0) {
                tvNew.setVisibility(View.VISIBLE);
                // Fades the badge in from transparent to opaque over 2 seconds and keeps the final
                // state.
                AlphaAnimation alp = new AlphaAnimation(0, 1);
                alp.setDuration(2000);
                alp.setFillAfter(true);
                tvNew.setAnimation(alp);

                // Counts above 99 are shown as 99; for example, 150 new items display "99".
                if (count > 99) {
                    count = 99;
                }
                tvNew.setText(count + "");
                // This threshold is 720 px rather than 768: on screens wider than 720 px the badge
                // becomes 60 x 60 px.
                if (720 < Utils.getScreenWidth((Activity)HomePageCardBaseView.this.getContext())) {
                    ViewGroup.LayoutParams lp = tvNew.getLayoutParams();
                    lp.width = 60;
                    lp.height = 60;
                    tvNew.setLayoutParams(lp);
                }
            }

        }

        @Override
        protected void onAnyError(int errorCode, String errMsg) {
        }

    }

}
