/*
 * Holds two public static arrays, which stay null until something assigns them.
 */
package com.talveren.app.presentation.splash;

public class SplashData {
    public static String[] stringValues;

    public static int[] intValues;
}
