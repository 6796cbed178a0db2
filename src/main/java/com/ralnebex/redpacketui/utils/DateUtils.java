package com.ralnebex.redpacketui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Epoch milliseconds as month, day and time, e.g. "05-21 14:03". */
    public static String format(long date) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(date));
    }
}
