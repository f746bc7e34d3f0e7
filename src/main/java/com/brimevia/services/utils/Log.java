/*
 * Each method passes its tag, message and any throwable unchanged to the android.util.Log method
 * of the same level; nothing is filtered or formatted here.
 */
package com.brimevia.services.utils;

/**
 * The library's logging, over android.util.Log.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    /**
     * Only the verbose level has an overload that takes a throwable.
     */
    public static void v(String tag, String message, Throwable throwable) {
        android.util.Log.v(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
