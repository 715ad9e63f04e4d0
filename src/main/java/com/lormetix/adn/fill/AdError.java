package com.lormetix.adn.fill;

/**
 * A failure inside the SDK; the code groups it as LormeTixAdError's constants do, and apps get it
 * as a LormeTixAdError.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
