package kr.co.dorbebex.heydomeshop;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a launcher does (through the manifest's MAIN/LAUNCHER
 * intent), and prints the URL that its WebView loaded. No test: the README's start command runs it.
 */
public class StartApp {

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() {
            System.out.println(MainScreenTest.lastUrl(MainScreenTest.launch()));
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
