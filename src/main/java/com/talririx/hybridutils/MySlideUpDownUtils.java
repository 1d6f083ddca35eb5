/*
 * Static slide-up and slide-down entry points for a view; both bodies are empty, so calls leave
 * the view unchanged.
 */
package com.talririx.hybridutils;

import android.content.Context;
import android.view.View;

public class MySlideUpDownUtils {
    public static void SlideUP(View v, Context context) {
    }

    public static void SlideDown(View v, Context context) {
    }
}
