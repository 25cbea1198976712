package com.zalberio.mapmarker.EMEA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * EMEA implementation of IParser.  This is the entry point for all EMEA
 * parsing.  External users will call this parser.  Will parse input data into a
 * ParsedAddress.
 *
 * <p>The EMEA_Parser is constructed using the default CoreParser, to which a default set
 *  of rules and rule flag (determining which rules run) are given by default.
 */
public final class EMEA_Parser implements IParser, IRuleBasedParser
{
    private CoreParser m_parser;

	/**
	 * Uses the default rule flag, which turns on every rule.
	 */
	public EMEA_Parser()
	{
        // 255: all rules enabled
        m_parser = new CoreParser(255);
	}
		
	public EMEA_Parser(int ruleFlag)
	{
        m_parser = new CoreParser(ruleFlag);
	}
		
	/**
	 * Delegates to the wrapped CoreParser, so the flag and any added rules live there.
	 */
	public void setRuleFlag(int rf) { m_parser.setRuleFlag(rf); }
	public int getRuleFlag() { return m_parser.getRuleFlag(); }
	@Override
	public void addRule(int ruleType, IParseRule parseRule) { m_parser.addRule(ruleType,parseRule); }
		
	@Override
	public Address[] parse(Address ura, IConstraints constraints) throws ParserException
	{
        return m_parser.parse(ura, constraints);
	}
}
