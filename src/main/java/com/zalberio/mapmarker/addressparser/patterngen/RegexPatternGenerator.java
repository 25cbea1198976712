package com.zalberio.mapmarker.addressparser.patterngen;

import com.zalberio.mapmarker.addressparser.classifier.TokenCleaner;
import com.zalberio.mapmarker.addressparser.classifier.TokenSplitter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a collection of regular expression address patterns,
 * with their priorities, corresponding cleaner and splitter.
 * 
 */

public class RegexPatternGenerator 
{
	/**
	 * Matches one or more digits; with matches() the whole token must be digits, so "12a" fails.
	 */
	public static Pattern PAT_INTEGER    	 	   = Pattern.compile("\\d+");
	/**
	 * A word starts with letters, then one or more groups each led by an optional '_', '-' or
	 * apostrophe and made of letters or digits; so at least two characters are needed, e.g.
	 * "O'Neil" or "A1", while a lone "A" fails.
	 */
	public static Pattern PAT_BASIC_WORD      	   = Pattern.compile("(?:[a-z]|[A-Z])+(?:(?:_|-|')??(?:[a-z]|[A-Z]|[0-9])+)+");
    
    /**
     * Holds PatternEntry objects in insertion order; a pattern's index here is the index that
     * match() and the getters use.
     */
    private ArrayList _patternList = new ArrayList();

    /**
     * Add a pattern to the pattern list.
     * 
     * @param description description of the pattern
     * @param pattern the regular expression pattern
     * @param priority the priority of the pattern
     * @param splitter the corresponding split expression
     * 
     * @return always true (since we always add!)
     */
    public final boolean addPattern(String description, Pattern pattern, double priority, 
            TokenSplitter splitter)
    {
    	// When no cleaner is given, a default cleaner is built from the description.
    	PatternEntry newEntry = new PatternEntry(description, pattern, priority, 
    			new TokenCleaner(description), splitter);
    	return _patternList.add(newEntry);
    }

	/**
	 * Add a pattern to the pattern list.
	 * 
     * @param description description of the pattern
	 * @param pattern the regular expression pattern
	 * @param priority the priority of the pattern
     * @param cleaner the corresponding token cleaner
     * 
     * @return always true (since we always add!)
   	 */
    public final boolean addPattern(String description, Pattern pattern, double priority, TokenCleaner cleaner)
   	{
       	// When no splitter is given, a default splitter is built from the description.
       	PatternEntry newEntry = new PatternEntry(description, pattern, 
                priority, cleaner, new TokenSplitter(description));
       	return _patternList.add(newEntry);
   	}
        
	/**
	 * Add a pattern to the pattern list.
	 * 
     * @param description description of the pattern
	 * @param pattern the regular expression pattern
	 * @param priority the priority of the pattern
     *
     * @return always true (since we always add!)
   	 */
    public final boolean addPattern(String description, Pattern pattern, double priority)
   	{
       	// Both the cleaner and the splitter default to ones built from the description.
       	PatternEntry newEntry = new PatternEntry(description, pattern, 
                priority, new TokenCleaner(description), new TokenSplitter(description));
       	return _patternList.add(newEntry);
   	}

	/**
	 * Add a pattern to the pattern list.
	 * 
     * @param description description of the pattern
	 * @param pattern the regular expression pattern
	 * @param priority the priority of the pattern
     * @param cleaner the corresponding token cleaner
     * @param splitter the corresponding split expression
     * 
     * @return always true (since we always add!)
   	 */
    public final boolean addPattern(String description, Pattern pattern, double priority, 
                             TokenCleaner cleaner, TokenSplitter splitter)
    {
        PatternEntry newEntry = new PatternEntry(description, pattern, priority,
        		cleaner, splitter);
        return _patternList.add(newEntry);
    }

    /**
     * @return the number of patterns in the generator
     */
    public final int getPatternCount ()
    {
         return _patternList.size();
    }
    
    /**
     * @return Returns the description of the pattern.
     * 
     * @throws IndexOutOfBoundsException if the <code>patternIndex</code> is < 0 or 
     * 		greater than or equal to size()
     */
    public final String getPatternDescription(int patternIndex) throws IndexOutOfBoundsException 
    {
        return ((PatternEntry)_patternList.get(patternIndex)).getDescription();
    }
    
