package com.miratec.xhqapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("1\\d{10}");

    /**
     * Rounds to at most two decimals and drops trailing zeros: 37.5 gives "37.5", 100.0 gives
     * "100", 12.345 gives "12.35". Plain digits with a '.', so Double.valueOf reads it back.
     */
    public static String doubleToNiceMoney(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * An 11-digit mainland mobile number starting with 1; null is not one.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER_PATTERN.matcher(phoneNumber).matches();
    }

    /**
     * Epoch seconds (a fraction is dropped) as "yyyy-MM-dd HH:mm". Empty text gives "", and text
     * that is not a number comes back unchanged.
     */
    public static String formatDateTime(String seconds) {
        if (seconds == null || seconds.isEmpty()) {
            return "";
        }
        try {
            long millis = Double.valueOf(seconds).longValue() * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String makeMD5String(String s) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * One map per month, keys "year" and "month" (1-12), from the given month up to the current
     * month, oldest first.
     */
    public static List<Map<String, Integer>> makeYearAndMonthListUntilToday(int year, int month) {
        Calendar today = Calendar.getInstance();
        int endYear = today.get(Calendar.YEAR);
        int endMonth = today.get(Calendar.MONTH) + 1;
        List<Map<String, Integer>> list = new ArrayList<>();
        while (year < endYear || (year == endYear && month <= endMonth)) {
            Map<String, Integer> map = new HashMap<>();
            map.put("year", year);
            map.put("month", month);
            list.add(map);
            if (++month > 12) {
                month = 1;
                year++;
            }
        }
        return list;
    }
}
