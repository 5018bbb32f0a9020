/*
 * Thin static pass-through, so callers encode through one app class; the result is exactly what
 * android.util.Base64.encodeToString gives for the same bytes and flags.
 */
package com.symevio.bibliaaio.util;

/**
 * Standard Base64 (RFC 2045 alphabet, with padding) over android.util.Base64, which is present on
 * every API level the app supports.
 */
public class Base64 {

    /**
     * The flags are android.util.Base64's. With 0 (DEFAULT) the output is wrapped every 76
     * characters and ends with a newline, so callers wanting a single line strip the "\n".
     */
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
