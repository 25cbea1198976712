package com.zalberio.mapmarker.addressparser.classifier;

import java.util.ArrayList;
import java.util.List;

/**
 * A TokenCleaner contains the information necessary to Clean-up a Token.  The
 * TokenCleaner holds a collection of CleaniningRules, each of which contain:
 *  _regularExpression
 *  _replacement
 * 
 * Will perform regex matching with the above items to clean-up the provided String
 */
public class TokenCleaner
{
  private final List _ruleList = new ArrayList();

  /**
   * whether a cleaner can clean with its abbreviation.
   */
  private boolean _cleanWithAbbreviation = false;
  
  /**
   * whether this cleaner can clean with its full name.
   */
  private boolean _cleanWithFullName = false;

  //identifier
  private final String _id;
  
  public TokenCleaner(String id)
  {
    _id = id;
    _cleanWithAbbreviation = false;
  }
  
  /**
   * @return Returns the _cleanWithAbbreviation.
   */
  public boolean isCleanWithAbbreviation()
  {
    return _cleanWithAbbreviation;
  }

  /**
   * @param withAbbreviation The _cleanWithAbbreviation to set.
   */
  public void setCleanWithAbbreviation(boolean withAbbreviation)
  {
    _cleanWithAbbreviation = withAbbreviation;
  }

  /**
   * @return Returns the _cleanWithFullName.
   */
  public boolean isCleanWithFullName()
  {
    return _cleanWithFullName;
  }

  /**
   * @param withFullName The _cleanWithFullName to set.
   */
  public void setCleanWithFullName(boolean withFullName)
  {
    _cleanWithFullName = withFullName;
  }

  /**
   * 
   * @return String of the id
   */
  public String getId()
  {
    return _id;
  }
  
  /**
   * Adds a defined CleaningRule to the list to be processed via the clean method
   * 
   * @param regexExpression String representation of Regular Expression
   * @param replacement String replacement (can be empty String)
   * @return result of adding the rule to the list
   */
  public boolean addCleaningRule(String regexExpression, String replacement)
  {
    return _ruleList.add(new CleaningRule(regexExpression, replacement));
  }
  
  /**
   * Counts the number of rules in this cleaner
   * 
   * @return int number of rules
   */
  public int getNumberOfRules()
  {
    return _ruleList.size();
  }
  
  /**
   * Process this String according to the rules
   * 
   * @param value String to be cleaned up
   * @return String with replacements applied
   */
  public String clean(String value)
  {
    // Rules run in the order they were added, and each one works on the output of the one before,
    // so reordering rules can change the result.
    for ( int i = 0 ; i < getNumberOfRules() ; i++ )
    {
      CleaningRule rule = (CleaningRule)_ruleList.get(i);
      // Both parts are regular-expression syntax, so '$' and '\' in the replacement are group
      // references and escapes, not literal characters. An invalid pattern throws
      // PatternSyntaxException, and a null value throws NullPointerException.
      value = value.replaceAll(rule._regexExpression, rule._replacement);
    }
    return value;
  }
  
  private class CleaningRule
  {
    String _regexExpression;
    String _replacement;
    
    public CleaningRule(String regexExpression, String replacement)
    {
      _regexExpression = regexExpression;
      _replacement = replacement;
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("CleanerId: "+_id+"\n");
    sb.append("CleanWithAbbreviation: "+_cleanWithAbbreviation+"\n");
    // CleaningRule does not override toString, so this prints object identities, not the rule
    // patterns.
    sb.append("Rule List: "+_ruleList+"\n");
    return sb.toString();
  }
}
