/*
 * Soundex component whose keys are built from text after a configured list of literal character
 * replacements. init finds a per-country properties loader and hands it this object, through which
 * replacement rules can arrive via setCharReplacements. normalizeChars applies those pairs in
 * order, and getSoundex packs the normalized characters into an int. Numeric words skip
 * normalization and map to a trimmed number instead. No alternate soundexes are produced, and the
 * other rule setters accept input but ignore it.
 */
package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * CGGEAltSoundex is a concrete implementation of an ICGGESoundex.
 */
public class CGGEAltSoundex extends DatasetInfoComponent
implements ICGGESoundex, ISettableCGGESoundex
{	
    public final static String KEY_CHARS_REPLACE = "chars_replace";
   
	/**
	 * Flattened replacement pairs, applied by normalizeChars in array order. The array is read
	 * without a null check, so setCharReplacements must run before any normalization.
	 */
	private LocalReplacementPair m_charReplacements[];
	private String m_country;
	private String m_language;

    @Override
	public final int getSoundex(final String rword) {
		
	if (rword == null)
		return 0;
	
	// Numeric words are parsed and passed through MMUtils.trimDigits with 3; a digit string too
	// long for a long yields 0.
	if (MMUtils.isNumber(rword)) {
	    try {
    		long l = Long.parseLong(rword);
    		return (int) MMUtils.trimDigits(l, 3);
	    }
	    catch (NumberFormatException nfe) {
	        return 0;
	    }
	}
	
	final char[] chars = normalizeChars(rword);
	
	final int len = (chars == null) ? 0 : chars.length;
	if (len > 0)
	{
		// The key is the first char code times 10 plus length mod 3, then one decimal digit (char
		// code mod 5) for each of up to three following chars. For "AB" this gives 65*10 + 2 =
		// 652, then 6520 + 66%5 = 6521.
		int soundex = chars[0]; //first char can be any non-number
		
		soundex *= 10;
		soundex += len % 3;

		//scan at most 4-char long, or the string length,
		//whatever is shorter
		final int checkChars = Math.min(4, len);
		for (int i=1; i<checkChars; i++)
		{
			final int s = chars[i];
			
			soundex *= 10;
			soundex += (s % 5);
		}
		return soundex;
	}
	else
	{
		// A null or empty normalized result gives key 0, including text that replacements removed
		// entirely.
		return 0;
	}
	
	} 	 	    

    @Override
	public char[] normalizeChars(final String str)
	{
		if( StringUtils.isEmpty( str ) ){
			return null;
		}
		
		char[] normalizedString = str.toCharArray(); // work on a char array rather than creating a new String per replacement
		
		for( int i = 0; i < m_charReplacements.length; ++i ) {
			final LocalReplacementPair kp = m_charReplacements[i];
			// Each pair replaces all of its matches from left to right before the next pair runs,
			// so later pairs see the earlier output. The search resumes after the inserted text,
			// so a replacement that contains its own target is not matched again endlessly.
			int ndx = CharArray.indexOf( normalizedString , kp.toBeReplacedChars );
			if ( ndx > -1 ) { //found		        
			    do {
			        normalizedString = replace( normalizedString , kp.replacementChars, ndx ,
			                kp.toBeReplacedChars.length );	
			        int startAtIdx = ndx + kp.replacementChars.length;
			        // stop if the offset overflowed the integer range
			        if ( startAtIdx < 0 ) {
			            break;
			        }
			        ndx = CharArray.indexOf( normalizedString, kp.toBeReplacedChars , ndx + kp.replacementChars.length  );				        
			    } while ( ndx > -1 );								
			}
		}
		
		//create a copy array instead of reference
		char[] retChars = new char[normalizedString.length];
		for( int i = 0; i < normalizedString.length; ++i ){
			retChars[i] = normalizedString[i]; 
		}

		return retChars;
	}
	

		    
	private char[] replace( char[] chars, char[] charsReplace, int off, int len ) {
	    
	    // All three branches compute chars.length - len + charsReplace.length. Replacing 2 chars
	    // at offset 1 of "abcd" with "x" gives size 3, and copying prefix, replacement and suffix
	    // produces "axd".
	    int size = 0;
	    if ( charsReplace.length == 0 ) {
	        size = chars.length - len;
	    }
	    else if ( len > charsReplace.length ) {
	        size = chars.length - ( len - charsReplace.length );
	    }
	    else {
	        size = chars.length + ( charsReplace.length - len );
	    }
	    
		char[] charsToRet = new char[ size ];
		int end = off + len;
		if ( off > 0 ) {
			CharArray.arraycopy( chars, 0, charsToRet, 0, off );
		}	
		if ( charsReplace.length == 0 ) {
		    CharArray.arraycopy( chars, off + len, charsToRet, off,
	                chars.length - end );
		}
		else {
		    CharArray.arraycopy( charsReplace, 0, charsToRet, off,
	                charsReplace.length );
            CharArray.arraycopy( chars, off + len, charsToRet,
                    off + charsReplace.length, chars.length - end );
		}
		
		return charsToRet;
	}
	
	@Override public final int[] getAlternateSoundexes(final String rword, final int altMask)
	{
	
		// Always null, whatever the mask, so callers get no alternate keys.
		return null;
	}
	
    @Override
	public boolean startsWithSoundex(int numberCandidate, int numberSearch)
	{
		// Compares decimal text, so 1234 starts with 12 but not with 23.
		return ((numberCandidate+"").startsWith(numberSearch+""));
	}
	
	@Override public final int addSoundex(final int a,final int b)
	{
		// Plain int addition, which wraps silently on overflow.
		return (a + b);
	}	

	@Override
	public boolean init( String country, String language ) {
	    m_country = country;
	    m_language = language;
	
	    // The loader is chosen by this resource base name, built from the country twice, together
	    // with the language.
	    String baseName = "/com/zalberio/mapmarker/"
                + country + "/config/" + country + "_AltSoundex";	    
	    
	    CGGESoundexPropertiesLoader loader = CGGESoundexPropertiesLoaderFactory
	        .getInstance( baseName, language );
	    
		try {
			loader.init( country, language, this, getConfiguration( m_country,
			        m_language, "_AltSoundex" ) );
            return true;
		}
		catch (CGGEInternalException ie) {
			throw new CGGERuntimeException(ie);
		}
	}

    @Override
    public String getCountry() {
		return m_country;
	}

	@Override
	public String getLanguage() {
		return m_language;
	}
	
    @Override
    public void setCharReplacements( List<KeyedPattern> charReplacements ) {
    	ArrayList<LocalReplacementPair> temp = new ArrayList<LocalReplacementPair>(); 
    	Iterator<KeyedPattern> it = charReplacements.iterator();
        while( it.hasNext() ) {            
        	createLocalReplacementPairsFromKeyedPattern( temp, it.next() );
        }
    	// The new array replaces all earlier pairs rather than adding to them.
    	m_charReplacements = new LocalReplacementPair[ temp.size() ];
    	temp.toArray( m_charReplacements );
    }

    
    
    private void createLocalReplacementPairsFromKeyedPattern( List<LocalReplacementPair> list, KeyedPattern kp  ) {
        // The pattern's key is the replacement and its regex text is the target, taken as literal
        // characters and not compiled. A '|' after the first char splits the text on |, (, ) and +
        // into separate targets: "(ab|cd)" with key "x" yields ab to x and cd to x.
        char[] replacement = kp.getKey().toCharArray();        
        String replacementTokens = kp.getRegex();
        if ( replacementTokens.indexOf('|') > 0 ) {
            StringTokenizer st = new StringTokenizer( replacementTokens, "|()+" );
            while ( st.hasMoreTokens() ) {
                list.add( new LocalReplacementPair( replacement, st.nextToken().toCharArray() ) );
            }
        }
        else {
            char [] toBeReplaced = replacementTokens.toCharArray();
            // A target equal to its replacement would change nothing, so no pair is added.
            if ( Arrays.equals( toBeReplaced, replacement ) )
            	return;
            list.add( new LocalReplacementPair( replacement, toBeReplaced ) );
        }
    }

	
	private class LocalReplacementPair
	{
		public char[] toBeReplacedChars;
		public char[] replacementChars;
	
		/**
		 * The constructor takes the replacement first and the target second, the reverse of the
		 * field order.
		 */
		public LocalReplacementPair( char[] replacement, char[] toReplace )
		{
		    toBeReplacedChars = toReplace;
			replacementChars = replacement;
		}
	}

	/**
	 * These rule setters discard their input, so calls to them do not change this soundex.
	 */
	@Override
	public void setSoundexMap( Map<Character, Byte> soundexMapping ) {
	    
	}

	@Override
	public void setSoundexFilterPattern( Pattern m_soundexFilterPattern ) {	  
	}

	@Override
	public void setUniqueSounds( Set<Byte> uniqueSounds ) {	   
	}

	@Override
	public void setMaxSoundexLen( int m_maxSoundexLen ) {	    
	}

	@Override
	public void setSoundexReplacements( List<KeyedPattern> soundexReplacements ) {
	}

	@Override
	public void setNumeralSoundexLen( short numeralSoundexLen ) {

	}
}
