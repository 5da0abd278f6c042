/*
 * Compares two dotted version strings segment by segment and returns a number whose sign gives the
 * order.
 */
package com.pritator.Identity.utils;

import android.util.Log;

/**
 * 版本比较
 */

public class CompareVersionUtils {

    /**
     * Returns a positive value if version1 is newer, a negative value if it is older, and 0 if
     * they are equal. The size of the value has no meaning. A null argument throws.
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        int comparisonResult = 0;
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        Log.v("ContentValues", "version1 = " + version1);
        Log.v("ContentValues", "version2 = " + version2);
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            // A longer segment counts as larger before any text comparison, so "1.10" vs "1.9"
            // gives +1. This also makes "01" rank above "1".
            diff = versionArr1[i].length() - versionArr2[i].length();
            if (diff != 0) {
                comparisonResult = diff;
                break;
            }
            // Segments of equal length are compared as strings, which gives numeric order for
            // digits, for example "3" vs "5" gives -2.
            diff = versionArr1[i].compareTo(versionArr2[i]);
            if (diff != 0) {
                comparisonResult = diff;
                break;
            }
        }
        // When all shared segments match, the version with more segments is newer, so "1.2.1" vs
        // "1.2" gives 1.
        if (comparisonResult == 0)
            comparisonResult = versionArr1.length - versionArr2.length;
        return comparisonResult;
    }
}
