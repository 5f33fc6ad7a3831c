/*
 * Turns profile strings into display text: an age from a birthday, zero-padded dates, and the
 * distance between two map points. An unparseable date gives an empty age, or comes back unchanged
 * from FormatDate.
 */
package com.alvonia.chatui.utils;

import com.baidu.mapapi.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtil {
    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * 根据生日算年龄(周岁)
     */
    public static String getAgeCalculate(String birthday) {
        if (birthday == null || birthday.equals("")) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-M-d").parse(birthday));
        } catch (ParseException e) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year comes off if this year's birthday is still ahead. Born on day 15 of month 6 and
        // checked 30 years later on day 14, the age is 29; on day 15 it is 30.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * 日期格式化: yyyy-MM-dd, 带时间时 yyyy-MM-dd HH:mm
     */
    public static String FormatDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            if (date.contains(":")) {
                // Month 3, day 5, hour 9 and minute 7 come out as 03, 05, 09 and 07. parse ignores
                // any trailing seconds.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                        new SimpleDateFormat("yyyy-M-d H:m").parse(date));
            }
            return new SimpleDateFormat("yyyy-MM-dd").format(
                    new SimpleDateFormat("yyyy-M-d").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 两点间的距离(千米), 保留两位小数
     */
    public static String distanceCalculate(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        // Haversine formula: one degree of latitude comes to about 111.19 km. String.format uses
        // the default locale for the decimal mark.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
        return String.format("%.2f", km);
    }
}
