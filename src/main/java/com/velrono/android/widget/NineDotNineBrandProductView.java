/*
 * Binds a brand product to an inflated card: the first product image, a two-colour
 * discount-and-name line, a price line and a hint built from style templates. At bind time it also
 * picks what a click on the card will do. The choice rests on the product status and on whether
 * the start time has passed on the server-adjusted clock. Clicks open a one-button dialog, a
 * two-button dialog or a price-breakdown dialog, or go straight to a link through the static
 * onViewClicked. Each dialog's layout and listener are handed to a dialog activity's static
 * initDialog before that activity is started. Call setTimeDiff before updateView, because the
 * click branch is computed inside updateView from that offset.
 */
package com.velrono.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.BrandProductPopupActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.DotNineGoShopBean;
import com.velrono.android.bean.NineDotNineBrandProductBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A card view that is built once and can be rebound many times through updateView. The host must
 * be a BaseSherlockActivity. One click path also treats it as a MainTabActivity to reach its skin
 * settings.
 */
public class NineDotNineBrandProductView extends LinearLayout {
    /**
     * Host activity. It starts the dialog activities, is passed to onViewClicked, and supplies
     * resources.
     */
    private BaseSherlockActivity mContext;
    private String TAG = NineDotNineBrandProductView.class.getSimpleName();
    private View mainLayout;
    /**
     * Display width in pixels, read once at construction. Together with marginInPixels it fixes
     * the card image width as screenWidth - marginInPixels.
     */
    private int screenWidth;
    /**
     * Twice the product margin dimension, for the space on the left and right of the image. For
     * example, a 10px dimension gives 20 here, so a 1080px screen gets a 1060px-wide image.
     */
    private int marginInPixels;
    private LinearLayout m_llMainView;
    private ImageView m_ivMainImage;
    private TextView m_tvProductIntro;
    private TextView pricePrefix;
    private TextView price;
    private TextView priceHint;

    /**
     * Offset in seconds between server time and local time. It is added to the local clock only
     * when setItemOnClickLogic runs, so a later change has no effect until the next updateView.
     */
    private long m_longTimeDiff;

    public NineDotNineBrandProductView(BaseSherlockActivity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    public NineDotNineBrandProductView(BaseSherlockActivity context) {
        super(context);
        mContext = context;
        initLayout();
    }

    /**
     * Measures the display through the view's context, which must be an Activity for the cast to
     * succeed. It then inflates the children; the field lookups depend on that inflation.
     */
    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        marginInPixels = 2 * mContext.getResources().getDimensionPixelSize(R.dimen.nine_dot_nine_brand_product_margin);
        initProductView();
    }
    
    /**
     * Rebinds all content and the click action. If the bean or the style is null, nothing changes
     * and the card keeps its previous texts, image and click listener.
     */
    public void updateView(NineDotNineBrandProductBean productBean, ProductStyle productStyle, DotNineGoShopBean goShopBean) {
        displayProduct(productBean, productStyle, goShopBean);
    }
    
    private void displayProduct(NineDotNineBrandProductBean productBean, ProductStyle productStyle, DotNineGoShopBean goShopBean) {

        if (productBean != null && productStyle != null) {
            displayProductImage(productBean, m_ivMainImage, false);
            processTextViewWithColor(m_tvProductIntro, productBean, productStyle);
            displayOtherTextView(productBean, productStyle, goShopBean);
        }
    }

