package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.Code;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An immutable, ordered set of the {@link Code Codes} that identify one object, for example a
 * coordinate system known both as {@code epsg:4326} and by its MapInfo clause.
 * <p>
 * Code spaces are compared without regard to case.
 */
public final class CodeSet {
    private final List<Code> m_codes;

    public CodeSet(final Code... codes) {
        // Called with no arguments, this gives an empty set. The other classes use that empty set
        // in place of null codes.
        this(Arrays.asList(codes));
    }

    public CodeSet(final Collection<Code> codes) {
        // The codes are copied, so later changes to the caller's collection do not alter this set.
        m_codes = Collections.unmodifiableList(new ArrayList<Code>(codes));
    }

    /**
     * Returns the codes in the given code space, in the order they were given.
     *
     * @param codeSpace the code space, for example "epsg"
     * @return the matching codes; empty if there are none
     */
    public Collection<Code> getCodes(final String codeSpace) {
        final List<Code> result = new ArrayList<Code>();
        for (final Code code : m_codes) {
            // A null code space matches nothing, since equalsIgnoreCase(null) is false.
            if (code.getCodeSpace().equalsIgnoreCase(codeSpace)) {
                result.add(code);
            }
        }
        // A new list is returned on each call, so the caller may change it.
        return result;
    }

    /**
     * Returns the first code in the given code space.
     *
     * @param codeSpace the code space, for example "epsg"
     * @return the first matching code, or null if there is none
     */
    public Code getFirstCode(final String codeSpace) {
        for (final Code code : m_codes) {
            if (code.getCodeSpace().equalsIgnoreCase(codeSpace)) {
                return code;
            }
        }
        return null;
    }

    /**
     * Tells whether this set holds the given code. The code itself is compared without regard
     * to case.
     *
     * @param codeSpace the code space
     * @param code the code
     * @return true if the set holds the code
     */
    public boolean contains(final String codeSpace, final String code) {
        for (final Code c : m_codes) {
            if (c.getCodeSpace().equalsIgnoreCase(codeSpace) && c.getCode().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        // Codes are compared element by element with Code.equals, so the same codes in another
        // order make an unequal set.
        return obj instanceof CodeSet && m_codes.equals(((CodeSet) obj).m_codes);
    }

    @Override
    public int hashCode() {
        return m_codes.hashCode();
    }
}
