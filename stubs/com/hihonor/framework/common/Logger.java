/*
 * Stand-in for com.hihonor.framework.common.Logger (the vendor network framework's logger):
 * android.util.Log; a message may carry {%s} place holders for its arguments, and a Throwable last
 * argument is logged with its stack.
 */
package com.hihonor.framework.common;

import android.util.Log;

public class Logger {
    private static String format(String msg, Object[] args) {
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        String out = msg;
        for (Object arg : args) {
            if (!(arg instanceof Throwable)) {
                out = out.replaceFirst("\\{%s\\}", String.valueOf(arg).replace("$", "\\$"));
            }
        }
        return out;
    }

    private static Throwable throwable(Object[] args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args), throwable(args));
    }
}