    /**
     * The price field shows the real price. The original price and velrono amount appear only in
     * the hint and, later, in the price dialog, which reads them through the click listener's
     * captured values.
     */
    private void displayOtherTextView(NineDotNineBrandProductBean productBean, ProductStyle productStyle, DotNineGoShopBean goShopBean) {
        String pricePrefixFlag = productStyle.getPricePrefixTip();
        pricePrefix.setText(pricePrefixFlag);
        
        String originalPrice = productBean.getPrice();
        String velrono = productBean.getVelrono();
        String realPrice = productBean.getRealPrice();
        price.setText(realPrice);
        String velronoTip = productStyle.getVelronoTip();
        // The hint is set only when the template, price and velrono are all present, so the hint
        // view otherwise keeps its previous text. Both placeholders are substituted literally.
        if (!TextUtils.isEmpty(velronoTip) && !TextUtils.isEmpty(originalPrice) && !TextUtils.isEmpty(velrono)) {
            velronoTip = velronoTip.replace("${price}", originalPrice).replace("${velrono}", velrono);
            priceHint.setText(velronoTip);
        }
        setItemOnClickLogic(productBean, originalPrice, velrono, realPrice, pricePrefixFlag, goShopBean);
    }

    /**
     * Same flow as showOneButtonDialog, except that empty info or name leaves the layout's own
     * default texts in place instead of blanking them.
     */
    protected void showChoiceDialog(String name, final String link, String info) {
        View layoutAction = LayoutInflater.from(getContext()).inflate(com.velrono.android.young.apps.R.layout.activity_dialog_with_one_button, null);
        
        TextView tvInfo = (TextView) layoutAction.findViewById(R.id.tv_superfan_presell_hint);
        TextView tvBottom = (TextView) layoutAction.findViewById(R.id.tv_bottom_button);

        if (!TextUtils.isEmpty(info)) {
            tvInfo.setText(info);
        }
        
        if (!TextUtils.isEmpty(name)) {
            tvBottom.setText(name);
        }

        int[] viewId = new int[] {com.velrono.android.young.apps.R.id.rl_bottom_button};
        // The launching Intent carries no extras, so the layout and listener reach the dialog only
        // through this call, which must run before startActivity.
        NoAnimationDialogActivity.initDialog(layoutAction, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {
            @Override
            public void onClickDialog(View view, Activity activity) {
                if (view.getId() == com.velrono.android.young.apps.R.id.rl_bottom_button) {
                    onViewClicked(link, mContext);
                    activity.finish();
                }
            }
        });
        mContext.startActivity(new Intent(mContext, NoAnimationDialogActivity.class));
    }

