/*
 * Single-message and varargs calls pass each message, with the fixed tag dddd, to the two-argument
 * overloads, whose bodies do nothing, so nothing is written.
 */
package com.talririx.hybridutils;

public class MyLogUtils {

    public static void mLogDebug(String content) {
        mLogDebug("dddd", content);
    }

    public static void mLogDebug(String... content) {
        for (String mycontent : content)
            mLogDebug("dddd", mycontent);
    }

    public static void mLogDebug(String tag, String content) {
    }

    public static void mLogError(String content) {
        mLogError("dddd", content);
    }
    public static void mLogError(String tag, String content) {
    }
}
