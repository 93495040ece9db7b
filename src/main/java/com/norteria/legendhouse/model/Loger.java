/*
 * Offers static i, w, e and d logging calls whose bodies are empty, so every message passed to
 * them is discarded.
 */
package com.norteria.legendhouse.model;

public class Loger {

    private static final boolean isDebug = false;

    private static String TAG = "GAMEBOX";

    public static void i(String content) {
    }


    public static void w(String content) {
    }

    public static void e(String content) {
    }


    public static void d(String content) {
    }
}
