package com.zalberio.mapmarker.addressparser.classifier;

/**
 * A TokenClaisifer is a logical grouping of important data which characterize
 * a Token.  Encapsulates logic and data regarding the definition and 
 * clean-up of a Token.
 */
public class TokenClassifier implements Comparable
{
  /**
   * Type of Classifier
   */
  private String _type;
  
  /**
   * the priority of this Classifier vs others
   */
  private double _priority;
  
  /*
   * holds data and logic for cleaning the Token
   */
  private TokenCleaner _cleaner;

  /*
   * Holds the data and logic for tokenizing the String
   */
  private TokenSplitter _splitter;

  /**
   * The representation of String as an Abbreviation
   */
  private String _tokenAbbreviation;
  /**
   * The representation of String as a full-name
   */
  private String _tokenFullname;

  
  /**
   * Default Logic for this Classifier (default priority is 1.0, default Cleaner/Splitter are empty)
   * 
   * @param type The type of Classifier this is
   */
  public TokenClassifier(String type)
  {
    // The type is trimmed before it is stored, but the cleaner and splitter receive the untrimmed
    // value, so their ids can differ from getType(). A null type throws NullPointerException here.
    this.setType(type.trim());
    this.setPriority(1);
    // A fresh cleaner has no rules and a fresh splitter has empty regex and replacement, so by
    // default clean() returns its input unchanged and split() returns the token as a single
    // element.
    _cleaner = new TokenCleaner(type);
    _splitter = new TokenSplitter(type);
    // The full name is not set here and stays null until setTokenFullname is called; only the
    // abbreviation starts as an empty string.
    _tokenAbbreviation = "";
  }

  /**
   * @return Returns the _tokenAbbreviation.
   */
  public String getTokenAbbreviation()
  {
    return _tokenAbbreviation;
  }

  /**
   * @param abbreviation The _tokenAbbreviation to set.
   */
  public void setTokenAbbreviation(String abbreviation)
  {
    _tokenAbbreviation = abbreviation;
  }

  /**
   * @return Returns the _tokenFullname.
   */
  public String getTokenFullname()
  {
    return _tokenFullname;
  }

  /**
   * @param fullname The _tokenFullname to set.
   */
  public void setTokenFullname(String fullname)
  {
    _tokenFullname = fullname;
  }

  /**
   * Gets the Cleaner associated with this TokenClassifier
   * @return Returns the _cleaner.
   */
  public TokenCleaner getCleaner()
  {
    return _cleaner;
  }

  /**
   * @param cleaner The cleaner to set.
   */
  public void setCleaner(TokenCleaner cleaner)
  {
    _cleaner = cleaner;
  }

  /**
   * Gets the Splitter associated with this TokenClassifier
   * @return Returns the _splitter.
   */
  public TokenSplitter getSplitter()
  {
    return _splitter;
  }

  /**
   * @param splitter The splitter to set.
   */
  public void setSplitter(TokenSplitter splitter)
  {
    _splitter = splitter;
  }

  /**
   * 
   * @return priority of this TokenClassifier
   */
  public double getPriority()
  {
    return _priority;
  }

  /**
   * priority of this Classifier
   * 
   * @param priority double priority to set
   */
  public void setPriority(double priority)
  {
    _priority = priority;
  }

  /**
   * @return Returns the _type.
   */
  public String getType()
  {
    return _type;
  }

  /**
   * @param type The _type to set.
   */
  public void setType(String type)
  {
    _type = type;
  }

  /**
   * Compares this to the object, only when the object is a TokenClassifier
   * and compares the _type of this to the object.
   * @param that The object to compare to
   * @return boolean if the type equals this type
   */
  public boolean equals(Object that)
  {
	// Equality looks at the type alone, so two classifiers with different priorities, cleaners or
	// names are equal when their types match. hashCode is likewise based on the type alone.
	if (!(that instanceof TokenClassifier))
	{
		return false;
	}
	// Throws NullPointerException if this classifier's type has been set to null through setType.
	return ( this.getType().equals( ((TokenClassifier)that).getType() ) );
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    return (_type == null) ? 0 : _type.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Classifier Type: "+_type+"\n");
    sb.append("Priority: "+_priority+"\n");
    sb.append("Token Cleaner: "+_cleaner+"\n");
    sb.append("Token Splitter: "+_splitter+"\n");
    sb.append("Abbreviation: "+_tokenAbbreviation+"\n");
    return sb.toString();
  }

  /**
   * Sorting Method for Classifier objects.
   * 
   * @param o 
   * @return int result (-1, 0 or 1)
   */
  public int compareTo(Object o)
  {
	// Ordering is by priority only, so it disagrees with equals: equal priorities compare as 0
	// even when the types differ.
	if ((o instanceof TokenClassifier))
	{
		// Double.compareTo is used rather than the operators so that NaN and -0.0 still get a
		// total order; it returns -1, 0 or 1.
		return new Double(getPriority()).compareTo(new Double(((TokenClassifier)o).getPriority()));
	}
	// Any argument that is not a TokenClassifier, including null, raises ClassCastException.
	throw new ClassCastException();
  }

}
