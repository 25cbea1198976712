package com.zalberio.midev.language.misql;

/**
 * Quantifier of a comparison against a list, as in "x > ALL (...)" and "x = ANY (...)".
 */
public enum ListQualifier {
    /**
     * ALL holds only when every list element satisfies the comparison.
     */
    ALL,
    ANY
}
