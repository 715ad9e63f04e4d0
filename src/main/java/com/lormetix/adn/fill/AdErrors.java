/*
 * Turns integer result codes and network exceptions into AdError values that pair a
 * LormeTixAdError category with a readable message. Codes whose message never varies return shared
 * static instances, so repeated calls give the same object. Codes that carry detail build a new
 * AdError from the supplied message. The class holds no mutable state, and its methods can be
 * called in any order.
 */
package com.lormetix.adn.fill;

import android.text.TextUtils;

import com.lormetix.adn.ads.LormeTixAdError;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 请求失败信息工具类
 *
 */
public abstract class AdErrors {

    /**
     * Shared instances returned by fromCodeAndMessage for fixed-message codes; unknownError is
     * also the fallback for any unmapped code.
     */
    public final static AdError unknownError = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "Unknown Error");
    public final static AdError needValidConfig = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "Need a Valid Configuration");
    public final static AdError notInitialized = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "Not Initialized");
    public final static AdError initializing = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "Initializing or Already Initialized");
    public final static AdError noAppId = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "No APPID");
    public final static AdError noAdUnitId = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "No Ad Unit ID");
    public final static AdError adNoFill = new AdError(LormeTixAdError.ERROR_CODE_NO_FILL, "Ad No Fill");
    public final static AdError loadAdFirst = new AdError(LormeTixAdError.ERROR_CODE_DISPLAY_ERROR, "Load Ad First");
    public final static AdError adAlreadyShown = new AdError(LormeTixAdError.ERROR_CODE_DISPLAY_ERROR, "Ad Has Been Shown");
    public final static AdError adExpired = new AdError(LormeTixAdError.ERROR_CODE_DISPLAY_ERROR, "Ad Has Expired");
    public final static AdError ageRestricted = new AdError(LormeTixAdError.ERROR_CODE_COMPLIANCE, "Age Restricted");
    public final static AdError userNotConsentDeviceInfo = new AdError(LormeTixAdError.ERROR_CODE_COMPLIANCE, "User Not Consent Device Info");
    public final static AdError userRejectedSdk = new AdError(LormeTixAdError.ERROR_CODE_COMPLIANCE, "User Rejected LormeTix SDK");
    public final static AdError failedToObtainToken = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "Failed to obtain token");

    /**
     * Same as fromCodeAndMessage with a null message, so code 1 yields the shared adNoFill because
     * TextUtils.isEmpty treats null as empty.
     */
    public static AdError fromCode(int code) {
        return fromCodeAndMessage(code, null);
    }

    /**
     * Picks the AdError by exact code: fixed codes return shared constants and ignore message,
     * while codes 1, 3000, 3001, 4002, 5003 and 6003 build a new instance that includes message.
     * For example, code 3000 with message "503" gives an AD_SERVER_ERROR reading "Server Error -
     * Http Code 503".
     */
    public static AdError fromCodeAndMessage(int code, String message) {
        AdError error;
        switch (code) {
            case 1:
                // An empty or null message keeps the shared no-fill error; otherwise it is
                // appended, so "timeout" gives "Ad No Fill - timeout".
                error = TextUtils.isEmpty(message)
                        ? adNoFill
                        : new AdError(LormeTixAdError.ERROR_CODE_NO_FILL, "Ad No Fill - " + message);
                break;
            case 3000:
                error = new AdError(LormeTixAdError.ERROR_CODE_AD_SERVER_ERROR, "Server Error - Http Code " + message);
                break;
            case 3001:
                error = new AdError(LormeTixAdError.ERROR_CODE_AD_SERVER_ERROR, "Server Error - Invalid Data " + message);
                break;
            case 4000:
                error = notInitialized;
                break;
            case 4001:
                error = initializing;
                break;
            case 4002:
                // The message becomes the whole text, with no prefix.
                error = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, message);
                break;
            case 4003:
                error = noAppId;
                break;
            case 4004:
                error = noAdUnitId;
                break;
            case 4005:
                error = needValidConfig;
                break;
            case 5000:
                error = loadAdFirst;
                break;
            case 5001:
                error = adAlreadyShown;
                break;
            case 5002:
                error = adExpired;
                break;
            case 5003:
                error = new AdError(LormeTixAdError.ERROR_CODE_INTERNAL_ERROR, "Error Parameters - " + message);
                break;
            case 6000:
                error = ageRestricted;
                break;
            case 6001:
                error = userNotConsentDeviceInfo;
                break;
            case 6002:
                error = userRejectedSdk;
                break;
            case 6003:
                error = new AdError(LormeTixAdError.ERROR_CODE_COMPLIANCE, message);
                break;
            // Any code not listed, including 0 and negatives, falls back to unknownError.
            default:
                error = unknownError;
        }
        return error;
    }

    /**
     * 将网络异常转换为失败信息
     */
    public static AdError fromException(Exception e) {
        // Types are tested in order and the first match picks a fixed message; any other exception
        // appends its own getMessage() text after "Unknown : ". Every result uses the network
        // error category.
        String message = e instanceof SocketTimeoutException ? "Network Error - Timeout"
                : e instanceof UnknownHostException ? "Network Error - Unknown Host"
                : e instanceof ConnectException ? "Network Error - No Connect"
                : e instanceof SSLHandshakeException ? "Network Error - SSL Connect"
                : "Network Error - Unknown : " + e.getMessage();
        return new AdError(LormeTixAdError.ERROR_CODE_NETWORK_ERROR, message);
    }

}
