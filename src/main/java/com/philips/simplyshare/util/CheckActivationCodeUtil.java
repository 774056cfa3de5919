package com.philips.simplyshare.util;

import com.philips.speakers.Constant;

/**
 * Checks the numeric activation code against the one the app holds.
 */
public final class CheckActivationCodeUtil {
    private CheckActivationCodeUtil() {
    }

    public static boolean isActivationCodeValid(int code) {
        return String.valueOf(code).equals(Constant.ACTIVATION_CODE);
    }
}
