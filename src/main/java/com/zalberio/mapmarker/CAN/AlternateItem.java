package com.zalberio.mapmarker.CAN;

/**
 * An AlternateItem contains the data of one alternate item and has getters
 * for the fields.
 *
 *
 */
public class AlternateItem {

    /**
     * These byte codes are the values that setAlternateType is expected to receive.
     */
    public final static byte INVALID_ALTERNATE = 1;
    public final static byte VALID_ALTERNATE = 2;
    public final static byte ABBREVIATION_13CHARS = 3;
    public final static byte ABBREVIATION_18CHARS = 4;


    private String m_alternate; // alternate text
    private byte m_type;        // refer to definitions above for codes
    private boolean m_bValid;   // whether or not the alternate was found valid
    private String m_FSA;

    /**
     * constructor.
     */
    protected AlternateItem() {
    }

    /**
     * Sets the alternate string.
     *
     * @param alternate  The alternate text.
     */
    protected void setAlternate(String alternate) {
        m_alternate = alternate;
    }

    /**
     * Returns the alternate string.
     *
     * @return The alternate text.
     */
    public String getAlternate() {
        return m_alternate;
    }

    /**
     * Sets the alternate type.
     *
     * @param type The alternate type. Must be a value in the list from
     *             {INVALID_ALTERNATE, VALID_ALTERNATE, ABBREVIATION_13CHARS,
     *             ABBREVIATION_18CHARS}
     */
    protected void setAlternateType(byte type) {
        m_type = type;
    }

    /**
     * Returns the alternate type.
     *
     * @return The alternate type.
     */
    public byte getAlternateType() {
        return m_type;
    }

    /**
     * Sets whether an alternate is valid or not.
     *
     * @param bValid True for a valid alternate.
     */
    protected void setIsValidAlternate(boolean bValid) {
        m_bValid = bValid;
    }

    /**
     * Checks whether an alternate is valid or not.
     *
     * @return True for a valid alternate.
     */
    public boolean isAlternateValid() {
        return m_bValid;
    }

    /**
     * Sets the FSA (Forward Sortation Area) for the alternate.
     *
     * @param FSA The FSA.
     */
    protected void setFSA(String FSA) {
        m_FSA = FSA;
    }

    /**
     * Returns the FSA that the alternate is in.
     *
     * @return The FSA.
     */
    public String getFSA() {
        return m_FSA;
    }

    /**
     * Returns a string representation of the alternate.
     *
     * @return The string representing the alternate.
     */
    @Override
    public String toString() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();

        // Each field is prefixed with a tab and the entry ends with the platform line separator,
        // so that many entries can be printed one per line.
        buffer.append("\talternate: ");
        buffer.append(pad(getAlternate()));
        buffer.append("\tFSA: ");
        buffer.append(getFSA());
        buffer.append("\tbValid? ");
        buffer.append(isAlternateValid());
        buffer.append("\ttype: ");
        buffer.append(getAlternateType());
        buffer.append(lineSeparator);

        return buffer.toString();
    }

    // pads the string with spaces to 30 characters
    private String pad(String str) {
        // Pads to a 30-character column so that the toString fields line up; longer strings are
        // returned unchanged. A null alternate throws a NullPointerException.
        if (str.length() < 30) {
            int pads = 30 - str.length();
            StringBuffer buffer = new StringBuffer(str);
            for (int i = 0; i < pads; i++) {
                buffer.append(' ');
            }
            return buffer.toString();
        } else {
            return str;
        }
    }
}
