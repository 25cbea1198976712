package com.zalberio.midev.metadata;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A tree of metadata entries. Each entry has a key, an optional value and child entries. A path
 * names an entry below this one by its keys separated by backslashes, for example
 * "DATALINK\ToolKit"; a leading backslash is allowed. Keys are matched case-insensitively. The
 * root entry has no key.
 */
@PublicAPI
public class Metadata implements Serializable {

    private static final char SEPARATOR = '\\';

    private final String m_key;
    private String m_value;
    /**
     * Children are keyed by their lower-cased key, so "ToolKit" and "toolkit" name the same child.
     * LinkedHashMap keeps insertion order, and replacing an existing key keeps that child's
     * original position.
     */
    private final Map<String, Metadata> m_children = new LinkedHashMap<String, Metadata>();
    private final boolean m_readOnly;

    /**
     * Creates an empty root entry.
     */
    public Metadata() {
        this(null);
    }

    /**
     * Creates an entry with the given key, no value and no children.
     */
    public Metadata(final String key) {
        this(key, false);
    }

    private Metadata(final String key, final boolean readOnly) {
        m_key = key;
        m_readOnly = readOnly;
    }

    /**
     * Splits a path into its keys, dropping empty ones: "\DATALINK\ToolKit" gives
     * {"DATALINK", "ToolKit"}.
     */
    public static String[] tokenizeKey(final String key) {
        final List<String> tokens = new ArrayList<String>();
        int start = 0;
        // The loop runs one step past the end so that the last token is added. Empty tokens are
        // dropped, so "a\\b", "\a\b\" and "a\b" all give {"a", "b"}, and "" gives an empty array.
        for (int i = 0; i <= key.length(); i++) {
            if (i == key.length() || key.charAt(i) == SEPARATOR) {
                if (i > start) {
                    tokens.add(key.substring(start, i));
                }
                start = i + 1;
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    private static String normalize(final String key) {
        // Locale.ROOT keeps matching independent of the default locale; under a Turkish default,
        // "ID" would lower-case to a dotless i and no longer match "id".
        return key.toLowerCase(Locale.ROOT);
    }

    /**
     * @return the value, or null if none was set
     */
    public String getValue() {
        return m_value;
    }

    /**
     * @throws UnsupportedOperationException if this entry is read-only
     */
    public void setValue(final String value) {
        assertModifiable();
        m_value = value;
    }

    /**
     * @param path keys separated by backslashes
     * @return the entry the path names below this one, or null if there is none
     */
    public Metadata get(final String path) {
        Metadata current = this;
        for (final String token : tokenizeKey(path)) {
            current = current.m_children.get(normalize(token));
            if (current == null) {
                return null;
            }
        }
        // A path with no keys, such as "" or "\", names this entry itself, which is not below it,
        // so null is returned.
        return current == this ? null : current;
    }

    /**
     * Adds the entry as a child of this one, replacing any child with the same key.
     * @throws UnsupportedOperationException if this entry is read-only
     */
    public void put(final Metadata child) {
        assertModifiable();
        // The child is stored itself, not a copy, so later changes to it show in this tree. A
        // child with a null key, such as a root entry, throws here from normalize.
        m_children.put(normalize(child.m_key), child);
    }

    /**
     * Adds copies of all children of the given entry to this one, replacing children with the
     * same keys.
     * @throws UnsupportedOperationException if this entry is read-only
     */
    public void putAll(final Metadata metadata) {
        assertModifiable();
        for (final Metadata child : metadata.m_children.values()) {
            // Copies are modifiable even when the source is read-only, and later changes to the
            // source do not reach this tree.
            put(child.copy(false));
        }
    }

    /**
     * @return a modifiable deep copy
     */
    public Metadata getCopy() {
        return copy(false);
    }

    /**
     * @return a deep copy in which no entry can be changed
     */
    public Metadata getUnmodifiableMetadata() {
        // A read-only entry can only come from copy(true), which makes every descendant read-only
        // as well, so it can be returned without copying.
        return m_readOnly ? this : copy(true);
    }

    private Metadata copy(final boolean readOnly) {
        final Metadata result = new Metadata(m_key, readOnly);
        result.m_value = m_value;
        for (final Map.Entry<String, Metadata> entry : m_children.entrySet()) {
            // The map keys are already normalized and are reused as they are.
            result.m_children.put(entry.getKey(), entry.getValue().copy(readOnly));
        }
        return result;
    }

    private void assertModifiable() {
        if (m_readOnly) {
            throw new UnsupportedOperationException("Metadata is read-only");
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Metadata)) {
            return false;
        }
        final Metadata other = (Metadata) obj;
        // Keys are compared after normalizing, so keys that differ only in case are equal. The
        // read-only flag is ignored, so a copy equals its source. hashCode must normalize the same
        // way to stay consistent with this.
        return Objects.equals(m_key == null ? null : normalize(m_key),
                              other.m_key == null ? null : normalize(other.m_key))
            && Objects.equals(m_value, other.m_value)
            && m_children.equals(other.m_children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_key == null ? null : normalize(m_key), m_value, m_children);
    }

    @Override
    public String toString() {
        return (m_key == null ? "" : m_key) + (m_value == null ? "" : " = " + m_value) + m_children.values();
    }
}
