package com.velrono.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrono.android.lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判断设备信息
 * 
 */
public class UIUtils {
    /**
     * 是否低于android 2.2 (SDK_INT < 8)
     */

    public static boolean isLowerThanFroyo() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO;
    }

    /**
     * 判断是否平板
     * 
     * @param context
     */
    public static boolean isTablet(Context context) {
        // True for the large and xlarge screen size buckets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断是否android版本高于3.0的平板
     * 
     * @param context
     */
    public static boolean isHoneycombTablet(Context context) {
        return hasHoneycomb() && isTablet(context);
    }

    /**
     * 判断手机屏幕的宽度
     * 
     * @param context
     */
    public static int getScreenWidth(Context context) {
        // Before Honeycomb the context is cast to Activity, so other contexts throw
        // ClassCastException there.
        final Display display = hasHoneycomb() ? ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay() : ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * style.text_size_small 的大小 * 32 > 屏幕width return true; 判断橱窗推荐的折扣和价格是否需要换行显示
     * 
     * @param context
     * @return 是否需要换行
     */
    public static boolean isTaobaoNeedNL(Context context) {
        int smallTextSize = context.getResources().getDimensionPixelOffset(R.dimen.text_size_small);
        // Needs a line break when 32 characters of text_size_small, in pixels, are wider than the
        // screen.
        if (smallTextSize * 32 > getScreenWidth(context))
            return true;
        return false;
    }

    /**
     * 判断返利价格和店铺的返利金额在一行能否显示的下 true 表示不够，需要换行显示。
     * 
     * @param context
     * @param priceLength 返利价格的长度
     * @param velronoLength 返利金额的长度
     * @return 返利价格加上返利金额是否比屏幕的宽还要宽
     */
    public static boolean getPricePlusVelronoWidth(Context context, int priceLength, int velronoLength) {
        // item中缩略图的宽度
        int itemPageswidth = context.getResources().getDimensionPixelOffset(R.dimen.height_list_item_thumb);
        // Estimates each character as one text-size in width. For example, a 6-char price at 14px
        // is 84, and 4 velrono chars at 12px are 48.
        int pageMargin = context.getResources().getDimensionPixelOffset(R.dimen.global_page_padding);
        // 屏幕的宽度
        int screenWidth = getScreenWidth(context);
        // 中号文字的宽度平均长度
        int textSizeMedium = context.getResources().getDimensionPixelOffset(R.dimen.text_size_medium);
        // 价格信息占的总宽度
        int priceWidth = priceLength * textSizeMedium;
        // 返利金额占的总宽
        int velronoSizeSub = context.getResources().getDimensionPixelOffset(R.dimen.text_size_small2);
        int velronoWidth = velronoLength * velronoSizeSub;
        // Price, velrono and one margin must fit in the screen, less the thumbnail and two margins.
        // Otherwise the method returns true, meaning wrap.
        if (priceWidth + velronoWidth + pageMargin > screenWidth - itemPageswidth - pageMargin * 2)
            return true;
        return false;

    }

    // 商家列表页各个商家的精简效果和修饰词是否换行
    public static boolean isMerchantNeedNL(Context context) {
        // item中缩略图的宽度
        int itemPageswidth = context.getResources().getDimensionPixelOffset(R.dimen.height_list_item_thumb);
        // 满足需求占20个small的宽度
        int maxSpacingRequire = 20 * context.getResources().getDimensionPixelOffset(R.dimen.text_size_small);
        // 屏幕的宽度
        int screenWidth = getScreenWidth(context);
        // Wraps when 20 small-text widths plus the thumbnail reach or pass the screen width.
        if (maxSpacingRequire + itemPageswidth >= screenWidth)
            return true;

        return false;
    }

    /**
     * Check if the Android version is at least 8 (Android 2.2)
     * 
     * @return true if the current Android version is at least 8
     */
    public static boolean hasFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed
        // behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Check if the Android version is at least 9 (Android 2.3)
     * 
     * @return true if the current Android version is at least 9
     */
    public static boolean hasGingerbread() {
        // Can use static final constants like GINGERBREAD, declared in later
        // versions
        // of the OS since they are inlined at compile time. This is guaranteed
        // behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Check if the Android version is at least 11 (Android 3.0)
     * 
     * @return true if the current Android version is at least 11
     */
    public static boolean hasHoneycomb() {
        // Can use static final constants like HONEYCOMB, declared in later
        // versions
        // of the OS since they are inlined at compile time. This is guaranteed
        // behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Check if the Android version is at least 12 (Android 3.1)
     * 
     * @return true if the current Android version is at least 12
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Check if the Android version is at least 13 (Android 3.2)
     * 
     * @return true if the current Android version is at least 13
     */
    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * Check if the Android version is at least 14 (Android 4.0)
     * 
     * @return true if the current Android version is at least 14
     */
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 将文字中的QQ群号(5位以上数字)标红
     * 
     * @param id
     * @param context
     */
    public static Spannable getQQGroupSpannable(Context context, int id) {
        // Colours only the first run of five or more digits red.
        String detaiWords = context.getString(id);
        // 使用SpannableString设置其样式
        if (detaiWords == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(detaiWords);

        Pattern QQGroupPattern = Pattern.compile("\\d{5,}");

        Matcher matcher = QQGroupPattern.matcher(detaiWords);

        if (matcher.find()) {
            String QQGroupStr = matcher.group();
            // indexOf finds this match, because any earlier copy of these digits would itself have
            // been the first match.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), detaiWords.indexOf(QQGroupStr), detaiWords.indexOf(QQGroupStr) + QQGroupStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 将字符串中的第一段数字标红
     * 
     * @param context
     * @param str
     */
    public static Spannable getNumSpannable(Context context, String str) {
        if (str == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(str);
        Pattern QQGroupPattern = Pattern.compile("\\d{1,}");
        Matcher matcher = QQGroupPattern.matcher(str);

        // Only the first digit run is coloured, e.g. "a12b34" marks "12".
        if (matcher.find()) {
            String QQGroupStr = matcher.group();
            spannable.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf(QQGroupStr), str.indexOf(QQGroupStr) + QQGroupStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @SuppressWarnings("deprecation")
    public static void textViewCopy(Context context, CharSequence text) {
        // The text ClipboardManager is the only clipboard API below Honeycomb.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    @SuppressWarnings("deprecation")
    public static String getClipBoard(Context context) {
        // Returns "" when the clipboard is empty or holds no text.
        String content = "";
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.hasText()) {
                content = cmb.getText().toString();
            }

        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.hasPrimaryClip()) {
                // 剪贴板内容可能不是文字(如URI)，此时getText()为null
                CharSequence clipText = cmb.getPrimaryClip().getItemAt(0).getText();
                if (clipText != null) {
                    content = clipText.toString();
                }
            }
        }
        return content;
    }

    /**
     * The output keeps the source bitmap's size, and width and height only set the corner radius.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.BLACK;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Integer division happens before widening, e.g. 101 and 80 give a radius of 40.0.
        float roundPx = Math.min(width, height) / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rect was already drawn, so the rect
        // must be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 测量字符串在textView中显示的宽度
     * 
     * @param textView
     * @param targetTxt
     */
    public static int dynamicSetTextViewWidth(TextView textView, String targetTxt) {
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(targetTxt, 0, targetTxt.length(), bounds);
        int textHeight = bounds.height();
        int textwidth = bounds.width();
        return textwidth;
    }
}
