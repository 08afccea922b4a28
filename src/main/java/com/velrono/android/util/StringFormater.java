/*
 * Formats millisecond timestamps and prices into display strings. Some date patterns are read from
 * string resources through VelronoApplication.instance, which must be set before those methods
 * run. Price methods either round with DecimalFormat or cut the text at the first dot. The String
 * variants catch exceptions, so bad input returns an empty string or the input unchanged.
 * getCommentTime picks a relative or absolute form by comparing the age against the millisecond
 * constants.
 */
package com.velrono.android.util;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class StringFormater {
    public static final long MILLISECONDS_OF_MINUTE = 60 * 1000;

    public static final long MILLISECONDS_OF_HOUR = 60 * MILLISECONDS_OF_MINUTE;

    public static final long MILLISECONDS_OF_DAY = 24 * MILLISECONDS_OF_HOUR;

    /**
     * Months and years are fixed at 30 and 365 days; the products are computed in long because
     * MILLISECONDS_OF_DAY is long.
     */
    public static final long MILLISECONDS_OF_MONTH = 30 * MILLISECONDS_OF_DAY;

    public static final long MILLISECONDS_OF_YEAR = 365 * MILLISECONDS_OF_DAY;

    public static String getFormatTime(final long input) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date(input));
        // SimpleDateFormat uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(cal.getTime());
    }

    public static String getFormatTimeSimple(final long input) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date(input));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    public static String getFormatDate(final long time) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date(time));
        SimpleDateFormat sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.year_month_day_format));
        return sdf.format(cal.getTime());
    }

    public static String getFormatPrice(final float price) {
        // At most one decimal, dropped when zero: 12.0 gives "12" and 12.34 gives "12.3".
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(price);
    }

    public static String getFormatPriceOrder(final double price) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }

    // 获取返利价格上的角标
    public static String getFormatPriceTips(float price) {
        String value = "";
        if (price >= 1000) {
            // 返利的值大于等于1000 需要四舍五入取整数
            int rounded = (int) (0.5f + price);
            value = String.valueOf(rounded);

        } else {
            value = String.valueOf(price);
            // The unescaped dot matches any single character, so the check passes for digits, one
            // character, then only zeros: "12.0" matches and becomes "12", while "12.5" stays as
            // it is.
            Pattern pattern = Pattern.compile("[0-9]*.(0)*");
            boolean isInt = pattern.matcher(value).matches();
            if (isInt) {
                value = value.substring(0, value.lastIndexOf('.'));
            }
        }
        return value;
    }

    // 去点价格中的小数点
    public static String getVelronoFormatPrice(String price) {
        try {
            // A null price makes indexOf throw, which is caught, so null comes back; "12.99"
            // becomes "12", with no rounding.
            int index = price.indexOf(".");
            if (index > -1) {
                price = price.substring(0, index);
            }

        } catch (Exception e) {
        }
        return price;
    }

    // 保留两位小数
    public static String getFormatPrice(String price) {
        String s = "";
        try {
            DecimalFormat df = new DecimalFormat("#.##");
            // Up to two decimals: "3.456" gives "3.46"; null or unparsable text is caught and
            // leaves the empty string.
            s = df.format(Double.valueOf(price));
        } catch (Exception e) {
        }

        return s;
    }

    public static String getFormatFB(String price) {
        try {
            int index = price.indexOf(".");
            if (index > -1) {
                price = price.substring(0, index);
            }

        } catch (Exception e) {
        }
        return price;
    }

    public static String getFormatPrice(final double price) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(price);
    }

    public static String getFormatMonth(final long time) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date(time));
        SimpleDateFormat sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.year_month_format));
        return sdf.format(cal.getTime());
    }

    public static String getCommentTime(final long input, final long now) {
        Date date = new Date(input);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        SimpleDateFormat sdf;
        String s;
        // Tiers run from oldest down with strict greater-than checks, so an age of exactly one day
        // falls into the today tier.
        if (now - input > MILLISECONDS_OF_YEAR) {
            sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.year_month_day_format));
            s = sdf.format(cal.getTime());
        } else if (now - input > MILLISECONDS_OF_DAY) {
            sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.time_format));
            s = sdf.format(cal.getTime());
        } else if (now - input > MILLISECONDS_OF_HOUR) {
            sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.today) + " HH:mm");
            s = sdf.format(cal.getTime());
        } else if (now - input > MILLISECONDS_OF_MINUTE) {
            // Whole minutes, floored: an age of 150000 ms gives 2 followed by the minute_before
            // text.
            s = (now - input) / MILLISECONDS_OF_MINUTE + VelronoApplication.instance.getString(R.string.minute_before);
        } else {
            // Ages of one minute or less, including future times with a negative difference, all
            // show as 1 followed by the minute_in text.
            s = "1" + VelronoApplication.instance.getString(R.string.minute_in);
        }

        return s;
    }
}
