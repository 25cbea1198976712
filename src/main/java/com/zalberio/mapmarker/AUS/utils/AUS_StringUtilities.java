package com.zalberio.mapmarker.AUS.utils;

import com.zalberio.mapmarker.utils.EnglishVerbalNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>StringUtilities</code> provides some general utility functions for
 * <code>String</code> processing.
 */
public abstract class AUS_StringUtilities
{

    /**
     * The patterns are applied in array order, and each index must match the entry at the same
     * index in standardizeReplacements.
     */
    private static final Pattern[] standardizePatterns;
    /** Set of regular expressions used for String standardization */
    private static  String[] standardizeRegexes = {
        "\\s+", "(\\W|_)\\1+", /* contiguous whitespaces or identical non-alphanumeric, keep 1st */
        " & ", "\\\\",       /* special issues with "&" character and "\" */
        "([^a-zA-Z0-9,/&'\\-\\s\\(\\)\\.\\+])",    /* all not a-z or A-Z or 0-9 is replaced by whitespace, excluding "," "/" "&" "-" "'" "(" ")" "." "+" */
        "\\s+", "(\\W|_)\\1+", /* contiguous whitespaces or identical non-alphanumeric, keep 1st */
        "^\\s*([^a-zA-Z0-9\\(])",   /* remove invalid chars at beginning, excluding "(" */
        "([^a-zA-Z0-9\\)])\\s*$"    /* remove invalid chars at end, excluding ")" */
    };
    
