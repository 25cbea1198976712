package com.zalberio.mapmarker.autosuggest.utils;

/**
 * String token with optional bin value
 * 
 *
 */
public class HashTaggedToken {
	
	private String m_token;
	private int m_tag;
	
	/**
	 * Build a token with tag reference
	 * @param token
	 * @param tag
	 */
	public HashTaggedToken(String token, int tag) {
		m_token = token;
		m_tag = tag;
	}
	/**
	 * Build a token with no tag
	 * @param token
	 */
	public HashTaggedToken(String token) {
		this(token, 0);
	}
	/**
	 * Copy constructor
	 * @param token
	 */
	public  HashTaggedToken(HashTaggedToken token) {
		m_token = token.m_token;
		m_tag = token.m_tag;
	}
	/**
	 * Return the token
	 * @return String
	 */
	public String getValue() {
		return m_token;
	}
	
	/**
	 * Clear the bin value
	 */
	public void clearTag() {
		m_tag = 0;
	}
	
	/**
	 * Return the current tag value
	 * @return
	 */
	public int getTag() {
		return m_tag;
	}
	/**
	 * Set the bin value to the given flags; flags are ored into the existing value
	 * @param tag
	 */
	public void setTag(int tag) {
		// Bits only accumulate; clearTag() is the only way to unset them.
		m_tag |= tag;
	}
	
	/**
	 * Return true if there are any tag flags set
	 * @return
	 */
	public boolean isTagged() {
		return m_tag != 0;
	}
	
	/**
	 * If tag is 0, this method will return true if no tag bin flags have been set. 
	 * When tag is not 0 the this method return true when all of the requested flags in tag have been set.
	 * @param tag
	 * @return
	 */
	public boolean isTagged(int tag) {
		if (tag==0) {
			// With 0, the check asks whether the token is untagged, unlike isTaggedAny(0), which
			// is always true.
			return m_tag == 0;
		}
		// All requested bits must be set, e.g. tag 0b101 against 0b100 gives false.
		return (m_tag & tag) == tag;
	}
	
	/**
	 * Return true if any of the given tag bins have been set. This always evaluates
	 * to true if 'tag' is equal to 0.
	 * @param tag
	 * @return
	 */
	public boolean isTaggedAny(int tag) {
		if (tag == 0) {
			return true;
		}
		return (m_tag & tag) != 0;
	}
	
	@Override
	public String toString() {
		return m_token+" => {"+m_tag+"}";
	}
 
}
