package com.zalberio.midev.io;

import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A character set as named in the "!charset" line of a TAB file, with the Java encoding that
 * reads it. Instances are canonical, one per name.
 */
@PublicAPI
public final class CharSet {

    /**
     * Must stay above the constants: static fields initialise in textual order, and define would
     * otherwise find this map null.
     */
    private static final Map<String, CharSet> BY_NAME = new HashMap<String, CharSet>();

    public static final CharSet windowsLatin1 = define("WindowsLatin1", "Cp1252");
    public static final CharSet UTF_8 = define("UTF-8", "UTF-8");

    static {
        // These have no constants and are reached only through getCharSet; "Neutral" and
        // "ISO8859_1" are separate instances with the same encoding.
        define("Neutral", "ISO8859_1");
        define("WindowsLatin2", "Cp1250");
        define("WindowsCyrillic", "Cp1251");
        define("WindowsGreek", "Cp1253");
        define("WindowsTurkish", "Cp1254");
        define("WindowsHebrew", "Cp1255");
        define("WindowsArabic", "Cp1256");
        define("WindowsBalticRim", "Cp1257");
        define("WindowsVietnamese", "Cp1258");
        define("WindowsThai", "MS874");
        define("WindowsJapanese", "MS932");
        define("WindowsSimpChinese", "GBK");
        define("WindowsKorean", "MS949");
        define("WindowsTradChinese", "MS950");
        define("CodePage437", "Cp437");
        define("CodePage850", "Cp850");
        define("CodePage852", "Cp852");
        define("CodePage855", "Cp855");
        define("CodePage857", "Cp857");
        define("CodePage860", "Cp860");
        define("CodePage861", "Cp861");
        define("CodePage862", "Cp862");
        define("CodePage863", "Cp863");
        define("CodePage864", "Cp864");
        define("CodePage865", "Cp865");
        define("CodePage866", "Cp866");
        define("CodePage869", "Cp869");
        define("ISO8859_1", "ISO8859_1");
        define("ISO8859_2", "ISO8859_2");
        define("ISO8859_3", "ISO8859_3");
        define("ISO8859_4", "ISO8859_4");
        define("ISO8859_5", "ISO8859_5");
        define("ISO8859_6", "ISO8859_6");
        define("ISO8859_7", "ISO8859_7");
        define("ISO8859_8", "ISO8859_8");
        define("ISO8859_9", "ISO8859_9");
        define("MacRoman", "MacRoman");
        define("UTF-16", "UTF-16LE");
    }

    private final String m_name;
    private final String m_javaIOEncoding;

    private CharSet(final String name, final String javaIOEncoding) {
        m_name = name;
        m_javaIOEncoding = javaIOEncoding;
    }

    private static CharSet define(final String name, final String javaIOEncoding) {
        final CharSet charSet = new CharSet(name, javaIOEncoding);
        // Lower-cased with Locale.ROOT so lookups ignore case under any default locale; a repeated
        // name replaces the earlier entry.
        BY_NAME.put(name.toLowerCase(Locale.ROOT), charSet);
        return charSet;
    }

    /**
     * @param name a TAB file charset name such as "WindowsLatin1", in any case, with or without
     * quotes
     * @return the charset
     * @throws IllegalArgumentException if the name is not known
     */
    public static CharSet getCharSet(final String name) {
        // A null name throws NullPointerException here rather than IllegalArgumentException.
        String key = name.trim();
        // Strips one pair of enclosing quotes after trimming: "windowslatin1" in quotes gives
        // windowsLatin1; a lone quote stays and fails the lookup.
        if (key.length() >= 2 && key.startsWith("\"") && key.endsWith("\"")) {
            key = key.substring(1, key.length() - 1);
        }
        final CharSet charSet = BY_NAME.get(key.toLowerCase(Locale.ROOT));
        if (charSet == null) {
            throw new IllegalArgumentException("Unknown charset: " + name);
        }
        return charSet;
    }

    /**
     * @return the name of the Java encoding that reads this charset
     */
    public String getJavaIOEncoding() {
        return m_javaIOEncoding;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
