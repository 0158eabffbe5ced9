package com.valvitro.first.tools;

/**
 * Date parts as the screens print them, e.g. "5 марта".
 */
public class WorkWithDateTime {

    private static final String[] MONTHS = {"января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря"};

    public static String getDayStr(int day) {
        return String.valueOf(day);
    }

    /**
     * @param month - 1 January ... 12 December
     */
    public static String getTextMonth(int month) {
        // Months outside 1..12 throw ArrayIndexOutOfBoundsException. These are the forms that
        // follow a day number.
        return MONTHS[month - 1];
    }
}
