/*
 * Time helpers built on the "yyyy-MM-dd HH:mm:ss" form: the current date and time, seconds shown
 * as HH:mm:ss, and seconds elapsed since local midnight.
 */
package com.dalteren.aole.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 获取当前时间字符串
     *
     * @return
     */
    public static String currentDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = simpleDateFormat.format(curDate);
        return str;
    }

    /**
     * 时间格式化
     * @param seconds 时间（秒）
     * @return
     */
    public static String formatDuration(int seconds) {
        // 3725 seconds gives h = 1, m = 2 and s = 5, so the result is "01:02:05". Hours above 99
        // print with more digits.
        int h = seconds / 3600;
        int m = (seconds - h * 3600) / 60;
        int s = seconds - h * 3600 - m * 60;

        String h_ = h < 10 ? "0" + h : "" + h;
        String m_ = m < 10 ? "0" + m : "" + m;
        String s_ = s < 10 ? "0" + s : "" + s;
        return h_ + ":" + m_ + ":" + s_;
    }

    /**
     * 当前已经过去的秒数
     *
     * @return
     */
    public static int secondsOfDay() {
        try {
            String dateStr = TimeUtils.currentDateTime();
            // Keeps "HH:mm:ss" from position 11 of the date string; "13:05:09" gives 13·3600 +
            // 5·60 + 9 = 47109. A parse error returns 0.
            String cur = dateStr.substring(11, dateStr.length());
            String[] arr = cur.split(":");
            int second = Integer.parseInt(arr[0]) * 3600 + Integer.parseInt(arr[1]) * 60;
            return second + Integer.parseInt(arr[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
