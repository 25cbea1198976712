package com.zalberio.midev.style;

/**
 * Horizontal alignment.
 */
public enum HorizontalAlignment {
    /** left horizontal alignment */
    LEFT,
    /** center horizontal alignment */
    CENTER,
    /** right horizontal alignment */
    RIGHT;

    /**
     * Obtains the <code>HorizontalAlignment</code> with the specified name looked up in a case-insensitive manner.
     * @param name the name of the <code>HorizontalAlignment</code>
     * @return the <code>HorizontalAlignment</code> with the specified name looked up in a case-insensitive manner
     */
    public static HorizontalAlignment valueOfIgnoreCase(final String name) {
        // Throws NullPointerException on a null name, since equalsIgnoreCase is called on the
        // argument.
        for (final HorizontalAlignment horizontalAlignment : HorizontalAlignment.values())
            if (name.equalsIgnoreCase(horizontalAlignment.toString()))
                return horizontalAlignment;

        // An unknown name gives null, not an exception as Enum.valueOf would.
        return null;
    }
}
