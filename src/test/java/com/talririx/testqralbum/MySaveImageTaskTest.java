/*
 * Runs MySaveImageTask on raw bytes and checks what it reports through RecordingTaskCallback: code
 * 1 and the saved path on success, code 0 and no path on failure. The task finishes off the main
 * thread, so each test pumps with idleUntil until the callback's code is set.
 */
package com.talririx.testqralbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talririx.hybridinter.RecordingTaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import kr.co.dorbebex.heydomeshop.MainScreenTest;

@RunWith(RobolectricTestRunner.class)
public class MySaveImageTaskTest {

    /**
     * A new recorder for each test, so code starts null and idleUntil can wait for it.
     */
    private final RecordingTaskCallback recorder = new RecordingTaskCallback();

    @Test
    public void writesTheBytesUnderCamtestAndReportsThePath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // The last argument, 3, comes back as the suffix of the file name.
        new MySaveImageTask(context, recorder, 3).execute(jpeg);
        MainScreenTest.idleUntil(() -> recorder.code != null);

        File saved = new File(recorder.result);
        assertEquals(1, recorder.code.intValue());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "camtest"), saved.getParentFile());
        // The name is img_, eight digits, an underscore, six digits, then _3 and .jpg.
        assertTrue(saved.getName().matches("img_\\d{8}_\\d{6}_3\\.jpg"));
        // The bytes are written unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));
        // The saved file is announced with a media scanner broadcast carrying its file: URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void failedWriteReportsNoPath() throws Exception {
        // camtest is a plain file, so nothing can be written under it
        assertTrue(new File(Environment.getExternalStorageDirectory(), "camtest").createNewFile());
        // Nothing can be written, so the task must report failure, not throw.
        new MySaveImageTask(RuntimeEnvironment.getApplication(), recorder, 3).execute(new byte[]{1});
        MainScreenTest.idleUntil(() -> recorder.code != null);

        assertEquals(0, recorder.code.intValue());
        assertNull(recorder.result);
    }
}
