/*
 * Holds a growable char sequence and offers static helpers for searching, splitting, joining and
 * comparing raw char arrays. An instance grows its buffer through ensureCapacity and keeps m_size
 * used chars inside a larger m_buf. It exposes them through the CharSequence methods, and through
 * asArray and toString, which copy exactly m_size chars. The static helpers share arraycopy and
 * clone, and the split methods build on indexOf, indexOfUpTo and subArray, returning the prefix
 * before a found delimiter or null.
 */
package com.zalberio.mapmarker.cgge.utils;

import java.util.Arrays;

// Growable char buffer, with static helpers for working on char arrays.
public final class CharArray implements CharSequence {
    /**
     * Starting capacity and also the fixed step by which ensureCapacity grows the buffer, so
     * growth is linear rather than doubling.
     */
    private int m_initialCapacity;
    private int m_size;
    private int m_capacity;
    /**
     * Stays null until the first add for the no-argument and capacity constructors; its length is
     * the capacity, so only the first m_size entries are content.
     */
    private char m_buf[];
    /**
     * Copies shorter than this many chars use a plain loop; longer ones, and every copy within the
     * same array, go to System.arraycopy or clone.
     */
    private static int CALL_NATIVE_LIMIT = 13;

    public CharArray() {
        m_initialCapacity = 10;
        m_capacity = m_initialCapacity;
        m_size = 0;
    }

    public CharArray(int initialCapacity) {
        m_initialCapacity = initialCapacity;
        m_capacity = initialCapacity;
        m_size = 0;
    }

    public CharArray(char[] array) {
        if (array != null) {
            m_size = array.length;
            m_capacity = m_size;
            // When the source is empty the growth step becomes zero, so each later add grows the
            // buffer only to the exact size needed.
            m_initialCapacity = m_capacity;
            m_buf = new char[m_capacity];
            for (int i = 0; i < m_size; i++) {
                m_buf[i] = array[i];
            }
        } else {
            // A null source leaves the growth step at zero, so once these 10 slots fill, each add
            // grows the buffer only to the exact size needed.
            m_capacity = 10;
            m_size = 0;
        }
    }

    public static final void arraycopy (char[] src, int srcPos, char[] dest, int destPos, int length) {
        // Copies within one array go to System.arraycopy, which handles overlapping ranges, where
        // a forward loop shifting right would overwrite source chars still to be read.
        if (length < CALL_NATIVE_LIMIT && src != dest) {
            for (int i=0; i < length; i++) {
                dest[destPos+i] = src[srcPos+i];
            }
        }
        else {
            System.arraycopy(src, srcPos, dest, destPos, length);
        }
    }

    public static final char[] clone(char [] src) {
        int l = src.length;
        if (l < CALL_NATIVE_LIMIT) {
            char [] srcCopy = new char[l];
            while(--l >= 0) {
                srcCopy[l] = src[l];
            }
            return srcCopy;
        }
        else {
            return src.clone();
        }
    }

    private void ensureCapacity(int extras) {
        // Example: capacity 10, step 10, size 10; adding 1 char grows capacity to 20, while adding
        // 25 chars needs 35, which exceeds 20, so capacity becomes exactly 35.
        int sizeNeeded = m_size + extras;
        if (sizeNeeded > m_capacity) {
            int incrementSize = m_initialCapacity; // const size increment
            m_capacity += incrementSize;
            if (sizeNeeded > m_capacity) {
                m_capacity = sizeNeeded;
            }
            char[] newBuf = new char[m_capacity];
            if (m_size > 0) {
                arraycopy(m_buf, 0, newBuf, 0, m_size);
            }
            m_buf = newBuf;
        }
        else if (m_buf == null) {
            m_buf = new char[m_capacity]; // buffer is allocated lazily on first add
        }
    }

    public final void add(char [] array) {
        if (array != null && array.length > 0) {
            ensureCapacity(array.length);
            arraycopy(array, 0, m_buf, m_size, array.length);
            m_size+=array.length;
        }
    }

    public final void add(char value) {
        ensureCapacity(1);
        m_buf[m_size] = value;
        m_size++;
    }

    private final void rangeCheck(int ndx) {
        // Only indexes below m_size are valid; spare capacity beyond it is never readable.
        if (ndx < 0 || ndx >= m_size) {
            throw new IndexOutOfBoundsException("Size=" + m_size + " attempted=" + ndx);
        }
    }

