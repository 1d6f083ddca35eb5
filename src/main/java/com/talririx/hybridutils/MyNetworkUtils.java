/*
 * Static helpers that query Android system services: connectivity checks of differing strictness,
 * Wi-Fi and telephony lookups, and a phone-number formatter. Each call fetches its manager from
 * the given Context and keeps no state; only mCheckNetworkState needs an instance.
 */
package com.talririx.hybridutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class MyNetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE));
        // Treats any active network as connected, even one not yet connected;
        // checkInternetConnection and isDeviceOnline also require isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) return true;
        else return false;
    }

    public static boolean isLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    //인터넷 연결 체크
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); //현재 연결 객체를 가져와서 체크
        // Each getActiveNetworkInfo call is a fresh query; all three checks must pass, and a null
        // first result stops the chain before the others run.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    //와이파이 연결 유무 체크
    public static boolean isUsingWiFi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // CONNECTING counts as in use, so this can return true before the Wi-Fi link carries data.
        if (networkInfo != null && (networkInfo.getState() == NetworkInfo.State.CONNECTED ||
                networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
            return true;
        }
        return false;
    }

    //모바일 연결 유무 체크
    public static boolean isUsingMobileData(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && (networkInfo.getState() == NetworkInfo.State.CONNECTED ||
                networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
            return true;
        }
        return false;
    }

    public static String mGetMACaddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        return macAddress;
    }


    public static String mGetIpaddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // GET DHCP IP(AP)
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // DHCP gateway address
        int dhcpip = dhcpInfo.gateway;
        // The lowest byte is taken as the first octet, so 0x0101A8C0 formats as 192.168.1.1. Only
        // the gateway is returned; the Wi-Fi address below is just logged.
        String formatteddhcpip = String.format(Locale.KOREA,
                "%d.%d.%d.%d",
                (dhcpip & 0xff),
                (dhcpip >> 8 & 0xff),
                (dhcpip >> 16 & 0xff),
                (dhcpip >> 24 & 0xff));
        MyLogUtils.mLogDebug("===dhcp ip====" + formatteddhcpip);
        //wifi IP
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int wifiip = wifiInfo.getIpAddress();
        String formattedwifiip = String.format(Locale.KOREA,
                "%d.%d.%d.%d",
                (wifiip & 0xff),
                (wifiip >> 8 & 0xff),
                (wifiip >> 16 & 0xff),
                (wifiip >> 24 & 0xff));

        MyLogUtils.mLogDebug(
                "==wifi ip===" + formattedwifiip
        );
        return formatteddhcpip;
    }


    public static boolean isDeviceOnline(Context context) {        // 기본 > 네트워크 체크
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return (mNetworkInfo != null && mNetworkInfo.isConnected());

    }

    public static boolean isNetworkAvailable(Context context) {   //변경 된 > 네트워크 체크
        boolean mInternetAvailable = false;
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity != null) { // 모든 네트워크 정보
            NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
            // Unlike isDeviceOnline, which checks only the active network, this returns true if
            // any network the manager reports is CONNECTED, whatever its type.
            for (NetworkInfo mNetworkInfo : info) {
                if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    mInternetAvailable = true;
                }
            }
        }
        return mInternetAvailable;

    }

    public static boolean getCountrystate(Context context) {

        // Only logs the network and SIM country codes; the result is always true.
        boolean bState = true;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Log.d("Telephony", "getNetworkCountryIso=========== :" + telephonyManager.getNetworkCountryIso());
        Log.d("Telephony", "getSimCountryIso :" + telephonyManager.getSimCountryIso());

        return bState;
    }

    public static String getIMEI(Context context) {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getDeviceId();
    }


    public static String myPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The annotation only silences the lint permission warning; reading the number still needs
        // the permission at runtime.
        @SuppressLint("MissingPermission") String myPhoneNumber = telephonyManager.getLine1Number();

        return myPhoneNumber;
    }

    public static String myPhonenum(Context context) {

        String number = myPhoneNumber(context);

        // Falls back to a fixed number when none is available, then replaces every "+82" with "0",
        // so "+821012345678" becomes "01012345678".
        if (TextUtils.isEmpty(number)) {
            number = "01012341234";
        }
        return number.replace("+82", "0");
    }

    /**
     * Inserts "-" before the last 4 characters, ")" before the last 8 and "(" before the last 12
     * of the growing string. "6315551212" becomes "631555-1212", then "631)555-1212", then
     * "(631)555-1212". Eleven digits such as "01012345678" give "0(101)234-5678", and input
     * shorter than ten characters makes substring throw.
     */
    public static String formatPhoneNumber(String mnphvalue) {

        int mnlength = mnphvalue.length();

        String strAAA = mnphvalue.substring(0, mnlength - 4);
        String strBBB = mnphvalue.substring(mnlength - 4, mnlength);
        String mssret = strAAA + "-" + strBBB;

        int count = mssret.length();
        String strCCC = mssret.substring(0, count - 8);
        String strDDD = mssret.substring(count - 8, count);
        String msst1234 = strCCC + ")" + strDDD;
        count = msst1234.length();
        String strEEE = msst1234.substring(0, count - 12);
        String strFFF = msst1234.substring(count - 12, count);
        String msstret = strEEE + "(" + strFFF;
        //(631)555-1212
        return msstret;

    }


    /**
     * Returns false without an active network and true on Wi-Fi. On mobile or any other type, it
     * returns the caller's result unchanged, and the getNetworkType value is discarded.
     */
    public boolean mCheckNetworkState(boolean result, Context context) {

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        int nType = netInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            tel.getNetworkType();
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            result = true;
        }
        return result;
    }


}
