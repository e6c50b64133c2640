/*
 * Logging stubs: both methods have empty bodies, and DEBUG is false.
 */
package com.quatatec.earnsdk.utils;

public class LogUtils {
    
    public static final boolean DEBUG = false;
    
    public static void logI(String tag, String message) {
    }


    public static void log(String message) {
    }
}
