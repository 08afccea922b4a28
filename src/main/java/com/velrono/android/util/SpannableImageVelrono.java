/*
 * Turns bracketed tokens in a string into inline images. Each lazy [..] match is rebuilt and
 * compared with the four token constants. A hit covers the token's characters with an ImageSpan of
 * the matching drawable. Unknown tokens such as [foo] stay as plain text.
 */
package com.velrono.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.velrono.android.lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableImageVelrono {
    public static final String TAOBAO_SPAN_HEART = "[heart]";

    public static final String TAOBAO_SPAN_DIAMOND = "[diamond]";

    public static final String TAOBAO_SPAN_CROWN = "[crown]";

    public static final String TAOBAO_SPAN_GOLD_CROWN = "[goldcrown]";

    /**
     * The lazy group stops at the first closing bracket, so "[heart][crown]" gives two matches
     * rather than one spanning both.
     */
    public static final Pattern MY_PATTERN = Pattern.compile("\\[(.*?)\\]");

    public static Spannable getSpannable(final Context ctx, final String str) {
        Spannable spannable = SpannableStringBuilder.valueOf(str);
        Matcher matcher = MY_PATTERN.matcher(str);
        int startidx;
        String s;
        while (matcher.find()) {
            // Group 1 starts just after the opening bracket, so subtracting one gives the
            // bracket's index; in "ab[heart]" group 1 starts at 3 and the span covers 2 to 9.
            startidx = matcher.start(1) - 1;
            s = "[" + matcher.group(1) + "]";
            if (s.equals(TAOBAO_SPAN_HEART)) {
                Drawable d = ctx.getResources().getDrawable(R.drawable.ico_taobao_heart);// 取得你需要的图
                // An ImageSpan draws its drawable within the drawable's bounds, so they are set to
                // the image's own size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                // The end uses the constant's length, which equals the match length because s
                // equals the constant; EXCLUSIVE_INCLUSIVE lets text inserted right after the
                // token join the span.
                spannable.setSpan(span, startidx, startidx + TAOBAO_SPAN_HEART.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (s.equals(TAOBAO_SPAN_DIAMOND)) {
                Drawable d = ctx.getResources().getDrawable(R.drawable.ico_taobao_diamond);// 取得你需要的图
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                spannable.setSpan(span, startidx, startidx + TAOBAO_SPAN_DIAMOND.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (s.equals(TAOBAO_SPAN_CROWN)) {
                Drawable d = ctx.getResources().getDrawable(R.drawable.ico_taobao_crown);// 取得你需要的图
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                spannable.setSpan(span, startidx, startidx + TAOBAO_SPAN_CROWN.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (s.equals(TAOBAO_SPAN_GOLD_CROWN)) {
                Drawable d = ctx.getResources().getDrawable(R.drawable.ico_taobao_gold_crown);// 取得你需要的图
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                spannable.setSpan(span, startidx, startidx + TAOBAO_SPAN_GOLD_CROWN.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }
        return spannable;
    }
}
