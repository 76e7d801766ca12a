/*
 * Gives Unix times in whole seconds (now, today's local midnight and the next one) and formats a
 * seconds count as a countdown.
 */
package cn.belnovo.sdk.utils;

import java.util.Calendar;

// Times in seconds.
public class TimeUtil {
    public static long GetCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static long GetTodayMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    public static long GetTomorrowMidnight() {
        // The next midnight is taken as exactly 86400 seconds after today's local midnight.
        return GetTodayMidnight() + 24 * 60 * 60;
    }

    // seconds left -> "d天hh:mm:ss"
    public static String timeConversion(long seconds) {
        // For example, 90061 gives day 1, hour 1, minute 1, second 1, so "1天01:01:01"; 3599 gives
        // "00:59:59" with no day part.
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        String time = String.format("%02d:%02d:%02d", hour, minute, second);
        return day > 0 ? day + "天" + time : time;
    }
}