    /**
     * Builds "<prefix><discount><suffix> <name>" and colours the discount part and the name part
     * separately; the single space between them is left uncoloured. For example, prefix "Save ",
     * discount "30" and suffix "%" give "Save 30%", length 8. That span is 0 to 8, and the name
     * "Shoes" is coloured from 9 to 14. String concatenation and String.valueOf turn any null
     * piece into the text "null".
     */
    private void processTextViewWithColor(TextView textView, NineDotNineBrandProductBean product,
            ProductStyle productStyle) {
        String discountPrefix = productStyle.getDiscountPrefixTip();
        String discountSuffix = productStyle.getDiscountSuffixTip();
        String strDiscount = discountPrefix + product.getDiscount() + discountSuffix;
        String strBrief = String.valueOf(product.getProductName());
        String strDiscountAndBrief = strDiscount + " " + strBrief;
        SpannableString spDiscountAndBrief = new SpannableString(strDiscountAndBrief);
        
        spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nine_dot_nine_brand_product_price_color)), 
                0, strDiscount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spDiscountAndBrief.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.velrono.android.young.apps.R.color.black)), 
                strDiscount.length() + 1, strDiscount.length() + strBrief.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spDiscountAndBrief);
    }

    /**
     * Shows only the first entry of the image list and silently does nothing if the list is null,
     * empty, or its first entry is null. The same routine fills the card image and the dialog
     * image; isDialog only controls whether the layout size is changed.
     */
    private void displayProductImage(NineDotNineBrandProductBean productBean, final ImageView imageView, final boolean isDialog) {
        List<SuperfanImageBean> imageBeanList = productBean.getImageList();
        if (imageBeanList == null) {
            return;
        }
        if (imageBeanList.size() == 0) {
            return;
        }
        SuperfanImageBean imageBean = imageBeanList.get(0);
        if (imageBean == null) {
            return;
        }
        
        String productUrlHD = imageBean.getImageUrlHD();
        String productUrlLD = imageBean.getImageUrlLD();

        // Nothing is loaded unless at least one of the two URLs is present.
        if (!TextUtils.isEmpty(productUrlHD) || !TextUtils.isEmpty(productUrlLD)) {
            String imageWidthHD = imageBean.getImageWidthHD();
            String imageWidthLD = imageBean.getImageWidthLD();
            String imageHeightHD = imageBean.getImageHeightHD();
            String imageHeightLD = imageBean.getImageHeightLD();
            int actualHeightHD = 0;
            int actualHeightLD = 0;
            // Both heights are computed up front so that whichever URL is chosen below has its
            // height ready. A height stays 0 when its width or height string is missing.
            actualHeightHD = getActualHeight(actualHeightHD, imageWidthHD, imageHeightHD);
            actualHeightLD = getActualHeight(actualHeightLD, imageWidthLD, imageHeightLD);

            // A new handler is created on each call. Its callbacks capture this imageView, so the
            // dialog image and the card image each get their own.
            final VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
            handler.setILoaderEvent(new Loader.ILoaderEvent<Bitmap>() {

                @Override
                public void loadFinish(String url, Bitmap file) {
                    // Each callback draws only when the reported url equals the view's current
                    // tag. A load whose url no longer matches the tag is ignored, so a stale load
                    // cannot overwrite a newer image.
                    if (imageView.getTag() == null || url == null || !url.equals(imageView.getTag())) {
                        return;
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    handler.renderBitmap(imageView, file, 1);
                }

                @Override
                public void loadStart(String url, Bitmap file) {
                    if (imageView.getTag() == null || url == null || !url.equals(imageView.getTag())) {
                        return;
                    }
                    // The start callback draws the placeholder centred. The finish callback then
                    // stretches the real bitmap with FIT_XY to the computed size.
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    handler.renderBitmap(imageView, file, 1);
                }

                @Override
                public void loadFail(String url, Bitmap defaultFile) {
                    if (imageView.getTag() == null || url == null || !url.equals(imageView.getTag())) {
                        return;
                    }
                    
                    if (defaultFile != null) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        handler.renderBitmap(imageView, defaultFile, 0);
                    }
                    // Clearing the tag makes any later callback for the failed url fail the tag
                    // check, so nothing draws over the default image.
                    imageView.setTag("");
                }
            });
            
            // On Wi-Fi the HD image is preferred and LD is the fallback. Otherwise the order is
            // reversed. The height passed always matches the URL actually used.
            if (Utils.isWifiConnection(mContext)) {
                if (!TextUtils.isEmpty(productUrlHD)) {
                    renderImage(productUrlHD, imageView, com.velrono.android.young.apps.R.drawable.superfan_product_background,
                            actualHeightHD, handler, isDialog);
                } else if (!TextUtils.isEmpty(productUrlLD)) {
                    renderImage(productUrlLD, imageView, com.velrono.android.young.apps.R.drawable.superfan_product_background,
                            actualHeightLD, handler, isDialog);
                }

            } else {
                if (!TextUtils.isEmpty(productUrlLD)) {
                    renderImage(productUrlLD, imageView, com.velrono.android.young.apps.R.drawable.superfan_product_background,
                            actualHeightLD, handler, isDialog);
                } else if (!TextUtils.isEmpty(productUrlHD)) {
                    renderImage(productUrlHD, imageView, com.velrono.android.young.apps.R.drawable.superfan_product_background,
                            actualHeightHD, handler, isDialog);
                }
            }
        }
    }

    /**
     * Fills and opens the price-breakdown dialog. If goShopBean is null it returns without showing
     * anything, and the click then has no visible effect.
     */
    protected void showDialog(String originalPrice, String velrono, String finalPrice, final String link,
            NineDotNineBrandProductBean productBean, String pricePrefix, DotNineGoShopBean goShopBean) {
        if (goShopBean == null) {
            return;
        }
        
        View layoutDialog = LayoutInflater.from(getContext()).inflate(R.layout.activity_go_tmall, null);
        TextView youPayHint = (TextView) layoutDialog.findViewById(R.id.tv_pay_in_tmall);
        TextView youPayNum = (TextView) layoutDialog.findViewById(R.id.tv_money_paid_in_tmall);
        TextView velronoPayYouHint = (TextView) layoutDialog.findViewById(R.id.tv_velrono_pay_you);
        TextView velronoPayYouNum = (TextView) layoutDialog.findViewById(R.id.tv_money_paid_by_velrono);
        TextView velronoOnlyNeedHint = (TextView) layoutDialog.findViewById(R.id.tv_only_need);
        TextView velronoOnlyNeedNum = (TextView) layoutDialog.findViewById(R.id.tv_money_paid_at_last);
        Button goAndBuy = (Button) layoutDialog.findViewById(com.velrono.android.young.apps.R.id.btn_nine_dot_nine_go_tmall);
        ImageView productPic = (ImageView) layoutDialog.findViewById(R.id.iv_nine_dot_nine_brand_pic);
        displayProductImage(productBean, productPic, true);
        String goShopTip = goShopBean.getGoShopHint();
        String shopName = productBean.getShopName();
        // Each ${shopName} template is applied only when both the template and the shop name are
        // non-empty. Otherwise the button or hint keeps its layout text.
        if (!TextUtils.isEmpty(goShopTip) && !TextUtils.isEmpty(shopName)) {
            goShopTip = goShopTip.replace("${shopName}", shopName);
            goAndBuy.setText(goShopTip);
        }
        String payIn = goShopBean.getStyle1Name();
        if (!TextUtils.isEmpty(payIn) && !TextUtils.isEmpty(shopName)) {
            payIn = payIn.replace("${shopName}", shopName);
            youPayHint.setText(payIn);
        }
        velronoPayYouHint.setText(goShopBean.getStyle2Name());
        velronoOnlyNeedHint.setText(goShopBean.getStyle3Name());
        // The three amounts are the original price, the velrono amount and the final price, each
        // preceded by the card's price prefix.
        youPayNum.setText(pricePrefix + originalPrice);
        velronoPayYouNum.setText(pricePrefix + velrono);
        velronoOnlyNeedNum.setText(pricePrefix + finalPrice);

        // Both the go button and the price row are registered, but the listener below acts only on
        // the go button. A tap on the price row does nothing here.
        int[] viewId = new int[] {com.velrono.android.young.apps.R.id.btn_nine_dot_nine_go_tmall, R.id.rl_nine_dot_nine_price};
        BrandProductPopupActivity.initDialog(layoutDialog, viewId, new BrandProductPopupActivity.OnClickDialogListener() {
            @Override
            public void onClickDialog(View view, Activity activity) {
                if (view.getId() == com.velrono.android.young.apps.R.id.btn_nine_dot_nine_go_tmall) {
                    onViewClicked(link, mContext);
                    activity.finish();
                } 

            }
        });
        mContext.startActivity(new Intent(mContext, BrandProductPopupActivity.class));
    }

    /**
     * Scales the image height to the card width while keeping the aspect ratio, rounding up.
     * Example: screenWidth 1080 and marginInPixels 20 give 1060. With width "500" and height "750"
     * the ratio is 2.12, and the result is ceil(1590.0), which is 1590. If either string is empty,
     * the incoming actualHeight is returned unchanged. Non-numeric strings make Integer.parseInt
     * throw NumberFormatException.
     */
    private int getActualHeight(int actualHeight, String imageWidth, String imageHeight) {
        if (!TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
            double ratioHD = (double) (screenWidth - marginInPixels) / Integer.parseInt(imageWidth);
            actualHeight = (int) Math.ceil(Integer.parseInt(imageHeight) * ratioHD);
        }
        return actualHeight;
    }

    /**
     * Starts the load only for a non-empty url. For the card image it replaces the layout params
     * with RelativeLayout params. With no known height it falls back to a square of the card
     * width. Dialog images keep their layout-defined size.
     */
    private void renderImage(String url, ImageView image, int defaultDrawableId,
            int actualHeight, VelronoBitmapHandler handler, boolean isDialog) {
        if (!TextUtils.isEmpty(url)) {
            handler.displayImage(image, url, defaultDrawableId, 3,
                    1);
        }
        if (!isDialog) {
            if (actualHeight != 0) {
                image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - marginInPixels, actualHeight));
            } else {
                image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - marginInPixels, screenWidth
                        - marginInPixels));
            }
        }
    }

    /**
     * Inflating with this view as root attaches the layout as its children. With a non-null root,
     * inflate returns that root, so mainLayout is this view itself. All later field lookups depend
     * on this having run.
     */
    private void initProductView() {
        mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.nine_dot_nine_brand_product_view, this);
        m_llMainView = (LinearLayout) mainLayout.findViewById(R.id.ll_nine_dot_nine_brand_product_view);
        m_ivMainImage = (ImageView) mainLayout.findViewById(R.id.iv_nine_dot_nine_brand_product_main_image);
        m_tvProductIntro = (TextView) mainLayout.findViewById(R.id.tv_nine_dot_nine_brand_product_discount_and_brief);
        pricePrefix = (TextView) mainLayout.findViewById(R.id.tv_nine_dot_nine_brand_product_price_prefix);
        price = (TextView) mainLayout.findViewById(R.id.tv_nine_dot_nine_brand_product_price);
        priceHint = (TextView) mainLayout.findViewById(R.id.tv_nine_dot_nine_brand_product_price_hint);
    }

        /**
         * Static entry point for every navigation from the card and its dialogs. It returns
         * quietly for an empty url, a null activity, or a url with no scheme.
         */
        public static void onViewClicked(String url, BaseSherlockActivity activity) {
            if (TextUtils.isEmpty(url) || activity == null) {
                return;
            }


            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }

            ActivityHelper helper = activity.getActivityHelper();
            // Only a lowercase-insensitive "http" scheme is handled here. "https" and other
            // schemes, apart from the Velrono scheme, fall through and do nothing.
            if (scheme.equalsIgnoreCase("http")) {
                // A logged-in user with an in-app page that is not a go-shop url gets the url
                // rewritten without login. It is opened through goUrlSuper with packed auth post
                // data. Other urls for a logged-in user open in the native web view.
                if (Utils.isUserOAuthValid()) {
                    if (WebUtils.isInsidePage(url) && !Utils.isGoshop(url)) {
                        String noLoginUrl = Utils.buildUrlNoLogin(activity, url);
                        helper.goUrlSuper(
                                VelronoConfig.API_GO_URL_API_PATH,
                                noLoginUrl, Utils.getPacketGoUrlPostData(activity,
                                        Utils.getAlreadyPackedAuthGoshop(activity, Utils.urlToLc(noLoginUrl,
                                                "and_5_nsuper"))), null);
                    } else {
                        WebUtils.goUrlSuperfanNative(activity, url, url);
                    }
                } else {
                    // Without a valid login, an analytics event is recorded and the login screen
                    // opens with the target url as the "url" extra. It is started for a result
                    // with request code 0.
                    MobclickAgent.onEvent(activity, "FL65");
                    Intent i = new Intent (activity, LoginActivity.class); 
                    i.putExtra("url", url);
                    activity.startActivityForResult(i, 0); 
                }
            } else if (scheme.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                Utils.openVelronoScheme(activity, url);
            }
        }

    /**
     * Decides the click behaviour once, at bind time, from status and the start time. A card bound
     * before its start time keeps the pre-sale dialog after that time passes, until updateView
     * runs again. Every early return leaves whatever listener the card already had.
     */
    private void setItemOnClickLogic(final NineDotNineBrandProductBean productBean, final String originalPrice,
            final String velrono, final String realPrice, final String pricePrefixFlag, final DotNineGoShopBean goShopBean) {
        TimeInfoBean timeInfoBean = productBean.getTimeInfo();
        if (timeInfoBean == null) {
            return;
        }
        
        // Status must be a decimal integer string, or Integer.parseInt throws.
        int status = Integer.parseInt(productBean.getStatus());
        String name_left = null;
        String name_right = null;
        String info = null;
        final int MAX_TIMES = 5;
        int ACTION_TYPE = 0;
        int type = 0;
        String link = null;
        String name = null;
        final String finalInfo;
        final String finalNameLeft;
        final String finalNameRight;
        final String finalLink;
        final String finalName;
        final int finalActionType;
        final int finalType;
        long startTime = timeInfoBean.getStartTime();
        // Server "now" in seconds: local milliseconds plus the offset converted to milliseconds,
        // divided by 1000. For example, local 5000 ms with an offset of 2 gives (5000 + 2000) /
        // 1000 = 7. startTime is compared in the same seconds unit.
        long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000;

        // status 2: sold out
        if (2 == status) {
            SuperfanActionBean action = new SuperfanActionBean();
            ACTION_TYPE = 2;
            action = productBean.getAction();
            if (action == null) {
                return;
            }
            info = action.getInfo();

            List<SuperfanChoice> choiceList = action.getChoiceList();
            if (choiceList == null) {
                return;
            }
            
            if (choiceList.size() == 0) {
                return;
            }
            
            SuperfanChoice choice = new SuperfanChoice();
            choice = choiceList.get(0);
            if (choice == null) {
                return;
            }
            link = choice.getLink();
            name_left = choice.getName();
            
            if (choiceList.size() > 1) {
                choice = choiceList.get(1);
                if (choice == null) {
                    return;
                }
                name_right = choice.getName();
            }
        } else if (startTime > currentServerTime) {
            ACTION_TYPE = 0;
            SuperfanActionBean preAction = new SuperfanActionBean();
            preAction = productBean.getPreAction();
            if (preAction == null) {
                return;
            }
            info = preAction.getInfo();
            List<SuperfanChoice> choiceList = preAction.getChoiceList();
            if (choiceList == null) {
                return;
            }
            if (choiceList.size() == 0) {
                return;
            }
            SuperfanChoice choice = new SuperfanChoice();
            choice = choiceList.get(0);
            if (choice == null) {
                return;
            }
            link = choice.getLink();
            name = choice.getName();
        } else if (startTime <= currentServerTime) {
            ACTION_TYPE = 1;
            SuperfanActionBean action = new SuperfanActionBean();
            action = productBean.getAction();
            if (action == null) {
                return;
            }
            type = action.getType();
            // Action type 2 carries its link directly and leads to the price dialog or direct
            // navigation on click. Any other type uses its first choice for a one-button dialog.
            if (type == 2) {
                link = action.getLink();
            } else {
                info = action.getInfo();
                List<SuperfanChoice> choiceList = new ArrayList<SuperfanChoice>();
                choiceList = action.getChoiceList();
                if (choiceList == null) {
                    return;
                }
                if (choiceList.size() == 0) {
                    return;
                }
                SuperfanChoice choice = new SuperfanChoice();
                choice = choiceList.get(0);
                if (choice == null) {
                    return;
                }
                link = choice.getLink();
                name = choice.getName();
            }

        }
        
        // Copied into final locals so the anonymous click listener can capture them.
        finalInfo = info;
        finalNameLeft = name_left;
        finalNameRight = name_right;
        finalLink = link;
        finalName = name;
        finalActionType = ACTION_TYPE;
        finalType = type;
        
        m_llMainView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Repeated taps within the double-click window are ignored, which avoids opening a
                // dialog twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                VelronoLog.d("productView", "ACTION_TYPE: " + finalActionType + ", name: " + productBean.getProductName());
                if (2 == finalActionType) {
                    showDialogWithTwoButtons(finalInfo, finalNameLeft, finalNameRight, finalLink);
                } else if (1 == finalActionType) {
                    if (finalType == 2) {
                        // The click count kept by the skin manager limits the price dialog to the
                        // first MAX_TIMES clicks. For example, a count of 4 becomes 5 and the
                        // dialog shows; the next click sees 5, which is not below 5, and navigates
                        // directly. If the manager is null, the click does nothing.
                        SkinSettingManager manager = ((MainTabActivity)mContext).getSkinSettingManager();
                        if (manager != null) {
                            int clickCount = manager.getClickCount();
                            if (clickCount < MAX_TIMES) {
                                clickCount ++;
                                // The incremented count is stored before showDialog runs, so it
                                // still rises when showDialog returns early for a null goShopBean.
                                manager.setClickCount(clickCount);
                                showDialog(originalPrice, velrono, realPrice, finalLink, productBean, pricePrefixFlag, goShopBean);
                            } else {
                                onViewClicked(finalLink, mContext);
                            }
                        }
                        
                    } else {
                        showOneButtonDialog(finalInfo, finalName, finalLink);
                    }
                } else if (finalActionType == 0) {
                    showOneButtonDialog(finalInfo, finalName, finalLink);
                }
                
            }
        });
    }

    /**
     * Unlike showChoiceDialog, the info and button texts are set unconditionally, even when they
     * are null.
     */
    private void showOneButtonDialog(String info, String name, final String link) {
        View layoutAction = LayoutInflater.from(getContext()).inflate(com.velrono.android.young.apps.R.layout.activity_dialog_with_one_button, null);
        
        TextView tvInfo = (TextView) layoutAction.findViewById(R.id.tv_superfan_presell_hint);
        TextView tvBottom = (TextView) layoutAction.findViewById(R.id.tv_bottom_button);
        
        tvInfo.setText(info);
        tvBottom.setText(name);
        
        int[] viewId = new int[] {com.velrono.android.young.apps.R.id.rl_bottom_button};
        NoAnimationDialogActivity.initDialog(layoutAction, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {
            @Override
            public void onClickDialog(View view, Activity activity) {
                if (view.getId() == com.velrono.android.young.apps.R.id.rl_bottom_button) {
                    onViewClicked(link, mContext);
                    activity.finish();
                }
            }
        });
        mContext.startActivity(new Intent(mContext, NoAnimationDialogActivity.class));
    }

    /**
     * The left button follows the link and closes the dialog. The right button only closes it, and
     * it keeps its layout text when name_right is null.
     */
    private void showDialogWithTwoButtons(String actionInfo, String name_left, String name_right,
            final String link) {
        View layoutSoldOut = LayoutInflater.from(getContext()).inflate(com.velrono.android.young.apps.R.layout.activity_dialog_with_two_buttons, null);
        
        TextView tvInfo = (TextView) layoutSoldOut.findViewById(R.id.tv_superfan_soldout_hint);
        TextView tvLeft = (TextView) layoutSoldOut.findViewById(R.id.tv_left_button);
        TextView tvRight = (TextView) layoutSoldOut.findViewById(R.id.tv_right_button);
        
        tvInfo.setText(actionInfo);
        tvLeft.setText(name_left);
        if (name_right != null) {
            tvRight.setText(name_right);
        }
        
        int[] viewId = new int[] {com.velrono.android.young.apps.R.id.rl_left_button, com.velrono.android.young.apps.R.id.rl_right_button};
        NoAnimationDialogActivity.initDialog(layoutSoldOut, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {
            @Override
            public void onClickDialog(View view, Activity activity) {
                if (view.getId() == com.velrono.android.young.apps.R.id.rl_left_button) {
                    onViewClicked(link, mContext);
                    activity.finish();
                } else if (view.getId() == com.velrono.android.young.apps.R.id.rl_right_button) {
                    activity.finish();
                }
            }
        });
        mContext.startActivity(new Intent(mContext, NoAnimationDialogActivity.class));
    }

    /**
     * Offset in seconds added to the local clock in setItemOnClickLogic. It takes effect at the
     * next updateView.
     */
    public void setTimeDiff(long timeDiff) {
        this.m_longTimeDiff = timeDiff;
    }

}
