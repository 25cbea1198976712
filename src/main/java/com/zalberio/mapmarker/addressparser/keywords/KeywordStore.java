package com.zalberio.mapmarker.addressparser.keywords;

import com.zalberio.mapmarker.addressparser.classifier.TokenCleaner;
import com.zalberio.mapmarker.addressparser.classifier.TokenSplitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * A KeywordStore represents a collection of KeywordTypes
 *
 */
public class KeywordStore
{
  public static final String ERROR_MSG_RESOURCE_LOAD_FAILURE = "Unable to load required files for KeywordStore.";

  private static final String DELIMETER_SETTINGS = ",";
  private static final String DELIMETER_ABBR = "|";

  /**
   * Identifier for the KeywordStore (can be anything really, but I'd
   * suggest something a little distinct)
   */
  private String _id;
  
  /**
   * an identifier for where the keywords are actually stored (external pointer), typically a filename
   */
  private String _resourceLocation;

  /**
   * A collection of KeywordType object
   */
  private Map _keywordTypes;
  
  /**
   * The priority of this KeywordStore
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
   * Default Construction, sets up params and loads the keywords from the
   * properties resource at the given location
   *
   */
  public KeywordStore(String identifier, String resourceLocation)
  {
    _id = identifier;
    _resourceLocation = resourceLocation;
    _priority = 1;
    _cleaner = new TokenCleaner(identifier);
    _splitter = new TokenSplitter(identifier);
    
    try
    {
      Properties propertiesFile = new Properties();
      ClassLoader classLoader = this.getClass().getClassLoader();
      // A missing resource makes getResourceAsStream return null, and load then fails. The catch
      // turns that into a RuntimeException. The null check after it is always true, since
      // propertiesFile was created just above.
      propertiesFile.load(classLoader.getResourceAsStream(_resourceLocation));
      if (propertiesFile != null)
      {
        buildTypesMap(propertiesFile);
      }
    }
    catch (Throwable e)
    {
      // This dumps every system property to stdout before rethrowing.
      System.out.println(System.getProperties());
      //If for some reason the file can't be loaded, just throw an exception
      throw new RuntimeException(ERROR_MSG_RESOURCE_LOAD_FAILURE, e);
    }
  }

  /**
   * Will return the TokenSplitter associated with this KeywordStore, 
   * if null assume can't be split into more tokens.
   * 
   * @return Returns the _splitter.
   */
  public TokenSplitter getSplitter()
  {
    return _splitter;
  }


  /**
   * @param splitter The _splitter to set.
   */
  public void setSplitter(TokenSplitter splitter)
  {
    _splitter = splitter;
  }


  /**
   * Will return the Token Cleaner associated with this KeywordStore 
   * 
   * @return Returns the _cleaner.
   */
  public TokenCleaner getCleaner()
  {
    return _cleaner;
  }


  /**
   * @param cleaner The _cleaner to set.
   */
  public void setCleaner(TokenCleaner cleaner)
  {
    _cleaner = cleaner;
  }

  /**
   * @return Returns the _priority.
   */
  public double getPriority()
  {
    return _priority;
  }


  /**
   * Set the priority for this KeywordStore
   * 
   * @param priority The _priority to set.
   */
  public void setPriority(double priority)
  {
    this._priority = priority;
  }


  /**
   * Gets the id associated with this Keyword Store
   * @return Returns the id.
   */
  public String getId()
  {
    return _id;
  }
  
  /**
   * @return Returns the _resourceLocation.
   */
  public String getResourceLocation()
  {
    return _resourceLocation;
  }

  /**
   * Get the number of keywords associated with this KeywordStore
   * 
   * @return (int) the number of keywords associated in this KeywordStore
   */
  public int getNumberOfKeywords()
  {
    // The map is created only when the file has at least one key, so for an empty file this throws
    // NullPointerException.
    return _keywordTypes.size();
  }
  
  /**
   * Gets the KeywordType for the specified token
   * 
   * @param token String representation of the Keyword to search for
   * 
   * @return KeywordType associated with the String, NULL when can't find it
   */
  public KeywordType getKeyword(String token)
  {
    // Keys are stored upper-case, so lookup ignores case. A store built from an empty file has a
    // null map, and this then throws NullPointerException.
    return (KeywordType) _keywordTypes.get(token.toUpperCase());
  }

  /**
   * Each property key is a type description and its value is "abbreviation[,alt1|alt2|...]".
   */
  private void buildTypesMap(Properties unitProperties)
  {
    Iterator typesIterator = unitProperties.keySet().iterator();
    if (typesIterator.hasNext())
    {
      this._keywordTypes = new HashMap();
    }

    while (typesIterator.hasNext())
    {
      String typeDescription = (String)typesIterator.next();
      String typeDescriptionSettings = unitProperties.getProperty(typeDescription);

      buildAndInsertTypesForDescription(typeDescription, typeDescriptionSettings);
    }
  }

  private void buildAndInsertTypesForDescription(String unitTypeDescription, String typeDescriptionSettings)
  {
	StringTokenizer settingsTokens = new StringTokenizer(typeDescriptionSettings, DELIMETER_SETTINGS);
	String abbreviationProper = "";
    String abbreviationList = "";
	
	// Values with zero or more than two comma-separated parts leave the abbreviation blank, so the
	// entry is skipped entirely.
	int tokenCount = settingsTokens.countTokens();
	if ( tokenCount == 1 )
    {
      abbreviationProper = settingsTokens.nextToken();
    }
  	if ( tokenCount == 2 )
  	{
  	   abbreviationProper = settingsTokens.nextToken();
  	   abbreviationList = settingsTokens.nextToken();
  	}

    // An entry is dropped when its abbreviation or description is blank.
    if (StringUtils.isBlank(abbreviationProper) || StringUtils.isBlank(unitTypeDescription))
    {
      return;
    }

    KeywordType realType = new KeywordType(unitTypeDescription, abbreviationProper);

	// The abbreviation, the description and each alternate all map to the same KeywordType. A
	// later property that reuses any of these keys replaces the earlier mapping, and property
	// order is not fixed.
	this._keywordTypes.put(abbreviationProper.toUpperCase(), realType);

    this._keywordTypes.put(unitTypeDescription.toUpperCase(), realType);

    buildAndInsertAbbreviations(abbreviationList, realType);

  }

  private void buildAndInsertAbbreviations(String abbreviationList, KeywordType realType)
  {
    // Consecutive '|' separators produce no empty tokens, and blank alternates are skipped below.
    StringTokenizer abbreviationSubList = new StringTokenizer(abbreviationList, DELIMETER_ABBR);
    while (abbreviationSubList.hasMoreTokens())
    {
      String abbr = abbreviationSubList.nextToken();
      if (!StringUtils.isBlank(abbr))
      {
        this._keywordTypes.put(abbr.toUpperCase(), realType);
      }
    }
  }

}
