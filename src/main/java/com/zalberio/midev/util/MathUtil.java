package com.zalberio.midev.util;

/**
 * Small numeric helpers.
 */
public final class MathUtil {

    private MathUtil() {
    }

    public static double square(final double value) {
        return value * value;
    }

    /**
     * @return value limited to the range [minimum, maximum]
     */
    public static double clip(final double value, final double minimum, final double maximum) {
        // When minimum exceeds maximum the result is always minimum. A NaN value gives NaN.
        return Math.max(minimum, Math.min(maximum, value));
    }
}
