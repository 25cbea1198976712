/*
 * Holds one analyser rule in its raw form: a whitespace-separated rule string, a level, and a map
 * from address field name to an array of group references written as "N" or "N-M". putMapping
 * admits an entry only after checking the group number against the token count of the rule string,
 * so the rule must be set first, by the constructor or setRule. isValid needs both a rule and at
 * least one mapping. The static helpers split a reference into its group number and token part for
 * RegexAddressMatrixAnalyser.
 */
package com.zalberio.mapmarker.addressparser.analyser;

import com.zalberio.mapmarker.addressparser.AbstractAddress;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class MatrixAnalyserRule 
{
	
	/**
	 * Group 1 is the regex group number and group 2 the optional token part: "3-2" gives 3 and 2,
	 * while "3" has no part.
	 */
	public static final String PATTERN_MULTI_PART_TOKEN = "(\\d+)(?:-(\\d+))?";
	

	private String			_rule;
	private int				_ruleLevel;
	/**
	 * Field name to String[] of group references; putting the same field again replaces its
	 * earlier array.
	 */
	private Map				_fieldMap;
	
	public MatrixAnalyserRule()
	{
	    this._fieldMap = new HashMap();
		this._ruleLevel = RegexAddressMatrixAnalyser.RULE_LEVEL_FINE;
		this._rule = null;
	}
	
	public MatrixAnalyserRule(String rule)
	{
	    this._fieldMap = new HashMap();
		this._ruleLevel = RegexAddressMatrixAnalyser.RULE_LEVEL_FINE;
		this._rule = rule;
	}
	
	public boolean isValid()
	{
		return (this.getRule() != null && this.getFieldMapSize() > 0);
	}
	
	public void setRule(String rule)
	{
		this._rule = rule;
	}
	
	public String getRule()
	{
		return this._rule;
	}
	
	public void setLevel(int level)
	{
		this._ruleLevel = level;
	}
	
	public int getLevel()
	{
		return this._ruleLevel;
	}
	
	public int getFieldMapSize()
	{
		return this._fieldMap.size();
	}
	
	public Map getFieldMap()
	{
		return this._fieldMap;
	}
	
	public boolean putMapping(String[] regexGroupsArray, String addressField)
	{
		if(isValidMapping(regexGroupsArray, addressField))
		{
			this._fieldMap.put(addressField, regexGroupsArray);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The loop returns on the first entry that is wholly in "N" or "N-M" form, so entries before
	 * it that are not are skipped and entries after it are not checked; an empty or null array
	 * gives false. With rule "A B C" (3 tokens), "2-1" passes to the field check and "4" fails.
	 */
	private boolean isValidMapping(String[] regexGroupsArray, String addressField)
	{
		if( regexGroupsArray == null )
            return false;

	    int ruleTokenCount = new StringTokenizer(this._rule).countTokens();		
		for (int i = 0; i < regexGroupsArray.length; i++)
		{
		    String mapping = regexGroupsArray[i];
		    // Only a string the pattern consumes in one match becomes exactly "MATCH"; "12x"
		    // becomes "MATCHx" and fails.
		    String isProperFormat = mapping.replaceAll(MatrixAnalyserRule.PATTERN_MULTI_PART_TOKEN, "MATCH");		    
		    if("MATCH".equals(isProperFormat))
			{
   			    int regexGroupNumber = new Integer(mapping.replaceAll(MatrixAnalyserRule.PATTERN_MULTI_PART_TOKEN, "$1")).intValue();
			    
		        if( regexGroupNumber > ruleTokenCount )
					return false;
		        else if ( regexGroupNumber < 1 )
		        	return false;
		        else
				    return AbstractAddress.isValidField(addressField);
			}
		}
		return false;
	}
	
	        public static int getGroupMapping(String str)
	        {
	            return getGroupInt(str, "$1");
	        }

	        public static int getGroupPartMapping(String str)
	        {
	            return getGroupInt(str, "$2");
	        }

	        /**
	         * "3-2" yields 3 for "$1" and 2 for "$2"; "3" with "$2" yields an empty string, and
	         * text that is not a number fails to parse, both giving -1.
	         */
	        private static int getGroupInt(String str, String groupRegexReplace)
	        {
	            if( str == null )
	                return -1;
	            
	            String replacedString = str.replaceAll(MatrixAnalyserRule.PATTERN_MULTI_PART_TOKEN, groupRegexReplace);
	            
	            if( replacedString.length() == 0 )
	                return -1;

	            try
	            {
	                return new Integer(replacedString).intValue();
	            }
	            catch( NumberFormatException e )
	            {
	                return -1;
	            }
	        }

	        public String toString()
	        {
	            StringBuffer sb = new StringBuffer();
	            
	            sb.append("Rule: " + this._rule + "\n");
	            sb.append("Rule Level: " + this._ruleLevel + "\n");
	            sb.append("Rule Mappings: " + this._fieldMap + "\n");
	            
	            return sb.toString();
	        }
	
	}