    /**
     * Returns the live buffer, not a copy: it may be null before the first add and may be longer
     * than length(), so callers must bound reads by length().
     */
    public char[] getInternalBuffer() {
        return m_buf;
    }

    public final char[] asArray() {
        // Always hands back a new array of exactly m_size chars, trimming spare capacity; an empty
        // instance yields null, which toString turns into an empty string.
        if (m_size > 0) {
            if (m_capacity > m_size) {
                char[] newBuf = new char[m_size];
                arraycopy(m_buf, 0, newBuf, 0, m_size);
                return newBuf;
            }
            return clone(m_buf);
        }
        return null;
    }

    public static final boolean startsWith(char[] chars1, char[] chars2) {
        int len1 = chars1 == null ? 0 : chars1.length;
        int len2 = chars2 == null ? 0 : chars2.length;
        // Equal lengths, including two nulls or two empty arrays, fall back to full equality;
        // otherwise chars2 must be non-empty and strictly shorter, so an empty prefix of a
        // non-empty array gives false.
        if (len2 == len1) {
            return Arrays.equals(chars1, chars2);
        }
        if (len2 > 0 && len2 < len1) {
            for (int charNdx=0; charNdx < len2; charNdx++) {
                if (chars1[charNdx] != chars2[charNdx]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int length() {
        return m_size;
    }

    @Override
    public char charAt(int index) {
        rangeCheck(index);
        return m_buf[index];
    }

    @Override
    public String toString() {
        if (m_size == 0) {
            return "";
        }
        return new String(asArray());
    }

    public static int indexOf(char[] charsToSearch, char search) {
        int len = charsToSearch == null ? 0 : charsToSearch.length;
        return indexOfUpTo(charsToSearch, search, len);
    }
    
    public static int indexOfUpTo(char[] charsToSearch, char search, int endPos) {
        int len = charsToSearch.length;
        // An endPos below 1 or past the end means the whole array; otherwise only indexes 0 to
        // endPos-1 are checked, e.g. searching "abca" for 'c' with endPos 2 gives -1.
        if (endPos < 1 || endPos > len) {
            endPos = len;
        }
        for (int i=0; i < endPos; i++) {
            if (charsToSearch[i] == search) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(char[] charsToSearch, char[] charSearch) {
        return indexOf(charsToSearch, charSearch, 0);
    }

    public static int indexOf(char[] charsToSearch, char[] charSearch, int pos) {
        int len1 = charsToSearch == null ? 0 : charsToSearch.length;
        int len2 = charSearch == null ? 0 : charSearch.length;

        // Null or empty inputs, or a pattern longer than the text, cannot match and give -1.
        if (len2 > len1 || len1 == 0 || len2 == 0) {
            return -1; // not found
        }
        int startIndex = -1;
        // Scans from pos for the pattern's first char, then compares the rest; e.g. "ab" in "xab"
        // starts at 1, fits since 1+2 <= 3, and returns 1.
        while(true) {
            if (pos < len1) {
                if (charsToSearch[pos] == charSearch[0]) {
                    startIndex = pos;
                    // A candidate that would run past the end ends the search, since every later
                    // start would overrun too.
                    if (startIndex + (len2) > len1) {
                        break;
                    }
                    boolean allCharMatched = true;
                    for (int j=1; j < len2; j++) { // first char already matches
                        if (charSearch[j] != charsToSearch[startIndex+j]) {
                            allCharMatched = false;
                        }
                    }
                    if (allCharMatched) {
                        return startIndex; // found it
                    }
                }
            }
            else {
                break;
            }
            pos++;
        }
        return -1; // not found
    }

    public static char[] subArray(char[] chars, int startPos) {
        return subArray(chars, startPos, chars.length - startPos);
    }

    public static char[] subArray(char[] chars, int startPos, int len) {
        char[] subChars = null;
        // startPos must lie inside the array and startPos+len must not pass its end; e.g. "hello"
        // from 1 with length 3 gives "ell".
        if (startPos < 0 || startPos >= chars.length || len < 0 || (startPos+len) > chars.length) {
            throw new IndexOutOfBoundsException();
        }
        subChars = new char[len];
        arraycopy(chars, startPos, subChars, 0, len);
        return subChars;
    }

    public static char[] splitAtAnyDelim(char[] array, char[] delims, boolean includeDelim) {
        // Each delimiter is searched only up to the earliest one found so far, so delimPos ends at
        // the first occurrence of any of them; e.g. "ab,c d" with ' ' and ',' splits at 2 and
        // returns "ab", or "ab," with includeDelim.
        int delimPos = array.length; // default to end
        int pos1;
        for (char delim : delims) {
            pos1 = CharArray.indexOfUpTo(array, delim, delimPos);
            if (pos1 > -1 && pos1 < delimPos) {
                delimPos = pos1;
            }
        }
        // No delimiter, or one at position 0, gives null rather than an empty prefix.
        if (delimPos < array.length && delimPos > 0) {
            return subArray(array, 0, includeDelim ? delimPos + 1 : delimPos);
        }
        return null;
    }

    public static char[] splitAtDelim(char[] array, char delim, boolean includeDelim) {
        int delimPos = CharArray.indexOf(array, delim);
        if (delimPos > 0) {
            return subArray(array, 0, includeDelim ? delimPos + 1 : delimPos);
        }
        return null;
    }

    public static char[] splitAtChars(char[] array, char[] subarray, boolean includeSubArray) {
        int delimPos = CharArray.indexOf(array, subarray);
        if (delimPos > 0) {
            // With includeSubArray the whole matched sequence is kept, e.g. "ab--c" split at "--"
            // returns "ab--".
            return subArray(array, 0, includeSubArray ? delimPos + subarray.length : delimPos);
        }
        return null;
    }

    public static char[] splitAtAnyChars(char[] array, char[][] subArrays, boolean includeSubArray) {
        int delimPos = array.length; // default to end
        int pos = 0;
        char[] matchedSubArray = null;
        for (char[] subarray : subArrays) {
            pos = CharArray.indexOf(array, subarray);
            // The strict comparison keeps the earliest match and, on a tie, the sequence listed
            // first.
            if (pos > -1 && pos < delimPos) {
                delimPos = pos;
                matchedSubArray = subarray;
            }
        }
        if (matchedSubArray != null && delimPos > 0) {
            return subArray(array, 0, includeSubArray ? delimPos + matchedSubArray.length : delimPos);
        }
        return null;
    }

    public static char[] addArrays(char[]...charArrays) {
        int totalLen = 0;

        for (char[] chars : charArrays) {
            totalLen+=chars.length;
        }
        CharArray newChars = new CharArray(totalLen);
        for (char[] chars : charArrays) {
            newChars.add(chars);
        }
        return newChars.getInternalBuffer(); // already correct size
    }

    public static char[] addArrays(char[] array1, char[] array2) {
        int len1 = array1.length;
        int len2 = array2.length;
        char[] combinedArray = new char[len1 + len2];
        System.arraycopy(array1, 0, combinedArray, 0, len1);
        System.arraycopy(array2, 0, combinedArray, len1, len2);
        return combinedArray;
    }

    public static final boolean endsWith(char[] chars1, char[] chars2) {
        int len1 = chars1 == null ? 0 : chars1.length;
        int len2 = chars2 == null ? 0 : chars2.length;
        if (len2 == len1) {
            return Arrays.equals(chars1, chars2);
        }
        if (len2 > 0 && len2 < len1) {
            for (int i=1; i <= len2; i++) {
                if (chars1[len1-i] != chars2[len2-i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // end is exclusive, so start and end-1 must both be valid indexes; the result is a new
        // CharArray over a copy, independent of this buffer.
        rangeCheck(start);
        rangeCheck(end-1); // 0 based
        char[] subChars =  CharArray.subArray(m_buf, start, end - start);
        return new CharArray(subChars);
    }

    public static int hash(char[] chars) {
       return hash(chars, chars.length);
    }

    private static int hash(char[] chars, int len) {
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash*31 + chars[i]; // same formula as String.hashCode()
        }
        return hash;
    }
     
    @Override
    public int hashCode() {
        // Hashes only the first m_size chars, so spare capacity does not change the value, and
        // equal content gives equal hashes as equals requires.
        return hash(m_buf, m_size);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CharArray) {
            CharArray other = (CharArray) obj;
            int len2 = other.m_size;
            // Compares sizes and then only the used chars, ignoring capacity, so instances with
            // equal content are equal whatever their growth history.
            if (len2 == m_size) {
              char[] buf2 = other.m_buf;
              for (int i=0; i < len2; i++) {
                  if (m_buf[i] != buf2[i]) {
                      return false;
                  }
              }
              return true;
            }
        }
        return false;
    }
}
