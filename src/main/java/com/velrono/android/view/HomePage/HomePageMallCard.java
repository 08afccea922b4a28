/*
 * Builds a home-page card whose body is a grid of mall items, three per row, below a title row.
 * Each getView call clears and refills the outer container: first the title view, then the reused
 * inner vertical box. Into that box addLine appends each full row, and addIncompleteLine appends a
 * final partial row padded with empty views. Each cell comes from addItem, which reads a logo URL
 * and a two-entry text template from a CardItem and passes the filled-in text to setTextViewStyle
 * for sizing. Rows get the big gap at the top and bottom edges of the body and the small gap
 * between each other.
 */
package com.velrono.android.view.HomePage;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CardItem;
import com.velrono.android.bean.CardItemInfo;
import com.velrono.android.bean.CardPictureBean;
import com.velrono.android.bean.CardViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class HomePageMallCard extends HomePageCardBaseView {

    private String TAG = "HomePageMallCard";
    /**
     * Vertical box that holds the item rows; it is created once in initLayout, then emptied and
     * refilled on every getView call.
     */
    private LinearLayout containerInner;
    private LayoutInflater mInflater;
    /**
     * Text sizes in dp, since each AbsoluteSizeSpan is built with dip set to true: NORMAL_SIZE for
     * the surrounding text, BIG_SIZE for the bolded value.
     */
    private final int NORMAL_SIZE = 11;
    private final int BIG_SIZE = 14;
    /**
     * Columns per row; the row split, the placeholder count and the column index given to
     * setMallAndDotNineMargins all derive from it.
     */
    private final int MAX_ITEMS_PER_LINE = 3;

    public HomePageMallCard(Context context) {
        super(context);

        initLayout();
    }

    public HomePageMallCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    public HomePageMallCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }

    /**
     * Builds the fixed view tree once per instance, and getView only rearranges these views, so
     * every constructor calls this before the card is bound.
     */
    private void initLayout() {
        mInflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout to this view and returns this view, in
        // which the inner card container is then looked up.
        containerOuter = (LinearLayout) mInflater.inflate(R.layout.home_page_card_container, this);
        container = (LinearLayout) containerOuter.findViewById(R.id.ll_home_page_card_container);
        // Inflated without a parent because getView adds it to container itself, with the title
        // height.
        titleView = (RelativeLayout) mInflater.inflate(R.layout.home_page_card_title_view, null);
        titleView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_page_superfan_bg_shape));
        ivTitle = (ImageView) titleView.findViewById(R.id.iv_home_page_superfan_title);
        tvTitle = (TangFontTextView) titleView.findViewById(R.id.tv_home_page_superfan_title);
        ivLogo = (ImageView) titleView.findViewById(R.id.iv_home_page_type);
        tvNew = (TangFontTextView) titleView.findViewById(R.id.tv_home_page_superfan_new_hint);

        containerInner = new LinearLayout(getContext());
        containerInner.setOrientation(LinearLayout.VERTICAL);
        containerInner.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_page_card_content_bg));
    }


    @Override
    protected View getView(CardViewBean cardBean) {
        setCardHeight(container, cardBean);

        // Removing all children detaches titleView and containerInner from the previous call;
        // re-adding a view that still has a parent throws IllegalStateException.
        container.removeAllViews();
        // The title is applied only on the first binding; later calls reuse the title views as
        // they were already set.
        if (isNewInfoFirstTime) {
            setTitle(cardBean, ivTitle, tvTitle, ivLogo, tvNew, CARD_MALL);
            isNewInfoFirstTime = false;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cardTitleHeight);
        container.addView(titleView, lp);

        // Zero height with weight 1 lets the rows box take whatever height the card has left below
        // the title.
        LinearLayout.LayoutParams lpInner = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        container.addView(containerInner, lpInner);
        containerInner.removeAllViews();
        List<CardItem> cardItemList = cardBean.getCardList();
        int marginSmall = getContext().getResources().getDimensionPixelSize(R.dimen.mall_margin_small);
        int marginBig = getContext().getResources().getDimensionPixelSize(R.dimen.mall_margin_big);
        int size = cardItemList.size();
        // An empty list switches the title background and returns null, leaving the title and an
        // empty rows box attached to container.
        if (size <= 0) {
            titleView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_page_task_bg_shape));
            return null;
        } else if (size % MAX_ITEMS_PER_LINE == 0) {

            int lineNum = size / MAX_ITEMS_PER_LINE;

            for (int i = 0; i < lineNum; i++) {
                if (i == 0) {
                    if (1 == lineNum) {
                        addLine(cardItemList, marginSmall, marginBig, true, i + 1, true);
                    } else {
                        addLine(cardItemList, marginSmall, marginBig, true, i + 1, false);
                    }
                } else {
                    addLine(cardItemList, marginSmall, marginBig, false, i + 1, false);
                }
            }
        } else {
            // Full rows come first and the remainder goes to a partial row. For example, 7 items
            // give two full rows (indexes 0-2 and 3-5) plus a partial row holding item 6, while 2
            // items give no full row and one partial row flagged as the only row.
            int lineNum = size / MAX_ITEMS_PER_LINE;

            for (int i = 0; i < lineNum; i++) {
                if (i == 0) {
                    addLine(cardItemList, marginSmall, marginBig, true, i + 1, false);
                } else {
                    addLine(cardItemList, marginSmall, marginBig, false, i + 1, false);
                }
            }

            if (size % MAX_ITEMS_PER_LINE == 1) {
                if (lineNum == 0) {
                    addIncompleteLine(cardItemList, 1, marginSmall, marginBig, true);
                } else {
                    addIncompleteLine(cardItemList, 1, marginSmall, marginBig, false);
                }
            } else {
                if (lineNum == 0) {
                    addIncompleteLine(cardItemList, 2, marginSmall, marginBig, true);
                } else {
                    addIncompleteLine(cardItemList, 2, marginSmall, marginBig, false);
                }
            }
        }
        return container;
    }

    /**
     * 
     * @param des 文本内容
     * @param container 容器
     * @param initPosition 数值的起始位置，-1 时按 3 处理
     */
    private void setTextViewStyle(String des, View container, int initPosition) {
        if (!TextUtils.isEmpty(des)) {
            SpannableString spHint = new SpannableString(des);
            // The value ends at the first '%' or, if there is none, at the first '倍'; text with
            // neither mark is shown without spans.
            int markPosition = -1;
            if (des.contains("%")) {
                markPosition = des.indexOf("%");
            } else if (des.contains("倍")) {
                markPosition = des.indexOf("倍");
            }
            if (-1 != markPosition) {
                // Normal size before the start, big and bold from the start up to the mark, normal
                // from the mark on. For example, "abc15%" with start 3 shows "abc" at 11, "15" at
                // 14 in bold, and "%" at 11. setSpan rejects an end before its start, so the start
                // must not lie past the mark.
                if(-1 == initPosition){
                    spHint.setSpan(new AbsoluteSizeSpan(NORMAL_SIZE, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spHint.setSpan(new AbsoluteSizeSpan(BIG_SIZE, true), 3, markPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spHint.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 3, markPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spHint.setSpan(new AbsoluteSizeSpan(NORMAL_SIZE, true), markPosition, des.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spHint.setSpan(new AbsoluteSizeSpan(NORMAL_SIZE, true), 0, initPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spHint.setSpan(new AbsoluteSizeSpan(BIG_SIZE, true), initPosition, markPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spHint.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), initPosition, markPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spHint.setSpan(new AbsoluteSizeSpan(NORMAL_SIZE, true), markPosition, des.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Narrow screens below Honeycomb read the view as a plain TextView; otherwise it is
            // cast to TangFontTextView, so tv_mall_percentage must be one in that case.
            if(720 > VelronoApplication.SCREEN_WIDTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                TextView velronoRange = (TextView) container.findViewById(R.id.tv_mall_percentage);
                velronoRange.setText(spHint);
            } else {
                TangFontTextView velronoRange = (TangFontTextView) container.findViewById(R.id.tv_mall_percentage);
                velronoRange.setText(spHint);
            }

        }
    }

    /**
     * Appends the last row, holding the final itemSize items (1 or 2); onlyOneLine gives it the
     * big top gap when no full row comes before it.
     */
    private void addIncompleteLine(List<CardItem> cardItemList, int itemSize, int marginSmall, int marginBig, boolean onlyOneLine) {
        // 不完整的行
        LinearLayout llLine = new LinearLayout(getContext());
        llLine.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < itemSize; i++) {
            // Reads from the end of the list: 7 items with itemSize 1 read index 6, and 8 items
            // with itemSize 2 read indexes 6 and 7. Passing true makes i serve directly as the
            // column.
            CardItem cardItem = cardItemList.get(cardItemList.size() - itemSize + i);
            addItem(cardItem, marginSmall, marginBig, llLine, true, i);
        }

        // place holder
        for (int j = 0; j < MAX_ITEMS_PER_LINE - itemSize; j++) {
            // Each empty weight-1 view fills one missing column, so real items keep one third of
            // the row width.
            View view = new View(getContext());
            LinearLayout.LayoutParams lpPlaceHolder = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1);
            // With one item, the placeholder in column 1 gets the small right gap and column 2 the
            // big one; with two items, the single placeholder sits in column 2 and gets the big
            // gap.
            if (1 == itemSize) {
                if (j == 0) {
                    lpPlaceHolder.setMargins(0, 0, marginSmall, 0);
                } else if (j == 1) {
                    lpPlaceHolder.setMargins(0, 0, marginBig, 0);
                }
            } else if (2 == itemSize) {
                lpPlaceHolder.setMargins(0, 0, marginBig, 0);
            }
            llLine.addView(view, lpPlaceHolder);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.mall_line_height));

        // Always closed with the big bottom gap because this is the last row; its top gap is big
        // only when it is also the only row.
        if (onlyOneLine) {
            lp.setMargins(0, marginBig, 0, marginBig);
        } else {
            lp.setMargins(0, marginSmall, 0, marginBig);
        }

        containerInner.addView(llLine, lp);
    }

    /**
     * Appends full row number lineNum, counted from 1, holding items (lineNum-1)*3 through
     * lineNum*3-1; the first row always reads indexes 0 to 2.
     */
    private void addLine(List<CardItem> cardItemList, int marginSmall, int marginBig,
            boolean isFirstLine, int lineNum, boolean onlyOneLine) {
        LinearLayout llLine = new LinearLayout(getContext());
        llLine.setOrientation(LinearLayout.HORIZONTAL);
        if (isFirstLine) {
            for (int i = 0; i < MAX_ITEMS_PER_LINE; i++) {
                CardItem cardItem = cardItemList.get(i);
                addItem(cardItem, marginSmall, marginBig, llLine, true, i);
            }
        } else {
            for (int i = lineNum * MAX_ITEMS_PER_LINE - MAX_ITEMS_PER_LINE; i < lineNum * MAX_ITEMS_PER_LINE; i++) {
                CardItem cardItem = cardItemList.get(i);
                // Passes the absolute list index, which addItem reduces modulo 3 to get the
                // column.
                addItem(cardItem, marginSmall, marginBig, llLine, false, i);
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.mall_line_height));

        int num = cardItemList.size() % MAX_ITEMS_PER_LINE;

        if (isFirstLine) {
            if (onlyOneLine) {
                lp.setMargins(0, marginBig, 0, marginBig);
            } else {
                lp.setMargins(0, marginBig, 0, 0);
            }
        } else {
            // Last-row test: with no remainder the last row is size/3, otherwise size/3+1 counting
            // the partial row. For example, with 6 items row 2 gets the big bottom gap, while
            // other later rows get only the small top gap.
            if (num == 0 && lineNum == cardItemList.size() / MAX_ITEMS_PER_LINE
                    || num != 0 && lineNum == cardItemList.size() / MAX_ITEMS_PER_LINE + 1) {
                lp.setMargins(0, marginSmall, 0, marginBig);
            } else {
                lp.setMargins(0, marginSmall, 0, 0);
            }
        }

        containerInner.addView(llLine, lp);
    }

    /**
     * Inflates one cell, fills its logo and text, and appends it to linearLayout with weight 1 so
     * that three cells share the row width.
     */
    private void addItem(CardItem cardItem, int marginSmall, int marginBig, LinearLayout linearLayout, boolean isFirstLine,
            int itemPosition) {
        String url = null;
        String range = null;
        int initPosition = -1;
        // A null item still yields a cell, with a null URL and no text.
        if (null != cardItem) {
            CardPictureBean picImage = cardItem.getPicBean();
            if (null != picImage) {
                url = picImage.getUrl();
            }
            List<CardItemInfo> itemInfoList = cardItem.getItemInfo();
            if (null != itemInfoList && itemInfoList.size() > 0) {
                String hint = null;
                // Entry 0 holds the template and entry 1 the value; entries after index 1 are
                // ignored, and null entries are skipped.
                for (int j = 0; j < itemInfoList.size(); j++) {
                    CardItemInfo info = itemInfoList.get(j);
                    if (null != info) {
                        if (j == 0) {
                            hint = info.getInfoName();

                        } else if (j == 1) {
                            String value = info.getInfoName();
                            // Substitution happens only for a template containing "%d" and a
                            // non-empty value. initPosition is the first '%' in the template, so
                            // "abc%d%" with value "15" gives "abc15%" and 3.
                            if (!TextUtils.isEmpty(hint) && hint.contains("%d")) {
                                initPosition = hint.indexOf("%");
                                if (!TextUtils.isEmpty(value)) {
                                    range = hint.replace("%d", value);
                                }
                            }
                        }
                    }
                }
            }
        }

        RelativeLayout mallCardView;
        // Widths below 720 take the mini item layout; getContext() must be an Activity for this
        // cast.
        if(720 > Utils.getScreenWidth((Activity) getContext())) {
            mallCardView = (RelativeLayout) mInflater.inflate(R.layout.home_page_mall_card_item_mini, null);
        }else {
            mallCardView = (RelativeLayout) mInflater.inflate(R.layout.home_page_mall_card_item, null);
        }
        ImageView bivLogo = (ImageView) mallCardView.findViewById(R.id.biv_mall_logo);
        displayImage(bivLogo, url);
        setTextViewStyle(range, mallCardView, initPosition);
        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);

        // First-row and partial-row cells pass their column directly, and other rows pass the
        // absolute index modulo 3, so both give a column from 0 to 2.
        if (isFirstLine) {
            setMallAndDotNineMargins(lpItem, itemPosition, true);
        } else {
            setMallAndDotNineMargins(lpItem, itemPosition % MAX_ITEMS_PER_LINE, true);
        }

        linearLayout.addView(mallCardView, lpItem);

    }
}
