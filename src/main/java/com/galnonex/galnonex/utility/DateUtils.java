/*
 * Formats millisecond timestamps with SimpleDateFormat patterns in the default time zone, and
 * formats durations by replacing the HH, mm and ss tokens itself. formatDate2Community builds
 * relative times by comparing a timestamp with the current clock and with the starts of today and
 * yesterday.
 */
package com.galnonex.galnonex.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具，时间参数均为毫秒时间戳（formatTime(String, long) 的参数为时长毫秒数）
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat is made for each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 年月日时分，如 2018-05-01 09:30 */
    public static String formatYMDT(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 月日时分，如 05-01 09:30 */
    public static String formatMDT(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** 时分，如 18:00 */
    public static String formatTime(long time) {
        return format("HH:mm", time);
    }

    /** 时分，如 18:00 */
    public static String formatTime2HM(long time) {
        return format("HH:mm", time);
    }

    /**
     * 把时长按 pattern 输出，pattern 中的 HH、mm、ss 换成两位数的时、分、秒，
     * 如 ("mm:ss", 125000) -> "02:05"。pattern 不含 HH 时，分钟数含整小时。
     */
    public static String formatTime(String pattern, long duration) {
        // Negative durations count as zero, and leftover milliseconds are dropped.
        long totalSeconds = Math.max(duration, 0) / 1000;
        long hours = totalSeconds / 3600;
        // 3725000ms is 3725s: with "HH:mm:ss" that gives 01:02:05, and with "mm:ss" the minutes
        // stay 62, giving 62:05.
        long minutes = pattern.contains("HH") ? totalSeconds / 60 % 60 : totalSeconds / 60;
        long seconds = totalSeconds % 60;
        // %02d only pads, so larger values print in full; 125 minutes prints as 125.
        return pattern.replace("HH", String.format(Locale.US, "%02d", hours))
                .replace("mm", String.format(Locale.US, "%02d", minutes))
                .replace("ss", String.format(Locale.US, "%02d", seconds));
    }

    /**
     * 社区式的相对时间：刚刚、N分钟前、N小时前（今天）、昨天 HH:mm、MM-dd（今年）、yyyy-MM-dd
     */
    public static String formatDate2Community(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayStart = today.getTimeInMillis();
        // Calendar handles month boundaries, so on the 1st the start of yesterday lands on the
        // last day of the previous month.
        today.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayStart = today.getTimeInMillis();

        // The first two branches need diff >= 0, so future timestamps go on to the date branches.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (time >= todayStart && time <= now) {
            return diff / HOUR + "小时前";
        } else if (time >= yesterdayStart && time < todayStart) {
            return "昨天 " + format("HH:mm", time);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Any other time in the current calendar year shows month and day; earlier or later years
        // show the full date.
        if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }
}
