/*
 * Defines the numeric kind of every token the MISQL parser works with and, in tokenImage, a
 * printable form for each kind at the index equal to that number. Code that inspects tokens
 * compares their kind against these constants and looks up tokenImage[kind] for display text.
 */
package com.zalberio.midev.language.misql.parser;

/**
 * Token literal values and constants.
 */

public interface MISqlParserImplConstants {

    /**
     * Kinds 1 to 4 have no named constant; their tokenImage entries are the space, tab, newline
     * and carriage return, which sit between EOF and SELECT.
     */
    int EOF = 0;
    int SELECT = 5;
    int UPDATE = 6;
    int INSERT = 7;
    int DELETE = 8;
    int FROM = 9;
    int INTO = 10;
    int VALUES = 11;
    int SET = 12;
    int WHERE = 13;
    int ORDER = 14;
    int GROUP = 15;
    int BY = 16;
    int ASC = 17;
    int DESC = 18;
    int AS = 19;
    int SCALE = 20;
    int LIMIT = 21;
    int OFFSET = 22;
    int COMMIT_INTERVAL = 23;
    int PLUS = 24;
    int AMPERSAND = 25;
    int MINUS = 26;
    int TIMES = 27;
    int DIVIDE = 28;
    int EXPONENT = 29;
    int EQUAL = 30;
    int NOTEQUAL = 31;
    int LESSTHAN = 32;
    int GREATTHAN = 33;
    int LESSTHANOREQUAL = 34;
    int GREATTHANOREQUAL = 35;
    int LPAREN = 36;
    int RPAREN = 37;
    /**
     * WILDCARD is the "%" character, not "*", which is TIMES.
     */
    int WILDCARD = 38;
    int COMMA = 39;
    /**
     * For kinds such as PARAMETERSYMBOL, NOTEQUAL, FLOAT and IDENTIFIER, the tokenImage entry is
     * the kind name in angle brackets rather than a quoted literal.
     */
    int PARAMETERSYMBOL = 40;
    int STRINGDELIMITER = 41;
    int QUOTEDELIMITER = 42;
    int ESCAPE = 43;
    int IN = 44;
    int ANY = 45;
    int ALL = 46;
    int WITHIN = 47;
    int CONTAINS = 48;
    int INTERSECTS = 49;
    int CENTROIDWITHIN = 50;
    int CONTAINSCENTROID = 51;
    int ENVELOPESINTERSECT = 52;
    int OR = 53;
    int AND = 54;
    int NOT = 55;
    int IS = 56;
    int NULL = 57;
    int LIKE = 58;
    int BETWEEN = 59;
    int FLOAT = 60;
    int INTEGER = 61;
    int DIGIT = 62;
    int STRING_LITERAL = 63;
    int TRUE = 64;
    int FALSE = 65;
    int IDENTIFIER = 66;
    int LETTER = 67;
    int QUOTED_IDENTIFIER = 68;
    int DOT = 69;
    int PARAMETER = 70;

    /**
     * DEFAULT has the value 0, the same as EOF, but it is a separate constant from the token
     * kinds.
     */
    int DEFAULT = 0;

    /**
     * Each entry's position equals its token kind: tokenImage[SELECT] is tokenImage[5], the quoted
     * "select", and tokenImage[PARAMETER] is the last entry at index 70, giving 71 entries. Adding
     * a kind means inserting its entry at the matching index.
     */
    String[] tokenImage = {
            "<EOF>",
            "\" \"",
            "\"\\t\"",
            "\"\\n\"",
            "\"\\r\"",
            "\"select\"",
            "\"update\"",
            "\"insert\"",
            "\"delete\"",
            "\"from\"",
            "\"into\"",
            "\"values\"",
            "\"set\"",
            "\"where\"",
            "\"order\"",
            "\"group\"",
            "\"by\"",
            "\"asc\"",
            "\"desc\"",
            "\"as\"",
            "\"scale\"",
            "\"Limit\"",
            "\"Offset\"",
            "\"COMMIT_INTERVAL\"",
            "\"+\"",
            "\"&\"",
            "\"-\"",
            "\"*\"",
            "\"/\"",
            "\"^\"",
            "\"=\"",
            "<NOTEQUAL>",
            "\"<\"",
            "\">\"",
            "\"<=\"",
            "\">=\"",
            "\"(\"",
            "\")\"",
            "\"%\"",
            "\",\"",
            "<PARAMETERSYMBOL>",
            "\"\\'\"",
            "\"\\\"\"",
            "\"ESCAPE\"",
            "\"IN\"",
            "\"ANY\"",
            "\"ALL\"",
            "\"Within\"",
            "\"Contains\"",
            "\"Intersects\"",
            "\"CentroidWithin\"",
            "\"ContainsCentroid\"",
            "\"EnvelopesIntersect\"",
            "\"Or\"",
            "\"And\"",
            "\"Not\"",
            "\"Is\"",
            "\"Null\"",
            "\"Like\"",
            "\"Between\"",
            "<FLOAT>",
            "<INTEGER>",
            "<DIGIT>",
            "<STRING_LITERAL>",
            "\"true\"",
            "\"false\"",
            "<IDENTIFIER>",
            "<LETTER>",
            "<QUOTED_IDENTIFIER>",
            "\".\"",
            "<PARAMETER>"
    };

}
