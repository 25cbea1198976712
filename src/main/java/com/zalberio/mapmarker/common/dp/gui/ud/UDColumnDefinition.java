package com.zalberio.mapmarker.common.dp.gui.ud;

/**
 * Data structure for User Defined columns needed for geocoding.
 *
 */
public class UDColumnDefinition{

    private boolean m_required;
    private boolean m_conditional;
    private String m_propertyKey;
    private final String m_propertyText;

    /**
     * Constructs a user defined column
     * @param required	true if the column is required by the hidden logic of being
     * 					inside the user defined file
     * @param conditional   if the column is required only if another column is present (if
     * 						m_conditional is true, m_required MUST be true)
     * @param propertyKey	a key for the property to be used by the user defined file
     * @param propertyText	the property that the column is mapped to
     */
    public UDColumnDefinition(final boolean required,
                              final boolean conditional,
                              final String propertyKey,
                              final String propertyText){

       // A conditional column must also be required; any other combination is accepted.
       if(conditional && !required)
          throw new RuntimeException("conditional columns MUST also be required");

        m_required = required;
        m_conditional = conditional;
        m_propertyKey = propertyKey;
        m_propertyText = propertyText;
    }

    public boolean isRequired(){
        return m_required;
    }


    public boolean isConditional(){
        // Also checks m_required, so the result never reports conditional without required.
        return m_required && m_conditional;
    }


    public String getPropertyKey() {
        return m_propertyKey;
    }

    public String getPropertyText(){
        return m_propertyText;
    }

    /**
     * Equality and hash use only the property key, so two definitions with the same key but
     * different flags or text count as duplicates in sets and lists.
     */
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final UDColumnDefinition that = (UDColumnDefinition) o;

        if (m_propertyKey != null ? !m_propertyKey.equals(that.m_propertyKey) : that.m_propertyKey != null) return false;

        return true;
    }

    public int hashCode() {
        return (m_propertyKey != null ? m_propertyKey.hashCode() : 0);
    }


}
