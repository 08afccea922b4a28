/*
 * Builds two-state backgrounds from hex colour strings. generateDrawable adds a missing '#' and
 * derives a pressed colour by inserting or replacing the alpha pair. It parses both colours,
 * falling back to constants, and passes them to getStateDrawable, which wraps them in a
 * StateListDrawable.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EntryBackgroundView extends ImageView {

    /**
     * Fallbacks for a failed parse: the normal colour has a zero alpha byte, so it draws fully
     * transparent; the pressed one has the same RGB at alpha aa.
     */
    private static final int DEFAULT_COLOR = 0x0088c700;
    private static final int DEFAULT_COLOR_PRESSED = 0xaa88c700;

    /**
     * Two hex digits used as the pressed alpha when generateDrawable is called without an explicit
     * alpha.
     */
    private String alpha = "aa";

    public EntryBackgroundView(Context context) {
        super(context);
    }

    public EntryBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable generateDrawable(String colorStr, String alpha) {
        Drawable drawable = null;

        // Null or empty input yields null rather than a drawable.
        if (TextUtils.isEmpty(colorStr)) {
            return drawable;
        }

        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }

        int orgiColor = DEFAULT_COLOR;
        int pressedColor = DEFAULT_COLOR_PRESSED;
        String pressedStr = colorStr;

        int length = colorStr.length();
        // Seven characters means "#RRGGBB", so alpha goes after the '#' ("#3713ED" with "aa"
        // becomes "#aa3713ED"); nine means "#AARRGGBB", so digits 1-2 are replaced ("#553713ED"
        // becomes "#aa3713ED"); any other length keeps the pressed string equal to the normal one.
        if (length == 7) {
            // #3713ED
            pressedStr = colorStr.replace("#", "#" + alpha);

        } else if (length == 9) {
            // #553713ED
            pressedStr = colorStr.replace(colorStr.subSequence(1, 3), alpha);
        }
        // The normal colour is parsed first, so if only the pressed string is malformed the normal
        // colour survives and pressed keeps its default.
        try {
            orgiColor = Color.parseColor(colorStr);
            pressedColor = Color.parseColor(pressedStr);
        } catch (Exception e) {
            // do nothing
        }

        ColorDrawable colorDrawable1 = new ColorDrawable(orgiColor);
        ColorDrawable colorDrawable2 = new ColorDrawable(pressedColor);

        drawable = getStateDrawable(colorDrawable1, colorDrawable2);

        return drawable;
    }

    public Drawable generateDrawable(String colorStr) {
        return generateDrawable(colorStr, alpha);
    }

    /**
     * EMPTY_STATE_SET matches every state, and StateListDrawable uses the first matching entry, so
     * it must be added after the two pressed sets.
     */
    public Drawable getStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(PRESSED_SELECTED_STATE_SET, pressed);
        bg.addState(PRESSED_WINDOW_FOCUSED_STATE_SET, pressed);
        bg.addState(EMPTY_STATE_SET, normal);
        return bg;
    }

    /**
     * Only the normal colour is parsed here, with no '#' added, so a bare "3713ED" falls back to
     * DEFAULT_COLOR.
     */
    public Drawable getStateDrawable(String colorStr, Drawable pressed) {
        int color = DEFAULT_COLOR;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {

        }
        ColorDrawable colorDrawable = new ColorDrawable(color);
        return getStateDrawable(colorDrawable, pressed);
    }
}
