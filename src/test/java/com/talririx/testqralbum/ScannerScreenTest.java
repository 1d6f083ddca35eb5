/*
 * Checks that MyZxingActivity puts the ZXing barcode scanner view first in the content frame and a
 * title TextView last, with fixed text and colour.
 */
package com.talririx.testqralbum;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerScreenTest {

    @Test
    public void scannerShowsOrangeTitleOverIt() {
        MyZxingActivity activity = Robolectric.buildActivity(MyZxingActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(com.google.zxing.client.android.R.id.zxing_barcode_scanner, content.getChildAt(0).getId());
        // The title is the last child, so it is drawn on top of the scanner.
        TextView title = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("바코드 / QR 코드 입력화면", title.getText().toString());
        // The full ARGB value, alpha included, is compared.
        assertEquals(0xFFFF7200, title.getCurrentTextColor());
    }
}