    /**
     * Must have the same length as standardizeRegexes; a missing entry makes replace() throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] standardizeReplacements = {
        " ", "$1",    /* contiguous whitespaces or identical non-alphanumeric, keep 1st */
        " AND ", "/", /* special issues with "&" character and "\" */
        " ",          /* all not a-z or A-Z or 0-9 is replaced by whitespace */
        " ", "$1",    /* contiguous whitespaces or identical non-alphanumeric, keep 1st */
        "",           /* remove invalid chars at beginning */
        ""            /* remove invalid chars at end */
    };
    
    private static final Pattern[] punctuationRemoverPatterns;
    /** Set of regular expressions for simply punctuation removal */
    private static String[] punctuationRemoverRegexes = {
        /* Non-alphanumeric chars at the beginning of the string, at a
         * word boundary (\b) or after an underscore are replaced with a
         * white space.
         */
    	"((^|\\b|_)(\\W|_)+)"
    };
    
    /** Set of strings that replace the matches for regular expressions */
    private static String[] punctuationRemoverReplacements = {
        " "
    };

    static {
        standardizePatterns = preCompile( standardizeRegexes );
        punctuationRemoverPatterns = preCompile( punctuationRemoverRegexes );
    }

    
    /**
     * Returns <code>true</code> if given <code>String</code> is either
     * <b>null</b>, empty, or contains only whitespace characters. Otherwise
     * returns <code>false</code>.
     * 
     * @param value String to check
     * 
     * @return <code>true</code> if string is empty or <code>null</code>,
     *      otherwise <code>false</code>.
     */
    public static boolean isEmpty( String value )
    {
        return ( value == null || value.trim().length() == 0 );
    }  
    
    
    /**
     * This function removes repeated occurrences of 
     * strings in the given input.  For example say 
     * the input was this: <br>
     *          "copy&&paste" <br> 
     * With "&" as the string in question, the result 
     * would be: <br> 
     *          "copy&paste"  <br>
     * 
     * @param inputString the string to process
     * @param removeStr the string that will be removed 
     *        when repeated 
     */
    public static String removeRepeatedString ( String inputString, 
                                                String removeStr )
    {
        String toProcess = inputString;
        if ( isEmpty(inputString) || removeStr == null)
            return inputString;
        
        // look for the occurence string 
        if ( toProcess.indexOf(removeStr) == -1 )
            return inputString;
        
        // want to take out repeated occurences of removeStr 
        String repeatLook = removeStr + removeStr;
        // Repeats until no doubled string is left, so "&&&&" shrinks to "&". removeStr is read as
        // a regular expression by replaceFirst, so characters such as "." or "*" are matched as
        // patterns, not literally.
        while (toProcess.indexOf(repeatLook) != -1) {
            // replace the first occurrence 
            toProcess = toProcess.replaceFirst(repeatLook, removeStr);
        }
        return toProcess;
    }
    
    /**
     * Removes valueToRemove from the start of inputString if it's there.
     * 
     * @param inputString the string to process
     * @param valueToRemove the string to remove if 
     * at the very start of inputString  
     */
    public static String removeIfFirst( String inputString, String valueToRemove )
    {
        if ( inputString == null || valueToRemove == null)
            return inputString;
        
        // look for the occurence string 
        if ( inputString.startsWith(valueToRemove))
        {
            // replaceFirst reads valueToRemove as a regular expression, so the match it removes
            // may differ from the prefix found by startsWith.
            return inputString.replaceFirst(valueToRemove, "");
        }
        return inputString;
    }
    
    /**
     * remove valueToRemove from the end of inputString if it's 
     * there.  Similar to removeIfFirst except that the <code>endsWith</code>
     * function is used instead of <code>startsWith</code> which 
     * checks to see if the beginning of the input string <code>startsWith</code> a
     * specified value.
     * @param inputString the string to process
     * @param valueToRemove the string to remove if 
     * at the very end of inputString  
     */
    public static  String removeIfLast(String inputString,String valueToRemove){
    	
    	if ( inputString == null || valueToRemove == null)
            return inputString;
        
        // look for the occurence string 
        if ( inputString.endsWith(valueToRemove))
        {
            return inputString.substring(0, 
                    inputString.length()-valueToRemove.length());
        }
        return inputString;
    }

    /**
     * Returns the <code>double</code> value in a <code>String</code>.  This
     * double value must be the <b>only</b> possible numerical occurrence in
     * <code>String</code>.  The numerical value may be prefixed or suffixed
     * by text characters. if there are multiple numeric characters in the 
     * input string, they'll be concatenated together into a Double value
     * 
     * @return  if String only contains text, returns -1, otherwise a concatenation
     *          of all digits
     * @param text the string to extract a double value from
     */
    public static double extractDouble( String text )
    {
        if( isEmpty( text ) )
            return -1;
        
        StringBuffer sb = new StringBuffer();
        // All digits are joined and other characters are ignored. Example: "A1.5B2" gives 152.0.
        // Text with no digits gives -1, because an empty string fails to parse.
        for( int i = 0; i < text.length(); i++ )
        {
            char ch = text.charAt( i );
            if( Character.isDigit(ch) )
                sb.append( ch );
        }
        
        try
        {
            return (new Double(sb.toString())).doubleValue();
        }
        catch( NumberFormatException e )
        {
        }        
        
        return -1;
    }
    
    
    /**
     * Standardizes the given string by applying a set of regular expression
     * replacements, then trimming and upper-casing the result.
     *   
     * @param input the string to convert to standard alphanumeric format
     * @param bBasicRemoval should be true for simple punctuation stripping,
     * or false for standard parsing routine behavior
     * 
     * @return Returns standardized string: <br>
     * 1. <b>null</b> strings are left unchanged and returned <br>
     * 2. Remove double spaces, double "&",..etc. <br>
     * 3. "&" with spaces around it is replaced with AND <br>
     * 4. "\" is replaced with "/" <br>
     * 5. Invalid characters at the beginning and end are removed <br>
     * 
     */  
    public static String standardize( String input, boolean bBasicRemoval )
    {
        if (input == null)
            return input;
        
        Pattern[] patterns;
        String[] replacements;
        
        if( bBasicRemoval == true )
        {
            patterns = punctuationRemoverPatterns;
            replacements = punctuationRemoverReplacements;
        }
        else
        {
            patterns = standardizePatterns;
            replacements = standardizeReplacements;
        }
        
        input = replace( input, patterns, replacements );
        // Upper-casing happens after the replacements, so the patterns must cover both lower and
        // upper case letters.
        return input.trim().toUpperCase();
    }

    
    public static boolean isNumber( String value )
    {
        boolean result = false;
        
        if( value != null )
        {
            // "0" is checked separately since convertString returns 0 for non-numbers
            if( value.equals("0") )
            {
                result = true;
            }
            else if( EnglishVerbalNumber.convertString( value.toUpperCase() ) != 0 )
            {
                result = true;
            }
        }
        
        return result;
    }
        
    
    private static Pattern[] preCompile( String[] regexes )
    {
        Pattern[] patterns = new Pattern[regexes.length];
        for( int i = 0; i < regexes.length; i++ )
        {
            patterns[ i ] = Pattern.compile( regexes[ i ] );
        }
        
        return patterns;
    }    
    

    /**
     * Runs a number of regex patterns against the input.
     */
    private static String replace( String input, Pattern[] patterns, String[] replacements )
    {
        // Null and empty input are returned unchanged. Each pattern runs over the output of the
        // one before it.
        if( input != null && input.length() != 0 )
        {
            Matcher matcher;
            for( int i = 0; i < patterns.length; i++ )
            {
                matcher = patterns[i].matcher( input );
                input = matcher.replaceAll( replacements[ i ] );                
            }
        }
        
        return input;
    }
}
