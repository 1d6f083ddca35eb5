package com.talririx.hybridutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CommonUtilities {

    private static final Random random = new Random();

    /**
     * The current date and time as digits only, e.g. 20240131235959.
     */
    public static String textDateTimeTrim() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
    }

    /**
     * Four random digits, e.g. 0427.
     */
    public static String randomStrNum() {
        return String.format(Locale.KOREA, "%04d", random.nextInt(10000));
    }
}