    /**
     * @return Returns the regular expression pattern.
     * @throws IndexOutOfBoundsException if the <code>patternIndex</code> is < 0 or 
     * 			greater than or equal to size()
     */
    public final Pattern getPattern(int patternIndex) throws IndexOutOfBoundsException 
    {
        return ((PatternEntry)_patternList.get(patternIndex)).getPattern();
    }

    /**
     * @return Returns the pattern priority.
     * 
     * @throws IndexOutOfBoundsException if the <code>patternIndex</code> < 0 or 
     * 			greater than or equal to size()
     */
    public final double getPatternPriority(int patternIndex) throws IndexOutOfBoundsException 
    {
        return ((PatternEntry)_patternList.get(patternIndex)).getPriority();
    }
    
    /**
     * @return the corresponding token cleaner for the pattern.
     * @throws IndexOutOfBoundsException if the <code>patternIndex</code> < 0 or 
     * 			greater than or equal to size()
     */
    public final TokenCleaner getTokenCleaner(int patternIndex) throws IndexOutOfBoundsException 
    {
        return ((PatternEntry)_patternList.get(patternIndex)).getCleaner();
    }

    /**
     * @return the corresponding token splitter for the pattern.
     * @throws IndexOutOfBoundsException if the <code>patternIndex</code> < 0 or 
     * 			greater than or equal to size()
     */
    public final TokenSplitter getTokenSplitter(int patternIndex) throws IndexOutOfBoundsException 
    {
        return ((PatternEntry)_patternList.get(patternIndex)).getSplitter();        
    }
    

    /**
     * @return the indexes of all patterns fully matching the string, or null if none match
     */
    public final int[] match(String matchString)
    {
        // Patterns are tried in list order, so the returned indexes are ascending, not sorted by
        // priority.
        ArrayList resultList = matchInputWithPatternList(matchString);
    
        // Callers must handle null rather than an empty array when nothing matches, including for
        // blank input.
        if (resultList.size() == 0) return null;
                
        int[] resultArray = convertIntegerListToIntArray(resultList);
    
        return resultArray;
    }

    private int[] convertIntegerListToIntArray(ArrayList resultList) 
    {
        int[] resultArray = new int[resultList.size()];
        for (int i=0; i<resultList.size(); i++)
        {
            Integer intValue = (Integer)resultList.get(i);
            resultArray[i] = intValue.intValue();
        }
        return resultArray;
    }
    
    private ArrayList matchInputWithPatternList(String matchString)
    {
        ArrayList resultList = new ArrayList();
        
        // Null, empty or whitespace-only input never matches, even a pattern that would accept an
        // empty string.
        if (StringUtils.isBlank(matchString))
        {
            return resultList;
        }
        
        for (int i=0; i<_patternList.size(); i++)
        {
            PatternEntry entry = (PatternEntry)_patternList.get(i);
            Matcher matcher = entry.getPattern().matcher(matchString);
            
            // matches() requires the entire string to fit the pattern, not just a substring.
            if (matcher.matches())
            {
                resultList.add(new Integer(i));
            }
        }
        return resultList;
    }

    /**
     * Inner class, so each entry also holds a reference to its generator; fields are set once in
     * the constructor and have no setters.
     */
    class PatternEntry {
        private String _description;
        private Pattern _pattern;
        private double _priority;
        private TokenCleaner _cleaner;
        private TokenSplitter _splitter;

        public PatternEntry(String description, Pattern pattern, double priority, 
        		TokenCleaner cleaner, TokenSplitter splitter) 
        {
            _description = description;
            _pattern = pattern;
            _priority = priority;
            _cleaner = cleaner;
            _splitter = splitter;
        }

        public double getPriority() { return _priority; }
        public String getDescription() { return _description; }
        public Pattern getPattern() { return _pattern; }
        public TokenCleaner getCleaner() { return _cleaner; }
        public TokenSplitter getSplitter() { return _splitter; }
    }
}
