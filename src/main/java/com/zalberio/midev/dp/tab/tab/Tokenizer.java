package com.zalberio.midev.dp.tab.tab;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Splits the body of a TAB file into tokens, skipping the header lines that start with '!', so
 * that it can be given a reader from the start of the file. One token is always looked ahead; lines are taken
 * from the reader only when that token needs them, so after any call the reader is positioned
 * just after the line holding the looked-ahead token and can be read directly from there.
 * <p>
 * Token types: {@link #WORD}, {@link #STRING} (double quoted), {@link #NUMBER}, the punctuation
 * codes {@link #LEFT_PAREN} (10), {@link #RIGHT_PAREN} (11), {@link #COMMA} (13),
 * {@link #EQUALS} (15) and {@link #SEMICOLON} (16), {@link #OTHER} for any other single
 * character, and {@link #EOF}. Read failures and unexpected tokens are thrown as
 * {@link UncheckedIOException}.
 */
public final class Tokenizer {

	public static final int EOF = -1;
	public static final int WORD = 1;
	public static final int STRING = 2;
	public static final int NUMBER = 3;
	public static final int OTHER = 4;
	public static final int LEFT_PAREN = 10;
	public static final int RIGHT_PAREN = 11;
	public static final int COMMA = 13;
	public static final int EQUALS = 15;
	public static final int SEMICOLON = 16;

	private final BufferedReader m_reader;

	/**
	 * Starts empty so the first scan reads the first line.
	 */
	private String m_line = "";
	private int m_pos = 0;

	private int m_type;
	private String m_text;

	public Tokenizer(BufferedReader reader) {
		m_reader = reader;
		// The first token is looked ahead at once, so it is ready before any call.
		scan();
	}

	/**
	 * Returns the looked-ahead token's text and moves on to the next token.
	 */
	public String gettok() {
		String result = m_text;
		scan();
		return result;
	}

	/**
	 * @return true if the looked-ahead token is a word equal to the given one, ignoring case
	 */
	public boolean looktok(String word) {
		// The type is checked first, so the null text at end of file is never compared.
		return m_type == WORD && m_text.equalsIgnoreCase(word);
	}

	/**
	 * @return true if the looked-ahead token is of the given type
	 */
	public boolean looktok(int type) {
		return m_type == type;
	}

	public void matchtok(String word) {
		if (!looktok(word)) {
			throw syntaxError("Expected '" + word + "' but found '" + describe() + "'");
		}
		scan();
	}

	public void matchtok(int type) {
		if (!looktok(type)) {
			throw syntaxError("Expected token type " + type + " but found '" + describe() + "'");
		}
		scan();
	}

	/**
	 * Takes a quoted string, without its quotes, or a bare word.
	 */
	public String matchstring() {
		if (m_type != STRING && m_type != WORD) {
			throw syntaxError("Expected a string but found '" + describe() + "'");
		}
		// A quoted string comes back without its quotes and with doubled quotes made single.
		return gettok();
	}

	public double matchnum() {
		if (m_type != NUMBER) {
			throw syntaxError("Expected a number but found '" + describe() + "'");
		}
		double result = Double.parseDouble(m_text);
		scan();
		return result;
	}

	/**
	 * Returns the rest of the line after the looked-ahead token, untouched, or null at end of
	 * file. The next token is then taken from the following line; the looked-ahead token itself is
	 * still the current one until {@link #gettok()}.
	 */
	public String readLine() {
		if (m_type == EOF) {
			return null;
		}
		// The rest starts after the looked-ahead token, so its text is not repeated. Leading
		// whitespace is kept.
		String result = m_line.substring(m_pos);
		// Moving to the end of the line makes the next scan read a new line.
		m_pos = m_line.length();
		return result;
	}

	private static UncheckedIOException syntaxError(String message) {
		return new UncheckedIOException(new IOException(message));
	}

	private String describe() {
		return m_type == EOF ? "end of file" : m_text;
	}

	private void scan() {
		while (true) {
			while (m_pos < m_line.length() && Character.isWhitespace(m_line.charAt(m_pos))) {
				m_pos++;
			}
			if (m_pos < m_line.length()) {
				break;
			}
			try {
				m_line = m_reader.readLine();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			m_pos = 0;
			if (m_line == null) {
				// An empty line keeps later scans from touching a null line. They read the reader
				// again and meet end of file again.
				m_line = "";
				m_type = EOF;
				m_text = null;
				return;
			}
			// Header lines such as "!table" and "!version 300" are not part of the body.
			if (m_line.trim().startsWith("!")) {
				// Only lines whose first non-blank character is '!' are dropped. A '!' inside a
				// line is a word character.
				m_line = "";
			}
		}

		final char c = m_line.charAt(m_pos);
		final int start = m_pos;

		if (c == '"') {
			final StringBuilder sb = new StringBuilder();
			// A string without its closing quote runs to the end of the line. Strings never span
			// lines.
			m_pos++;
			while (m_pos < m_line.length()) {
				char ch = m_line.charAt(m_pos++);
				if (ch == '"') {
					// A doubled quote stands for one quote inside the string.
					if (m_pos < m_line.length() && m_line.charAt(m_pos) == '"') {
						sb.append('"');
						m_pos++;
						continue;
					}
					break;
				}
				sb.append(ch);
			}
			m_type = STRING;
			m_text = sb.toString();
		} else if (Character.isDigit(c) || ((c == '-' || c == '+' || c == '.') && isNumberStart(m_pos + 1))) {
			m_pos++;
			while (m_pos < m_line.length()) {
				char ch = m_line.charAt(m_pos);
				if (Character.isDigit(ch) || ch == '.') {
					m_pos++;
				} else if ((ch == 'e' || ch == 'E') && isExponent(m_pos + 1)) {
					// The exponent letter and the sign or digit after it are taken together, as in
					// "1e-5".
					m_pos += 2;
				} else {
					break;
				}
			}
			m_type = NUMBER;
			m_text = m_line.substring(start, m_pos);
		} else if (isWordChar(c)) {
			// Words may hold '.', '\', '#' and the like, so text such as "a.b\c" is one token.
			while (m_pos < m_line.length() && isWordChar(m_line.charAt(m_pos))) {
				m_pos++;
			}
			m_type = WORD;
			m_text = m_line.substring(start, m_pos);
		} else {
			m_pos++;
			// A punctuation token's text is its single character.
			m_text = String.valueOf(c);
			switch (c) {
			case '(':
				m_type = LEFT_PAREN;
				break;
			case ')':
				m_type = RIGHT_PAREN;
				break;
			case ',':
				m_type = COMMA;
				break;
			case '=':
				m_type = EQUALS;
				break;
			case ';':
				m_type = SEMICOLON;
				break;
			default:
				m_type = OTHER;
			}
		}
	}

	private boolean isNumberStart(int index) {
		if (index >= m_line.length()) {
			return false;
		}
		char ch = m_line.charAt(index);
		// A sign followed by ".5" starts a number. A sign followed by a lone "." does not.
		return Character.isDigit(ch) || (ch == '.' && index + 1 < m_line.length() && Character.isDigit(m_line.charAt(index + 1)));
	}

	private boolean isExponent(int index) {
		if (index >= m_line.length()) {
			return false;
		}
		char ch = m_line.charAt(index);
		// Without a digit or sign after it, the e ends the number and starts a word. "3em" splits
		// into 3 and em.
		return Character.isDigit(ch) || ch == '-' || ch == '+';
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '\\' || c == '#' || c == '$'
				|| c == '@' || c == '!' || c == '%';
	}
}
