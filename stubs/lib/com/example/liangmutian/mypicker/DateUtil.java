// Stand-in for the liangmutian mypicker library (not served): DateUtil, date strings to numbers.
package com.example.liangmutian.mypicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /** "2019-1-8" or "2019-01-08" → [2019, 1, 8] (month 1-based). */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        for (String part : date.trim().split("-")) {
            list.add(Integer.parseInt(part.trim()));
        }
        return list;
    }

    /** Today as "yyyy-M-d", e.g. "2019-1-8". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(new Date());
    }
}
