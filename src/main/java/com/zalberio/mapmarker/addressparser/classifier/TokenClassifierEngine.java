package com.zalberio.mapmarker.addressparser.classifier;

import com.zalberio.mapmarker.addressparser.keywords.KeywordStore;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStoreCollection;
import com.zalberio.mapmarker.addressparser.keywords.KeywordType;
import com.zalberio.mapmarker.addressparser.patterngen.RegexPatternGenerator;

import java.util.ArrayList;
import java.util.Collections;

public class TokenClassifierEngine
{
  
  /**
   * RegexPatternGenerator to use for classifying
   */
  RegexPatternGenerator _regexPatternGenerator;
  
  /**
   * KeywordStoreCollection to search for classification
   */
  KeywordStoreCollection _keywordStoreCollection;
  
  /**
   * Default Constructor
   * 
   * @param regexPatternGenerator RegexPatternGenerator to use for classification
   * @param kSCollection KeywordStoreCollection to use for classification
   */
  public TokenClassifierEngine(
    RegexPatternGenerator regexPatternGenerator, 
    KeywordStoreCollection kSCollection)
  {
    _regexPatternGenerator = regexPatternGenerator;
    _keywordStoreCollection = kSCollection;
  }
  
  /**
   * The guts of the class, searches the KeywordStore objects first and then
   * the RegexPatternGenerator to Classify a Token
   * 
   * @param token The String representation of the Token to Classify
   * @return Array of TokenClassifiers found to match the Token, highest priority first
   */
  public TokenClassifier[] classify(String token)
  {
	// With neither a keyword collection nor a pattern generator the caller gets null, not an empty
	// array, and must check for it.
	if ( ( this._regexPatternGenerator == null ) && ( this._keywordStoreCollection == null ) )
	{
		return null;
	}

	//build an ArrayList to keep all the TokenClassifiers
	ArrayList resultList = new ArrayList();
	
	if ( this._keywordStoreCollection != null )
	{
	  // Keyword matches are added before regex matches; the stable sort below keeps that order
	  // among equal priorities, and the reverse then flips it.
	  resultList.addAll( searchKeywordStoresForToken(token) );
	}
	
	if ( this._regexPatternGenerator != null )
	{
	  resultList.addAll( this.searchRegexPatternGenerator(token) );
	}
	
	// Sorting uses TokenClassifier.compareTo, which orders by ascending priority.
	Collections.sort(resultList);	//sort the collection
	// Reversing puts the highest priority first. Among equal priorities the last-added classifier
	// now comes first, so a regex match ends up ahead of a keyword match with the same priority.
	Collections.reverse(resultList);
	
	return (TokenClassifier[])resultList.toArray(new TokenClassifier[0]);
  }
  
  /**
   * @return Returns the _regexPatternGenerator.
   */
  public RegexPatternGenerator getRegexPatternGenerator()
  {
    return _regexPatternGenerator;
  }

  /**
   * @return Returns the _keywordStoreCollection.
   */
  public KeywordStoreCollection getKeywordStoreFactory()
  {
    return _keywordStoreCollection;
  }

  
  private ArrayList searchRegexPatternGenerator(String token)
  {
    int[] matchedExpressions = _regexPatternGenerator.match(token);
    
    ArrayList resultList = new ArrayList();
    
    //see if any matches found, if not return empty list
    if (matchedExpressions == null)
    {
		return resultList;
	}
    
    buildResultListFromMatchedExpressions(matchedExpressions, resultList);

    return resultList;
  }

  /**
   * Each matched pattern index gives one classifier typed by that pattern's description. These
   * classifiers get no abbreviation or full name, unlike keyword-store matches.
   */
  private void buildResultListFromMatchedExpressions(int[] matchedExpressions, ArrayList resultList)
  {
    //go through the matched expressions and build TokenClassifiers for each
    for ( int i = 0; i < matchedExpressions.length; i++)
    {
      //get the pattern index
      int patternIndex = matchedExpressions[i];
      
      //get the description of the pattern
      String patternDescription = _regexPatternGenerator.getPatternDescription(patternIndex);
     
      //result Token Classifier
      TokenClassifier classifier = new TokenClassifier(patternDescription);
      
      //set the priority of the classifier
      classifier.setPriority(_regexPatternGenerator.getPatternPriority(patternIndex));
      
      //set the cleaner
      classifier.setCleaner(_regexPatternGenerator.getTokenCleaner(patternIndex));
      
      //set the splitter
      classifier.setSplitter(_regexPatternGenerator.getTokenSplitter(patternIndex));
      
      //add this to the arraylist
      resultList.add(classifier);
    }
  }

  private ArrayList searchKeywordStoresForToken(String token)
  {
    
    ArrayList resultList = new ArrayList();
	
    KeywordStore[] stores = _keywordStoreCollection.getKeywordStores();
    
    // Every store is checked, so one token can yield a classifier from each store that knows it.
    // The store order follows HashMap iteration and is not fixed.
    for ( int i = 0 ; i < stores.length ; i++ )
    {
	  // getKeyword upper-cases the token, so a null token throws NullPointerException here.
	  KeywordType type = stores[i].getKeyword(token);
      if ( type != null )
      {
        TokenClassifier classifier = new TokenClassifier(stores[i].getId());
        classifier.setPriority(stores[i].getPriority());
        classifier.setCleaner(stores[i].getCleaner());
        
        //set the abbreviation and full name
        classifier.setTokenAbbreviation(type.getAbbreviation());
        classifier.setTokenFullname(type.getTypeDescription());
        
        classifier.setSplitter(stores[i].getSplitter());
        resultList.add(classifier);
      }
    }
    return resultList;
  }

}
