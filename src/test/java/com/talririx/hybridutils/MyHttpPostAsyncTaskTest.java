/*
 * Runs MyHttpPostAsyncTask against a local UploadServer that saves uploaded files into a temporary
 * folder, then waits for the task's callback. One test checks the echoed response and that the
 * saved file is byte-for-byte the original. The other posts to a path the server does not serve
 * and expects an empty result under the same task code.
 */
package com.talririx.hybridutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.talririx.hybridinter.RecordingTaskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import kr.co.dorbebex.heydomeshop.MainScreenTest;
import stubs.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class MyHttpPostAsyncTaskTest {

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private HttpServer server;
    private File received;
    private String url;
    private final RecordingTaskCallback callback = new RecordingTaskCallback();

    @Before
    public void startUploadServer() throws Exception {
        received = folders.newFolder("received");
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        server = UploadServer.start(0, received);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopUploadServer() {
        // Stopping with no delay frees the port after every test.
        server.stop(0);
    }

    private void post(String to, String query, File photo) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        new MyHttpPostAsyncTask(context, 560, callback, Collections.singletonMap("upfile1", photo.getPath()))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, to, query);
        // The task runs on the thread pool, so the test idles until the callback has recorded a
        // code instead of checking at once.
        MainScreenTest.idleUntil(() -> callback.code != null);
    }

    @Test
    public void postsFieldsAndFilesAndHandsBackTheResponse() throws Exception {
        File photo = folders.newFile("img_1.jpg");
        // Non-text bytes check that the file part is copied unchanged rather than passed through a
        // text encoding.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 13, 10, 0, 7});

        post(url + "/share/fileup.php", "uid=test1&fcnt=1&memo=%ED%95%9C+a&flag&=x", photo);
        assertEquals(560, callback.code.intValue());
        // The result is the server's response text: the query's percent-escapes arrive decoded,
        // and the file is listed as upfile1=img_1.jpg.
        assertEquals("uid=test1&fcnt=1&memo=한 a&flag=&=x=&upfile1=img_1.jpg", callback.result);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(received, "img_1.jpg").toPath()));
    }

    @Test
    public void failedUploadHandsBackEmptyResponse() throws Exception {
        File photo = folders.newFile("img_2.jpg");
        // An unserved path makes the upload fail, yet the task still calls back, with an empty
        // string rather than null.
        post(url + "/wrong.php", "uid=test1", photo);
        assertEquals(560, callback.code.intValue());
        assertEquals("", callback.result);
    }
}
