/*
 * Turns an AddressMatrix into an Address using ordered regex rules. Each valid MatrixAnalyserRule
 * is compiled by buildPatternBuffer into a Java pattern over the matrix match string and stored
 * with its field mapping, its level and a 1-based indicator. analyse walks the levels from FINE up
 * to the configured rule level; at each level it tries the rules in insertion order and stops at
 * the first that matches, by find or matches depending on the strictness. Matched groups are
 * turned into matrix token positions, optionally cleaned, and written into AddressImpl fields. The
 * break leaves only the inner loop, so each level can add one rule's values to fields set at lower
 * levels.
 */
package com.zalberio.mapmarker.addressparser.analyser;

import com.zalberio.mapmarker.APAC.utils.APAC_StringUtilities;
import com.zalberio.mapmarker.addressparser.AddressMatrix;
import com.zalberio.mapmarker.addressparser.classifier.TokenCleaner;
import com.zalberio.mapmarker.addressparser.tokenparser.AddressToken;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexAddressMatrixAnalyser 
{
	
	/**
	 * Levels are compared as numbers; analyse tries every level from FINE up to and including the
	 * configured level.
	 */
	public static final int RULE_LEVEL_FINE = 1;
	public static final int RULE_LEVEL_MEDIUM = 2;
	public static final int RULE_LEVEL_COARSE = 3;
	
	/**
	 * ENTIRE needs matches() over the whole match string, PARTIAL uses find(); any other value
	 * falls into the ENTIRE branch.
	 */
	public static final int STRICT_MATCH_ENTIRE = 1;
	public static final int STRICT_MATCH_PARTIAL = 2;
	
	public static final boolean CLEAN_TOKENS_YES = true;
	public static final boolean CLEAN_TOKENS_NO = false;

	/**
	 * Field names used as mapping keys; populateAddressObject dispatches on them, and a name not
	 * listed there is ignored.
	 */
	public static final String ADDRESS_NUMBER = "AddressNumber";
	public static final String MAIN_ADDRESS = "MainAddress";
	public static final String POST_THOROUGHFARE_TYPE = "PostThoroughfareType";
	public static final String UNIT_TYPE = "UnitType";
	public static final String UNIT_VALUE = "UnitValue";
	public static final String GENERIC_FIELD1 = "GenericField1";
	public static final String GENERIC_FIELD2 = "GenericField2";
	public static final String POST_DIRECTIONAL = "PostDirectional";
	public static final String PRE_DIRECTIONAL = "PreDirectional";
	public static final String PRE_ADDRESS = "PreAddress";
	public static final String POST_CODE1 = "PostCode1";
	public static final String AREANAME1 = "AreaName1";
	public static final String AREANAME2 = "AreaName2";
	public static final String AREANAME3 = "AreaName3";
	public static final String AREANAME4 = "AreaName4";

	/**
	 * Rule-token suffixes that buildPatternBuffer turns into "+" and "?" quantifiers on the whole
	 * token group.
	 */
	private static final String ONE_OR_MORE_CHAR = "+";
	private static final String ONE_OR_NOT_AT_ALL = "?";
	
	protected static final String SPACE_CHAR = " ";
	
	/**
	 * AnalyserRule objects; list order is insertion order, which is the order rules are tried
	 * within a level.
	 */
	private ArrayList	_ruleArray;

	private int	_ruleLevel;	
	private int	_strictnessLevel;
	private boolean _cleanTokensStatus;
	
	/**
	 * Defaults: only FINE rules are tried, partial matching is used and tokens are cleaned.
	 */
	public RegexAddressMatrixAnalyser()
	{
		this._ruleArray = new ArrayList();
		this._ruleLevel = RegexAddressMatrixAnalyser.RULE_LEVEL_FINE;
		this._strictnessLevel = RegexAddressMatrixAnalyser.STRICT_MATCH_PARTIAL;
		this._cleanTokensStatus = RegexAddressMatrixAnalyser.CLEAN_TOKENS_YES;		
	}

	public Address analyse(AddressMatrix matrix) throws MatrixAnalyserException 
	{
		if ((matrix == null) || (matrix.size() == 0))
			throw new MatrixAnalyserException(MatrixAnalyserException.ERROR_INVALID_ADDRESS_MATRIX);
		
		AddressImpl parsedAddress = new AddressImpl();
				
		String inputAddressPattern = matrix.getMatchString(true);

		int currentRuleLevel = RegexAddressMatrixAnalyser.RULE_LEVEL_FINE;
		for (; currentRuleLevel <= this.getRuleLevel(); currentRuleLevel++)
		{
			for (int i = 0; i < this._ruleArray.size(); i++)
			{
				AnalyserRule analyserRule = (AnalyserRule)this._ruleArray.get(i);

				// The level is tested first because checkForMatchWithRule also fills
				// parsedAddress, so only rules of the current level may write.
				if ((analyserRule._level == currentRuleLevel) && this.checkForMatchWithRule(analyserRule, inputAddressPattern, matrix, parsedAddress))
				{
					// Set Matrix Pattern.
					matrix.setMatchedPattern(analyserRule._ruleIndicator);
					// Only the rule loop ends here; the level loop goes on to the next level.
					break; // Break out of For.
				}
			}
		}
		return parsedAddress;
	}


	/**
	 * The indicator is set from the size before the add, so the first rule gets 1, one more than
	 * its list index; an invalid rule adds nothing and returns false.
	 */
	public final boolean addMatrixAnalyserRule(MatrixAnalyserRule analyserRule)
	{
		AnalyserRule convertedRule = this.buildRuleFromMatrixAnayserRule(analyserRule);
		
		// If the converted rule from a valid analyser rule
		if (convertedRule != null)
			convertedRule._ruleIndicator = this._ruleArray.size() + 1;
		
		return (convertedRule == null) ? false : this._ruleArray.add(convertedRule);
	}


	/**
	 * ruleIndex is the 0-based list position, one less than the rule's indicator.
	 */
	public final Pattern getAnalyserPattern(int ruleIndex) throws IndexOutOfBoundsException 
	{
		return ((AnalyserRule)this._ruleArray.get(ruleIndex))._pattern;
	}
	

	public final Map getAnalyserGroupMapping(int ruleIndex) throws IndexOutOfBoundsException
	{
		return ((AnalyserRule)this._ruleArray.get(ruleIndex))._regexGroupMapping;
	}
	

	public boolean getCleanTokensStatus() 
	{
        return this._cleanTokensStatus;
    }

    public void setCleanTokensStatus(boolean cleanTokens) 
    {
        this._cleanTokensStatus = cleanTokens;
    }

    public int getStrictnessLevel() 
	{
		return this._strictnessLevel;
	}


	public void setStrictnessLevel(int strictnessLevel) 
	{
		this._strictnessLevel = strictnessLevel;
	}


	public void setRuleLevel(int level)
	{
		this._ruleLevel = level;
	}
	

    public int getRuleLevel() 
    {
        return this._ruleLevel;
    }

    public int size() 
    {
        return this._ruleArray.size();
    }
    
    protected AnalyserRule getRule(int index)
    {
        return (AnalyserRule) this._ruleArray.get(index);
    }
    
 
    /**
     * A successful match also writes the mapped values into parsedAddress before true is returned.
     */
    private boolean checkForMatchWithRule(AnalyserRule analyserRule, String inputAddressPattern,
                                                 AddressMatrix matrix, AddressImpl parsedAddress)
    {
        Pattern p = analyserRule._pattern;

        Matcher matcher = p.matcher(inputAddressPattern);

        boolean matchFound = false;
        switch (this.getStrictnessLevel())
        {
        case STRICT_MATCH_PARTIAL:
            if (matcher.find())
            {
                processMatchedRule(matrix, matcher, analyserRule, parsedAddress);
                matchFound = true;
            }
            break;

        case STRICT_MATCH_ENTIRE:
        default:
            if (matcher.matches())
            {
                processMatchedRule(matrix, matcher, analyserRule, parsedAddress);
                matchFound = true;
            }
            break;
        }
        return matchFound;
    }

    /**
     * For each field and each of its "N" or "N-M" references, matcher group N holds the slice of
     * the match string and M, or -1 when absent, selects the token part. An optional group that
     * took no part is null and is skipped. Fields come from a HashMap, so their order is not
     * fixed, but references for one field are handled in array order.
     */
    protected void processMatchedRule(AddressMatrix matrix, Matcher matcher,
                                          AnalyserRule analyserRule, AddressImpl parsedAddress)
    {
        Map regexGroupsMap = analyserRule._regexGroupMapping;
        Iterator mappedFieldsIterator = regexGroupsMap.keySet().iterator();
        // Match for each field mapped by the regex rule.
        String addressField = "";
        while (mappedFieldsIterator.hasNext())
        {
            addressField = (String) mappedFieldsIterator.next();
            String[] regexGroupNumbers = (String[]) regexGroupsMap.get(addressField);
            for (int i = 0; i < regexGroupNumbers.length; i++)
            {
                int group = MatrixAnalyserRule.getGroupMapping(regexGroupNumbers[i]);
                int groupPart = MatrixAnalyserRule.getGroupPartMapping(regexGroupNumbers[i]);

                String regexGroupString = matcher.group(group);

                if (regexGroupString != null)
                {
                    StringBuffer addressFieldValue = fetchTokensForMatchedGroup(matrix,
                                                                                regexGroupString, groupPart);
                    populateAddressObject(parsedAddress, addressField, addressFieldValue);
                }
            }
        }
    }

    /**
     * The integers APAC_StringUtilities.extractIntArray gives for the group text serve as matrix
     * token positions; each fetched value is followed by a space, so callers trim the result.
     */
    protected  StringBuffer fetchTokensForMatchedGroup(AddressMatrix matrix, String groupString,
                                                    int tokenPart)
    {
        int[] tokenPositions = APAC_StringUtilities.extractIntArray(groupString);

        StringBuffer fetchedMatrixToken = new StringBuffer();
        for (int currentPos = 0; currentPos < tokenPositions.length; currentPos++)
        {
            AddressToken token = matrix.getAddressToken(tokenPositions[currentPos]);
            fetchedMatrixToken.append(cleanTokenIfNecessary(token, tokenPart));
            fetchedMatrixToken.append(SPACE_CHAR);
        }
        return fetchedMatrixToken;
    }

    /**
     * With cleaning on, a cleaner flagged for abbreviation replaces the value with the
     * classifier's abbreviation; otherwise the cleaner rewrites the value.
     */
    private String cleanTokenIfNecessary(AddressToken token, int tokenPart)
    {
        String addrTokenValue = token.getToken(tokenPart);
        if (this.getCleanTokensStatus())
        {
            TokenCleaner cleaner = token.getClassifier().getCleaner();
            if (cleaner.isCleanWithAbbreviation())
                addrTokenValue = token.getClassifier().getTokenAbbreviation();
            else
                addrTokenValue = cleaner.clean(addrTokenValue);
        }
        return addrTokenValue;
    }

    /**
     * Address number, post thoroughfare type and postcode are overwritten, while every other field
     * appends, so two groups giving "KING " and "ST " for MainAddress produce "KING ST".
     */
    protected void populateAddressObject(AddressImpl parsedAddress, String addressField,
                                            StringBuffer fetchedMatrixString)
    {
        if(ADDRESS_NUMBER.equals(addressField))
			parsedAddress.setAddressNumber(fetchedMatrixString.toString().trim());
		else if(MAIN_ADDRESS.equals(addressField))
			parsedAddress.setMainAddress(appendString(fetchedMatrixString, parsedAddress.getMainAddress()));
		else if(POST_THOROUGHFARE_TYPE.equals(addressField))
			parsedAddress.setPostThoroughfareType(fetchedMatrixString.toString().trim());
		else if(UNIT_TYPE.equals(addressField))
			parsedAddress.setUnitType(appendString(fetchedMatrixString, parsedAddress.getUnitType()));
		else if(UNIT_VALUE.equals(addressField))
			parsedAddress.setUnitValue(appendString(fetchedMatrixString, parsedAddress.getUnitValue()));
		else if(GENERIC_FIELD1.equals(addressField))
			parsedAddress.setGenericField1(appendString(fetchedMatrixString, parsedAddress.getGenericField1()));
		else if(GENERIC_FIELD2.equals(addressField))
			parsedAddress.setGenericField2(appendString(fetchedMatrixString, parsedAddress.getGenericField2()));
		else if(PRE_ADDRESS.equals(addressField))
			parsedAddress.setPreAddress(appendString(fetchedMatrixString, parsedAddress.getPreAddress()));
		else if(POST_DIRECTIONAL.equals(addressField))
			parsedAddress.setPostDirectional(appendString(fetchedMatrixString, parsedAddress.getPostDirectional()));
		else if(PRE_DIRECTIONAL.equals(addressField))
			parsedAddress.setPreDirectional(appendString(fetchedMatrixString, parsedAddress.getPreDirectional()));
		else if(AREANAME1.equals(addressField))
			parsedAddress.setAreaName1(appendString(fetchedMatrixString, parsedAddress.getAreaName1()));
		else if(AREANAME2.equals(addressField))
			parsedAddress.setAreaName2(appendString(fetchedMatrixString, parsedAddress.getAreaName2()));
		else if(AREANAME3.equals(addressField))
			parsedAddress.setAreaName3(appendString(fetchedMatrixString, parsedAddress.getAreaName3()));
		else if(AREANAME4.equals(addressField))
			parsedAddress.setAreaName4(appendString(fetchedMatrixString, parsedAddress.getAreaName4()));
		else if(POST_CODE1.equals(addressField))
			parsedAddress.setPostCode1(fetchedMatrixString.toString().trim());
    }

    /**
     * With no existing value the trimmed new text is returned; otherwise existing text, a space
     * and the new text, trimmed.
     */
    protected String appendString(StringBuffer fetchedMatrixString, String genField1)
    {
        String appendedString = ((genField1 != null ? (genField1 + SPACE_CHAR) : "") 
				+ fetchedMatrixString.toString().trim());
        return appendedString.trim();
    }

    /**
     * Returns null for a rule with no rule string or no mappings, which addMatrixAnalyserRule
     * turns into false.
     */
    private AnalyserRule buildRuleFromMatrixAnayserRule(MatrixAnalyserRule analyserRule)
	{
        if (! analyserRule.isValid())
            return null;

        StringBuffer patternBuffer = buildPatternBuffer(analyserRule);

        Map regexGroupMapping = buildRegexGroupToAddressFieldMap(analyserRule);

        return new AnalyserRule(Pattern.compile(patternBuffer.toString()),
                                       regexGroupMapping, analyserRule.getLevel());
    }

    /**
     * Entries are copied into a new map, but the String[] values are the same arrays the
     * MatrixAnalyserRule holds.
     */
    private Map buildRegexGroupToAddressFieldMap(MatrixAnalyserRule analyserRule)
    {
        Map regexGroupMapping = new HashMap();
        
        Map fieldMap = analyserRule.getFieldMap();
        
    
        Iterator keysIterator = fieldMap.keySet().iterator();
        while (keysIterator.hasNext())
        {
            String addressFieldKey = (String) keysIterator.next();
            String[] regexGroupArray = (String[]) fieldMap.get(addressFieldKey);
            regexGroupMapping.put(addressFieldKey, regexGroupArray);
        }
        return regexGroupMapping;
    }

    /**
     * Each whitespace token becomes one capturing group in order, so group N stands for rule token
     * N, the bound isValidMapping checks; a "<...>" token is copied verbatim and adds whatever
     * groups it holds. ".+" is any text, "X+" repeats X with a 1–3 digit number, "X?" makes that
     * optional, and a plain X needs it once. Rule "N W+ ST?" gives
     * "((?:N)\d{1,3})((?:W\d{1,3})+)(ST\d{1,3})?", which matches text like "N1W2W3ST4".
     */
    protected StringBuffer buildPatternBuffer(MatrixAnalyserRule analyserRule)
    {
        StringBuffer patternBuffer = new StringBuffer();
        StringTokenizer ruleTokens = new StringTokenizer(analyserRule.getRule());

        while (ruleTokens.hasMoreTokens())
        {
            String token = ruleTokens.nextToken();
            // ".+" is tested before the "+" suffix, and "<...>" before both, so "<a+>" is copied
            // rather than quantified.
            if (token.equals(".+"))
            {
                patternBuffer.append("((?:.)+)");
            }
            else if (token.startsWith("<") && token.endsWith(">"))
            {
                patternBuffer.append(token.substring(1, token.length() - 1));
            }
            else if (token.endsWith(ONE_OR_MORE_CHAR))
            {
                patternBuffer.append("((?:" + token.substring(0, (token.length() - 1)) + "\\d{1,3})+)");
            }
            else if (token.endsWith(ONE_OR_NOT_AT_ALL))
            {
                patternBuffer.append("(" + token.substring(0, (token.length() - 1))
                                + "\\d{1,3})?");
            }
            else
            {
                patternBuffer.append("((?:" + token + ")\\d{1,3})");
            }
        }
        return patternBuffer;
    }
	
	/**
	 * A compiled rule: pattern, field-to-group mapping, level, and the 1-based indicator that
	 * addMatrixAnalyserRule sets after construction.
	 */
	protected class AnalyserRule 
	{
        Map _regexGroupMapping;
        
		public Pattern _pattern;
		public int _level;
		public int _ruleIndicator;

		public AnalyserRule(Pattern pattern, Map groupMapping, int level)
		{
		    this._regexGroupMapping = new HashMap();
			this._pattern = pattern;
			this._regexGroupMapping = groupMapping;
			this._level = level;
		}
	}
}
