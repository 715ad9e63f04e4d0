/*
 * Immutable value pairing a numeric error code with a message, and toString renders both fields
 * with the message quoted, for logging.
 */
package com.lormetix.adn.ads;

public class LormeTixAdError {
    /**
     * The codes are plain ints, and the constructor accepts any value, not only the six listed
     * here.
     */
    public static final int ERROR_CODE_AD_SERVER_ERROR = 3;
    public static final int ERROR_CODE_COMPLIANCE = 6;
    public static final int ERROR_CODE_DISPLAY_ERROR = 5;
    public static final int ERROR_CODE_INTERNAL_ERROR = 4;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 1;
    public final int errorCode;
    public final String errorMsg;

    public LormeTixAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    @Override
    public String toString() {
        return "LormeTixAdError{errorCode=" + this.errorCode + ", errorMsg=\"" + this.errorMsg + "\"}";
    }
}
