package com.zalberio.midev.util;

import java.util.Collection;
import java.util.Map;

/**
 * Static checks for method arguments. Each check throws an IllegalArgumentException naming the
 * argument when it fails.
 */
public final class ArgumentValidator {

    /**
     * Only the static checks are used; there are no instances.
     */
    private ArgumentValidator() {
    }

    /**
     * @param name the argument name used in the message
     * @param value the argument
     * @throws IllegalArgumentException if value is null
     */
    public static void assertNotNullReference(final String name, final Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    /**
     * @throws IllegalArgumentException if the array is null or has no elements
     */
    public static void assertNotEmpty(final String name, final Object[] value) {
        // The null check runs first, so null is reported as null rather than failing on length.
        assertNotNullReference(name, value);
        if (value.length == 0) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * @throws IllegalArgumentException if the collection is null or has no elements
     */
    public static void assertNotEmpty(final String name, final Collection<?> value) {
        assertNotNullReference(name, value);
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * @throws IllegalArgumentException if the map is null or has no entries
     */
    public static void assertNotEmpty(final String name, final Map<?, ?> value) {
        assertNotNullReference(name, value);
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * @throws IllegalArgumentException if the iterable is null or yields no elements
     */
    public static void assertNotEmptyIterable(final String name, final Iterable<?> value) {
        assertNotNullReference(name, value);
        // Only hasNext is called, so no element is taken from the iterator obtained here.
        if (!value.iterator().hasNext()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * @throws IllegalArgumentException if the string is null or has length 0
     */
    public static void assertNotEmptyString(final String name, final String value) {
        assertNotNullReference(name, value);
        // Only length 0 fails; a string of spaces passes.
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * @throws IllegalArgumentException unless minimum &lt;= value &lt;= maximum
     */
    public static void assertNotOutOfRange(final String name, final double value,
                                           final double minimum, final double maximum) {
        // Written as a negated conjunction so that NaN fails, since every comparison with NaN is
        // false. Testing value < minimum || value > maximum would let NaN pass.
        if (!(value >= minimum && value <= maximum)) {
            throw new IllegalArgumentException(name + " (" + value + ") must be in the range ["
                    + minimum + ", " + maximum + "]");
        }
    }

    /**
     * @throws IllegalArgumentException unless value &gt;= minimum
     */
    public static void assertNotOutOfRangeMinimum(final String name, final double value,
                                                  final double minimum) {
        // NaN fails here, and so does every value when minimum is NaN.
        if (!(value >= minimum)) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= " + minimum);
        }
    }

    /**
     * @throws IllegalArgumentException unless value &gt; minimum
     */
    public static void assertNotOutOfRangeStrictMinimum(final String name, final double value,
                                                        final double minimum) {
        // The minimum itself is excluded. With minimum 0, the value 0 throws and 0.0001 passes.
        if (!(value > minimum)) {
            throw new IllegalArgumentException(name + " (" + value + ") must be > " + minimum);
        }
    }

    /**
     * @throws IllegalArgumentException unless value &lt; maximum
     */
    public static void assertNotOutOfRangeStrictMaximum(final String name, final double value,
                                                        final double maximum) {
        // The maximum itself is excluded, and NaN throws.
        if (!(value < maximum)) {
            throw new IllegalArgumentException(name + " (" + value + ") must be < " + maximum);
        }
    }
}
