/*
 * A parsed address for NLD that adds a flag for a special six-digit postcode request and the
 * extended postcode text from the input; the flag defaults to false and the text to null until
 * set. The candidate convertor reads the extended postcode text.
 */
package com.zalberio.mapmarker.NLD.address;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;

public class NLD_ParsedAddress extends ParsedAddress {

	private boolean m_IsSpecialSixDigitPCRequest;

	/**
	 * Raw extended postcode input; spaces in it are removed by the convertor before use.
	 */
	private String extended_pc_input;

	/**
	 * @param inputCountry
	 * @param inputLanguage
	 */
	public NLD_ParsedAddress(String inputCountry, String inputLanguage) {
		super(inputCountry, inputLanguage);
	}

	/**
	 * @return the m_IsSpecialSixDigitPCRequest
	 */
	public boolean isSpecialSixDigitPCRequest() {
		return m_IsSpecialSixDigitPCRequest;
	}

	public void setSpecialSixDigitPCRequest(boolean isSpecialSixDigitPC) {
		this.m_IsSpecialSixDigitPCRequest = isSpecialSixDigitPC;
	}

	/**
	 * @return the extended_pc_input
	 */
	public String getExtended_pc_input() {
		return this.extended_pc_input;
	}

	/**
	 * @param extended_pc_input
	 *            the extended_pc_input to set
	 */
	public void setExtended_pc_input(String extended_pc_input) {
		this.extended_pc_input = extended_pc_input;
	}

}
