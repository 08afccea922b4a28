/*
 * Builds a vertical, centered block of views from a SuperfanActionBean, once, inside the
 * constructor. Title items go first, packed side by side into horizontal centered rows. Body items
 * follow, stacked one per line. An item of type 1 that carries an image becomes an ImageView
 * loaded through VelronoBitmapHandler. Every other item becomes a TangFontTextView: bold black
 * text for titles, centered common_text_color text for the body.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanActionBean.Content;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;

public class ActionContentView extends LinearLayout {

    private Context context;
    private SuperfanActionBean action;

    public ActionContentView(Context context, SuperfanActionBean act) {
        super(context);

        this.context = context;
        this.action = act;

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        initLayout();
    }

    /**
     * Does nothing when the bean is null, leaving the layout empty.
     */
    private void initLayout() {
        if (action != null) {
            // Used as the left and right padding of title images, and doubled as the top margin of
            // every body item.
            int imgPadding = getResources()
                    .getDimensionPixelSize(R.dimen.dialog_img_padding);

            List<Content> contents = action.getTitles();
            if (contents != null && contents.size() > 0) {

                // Current title row. It is only attached to this view when a new_row item closes
                // it or after the loop ends.
                LinearLayout titleLayout = new LinearLayout(context);
                LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLayout.setOrientation(HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER);

                for (int i = 0; i < contents.size(); i++) {
                    Content c = contents.get(i);
                    // A new_row item attaches the current row and starts a fresh one before the
                    // item is placed. So items A, B(new_row), C give rows [A] and [B, C]. A first
                    // item with new_row attaches an empty row first.
                    if (c.new_row) {
                        addView(titleLayout, titleLayoutParams);
                        titleLayout = new LinearLayout(context);
                        titleLayoutParams = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        titleLayout.setOrientation(HORIZONTAL);
                        titleLayout.setGravity(Gravity.CENTER);
                    }
                    if (c.type == 1
                            && c.image != null) {
                        ImageView imageview = new ImageView(context);
                        imageview.setPadding(imgPadding, 0, imgPadding, 0);

                        // Image sizes are halved and then converted with Utils.dip2px. A size that
                        // comes out zero or negative, such as a missing one, falls back to
                        // WRAP_CONTENT for that axis.
                        int h = Utils.dip2px(context, c.image.getH() / 2);
                        int w = Utils.dip2px(context, c.image.getW() / 2);
                        if (w <= 0) {
                            w = LayoutParams.WRAP_CONTENT;
                        }
                        if (h <= 0) {
                            h = LayoutParams.WRAP_CONTENT;
                        }
                        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                                w, h);

                        // A separate handler is created for each image. The view is sized from the
                        // bean before loading, so rows keep their layout while images arrive.
                        VelronoBitmapHandler handler = new VelronoBitmapHandler(
                                context);
                        handler.displayImage(imageview, c.image.getUrl(), -1,
                                3, 0);

                        titleLayout.addView(imageview, imageViewParams);
                    } else {
                        // Also reached for type 1 items whose image is null, which then show their
                        // content text.
                        TangFontTextView tv = new TangFontTextView(context);
                        tv.setText(c.content);
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(16.0f);
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                        titleLayout.addView(tv);
                    }
                }
                // Attaches the last row, which always holds at least the final title item.
                addView(titleLayout, titleLayoutParams);
            }

            // The variable is reused for body items; with none, only the titles remain.
            contents = action.getContents();
            if (contents == null || contents.size() <= 0) {
                return;
            }
            for (int i = 0; i < contents.size(); i++) {
                Content c = contents.get(i);
                if (c.type == 1
                        && c.image != null) {
                    ImageView imageview = new ImageView(context);

                    int h = Utils.dip2px(context, c.image.getH() / 2);
                    int w = Utils.dip2px(context, c.image.getW() / 2);
                    if (w <= 0) {
                        w = LayoutParams.WRAP_CONTENT;
                    }
                    if (h <= 0) {
                        h = LayoutParams.WRAP_CONTENT;
                    }
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                            w, h);
                    // Each body image is spaced from the item above by twice imgPadding; unlike
                    // title images it gets no side padding.
                    imageViewParams.topMargin = imgPadding * 2;

                    VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                    handler.displayImage(imageview, c.image.getUrl(), -1,
                            3, 0);

                    addView(imageview, imageViewParams);
                } else {
                    // Body text is smaller than title text (14 against 16) and centered within its
                    // own width.
                    TangFontTextView tv = new TangFontTextView(context);
                    tv.setTextSize(14);
                    tv.setText(c.content);
                    tv.setTextColor(context.getResources().getColor(
                            R.color.common_text_color));
                    tv.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    tvParams.topMargin = imgPadding * 2;
                    addView(tv, tvParams);
                }
            }
        }
    }
}
