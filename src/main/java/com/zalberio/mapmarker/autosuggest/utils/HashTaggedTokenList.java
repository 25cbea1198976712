package com.zalberio.mapmarker.autosuggest.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A list of HashTaggedToken objects with helpers for querying tokens by their tags
 * 
 */
public class HashTaggedTokenList
{
	/**
	 * Order is insertion order; every index-based method below counts from 0 in that order.
	 */
	private List<HashTaggedToken> m_list = new ArrayList<HashTaggedToken>();

	/**
	 * Default constructor that creates an empty list
	 */
	public HashTaggedTokenList()
	{
	}

	/**
	 * Builds a HashTaggedTokenList from a {@link StringTokenizer}
	 * @param tokens the tokenizer to read the tokens from, may be null
	 */
	public HashTaggedTokenList(StringTokenizer tokens)
	{
		// A null tokenizer gives an empty list and does not throw.
		if (null == tokens) {
			return;
		}
		while (tokens.hasMoreTokens())
			this.m_list.add(new HashTaggedToken(tokens.nextToken()));
	}

	/**
	 * Builds a HashTaggedTokenList from a {@link String} array
	 * @param tokens the token values, may be null
	 */
	public HashTaggedTokenList(String[] tokens)
	{
		// A null array gives an empty list; null elements are still wrapped as tokens.
		if (null == tokens) {
			return;
		}
		for (int i = 0; i < tokens.length; i++)
			this.m_list.add(new HashTaggedToken(tokens[i]));
	}

	/**
	 * Used as a semi-quick constructor for the sub list method.
	 * @param tokens the list to use as backing storage
	 */
	private HashTaggedTokenList(List<HashTaggedToken> tokens)
	{
		// Takes the list as is with no copy, so only callers that own a fresh list may use this.
		m_list = tokens;
	}

	/**
	 * Get the token at the provided index
	 * @param idx
	 * @return the HashTaggedToken object stored at idx
	 * @throws IndexOutOfBoundsException
	 */
	public HashTaggedToken get(int idx)
	{
		return m_list.get(idx);
	}

	/**
	 * Follows the same behaviour as the {@link List#size()} method. 
	 * @return the number of tokens stored in the list
	 */
	public int size()
	{
		return m_list.size();
	}

	/**
	 * Gets the token value as a String for the provided index
	 * @param idx
	 * @return the token as a String
	 * @throws IndexOutOfBoundsException
	 */
	public String getValue(int idx)
	{
		return m_list.get(idx).getValue();
	}

	/**
	 * Gets the tag assigned to the token at the given index
	 * @param idx
	 * @return the token's tag as an int
	 * @throws IndexOutOfBoundsException
	 */
	public int getTag(int idx)
	{
		return m_list.get(idx).getTag();
	}

	/**
	 * Set a new tag for the token at the supplied index
	 * @param idx
	 * @param tag
	 * @throws IndexOutOfBoundsException
	 */
	public void setTag(int idx, int tag)
	{
		m_list.get(idx).setTag(tag);
	}

	/**
	 * Checks if the token at the given index is tagged
	 * @param idx
	 * @return true if the token is tagged, false if not
	 */
	public boolean isTagged(int idx)
	{
		return m_list.get(idx).isTagged();
	}

	/**
	 * Checks if the token at the provided index matches the supplied tag
	 * @param idx
	 * @param tag
	 * @return true if the token's tag matches with the provided tag, false if not
	 */
	public boolean isTagged(int idx, int tag)
	{
		return m_list.get(idx).isTagged(tag);
	}

