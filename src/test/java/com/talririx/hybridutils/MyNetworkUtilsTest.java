/*
 * Checks the network and phone helpers of MyNetworkUtils by setting the shadowed
 * ConnectivityManager, WifiManager and TelephonyManager of the test application, then asserting
 * what each helper returns. Several tests change the shadow state between two calls on the same
 * context and expect a different answer. The helpers are therefore expected to read the system
 * services on every call and not cache them.
 */
package com.talririx.hybridutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MyNetworkUtilsTest {

    /**
     * The per-test application that Robolectric builds; the helpers get their system services from
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same application the helpers receive, so shadow changes made through cm are
     * what they see.
     */
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Builds a NetworkInfo whose detailed state is looked up by the coarse state's name
     * (CONNECTING becomes DetailedState.CONNECTING), with subtype 0 and the available flag set.
     * Every State name used here also exists in DetailedState, so valueOf does not throw.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
    }

    @Test
    public void connectionChecksFollowTheActiveNetwork() {
        // A network that is still CONNECTING counts for isConnected but not for the other two
        // checks, which need a fully CONNECTED active network.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
        assertTrue(MyNetworkUtils.isConnected(context));
        assertFalse(MyNetworkUtils.checkInternetConnection(context));
        assertFalse(MyNetworkUtils.isDeviceOnline(context));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertTrue(MyNetworkUtils.checkInternetConnection(context));
        assertTrue(MyNetworkUtils.isDeviceOnline(context));

        // With no active network, both checks must return false rather than fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MyNetworkUtils.isConnected(context));
        assertFalse(MyNetworkUtils.checkInternetConnection(context));
    }

    @Test
    public void wifiAndMobileCountWhenConnectedOrConnecting() {
        // These set the per-type entries, not the active network, so isUsingWiFi and
        // isUsingMobileData are checked through their own type lookups.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING));
        assertFalse(MyNetworkUtils.isUsingWiFi(context));
        assertTrue(MyNetworkUtils.isUsingMobileData(context));
        // Mobile is only connecting and Wi-Fi is down, so no network counts as available even
        // though isUsingMobileData is true.
        assertFalse(MyNetworkUtils.isNetworkAvailable(context));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
        assertTrue(MyNetworkUtils.isUsingWiFi(context));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertTrue(MyNetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void networkStateIsTrueOnWifiAndKeepsTheGivenResultOnMobile() {
        // mCheckNetworkState is an instance method, so a plain instance is made; it has no shadow
        // state of its own.
        MyNetworkUtils utils = new MyNetworkUtils();
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the result is true whatever flag is passed; on mobile the flag comes back
        // unchanged; with no active network it is false even when true is passed.
        assertTrue(utils.mCheckNetworkState(false, context));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertFalse(utils.mCheckNetworkState(false, context));
        assertTrue(utils.mCheckNetworkState(true, context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(utils.mCheckNetworkState(true, context));
    }

    @Test
    public void gatewayAddressIsReadLowByteFirst() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // The gateway int is read low byte first: 0xC0 is 192, 0xA8 is 168, 0x00 is 0 and 0x01 is
        // 1, which gives 192.168.0.1.
        dhcp.gateway = 0x0100A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        assertEquals("192.168.0.1", MyNetworkUtils.mGetIpaddress(context));
    }

    @Test
    public void phoneNumberUsesLeadingZeroOrThePlaceholder() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // myPhoneNumber returns the line number as stored. myPhonenum swaps the leading +82 for 0,
        // so "+821055556666" becomes "0" + "1055556666".
        shadowOf(tel).setLine1Number("+821055556666");
        assertEquals("+821055556666", MyNetworkUtils.myPhoneNumber(context));
        assertEquals("01055556666", MyNetworkUtils.myPhonenum(context));
        // An empty line number makes myPhonenum return its fixed placeholder, not an empty string.
        shadowOf(tel).setLine1Number("");
        assertEquals("01012341234", MyNetworkUtils.myPhonenum(context));
    }

    @Test
    public void phoneNumberIsFormatted() {
        // Ten digits are split 3-3-4, with the first group in parentheses and no space after it.
        assertEquals("(631)555-1212", MyNetworkUtils.formatPhoneNumber("6315551212"));
    }
}
