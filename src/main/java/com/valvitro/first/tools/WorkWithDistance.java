/*
 * Formats an integer distance as a string with two decimals, after dropping its last digit.
 */
package com.valvitro.first.tools;

public class WorkWithDistance {
    public static String getKm(int distance) {
        // 12345 becomes 1234, shown as 12.34; 57 becomes 5, shown as 0.05.
        int km = distance/10;
        String res;
        if (km < 10) {
            res = "0.0"+km;
        } else if (km < 100) {
            res = "0."+km;
        } else {
            int length = String.valueOf(km).length();
            res = new StringBuilder(String.valueOf(km)).insert(length-2, '.').toString();
        }
        return res;
    }
}
