/*
 * Builds the Australian analyser's four matching rules once, at construction, from regex fragments
 * over the classified token types, and maps each rule's numbered groups onto address fields.
 * getInstance shares one lazily created instance, and AUS_MI_ParseRuleAdapter then sets strictness
 * and rule levels on it.
 */
package com.zalberio.mapmarker.addressparser.AUS;

import com.zalberio.mapmarker.addressparser.IAddress;
import com.zalberio.mapmarker.addressparser.analyser.MatrixAnalyserRule;
import com.zalberio.mapmarker.addressparser.analyser.RegexAddressMatrixAnalyser;

public class AUS_RegexAddressMatrixAnalyser extends RegexAddressMatrixAnalyser
{
	private static AUS_RegexAddressMatrixAnalyser _instance;

	/**
	 * An optional run of one or more keyword tokens, each with a one-to-three digit position
	 * suffix, so ordinals, states or street words can form the street name.
	 */
	private String _mainAddress = "<((?:word\\d{1,3}|unit\\d{1,3}|state\\d{1,3}|streetPrefix\\d{1,3}|street\\d{1,3}|directional\\d{1,3})+)?>";
	/**
	 * Takes a unit token only when the very next token is an addressNumber.
	 */
	private String _unitType = "<(unit\\d{1,3}(?=addressNumber\\d{1,3}))?>";
	/**
	 * The lookbehind stops a number that directly follows a unit token from becoming the street
	 * number.
	 */
	private String _addressNumber = "<((?<!unit\\d{1,3})addressNumber\\d{1,3})?>";
	/**
	 * For unit, addressNumber, addressNumber, street, the first number becomes UnitValue and the
	 * second AddressNumber.
	 */
	private String _unitNumber="<(addressNumber\\d{1,3}(?=addressNumber\\d))?>";
	/**
	 * Zero or more streetPrefix tokens, so the group always matches, possibly empty; the rules map
	 * it to PreAddress.
	 */
	private String _streetPrefix="<((?:streetPrefix\\d{1,3})*)>";

	public AUS_RegexAddressMatrixAnalyser()
	{
		initRules();
	}

	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static AUS_RegexAddressMatrixAnalyser getInstance()
	{
		if(_instance==null)
			_instance = new AUS_RegexAddressMatrixAnalyser();
		return _instance;
	}

	private void initRules()
	{
		String commonAddressTokens = " directional? "+ _streetPrefix +" "+_mainAddress+" street directional?";
		// Same as the tail above, except that the street-type token is optional.
		String commonAddressTokensRelaxed = " directional? "+ _streetPrefix +" "+_mainAddress+" street? directional?";

		MatrixAnalyserRule rule = null;

		// unit type, unit number and address number with a street type
		rule = new MatrixAnalyserRule(_unitType+" "+_unitNumber+" "+_addressNumber+commonAddressTokens);
		rule.putMapping( new String[]{"1"}, IAddress.UNIT_TYPE);
		rule.putMapping( new String[]{"2"}, IAddress.UNIT_VALUE);
		rule.putMapping( new String[]{"3-1"}, IAddress.ADDRESS_NUMBER);
		rule.putMapping( new String[]{"4"}, IAddress.PRE_DIRECTIONAL);
		rule.putMapping( new String[]{"5"}, IAddress.PRE_ADDRESS);
		rule.putMapping( new String[]{"6"}, IAddress.MAIN_ADDRESS);
		rule.putMapping( new String[]{"7"}, IAddress.POST_THOROUGHFARE_TYPE);
		rule.putMapping( new String[]{"8"}, IAddress.POST_DIRECTIONAL);
		addMatrixAnalyserRule(rule);

		// unit type, unit number and address number with an optional street type
		rule = new MatrixAnalyserRule(_unitType+" "+_unitNumber+" "+_addressNumber+commonAddressTokensRelaxed);
		rule.putMapping( new String[]{"1"}, IAddress.UNIT_TYPE);
		rule.putMapping( new String[]{"2"}, IAddress.UNIT_VALUE);
		rule.putMapping( new String[]{"3-1"}, IAddress.ADDRESS_NUMBER);
		rule.putMapping( new String[]{"4"}, IAddress.PRE_DIRECTIONAL);
		rule.putMapping( new String[]{"5"}, IAddress.PRE_ADDRESS);
		rule.putMapping( new String[]{"6"}, IAddress.MAIN_ADDRESS);
		rule.putMapping( new String[]{"7"}, IAddress.POST_THOROUGHFARE_TYPE);
		rule.putMapping( new String[]{"8"}, IAddress.POST_DIRECTIONAL);
		addMatrixAnalyserRule(rule);

		// unit keyword followed by a combined unit and address number token
		rule = new MatrixAnalyserRule("unit unitAddressNumber"+commonAddressTokens);
		rule.putMapping( new String[]{"1"}, IAddress.UNIT_TYPE);
		rule.putMapping( new String[]{"2-2"}, IAddress.UNIT_VALUE);
		rule.putMapping( new String[]{"2-4"}, IAddress.ADDRESS_NUMBER);
		// Only these last two rules call setLevel, with the same value 2 that the AUS adapter
		// passes to setRuleLevel.
		rule.setLevel(2);
		addMatrixAnalyserRule(rule);

		// combined unit and address number token without a unit keyword
		rule = new MatrixAnalyserRule("unitAddressNumber"+commonAddressTokens);
		rule.putMapping( new String[]{"1-1"}, IAddress.UNIT_TYPE);
		rule.putMapping( new String[]{"1-2"}, IAddress.UNIT_VALUE);
		rule.putMapping( new String[]{"1-4"}, IAddress.ADDRESS_NUMBER);
		rule.setLevel(2);
		addMatrixAnalyserRule(rule);
	}
}
