/*
 * Reuses the ZXing embedded capture screen unchanged and lays a fixed title label over the scanner
 * view.
 */
package com.talririx.testqralbum;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;

public class MyZxingActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The scanner layout has to exist first, so addContentView stacks the label on top of it.
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // An alpha of 00 makes the label background fully transparent, so the camera preview shows
        // through.
        textView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        textView.setPadding(150, 100, 100, 100);
        textView.setTextColor(Color.parseColor("#FF7200"));
        textView.setTextSize(20.0f);
        textView.setText("바코드 / QR 코드 입력화면");
        addContentView(textView, layoutParams);
    }
}
