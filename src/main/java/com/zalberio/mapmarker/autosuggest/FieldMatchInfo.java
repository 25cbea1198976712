package com.zalberio.mapmarker.autosuggest;

/**
 * Describes how a part of the input matched a field of an address.
 */
public class FieldMatchInfo {
    /**
     * Immutable record of one match; all values are fixed at construction.
     */
    private final int fieldID;
    private final String matchedChars;
    private final int matchedValueNdx;
    private final int matchStartCharNdx;
    private final boolean matchedOrig;
    private final int inputField;

    /**
     *
     * @param matchFldID Matched field id
     * @param matchedString  Matched string
     * @param matchStartNdx Matched start index
     * @param matchValueNdx Matched value index
     */
    public FieldMatchInfo( int matchFldID,  String matchedString,  int matchStartNdx,  int matchValueNdx) {
        // Constructors without an input field id use 0, and those without matchOrig use true.
        this(matchFldID, 0, matchedString, matchStartNdx, matchValueNdx, true);
    }

    /**
    *
    * @param matchFldID Matched field id
    * @param inputFldID Input field id
    * @param matchedString  Matched string
    * @param matchStartNdx Matched start index
    * @param matchValueNdx Matched value index
    */
    public FieldMatchInfo( int matchFldID,  int inputFldID,  String matchedString,  int matchStartNdx,  int matchValueNdx) {
        this(matchFldID, inputFldID, matchedString, matchStartNdx, matchValueNdx, true);
    }
    /**
    *
    * @param matchFldID Matched field id
    * @param matchedString  Matched string
    * @param matchStartNdx Matched start index
    * @param matchValueNdx Matched value index
    * @param matchOrig TRUE if the original value was matched.
    */
        public FieldMatchInfo( int matchFldID,   String matchedString,  int matchStartNdx,  int matchValueNdx, final boolean matchOrig) {
        this(matchFldID, 0, matchedString, matchStartNdx, matchValueNdx, matchOrig);
    }
    
    /**
    *
    * @param matchFldID Matched field id
    * @param inputFldID Input field id
    * @param matchedString  Matched string
    * @param matchStartNdx Matched start index
    * @param matchValueNdx Matched value index
    * @param matchOrig TRUE if the original value was matched.
    */
    public FieldMatchInfo( int matchFldID,  int inputFldID,  String matchedString,  int matchStartNdx,  int matchValueNdx, final boolean matchOrig) {
        fieldID = matchFldID;
        inputField = inputFldID;
        matchedChars = matchedString;
        matchedValueNdx = matchValueNdx;
        matchStartCharNdx = matchStartNdx;
        matchedOrig = matchOrig;
    }

    /**
     * Returns the ID of the matched field.
     * @return Address field id
     */
    public int getFieldID() {
        return fieldID;
    }

    /**
     * Returns the length of the matched string.
     * @return Positional length
     */
    public int getMatchedLength() {
        // Throws NullPointerException when the matched string was null.
        return matchedChars.length();
    }

    /**
     * Returns the matched string.
     * @return The part of the input string that matched
     */
    public String getMatchedString() {
        return matchedChars;
    }

    /**
     * Returns the matched index in the address item.
     * @return The matched index from the matched field
     */
    public int getMatchedValueNdx() {
        return matchedValueNdx;
    }

    /**
     * Returns the matched characters start position.
     * @return Index of the start of the matched string
     */
    public int getMatchStartCharNdx() {
        return matchStartCharNdx;
    }

    /**
     * Returns TRUE if the original value was matched.
     * @return The matched original
     */
    public boolean getMatchedOrig() {
        return matchedOrig;
    }

    /**
	 * Returns the input field id.
	 */
	public int getInputField() {
		return inputField;
	}

	/**
	 * matchedOrig is not included in the text.
	 */
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FieldMatchInfo(input field=");
        sb.append(inputField);
        sb.append(", matched field=");
        sb.append(fieldID);
        sb.append(", matched chars='");
        sb.append(matchedChars);
        sb.append("', match start=");
        sb.append(matchStartCharNdx);
        sb.append(", matched item ndx=");
        sb.append(matchedValueNdx);
        sb.append(") ");
        return sb.toString();
    }
}
