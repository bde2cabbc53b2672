package com.mellanix.baize.common.util;

import java.util.Date;

public class DateUtils {

    /**
     * The date moved by the given milliseconds; a negative value moves it back.
     */
    public static Date plusMillSeconds(Date date, long millSeconds) {
        // The given date is left unchanged; a null date throws.
        return new Date(date.getTime() + millSeconds);
    }
}