	/**
	 * Extracts all tokens that are tagged with the supplied tag and joins them into a single space separated String
	 * 
	 * @param tag
	 * @return the String of tokens with the same tag
	 */
	public String getTaggedTokenString(int tag)
	{
		StringBuilder sb = new StringBuilder();
		// Tokens keep their list order, and the separator goes in only before the second and later
		// matches, so no match gives "".
		for (int c = 0; c < m_list.size(); c++) {
			HashTaggedToken t = m_list.get(c);
			if (t.isTagged(tag)) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(t.getValue());
			}
		}
		return sb.toString();
	}

	/**
	 * Extracts all tokens that are tagged with a non-zero tag and joins them into a single space separated String
	 * @return the String of tokens that have a non-zero tag
	 */
	public String getAnyTaggedTokenString()
	{
		StringBuilder sb = new StringBuilder();
		// Same join as getTaggedTokenString, but any tagged token counts whatever its tag.
		for (int c = 0; c < this.m_list.size(); c++) {
			HashTaggedToken t = m_list.get(c);
			if (t.isTagged()) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(t.getValue());
			}
		}
		return sb.toString();
	}

	/**
	 * Gets all the tokens that match the supplied tag
	 * @param tag
	 * @return a list of strings with the tokens that match the tag
	 */
	public List<String> getTaggedTokens(int tag)
	{
		// Always a new list, empty when nothing matches; changing it does not touch this list.
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < m_list.size(); i++) {
			HashTaggedToken token = m_list.get(i);
			if (token.isTagged(tag))
				tags.add(token.getValue());
		}
		return tags;
	}

	/**
	 * Gets the tokens that are tagged with any non-zero tag
	 * @return a list of the tokens that are tagged
	 */
	public List<String> getAnyTaggedTokens()
	{
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < this.m_list.size(); i++) {
			HashTaggedToken token = m_list.get(i);
			if (token.isTagged())
				tags.add(token.getValue());
		}
		return tags;
	}

	/**
	 * Finds the first token that is also untagged in the list
	 * @return the index of the untagged token, or -1 if none are found
	 */
	public int indexOfFirstUntaggedToken()
	{
		// Tag 0 is the untagged marker, and indexOfTag matches tag 0 only against tokens whose tag
		// is exactly 0.
		return this.indexOfTag(0, 0);
	}

	/**
	 * Finds the first token with tag provided, but starting from index 0
	 * @param tag
	 * @return the index of the tag that is found, or -1 if none are found
	 */
	public int indexOfTag(int tag)
	{
		return this.indexOfTag(tag, 0);
	}

	/**
	 * Attempts to search for the first token with the specified tag that is not less than the supplied start index.
	 * @param tag
	 * @param startIndex
	 * @return the index of the tag that is found, or -1 of none are found
	 */
	public int indexOfTag(int tag, int startIndex)
	{
		// A negative startIndex makes get throw; a start at or past size returns -1.
		for (int i = startIndex; i < m_list.size(); i++) {
			int otherTag = m_list.get(i).getTag();
			if (otherTag == 0) {
				// a token with tag 0 only matches a 0 tag flag
				if (tag == 0) {
					return i;
				}
			}
			else if (tag != 0) {
				// bitwise AND here allows us to search for any combined tag, then test the parts
				if ((otherTag & tag) == tag)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Joins the string forms of all tokens, separated by ", "
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator<HashTaggedToken> it = m_list.iterator(); it.hasNext();) {

			sb.append(it.next().toString());
			if (it.hasNext())
				sb.append(", ");
		}
		return sb.toString();
	}

	/**
	 * Gets all the values in this list joined into a single space separated String, the same as 
	 * {@link #getTaggedTokenString(int)} except will not exclude values based on their tags.
	 * @return A String all the tokens/values in this list joined by a single space
	 */
	public String valuesAsString()
	{
		StringBuilder sb = new StringBuilder();
		// On an empty list lastIdx is -1, the loop does not run, and the result is "".
		int lastIdx = m_list.size() - 1;
		for (int i = 0; i < m_list.size(); i++) {
			HashTaggedToken token = m_list.get(i);
			sb.append(token.getValue());
			if (i != lastIdx)
				sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Gets a sub section of this list, with copies of the tokens
	 * @param fromIdx inclusive
	 * @param toIdx exclusive
	 * @return a new list holding copies of the tokens in the range
	 */
	public HashTaggedTokenList subList(int fromIdx, int toIdx)
	{
		// The subList view shares this list's storage, so each token is copied into a fresh list
		// so that later tag changes on either side stay apart.
		List<HashTaggedToken> list = m_list.subList(fromIdx, toIdx);
		List<HashTaggedToken> newList = new ArrayList<HashTaggedToken>(list.size());
		for(HashTaggedToken token: list)
		{
			newList.add(new HashTaggedToken(token));
		}
		return new HashTaggedTokenList(newList);
	}
	
	
	
}
