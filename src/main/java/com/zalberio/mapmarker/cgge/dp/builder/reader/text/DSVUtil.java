package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class with methods to deal with single delimited separated lines.
 */
public class DSVUtil {
	
	private static final Logger LOG = LoggerFactory.getLogger( DSVUtil.class);
	
	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	private static final Character DQUOTE = '"';
	
	private static final String DQUOTE_STRING = "" + DQUOTE;
	
	/**
	 * the character that separates values.
	 */
	private final String separator;
	
	/**
	 * constructor
	 * @param separator should be one character long
	 */
	protected DSVUtil( String separator) {
		// Splitting compares single chars, so longer separators are rejected here.
		if (separator.length() != 1) {
			throw new IllegalArgumentException("separator must be one character long.");
		}
		this.separator = separator;
	}
	
	/**
	 * appends a space after each trailing separator
	 * @param s original string
	 * @return string with each trailing separator followed by a space
	 */
	public String cleanup( String s) {
		// Recursive, e.g. with ",": "a,," becomes "a, , ".
		if (s.endsWith(separator)) {
			return cleanup(s.substring(0, s.length()-1))+ separator + " ";
		}
		else {
			return s;
		}
	}
	
	enum State {
		IN_TEXT, QUOTE_IN_TEXT, IN_QUOTE, QUOTE_IN_QUOTE;
	}
	
	/**
	 * split non-empty csv line into constituent field values.
	 * if csv is empty or of spaces returns an empty array.
	 * eliminates double quotes encasing a value. A double pair of double quotes inside such a pair of quotes are turned into a single double quote.   
	 * @param csv non-empty string to split into field values.
	 * @return non-null string array.
	 */
	public String[] split( String csv)
	{
		// Blank input returns the shared empty array, not one empty field.
		if (csv.trim().isEmpty()) {
			return EMPTY_STRING_ARRAY;
		}
		
		StringBuilder sb = new StringBuilder();
		
		List<String> elements = new ArrayList<String>();
		
		State state = State.IN_TEXT;
		char[] chars = csv.toCharArray();
		// Leading byte-order marks are dropped; the check reads chars[1] and chars[2], so a
		// non-blank line shorter than that index throws.
		if (chars[0] == '\uFEFF') {
			chars = csv.substring(1).toCharArray();
		}
		else if ((chars[0] == (char)0xff && chars[1] == (char)0xfe)
				|| (chars[0] == (char)0xfe && chars[1] == (char)0xff)) {
			chars = csv.substring(2).toCharArray();
		}
		else if (chars[0] == (char)0xef && chars[1] == (char)0xbb && chars[2] == (char)0xbf) {
			chars = csv.substring(3).toCharArray();
		}
		
		for (char c : chars) {
			switch (state) {
			case IN_TEXT:
				if (c == DQUOTE) {
					state = State.QUOTE_IN_TEXT;
				}
				else if (c == separator.charAt(0)) {
					elements.add(sb.toString());
					sb.setLength(0);;
				}
				else {
					sb.append(c);
				}
				break;
			case QUOTE_IN_TEXT:
				sb.append(c);
				// A quote at the start of text keeps the next character and switches to quoted
				// mode; two quotes in a row return to plain text.
				state = c == DQUOTE ? State.IN_TEXT : State.IN_QUOTE;
				break;
			case IN_QUOTE:
				if (c == DQUOTE) {
					state = State.QUOTE_IN_QUOTE;
				}
				else {
					sb.append(c);
				}
				break;
			case QUOTE_IN_QUOTE:
				// Inside quotes, a doubled quote stands for one literal quote.
				if (c == DQUOTE) {
					state = State.IN_QUOTE;
					sb.append(c);
				}
				else {
					state = State.IN_TEXT;
					if (c == separator.charAt(0)) {
						elements.add(sb.toString());
						sb.setLength(0);
					}
					else {
						sb.append(c);
					}
				}
				break;
			}
		}
		// The last field is always added, so "a,b," gives three fields with the last empty.
		elements.add(sb.toString());

		String[] results = elements.toArray(EMPTY_STRING_ARRAY);
		// trim surrounding space
		// if column value is encased in double quotes, remove them
		for (int i=0; i<results.length; i++) {
			results[i] = results[i].trim();
			// Fields are trimmed, a lone quote becomes empty, and one surrounding quote pair is
			// removed.
			if (DQUOTE_STRING.equals(results[i])) {
				results[i] = "";
			}
			else if (results[i].startsWith(DQUOTE_STRING) && results[i].endsWith(DQUOTE_STRING)) {
				results[i] = results[i].substring(1, results[i].length()-1);
			}
		}
		
		return results;
	}
	
	/**
	 * creates a string row of delimited fields
	 * @param elements field values
	 * @return delimited field-separated string
	 */
	public String format( String[] elements)
	{
		StringBuilder sb = new StringBuilder();
		for (String element : elements) {
			// A null element writes nothing but still gets its separator, so it shows as an empty
			// field.
			if (element != null) {
				// Quotes are doubled before quoting, e.g. a"b becomes "a""b".
				if (element.contains(DQUOTE_STRING)) {
					element = element.replaceAll(DQUOTE_STRING, DQUOTE_STRING + DQUOTE_STRING);
				}
				if (element.contains(separator) || element.contains(DQUOTE_STRING)) {
					sb.append(DQUOTE_STRING + element + DQUOTE_STRING);
				}
				else {
					sb.append(element);
				}
			}
			sb.append(separator);
		}
		// Drops the one trailing separator; an empty array gives "".
		if (sb.length() > 0) {
			sb.setLength(sb.length()-1);
		}
		
		return sb.toString();
	}
	
	/**
	 * creates a string row of delimited fields
	 * @param elements field values
	 * @return delimited field-separated string
	 */
	public String format( Object[] elements)
	{
		String[] strings = new String[elements.length];
		for (int i=0; i<strings.length; i++) {
			if (elements[i] != null) {
				strings[i] = elements[i].toString();
			}
		}
		return format(strings);
	}
}
