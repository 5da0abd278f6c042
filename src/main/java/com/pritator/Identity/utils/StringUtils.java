/*
 * Turns a compact date range into dotted dates and returns the input unchanged when it does not
 * fit the expected shape.
 */
package com.pritator.Identity.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringUtils {
    public static String formatValidDate(String validDate) {
        // Only a 17-character value containing a dash is converted; for example, 20200101-20301231
        // gives 2020.01.01-2030.12.31. Index 8 is taken to be the separator and skipped.
        if (validDate.length() != 17) {
            return validDate;
        }

        if (!validDate.contains("-")) {
            return validDate;
        }

        String star_date = validDate.substring(0, 8);
        String end_date = validDate.substring(9, validDate.length());

        try {
            DateFormat df1 = new SimpleDateFormat("yyyyMMdd");
            DateFormat df2 = new SimpleDateFormat("yyyy.MM.dd");
            String date1 = df2.format(df1.parse(star_date));
            String date2 = df2.format(df1.parse(end_date));
            return date1 + "-" + date2;
        } catch (ParseException e) {
            // If either half cannot be parsed, the original text is returned.
            e.printStackTrace();
            return validDate;
        }

    }

}
