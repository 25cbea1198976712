package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.ICGGEComponent;

/**
 * This interface represents an object for generating a Soundex code for a given phrase or word.
 */
public interface ICGGESoundex extends ICGGEComponent
{
    /**
     * Alternate soundex type flag: missing character.
     * @see #getAlternateSoundexes 
     */
    public static final int ALT_TYPE_CHAR_MISSING = 1 << 1;
    /**
     * Alternate soundex type flag: added character.
     * @see #getAlternateSoundexes 
     */
    public static final int ALT_TYPE_CHAR_ADDED = 1 << 2;
    /**
     * Alternate soundex type flag: transposed characters.
     * @see #getAlternateSoundexes 
     */
    public static final int ALT_TYPE_CHAR_TRANSPOSED = 1 << 3;
    /**
     * Alternate soundex type flag: wrong character.
     * @see #getAlternateSoundexes
     */
    public static final int ALT_TYPE_CHAR_WRONG = 1 << 4;

    /**
	 * Creates a code describing the likeness of the given string.
	 * 
	 * @return An encoded combination of the input string.
	 */
	public int getSoundex(String s);
	/**
	 * Normalizes the given string into the characters used for the Soundex code.
	 */
	public char[] normalizeChars(String s);
	
	
	/**
	 * Returns an array of possible alternate soundex values for the given string.
	 * The alternate types are a combination of the ALT_TYPE_* flags.
	 */
	public int[] getAlternateSoundexes(String s, int altTypes);
	
	/**
     * Determines if the given soundex value starts with the given soundex.
	 */
	public boolean startsWithSoundex(int hashValue, int testMask);
	
	/**
	 * Adds a character soundex to a partial soundex.
	 */
	public int addSoundex(int partialSoundex, int nextPosition);
	
}
