package com.zalberio.mapmarker.addressparser.classifier;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits a single String Token into mulitple String Tokens for use as a collection.
 * Important Data for regular expression matching do still apply!
 *
 */
public class TokenSplitter
{
  
  /**
   * This is passed to String.split as a regex, so its value is read as a pattern, not as literal
   * text.
   */
  public String TOKENIZER_DELIM = " ";
  
  //identifier
  private String _id;
  
  //regular expression to look for to split the token
  private String _regexExpression;
  
  //replacement String
  private String _replacement;

  /**
   * Default Constructor
   * 
   * @param id String to associate with this TokenSplitter
   */
  public TokenSplitter(String id)
  {
  
	_id = id;
    _regexExpression = "";
    _replacement = "";
  }
  
  public String getId() {
	return _id;
  }


  /**
   * @return Returns the _regexExpression.
   */
  public String getRegexExpression()
  {
    return _regexExpression;
  }


  /**
   * @return Returns the _replacement.
   */
  public String getReplacement()
  {
    return _replacement;
  }

  
  /**
   * Tells how to find a pattern and what to replace it with in execution
   * 
   * @param regexExpression String regular expression to match
   * @param replacement String to replace with if matched
   */
  public void setRule(String regexExpression, String replacement)
  {
    _regexExpression = regexExpression;
    _replacement = replacement;
  }
  

  /**
   * Processes and breaks apart a String in case the String contains multiple names for the same 
   * address element.  Once these Tokens are split-apart, another pass at matching can be done on each
   * 
   * @param token String to attempt Tokenization
   * @return String[] of split tokens
   */
  public String[] split(String token)
  {
    //skip the token if empty
    if (StringUtils.isBlank(token))
    {
		// Blank input gives null, not an empty array, so callers must check for null.
		return null;
	}
    
    String[] splitTokensArray = null;
    
    //if splitter expression is "not-empty" we can tokenize, if expression is "empty", don't tokenize
	if ( "".equals(_regexExpression) && "".equals(_replacement) )
	{
		splitTokensArray = new String[] { token };
	}
	else
	{
      splitTokensArray = splitTokenString(token);
	}

    return splitTokensArray;
  }


  private String[] splitTokenString(String token)
  {
		
    //clean up the Tokenizer expression
    String cleanedTokenString = token.replaceAll(this._regexExpression, this._replacement);
		
    //split the cleaned up string on the delimiter into useable tokens
    return cleanedTokenString.split(TOKENIZER_DELIM);
  }


  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Splitter Id: "+_id+"\n");
    sb.append("Splitter Regex: "+_regexExpression+"\n");
    sb.append("Splitter Replace: "+_replacement+"\n");
    return sb.toString();
  }
}
