/*
 * Displays one product cell sized to half the screen width. The constructor inflates the cell
 * layout, looks up the child views and makes the thumbnail square. update then fills every child
 * from an ItemTHSBean. Each optional part is set to both its shown and hidden state, so a cell can
 * be refilled with another item without keeping stale content. setFastScroll only stores a flag
 * that the next update passes to the image loader, so it must be called before update to affect
 * that load.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.StringFormater;
import com.velrono.android.util.Utils;

public class ThsGridItemView extends RelativeLayout {

    private ImageView thumb1;

    private TangFontTextView title1;

    private TextView price1;

    private TangFontTextView popular1;

    private ImageView new1;

    private TextView oldprice1;

    private ImageView shopIcon;

    /**
     * Corner radius for the rounded thumbnail: 5dp converted to pixels for this screen's density.
     */
    private int mRadius;

    private Context context;

    /**
     * Read only inside update, so changing it has no effect on images already requested.
     */
    private boolean isFastScroll;

    private ImageView fanIcon;

    public ThsGridItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.new_grid_item_ths, this);
        mRadius = Utils.dip2px(context, 5);
        thumb1 = (ImageView) findViewById(R.id.thumb1);
        title1 = (TangFontTextView) findViewById(R.id.title1);
        price1 = (TextView) findViewById(R.id.price1);
        popular1 = (TangFontTextView) findViewById(R.id.popular1);
        new1 = (ImageView) findViewById(R.id.new1);
        shopIcon = (ImageView) findViewById(R.id.shop_icon);
        oldprice1 = (TextView) findViewById(R.id.oldprice1);
        fanIcon = (ImageView) findViewById(R.id.ths_item_pai_img);

        // The thumbnail edge is half the screen width minus the page padding. For example, a
        // 1080px screen with 16px padding gives 540 - 16 = 524px square.
        int iDisplayWidth = context.getResources().getDisplayMetrics().widthPixels / 2
                - context.getResources().getDimensionPixelOffset(R.dimen.global_page_padding);
        thumb1.setLayoutParams(new RelativeLayout.LayoutParams(iDisplayWidth, iDisplayWidth));
    }

    public void update(ItemTHSBean item) {

        VelronoBitmapHandler hander = ImageUtil.getBitmapHandler(context, true, true, false, false);
        // The flag is applied just before the thumbnail load, so it reflects the latest
        // setFastScroll call.
        hander.setFastScroll(isFastScroll);
        hander.displayRoundImage(thumb1, item.getThumb(), R.drawable.save_shop_pwd_bg, 0, mRadius);

        int textColor;

        // 区分售罄和已售
        // 如果已经售罄
        if (item.isSoldout()) {
            // Both branches assign textColor, so the color is reset on every refill, not only when
            // the item is sold out.
            textColor = context.getResources().getColor(R.color.text_color_grey_light);
            popular1.setText(context.getString(R.string.ths_sold_out));
        } else {
            textColor = context.getResources().getColor(R.color.nine_popular1);
            // When nothing has been sold, the sales text is cleared, so a recycled cell does not
            // keep whatever text it showed last.
            if (item.saleNum > 0) {
                // The resource string is a format pattern that receives saleNum. For example, a
                // count of 12 is inserted where the pattern's placeholder sits.
                popular1.setText(String.format(
                        context.getString(R.string.nine_popular_sold),
                        item.saleNum));
            } else {
                popular1.setText("");
            }
        }
        popular1.setTextColor(textColor);

        // The title may contain HTML markup, which is rendered as styled text instead of being
        // shown as literal tags.
        title1.setText(Html.fromHtml(item.getTitle()));

        SpannableString mspPrice1 = new SpannableString(context.getString(R.string.product_detail_price,
                StringFormater.getFormatPriceTips(item.getPrice())));
        // The first character is drawn at 10dip and the rest at 17dip; the true flag makes the
        // sizes density-independent. The formatted string needs at least one character for the
        // 0..1 span.
        mspPrice1.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mspPrice1.setSpan(new AbsoluteSizeSpan(17, true), 1, mspPrice1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price1.setText(mspPrice1);
        // 市场价
        String oldPrice = StringFormater.getFormatPriceTips(item.getOldPrice());
        SpannableString msp = null;
        // A price style wraps the market price in its prefix and suffix tips. The whole string is
        // struck through, with the first character at 10dip and the rest at 17dip.
        if (item.itemStyle != null && item.itemStyle.priceStyle != null) {
            msp = new SpannableString(item.itemStyle.priceStyle.prefixTip + oldPrice
                    + item.itemStyle.priceStyle.suffixTip);
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(17, true), 1, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldprice1.setText(msp);

        } else {
            // Without a price style, a yuan sign is prefixed. The sign gets the 10dip span and the
            // number 14dip, so this fallback is drawn smaller than the styled case.
            msp = new SpannableString("￥" + oldPrice);
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(14, true), 1, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldprice1.setText(msp);
        }

        // The optional badges use INVISIBLE rather than GONE, so an empty slot keeps its space and
        // neighbouring views stay in place.
        if (!TextUtils.isEmpty(item.getNewprotag())) {
            new1.setVisibility(View.VISIBLE);
            // No fast-scroll flag is set on this handler, unlike the thumbnail's handler.
            VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
            hander11.displayImage(new1, item.getNewprotag(), -1, 2, 0);
        } else {
            new1.setVisibility(View.INVISIBLE);
        }

        SuperfanShopInfo shopInfo = item.shopInfo;
        // Each link of the chain is checked, so an item without shop info, logo or URL hides the
        // icon instead of throwing.
        if ((shopInfo != null) && (shopInfo.getLogoImg() != null)
                && (!TextUtils.isEmpty(shopInfo.getLogoImg().getUrl()))) {
            shopIcon.setVisibility(View.VISIBLE);
            VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
            hander11.displayImage(shopIcon, shopInfo.getLogoImg().getUrl(), -1, 2, 0);
        } else {
            shopIcon.setVisibility(View.INVISIBLE);
        }
        // An empty or null image URL hides the icon; otherwise it is shown and loaded the same way
        // as the other badges.
        if(!TextUtils.isEmpty(item.getBouyouImg())){
            fanIcon.setVisibility(VISIBLE);
            VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
            hander11.displayImage(fanIcon, item.getBouyouImg(), -1, 2, 0);
        }else{
            fanIcon.setVisibility(INVISIBLE);
        }
    }

    public void setFastScroll(boolean fastScroll) {
        isFastScroll = fastScroll;
    }

}
