package com.zalberio.mapmarker.generic.soundex;

public class GenericSoundexConstants {

	/*
	 * Property LETTERS_KEY refers to array/list of letters from given 
	 */
	public static final String LETTERS_KEY = "LETTERS_KEY";
	
	/*
	 * Property SOUNDS_KEY refers to array of values which represent sound of respective LETTERS_KEY.
	 */
	public static final String SOUNDS_KEY = "SOUNDS_KEY";

	/*
	 * Property SOUNDS_STRING_KEY refers to string which represent sound of respective LETTERS_KEY.
	 */
	public static final String SOUNDS_STRING_KEY = "SOUNDS_STRING_KEY";
	
	/*
	 * Property CHAR_STRING_KEY refers to string which represent CHARS.
	 */
	public static final String CHAR_STRING_KEY = "CHAR_STRING_KEY";

	/*
	 * Property IGNORED_WORD_LIST_KEY refers to String array which consists of list of ignored words.
	 */
	public static final String IGNORED_WORD_LIST_KEY = "IGNORED_WORD_LIST_KEY";

	/*
	 * Property VALID_CODES_KEY refers to String array which consists of list of possible values(integer). This is not loaded as a part of property file
	 * But it is always extracted from SOUNDS.
	 */
	public static final String VALID_CODES_KEY = "VALID_CODES_KEY";

    /**
     * A prefix; the remainder of each property name is used as a regular expression and the
     * property value as its replacement.
     */
    public static final String SIMILAR_SOUND_KEY = "SIMILAR_SOUND_KEY_";

	/*
	 * Property INPUT_CORRECTION_ACTIVE refers to String value which consists of the status of the input_correction
	 */
	public static final String INPUT_CORRECTION_ACTIVE = "input_correction_active";

}
