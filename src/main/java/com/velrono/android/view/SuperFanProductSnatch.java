/*
 * Binds one super-fan product to this card view: sale price and struck-through original price, a
 * bold brand plus product title, shop ratings with trend icons, a product image sized to the
 * screen width, and a sale-phase block driven by server-corrected time in seconds. updateView is
 * the entry point; it stores the bean, restores the detail fold state from it, picks the sold-out,
 * on-sale or pre-sale display, writes the matching action type back to the bean and, before the
 * sale starts, hands off to updateQcodeView for the Q code button. The remind button toggles an
 * alarm through ClockManager. Confirming the Q code dialog runs a background task whose success
 * asks the fragment callback to refresh. The last bound bean is kept in a field so that delayed
 * timer work can tell whether the view now shows another product.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SuperFanProductSnatch extends SuperfanBaseView implements View.OnClickListener {

    // 一阶段
    public static final int TYPE_STAGE1 = 0;
    // 二阶段
    public static final int TYPE_STAGE2 = 1;

    /**
     * Action types written to the bean through setActionType: before the start time, on sale, and
     * sold out (product status 2).
     */
    private final int PREACTION = 1;
    private final int ACTION_IN_SELL = 2;
    private final int ACTION_SOLD_OUT = 3;

    private LinearLayout hintArea;
    private TangFontTextView mTvPrePopTip;
    private ImageView qCodeImg;

    private View rootView;
    private View mBtnDetail;
    private ImageView mIvLogo;
    private TextView mTvShopName;
    private ImageView mIvProduct;
    private TangFontTextView mTvItem, mTvDelivery, mTvService;
    private TangFontTextView mTvLike;
    private TextView mTvInfo;
    private TangFontTextView mTvRemind;
    private TextView mTvVelrono;
    private TextView mTvPricePre;
    private TextView mTvPrice;
    private TextView mTvOriginalPricePre;
    private TextView mTvOriginalPrice;

    private TangFontTextView mTvAlreadyBuy, mTvShare;

    private LayoutInflater mInflater;
    /**
     * True once any of the three shop marks holds a value other than empty or "0"; only then does
     * the logo button fold and unfold the detail panel.
     */
    private boolean hasDetail;

    private SuperfanProductBean mSuperfanProductBean;
    /**
     * Local copy of the fold flag, always refreshed from the bean in switchDetailInfo, so the bean
     * rather than this view holds the fold state.
     */
    private boolean isDetailUnfold;
    private View mShopInfo;
    private View mShopInfoDetail;
    private View mBtnClick;
    private View mLayoutIvProduct;

    private Context context;

    /**
     * Last Q code request; requestUseQcode keeps it so that a second request is not started while
     * this one is still running.
     */
    private UserQcodeTask mTask;

    /**
     * Logo button paddings in pixels; the vertical padding in every branch is half the left
     * padding.
     */
    private int logoPaddingLeft, logoPaddingRight;

    private SuperfanFragment.RefreshCallback callback;

    // 快滑状态的标志
    private static boolean isFastScroll;

    // 刷新可视范围
    private boolean isRefreshVisibleView;

    /**
     * One timer per view; each pre-sale bind adds a task to it that fires when that product's
     * start time is reached.
     */
    private Timer timer = new Timer();

    public SuperFanProductSnatch(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public SuperFanProductSnatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * Inflates the layout with this view as parent, caches every child view once and wires the two
     * click targets; the Q code button and remind button get their listeners later, per bind.
     */
    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        rootView = mInflater.inflate(R.layout.superfan_item_snatch_tang, this);
        mBtnDetail = rootView.findViewById(R.id.btn_info);

        mBtnClick = rootView.findViewById(R.id.btnClick);

        mIvLogo = (ImageView) rootView.findViewById(R.id.iv_shop_logo);

        mShopInfo = rootView.findViewById(R.id.product_info);
        mShopInfoDetail = rootView.findViewById(R.id.product_detail_info);
        mBtnClick.setOnClickListener(this);

        mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        mTvPricePre = (TextView) rootView.findViewById(R.id.tv_price_pre);
        mTvOriginalPrice = (TextView) rootView.findViewById(R.id.tv_original_price);
        mTvOriginalPricePre = (TextView) rootView.findViewById(R.id.tv_original_price_pre);
        mTvVelrono = (TextView) rootView.findViewById(R.id.tv_fan);
        mTvInfo = (TextView) rootView.findViewById(R.id.tv_info);

        mIvProduct = (ImageView) rootView.findViewById(R.id.iv_product);
        mTvAlreadyBuy = (TangFontTextView) rootView.findViewById(R.id.tv_alreadybuy);

        mTvLike = (TangFontTextView) rootView.findViewById(R.id.tv_like);
        mTvDelivery = (TangFontTextView) rootView.findViewById(R.id.tv_speed);
        mTvItem = (TangFontTextView) rootView.findViewById(R.id.tv_describe);
        mTvService = (TangFontTextView) rootView.findViewById(R.id.tv_service);
        mTvShare = (TangFontTextView) rootView.findViewById(R.id.tv_share);
        mTvRemind = (TangFontTextView) rootView.findViewById(R.id.tv_remind);
        mTvShopName = (TextView) rootView.findViewById(R.id.tv_shopname);
        mLayoutIvProduct = rootView.findViewById(R.id.iv_layout);
        mTvPrePopTip = (TangFontTextView) rootView.findViewById(R.id.tv_hint);
        hintArea = (LinearLayout) rootView.findViewById(R.id.hint_area);
        qCodeImg = (ImageView) rootView.findViewById(R.id.iv_qcode_hint);

        mTvShare.setOnClickListener(this);

        // Read once here because every bind reuses them when it restyles the logo button.
        logoPaddingRight = getResources().getDimensionPixelSize(R.dimen.sf_shop_logo_padding_right);
        logoPaddingLeft = getResources().getDimensionPixelSize(R.dimen.sf_shop_logo_padding_left);
    }

    @Override
    public void onClick(View v) {
        // The fold toggle does nothing unless the current shop has detail marks; it writes the
        // flipped flag into the bean first, because switchDetailInfo reads it back from there.
        if (v == mBtnClick) {
            if (hasDetail) {
                UserActLogCenter.onEvent(getContext(), "sf_shop_level");
                mSuperfanProductBean.setDetailUnfold(!isDetailUnfold);
                switchDetailInfo();
            }
        } else if (v == mTvShare) {
            UserActLogCenter.onEvent(getContext(), "sf_share", mSuperfanProductBean.getProductId());
            WebUtils.processSfShareScheme(context, mSuperfanProductBean);
        }
    }

    // 请求使用Q码
    private void requestUseQcode(String pid) {
        // A new task starts only when none exists or the previous one has left the RUNNING state,
        // so rapid confirmations cannot send the same request twice at once.
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            mTask = new UserQcodeTask(context, pid);
            mTask.execute2();
        }
    }

    // 切换详细信息
    public void switchDetailInfo() {
        // Shows either the detail panel or the summary panel, never both, and swaps the logo
        // background between its down and up states; without detail marks the panels are left as
        // they are.
        isDetailUnfold = mSuperfanProductBean.isDetailUnfold();
        if (hasDetail) {
            if (isDetailUnfold) {
                mShopInfoDetail.setVisibility(View.VISIBLE);
                mShopInfo.setVisibility(View.GONE);
                mBtnDetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_brand_logo_down));
                mBtnDetail.setPadding(logoPaddingLeft, logoPaddingLeft / 2, logoPaddingRight, logoPaddingLeft / 2);
            } else {
                mShopInfoDetail.setVisibility(View.GONE);
                mShopInfo.setVisibility(View.VISIBLE);
                mBtnDetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_brand_logo_up));
                mBtnDetail.setPadding(logoPaddingLeft, logoPaddingLeft / 2, logoPaddingRight, logoPaddingLeft / 2);
            }
        }
    }

    /**
     * 根据商品对象中的QCodeBean 更新 Q Code使用提示视图
     */
    public void updateQcodeView(final SuperfanProductBean bean, long currentServerTime) {
        // The Q code block is hidden unless the bean has Q code state, the server time lies in
        // [node start, node end) and the product has not started; for example with node 100 to 200
        // and product start 180, time 150 shows it while 190 or 200 hide it.
        SuperfanQcodeStateBean sqBean = bean.getqCodeBean();
        if (sqBean == null || !(currentServerTime >= bean.getNodeStartTime() && currentServerTime < bean.getNodeEndTime())
                || currentServerTime >= bean.getProductStartTime()) {
            qCodeImg.setVisibility(View.GONE);
            return;
        }
        // Final copy so the click listener below can read the pop-up tip.
        final SuperfanQcodeStateBean sqBean1 = sqBean;
        // Stats 1 is the usable state: with Q code allowed (isable 1) the button is grey and inert
        // when isempty is 1, otherwise active; with Q code not allowed it is hidden.
        if (sqBean.getStats() == 1) {
            if (bean.getQcodeIsable() == 1) {

                if (bean.getQcodeIsempty() == 1) { // 已用
                    qCodeImg.setImageResource(R.drawable.super_qcode_button_forbidded);
                    hintArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_qcode_bg));
                    mTvPrePopTip.setBackgroundDrawable(null);
                    hintArea.setVisibility(View.VISIBLE);
                    qCodeImg.setVisibility(View.VISIBLE);
                    qCodeImg.setOnClickListener(null);
                } else { // 未用
                    qCodeImg.setImageResource(R.drawable.super_qcode_button);
                    hintArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_qcode_bg));
                    mTvPrePopTip.setBackgroundDrawable(null);
                    hintArea.setVisibility(View.VISIBLE);
                    qCodeImg.setVisibility(View.VISIBLE);
                    qCodeImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clicks closer than 800 ms to the previous one are dropped, so the
                            // dialog opens once per tap.
                            if (!Utils.isFastDoubleClick(800)) {
                                UserActLogCenter.onEvent(getContext(), "sf_cd_click");
                                Utils.showDialogWithTwoButtons(context, sqBean1.getPopTip(),
                                        context.getString(R.string.qcode_use_cancel), context
                                                .getString(R.string.qcode_use_confirm),
                                        new NoAnimationDialogActivity.OnClickDialogListener() {

                                            @Override
                                            public void onClickDialog(View view, Activity activity) {
                                                // The left button only closes the dialog; the right
                                                // one logs the use and either sends the request or
                                                // opens login when the user's auth is not valid.
                                                if (view.getId() == R.id.rl_left_button) {
                                                    activity.finish();
                                                } else if (view.getId() == R.id.rl_right_button) {
                                                    UserActLogCenter.onEvent(getContext(),
                                                            "sf_cd_ues");
                                                    if (Utils.isUserOAuthValid()) {
                                                        requestUseQcode(bean.getProductId());
                                                    } else {
                                                        Intent i = new Intent(context, LoginActivity.class);
                                                        context.startActivity(i);
                                                    }
                                                    // The dialog activity is finished in both
                                                    // right-button paths, including after opening the
                                                    // login screen.
                                                    activity.finish();
                                                }
                                            }
                                        });

                            }
                        }
                    });
                }
            } else {
                qCodeImg.setVisibility(View.GONE);
            }
        } else if (sqBean.getStats() == 3) {
            // Stats 3 shows a fixed two-line text, never the server tip, but only when the server
            // tip is non-empty; the first nine characters get size 17 and characters 9 to 18 get
            // size 14, both in density-independent units.
            if (!TextUtils.isEmpty(sqBean.getStatusTip())) {
                SpannableString sp = new SpannableString("可以提前购买此商品\n(超级返仅限一单)");
                sp.setSpan(new AbsoluteSizeSpan(17, true), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(14, true), 9, 18,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvPrePopTip.setText(sp);
                hintArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_qcode_bg));
                mTvPrePopTip.setTextColor(0xff717173);
                mTvPrePopTip.setBackgroundDrawable(null);
                hintArea.setVisibility(View.VISIBLE);
                qCodeImg.setVisibility(View.GONE);
                // Copies the current action into the pre-action field of the bean.
                bean.setPreAction(bean.getAction());
            }
        } else if (sqBean.getStats() == 2) {
            // Stats 2 shows a disabled, inert button when Q code is allowed and hides it
            // otherwise; any other stats value hides it.
            if (bean.getQcodeIsable() == 1) {
                qCodeImg.setImageResource(R.drawable.super_qcode_button_disable);
                hintArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_qcode_bg));
                mTvPrePopTip.setBackgroundDrawable(null);
                hintArea.setVisibility(View.VISIBLE);
                qCodeImg.setVisibility(View.VISIBLE);
                qCodeImg.setOnClickListener(null);
            } else {
                qCodeImg.setVisibility(View.GONE);
            }
        } else {
            qCodeImg.setVisibility(View.GONE);
        }
    }

    /**
     * A null bean leaves the view unchanged. The bean is stored before anything else because
     * switchDetailInfo and the timer task below both read the field.
     */
    public void updateView(final SuperfanProductBean bean, ProductStyle styleBean) {
        if (bean != null) {
            mSuperfanProductBean = bean;
            switchDetailInfo();

            long startTime = bean.getProductStartTime();
            long currentTimeMillis = System.currentTimeMillis();

            // Server time in seconds: the offset (seconds) is scaled to milliseconds, added to
            // device time and divided back; with device time 1000500 ms and offset 3, (3000 +
            // 1000500) / 1000 = 1003. Debug builds ignore the offset.
            long currentServerTime = ((VelronoConfig.isDebug ? 0L : VelronoApplication.serverNativeTimeDiff) * 1000L + currentTimeMillis) / 1000L;

            // 如果已经开抢了
            if (startTime < currentServerTime) {
                // The sale count shows only after the start time and only when it is neither empty
                // nor "0".
                if (!TextUtils.isEmpty(bean.getSaleNum()) && !"0".equals(bean.getSaleNum())) {
                    mTvAlreadyBuy.setVisibility(View.VISIBLE);
                } else {
                    mTvAlreadyBuy.setVisibility(View.GONE);
                }
                mTvRemind.setVisibility(View.GONE);
            } else {
                // Before the start, the remind button shows only with more than 300 seconds to go;
                // start 1000 and now 650 leaves 350 and shows it, now 750 leaves 250 and hides it.
                mTvAlreadyBuy.setVisibility(View.GONE);

                // 判断是否有提醒提示
                if (startTime - currentServerTime > 300) {
                    mTvRemind.setVisibility(View.VISIBLE);
                } else {
                    mTvRemind.setVisibility(View.GONE);
                }
            }

            // 设置闹钟
            mTvRemind.setOnClickListener(new OnClickListener() {
                // The anonymous listener keeps the clock key, the set flag and the parsed product
                // id as fields so the async success callback below can still read the values of
                // this click.
                String key;
                int set = 0;
                long pid = 0;

                @Override
                public void onClick(View v) {
                    set = 0;
                    pid = 0;
                    final ClockManager manager = new ClockManager(context);
                    // Clock key is start time and brand id joined by an underscore, so every
                    // product of one brand and start time shares a key, and the product id tells
                    // them apart.
                    key = bean.getProductStartTime() + "_" + bean.getBrandId();
                    try {
                        // A non-numeric product id leaves pid at 0.
                        pid = Long.parseLong(bean.getProductId());
                    } catch (NumberFormatException e) {
                    }
                    // The tap is a toggle: with no stored clock for this key and product, set
                    // becomes 1 to ask for an alarm; with one stored, the local record is deleted
                    // and set 0 is sent to cancel.
                    AlarmInfo info = manager.queryPidClock(key, bean.getProductId());
                    if (info == null) {
                        UserActLogCenter.onEvent(getContext(), "sf_alert");
                        set = 1;
                    } else {
                        UserActLogCenter.onEvent(getContext(), "sf_noalert");
                        set = 0;
                        manager.deleteClock(key, String.valueOf(pid));
                    }

                    // The start time is narrowed to int for this call; the server answer arrives
                    // in the adapter below, and only errors and success have visible effects.
                    manager.startClock((int) bean.getProductStartTime(), bean.getBrandId(), pid, set,
                            new AbstractController.IAdapter<SuperfanClockBean>() {

                                @Override
                                public void requestStart() {
                                }

                                @Override
                                public void requestEnd() {
                                }

                                @Override
                                public void requestError(int code, String msg) {
                                    VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void requestSuccess(SuperfanClockBean data) {
                                    // An empty tip shows no toast. A tip with a "${...}"
                                    // placeholder before the first closing brace has it replaced
                                    // by the wildcards text, shown in red.
                                    if (!TextUtils.isEmpty(data.getTip())) {
                                        String tips = data.getTip();
                                        String widlcards = data.getWildcards() == null ? "" : data.getWildcards();
                                        int indexStartTips = tips.indexOf("${");
                                        int indexEndTips = tips.indexOf("}");
                                        // For example tip "Remind ${t} early" with wildcards "5
                                        // min" gives "Remind 5 min early" and red from index 7 to
                                        // 12; a null wildcards value becomes the empty string, so
                                        // the span is then empty.
                                        if (indexStartTips > -1 && indexEndTips > -1 && indexStartTips < indexEndTips) {
                                            String newtips = tips.replace(tips.substring(indexStartTips, indexEndTips + 1), widlcards);
                                            SpannableString spanStr = new SpannableString(newtips);
                                            spanStr.setSpan(new ForegroundColorSpan(0xffff0000), indexStartTips, indexStartTips + widlcards.length(),
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            CustomToast.createToast(spanStr, context).show();
                                        } else {
                                            CustomToast.createToast(tips, context).show();
                                        }
                                    }
                                    // Only a new alarm that the server allows is stored and
                                    // scheduled; cancellations and refusals store nothing here.
                                    if (set == 1 && data.getAllow() == 1) {
                                        manager.saveClockInfo2DB(data, String.valueOf(pid), null, "and_sf_search",
                                                bean.getBrandName(), key, bean.getBrandId());
                                        // The ahead value from the server is corrected by the
                                        // server-device offset before the local alarm is set.
                                        manager.setAlarm(data.getAhead() - VelronoApplication.serverNativeTimeDiff, key);
                                    }
                                }
                            });
                }
            });

            String pricePre;
            String priceInfo;

            // With a style, its prefix replaces the currency sign and its suffix is appended to
            // the price; without one, "¥" and the bare price are used. The original price below
            // follows the same rule.
            if (styleBean != null) {
                pricePre = styleBean.getPricePrefixTip();
                priceInfo = bean.getProductPrice() + styleBean.getPriceSuffixTip();
            } else {
                pricePre = "¥";
                priceInfo = bean.getProductPrice();
            }
            
            mTvPricePre.setText(pricePre);
            mTvPrice.setText(priceInfo);

            // 设置售卖状态
            int status = -1;
            // An unparsable status stays -1 and falls into the not-sold-out branch.
            try {
                status = Integer.parseInt(bean.getProductStatus());
            } catch (NumberFormatException e) {
            }
            // Sold out: the post-sale tip, if any, is shown white on semi-transparent black, and
            // the Q code and remind buttons are hidden whatever the time.
            if (2 == status) {
                String popTip = bean.getProductPopTip();
                if (!TextUtils.isEmpty(popTip)) {
                    mTvPrePopTip.setText(popTip);
                    hintArea.setBackgroundColor(getResources().getColor(R.color.semi_transparent_black));
                    mTvPrePopTip.setTextColor(getResources().getColor(R.color.white));
                    hintArea.setVisibility(View.VISIBLE);
                } else {
                    mTvPrePopTip.setBackgroundDrawable(null);
                    hintArea.setBackgroundDrawable(null);
                    hintArea.setVisibility(View.GONE);
                }

                bean.setActionType(ACTION_SOLD_OUT);
                qCodeImg.setVisibility(View.GONE);
                mTvRemind.setVisibility(View.GONE);
            } else {
                // Not sold out. The start-time comparison here is inclusive, so a product whose
                // start equals the current second counts as on sale.
                mTvVelrono.setVisibility(View.VISIBLE);
                if (startTime <= currentServerTime) {
                    // 售卖中
                    hintArea.setVisibility(View.GONE);
                    mTvRemind.setVisibility(View.GONE);
                    bean.setActionType(ACTION_IN_SELL);
                    mTvPrePopTip.setBackgroundDrawable(null);
                    hintArea.setBackgroundDrawable(null);
                    hintArea.setVisibility(View.GONE);
                } else {
                    // Same 300-second rule as above for the remind button.
                    if (startTime - currentServerTime > 300) {
                        mTvRemind.setVisibility(View.VISIBLE);
                    } else {
                        mTvRemind.setVisibility(View.GONE);
                    }
                    mTvAlreadyBuy.setVisibility(View.GONE);
                    // 预售中
                    String preTip = bean.getProductPrePopTip();
                    if (!TextUtils.isEmpty(preTip)) {
                        mTvPrePopTip.setText(preTip);
                        mTvPrePopTip.setTextColor(getResources().getColor(R.color.black));
                        hintArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_brand_details_hint));
                        hintArea.setVisibility(View.VISIBLE);
                    } else {
                        mTvPrePopTip.setBackgroundDrawable(null);
                        hintArea.setBackgroundDrawable(null);
                        hintArea.setVisibility(View.GONE);
                    }

                    // Delay in milliseconds until the start time; it is positive in this branch
                    // because the start is still ahead, which Timer.schedule requires.
                    long timeCount = (startTime - currentServerTime) * 1000;
                    // At the start time this switches the hint to the post-start tip and hides the
                    // remind button without a full rebind; the UI work is posted to the main
                    // thread because timer tasks run on the timer's own thread, which needs the
                    // context to be an Activity.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The view may have been bound to another product since
                                    // scheduling; comparing by identity drops the stale update.
                                    if (mSuperfanProductBean != bean) {
                                        return;
                                    }
                                    String popTip = bean.getProductPopTip();
                                    if (TextUtils.isEmpty(popTip)) {
                                        hintArea.setVisibility(View.GONE);
                                    } else {
                                        mTvPrePopTip.setText(popTip);
                                        mTvPrePopTip.setTextColor(getResources().getColor(R.color.white));
                                        hintArea.setVisibility(View.VISIBLE);
                                    }
                                    mTvVelrono.setText(bean.getProductVelrono());
                                    mTvRemind.setVisibility(View.GONE);
                                }
                            });
                        }
                    };
                    // Tasks from earlier binds stay scheduled; the identity check above is what
                    // keeps them from changing a view that now shows another product.
                    timer.schedule(task, timeCount);
                    bean.setActionType(PREACTION);
                }
                // 更新QCODE视图
                updateQcodeView(bean, currentServerTime);
            }
            // Sets strike-through and anti-aliasing on the original price's paint, which also
            // replaces any other paint flags.
            mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            
            String originalPre;
            String originalPriceInfo;
            if (styleBean != null) {
                originalPre = styleBean.getPricePrefixTip();
                originalPriceInfo = bean.getOriginalPrice() + styleBean.getPriceSuffixTip();
            } else {
                originalPre = "¥";
                originalPriceInfo = bean.getOriginalPrice();
            }
            
            mTvOriginalPricePre.setText(originalPre);
            mTvOriginalPrice.setText(originalPriceInfo);

            mTvVelrono.setText(bean.getProductVelrono());
            String infoText = "";
            String brandName = bean.getBrandName();
            String productName = bean.getProductName();
            if (!TextUtils.isEmpty(brandName)) {
                // The brand is wrapped in 【】 and put before the product name; with brand "Acme"
                // and product "Mug" the text is "【Acme】Mug".
                infoText += "【" + brandName + "】";
            }

            infoText += productName;

            SpannableString sp = new SpannableString(infoText);
            if (!TextUtils.isEmpty(brandName)) {
                // Bold covers indexes 1 to length + 1, just the brand between the brackets; "Acme"
                // gives 1 to 5.
                sp.setSpan(new StyleSpan(Typeface.BOLD), 1, brandName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mTvInfo.setText(sp);

            // The sale count text is set on every bind, even while its view is hidden.
            mTvAlreadyBuy.setText(Utils.getTextStyle(bean.getSaleNum() + context.getString(R.string.superfan_already_buy), 11, 11, 0xffffffff));

            SuperfanShopInfo shop = bean.getShop();
            if (shop != null) {
                // A missing or "0" favorable rate turns the view INVISIBLE, not GONE, so the row
                // keeps its layout.
                if (!TextUtils.isEmpty(mSuperfanProductBean.getFavorableRate()) && !"0".equals(mSuperfanProductBean.getFavorableRate())) {
                    SpannableString spFav = Utils.getTextStyle(context.getString(R.string.superfan_like_rate) + " " + mSuperfanProductBean.getFavorableRate() + "%",
                            13, 13, 0xfff50000);
                    mTvLike.setText(spFav);
                    mTvLike.setVisibility(View.VISIBLE);
                } else {
                    mTvLike.setVisibility(View.INVISIBLE);
                }
                
                mTvShopName.setText(shop.getName());

                // Reset for every bind so only this shop's marks decide whether the detail panel
                // can open.
                hasDetail = false;

                // Each call may set hasDetail, so these three calls come before the logo styling
                // that reads it.
                showShopMark(mTvDelivery, shop.getDelivery());
                showShopMark(mTvItem, shop.getItem());
                showShopMark(mTvService, shop.getService());

                ImageBean logoImg = shop.getLogoImg();
                if (logoImg != null && !TextUtils.isEmpty(logoImg.getUrl())) {
                    mBtnDetail.setVisibility(View.VISIBLE);
                    VelronoBitmapHandler logoHandler = new VelronoBitmapHandler(context);
                    logoHandler.displayImage(mIvLogo, logoImg.getUrl(),-1,3,1);

					// With detail marks the logo gets the foldable up background; without them it
					// gets the plain background with symmetric left and right padding.
					if (hasDetail) {	
                        mBtnDetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_brand_logo_up));
                        mBtnDetail.setPadding(logoPaddingLeft, logoPaddingLeft / 2, logoPaddingRight, logoPaddingLeft / 2);
                    } else {
                        mBtnDetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_brand_tmall));
                        mBtnDetail.setPadding(logoPaddingLeft, logoPaddingLeft / 2, logoPaddingLeft, logoPaddingLeft / 2);
                    }
                } else {
                    mBtnDetail.setVisibility(View.GONE);
                }
            } else {
                mBtnDetail.setVisibility(View.GONE);
            }

            // Fast-scroll and the default-image setting are applied to this handler just before it
            // loads.
            VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(getContext(), true, true, false, false);
            String url = null;
            // Default height-to-width ratio (2:3) used when no image sizes are known.
            float hDw = 0.6666667f;

            if (bean.getImageList() != null && bean.getImageList().size() > 0) {
                if (bean.getImageList().get(0) != null) {
                    // On Wi-Fi the HD image is shown (falling back to LD) and the LD image is also
                    // downloaded in the background; on other networks LD is shown, falling back to
                    // HD.
                    if (Utils.isWifiConnection(context)) {
                        url = bean.getImageList().get(0).getImageUrlHD();
                        if (TextUtils.isEmpty(url)) {
                            url = bean.getImageList().get(0).getImageUrlLD();
                        }

                        if (!TextUtils.isEmpty(bean.getImageList().get(0).getImageUrlLD())) {
                            VelronoBitmapHandler hander2 = new VelronoBitmapHandler(context);
                            hander2.downloadImage(bean.getImageList().get(0).getImageUrlLD(),3);
                        }
                    } else {
                        url = bean.getImageList().get(0).getImageUrlLD();
                        if (TextUtils.isEmpty(url)) {
                            url = bean.getImageList().get(0).getImageUrlHD();
                        }
                    }

                    // Parse errors or non-positive sizes keep the default ratio.
                    try {
                        int h = Integer.parseInt(bean.getImageList().get(0).getImageHeightHD());
                        int w = Integer.parseInt(bean.getImageList().get(0).getImageWidthHD());
                        if (h > 0 && w > 0) {
                            // For example HD height 600 and width 800 give 0.75.
                            hDw = (float) h / w;
                        }
                    } catch (Exception e) {

                    }

                }
            }

            int padding = getResources().getDimensionPixelSize(R.dimen.sf_activity_padding);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvProduct.getLayoutParams();

            // The image spans the screen minus padding on both sides, and its container height
            // follows; with screen 1080 and padding 30, width 1020 and ratio 0.75 give height 765.
            params.width = VelronoApplication.SCREEN_WIDTH - padding * 2;
            params.height = (int) (params.width * hDw);
            RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) mLayoutIvProduct.getLayoutParams();
            paramsLayout.height = (int) (params.width * hDw);

            handler.setFastScroll(isFastScroll);
            handler.setShowDefaultOnStart(!isRefreshVisibleView);
            // A square image gets the square placeholder; both paths round the corners by 5 dp.
            if (params.width == params.height) {
                handler.displayRoundImage(mIvProduct, url, R.drawable.superfan_product_background600, Utils.dip2px(context, 5.0f));
            } else {
                handler.displayRoundImage(mIvProduct, url, R.drawable.superfan_product_background, Utils.dip2px(context, 5.0f));
            }
        }
    }

    /**
     * Shows one shop rating as a percent with a trend icon; an empty value leaves the view as it
     * was.
     */
    private void showShopMark(TangFontTextView tv, String rate) {
        if (!TextUtils.isEmpty(rate)) {
            // Any non-empty value other than "0" enables the detail panel, including signed values
            // such as "-0".
            if (!"".equals(rate) && !"0".equals(rate)) {
                hasDetail = true;
            }

            // "+12" becomes "12%" in red with the rise icon, "-3" becomes "3%" in green with the
            // fall icon, "=" followed by anything becomes "--"; an unsigned "7" stays "7%" in red
            // with the same-level icon.
            String s = rate + "%";
            int increase = 0;
            if (s.startsWith("+")) {
                increase = 1;
                s = s.replace("+", "");
            } else if (s.startsWith("-")) {
                increase = -1;
                s = s.replace("-", "");
            } else if (s.startsWith("=")) {
                increase = 0;
                s = "--";
            }

            int textColor;
            if (increase == 1) {
                textColor = 0xfff50000;
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_increase, 0, 0, 0);
            } else if (increase == -1) {
                textColor = 0xff3cb147;
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_decrease, 0, 0, 0);
            } else {
                textColor = 0xfff50000;
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_same, 0, 0, 0);
            }

            SpannableString spRate = Utils.getTextStyle(s, 13, 13, textColor);
            tv.setText(spRate);
        }
    }

    /**
     * The flag is static, so setting it on one card affects every card of this class.
     */
    public void setFastScroll(boolean fastScroll) {
        isFastScroll = fastScroll;
    }

    /**
     * While true, the image handler is told not to show its default image when a load starts.
     */
    public void setRefreshVisibleView(boolean refreshVisibleView) {
        isRefreshVisibleView = refreshVisibleView;
    }

    /**
     * Called after a successful Q code use so the fragment can refresh.
     */
    public void setRefreshCallback(SuperfanFragment.RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts a Q code use for the current user and product; FLGenericTask is expected to run
     * getContent off the main thread and the other callbacks on it.
     */
    private class UserQcodeTask extends FLGenericTask<Boolean> {

        private String pid;

        public UserQcodeTask(Context ctx, String pid) {
            super(ctx);
            this.pid = pid;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            SuperfanQcodeUseParam param = new SuperfanQcodeUseParam(ctx);
            // Request time is device seconds plus the server offset, the same clock used for
            // display.
            param.uid = String.valueOf(VelronoApplication.userAuthdata.id);
            param.pid = pid;
            param.t = String.valueOf(System.currentTimeMillis() / 1000 + VelronoApplication.getServerNativeTimeDiff(ctx));
            return VelronoBusiness.getInstance(ctx).useSfQcode(param);
        }

        @Override
        protected void onSuccess(Boolean result) {
            // Only a true result refreshes, and only when a callback is set; a false result shows
            // nothing.
            if (result) {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            CustomToast.createToast(msg, context).show();
        }

        /**
         * The progress bar calls cast the context to BaseSherlockActivity, so this task expects to
         * run inside one.
         */
        @Override
        protected void onTaskBegin() {
            ((BaseSherlockActivity) context).showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            ((BaseSherlockActivity) context).hideProgressBar();
        }

    }

}
