package com.zalberio.mapmarker.cgge.address;

/**
 * Subclasses decide what counts as empty through isEmpty(T), and they also define equality and
 * hashing.
 */
public abstract class FieldValue<T> {
    protected T m_fieldVal;
    /**
     * May be null, meaning there are no alternates. The array is held by reference, not copied.
     */
    protected T[] m_alternateValues;
    
    /**
     * Constructor with the field value.
     * @param fieldValue The field value.
     */
    public FieldValue(T fieldValue) {
        m_fieldVal = fieldValue;
    }
    
    /**
     * Constructor with alternate values.
     * @param fieldValue The field value.
     * @param alternateValues The alternate values that can be assigned
     *                        to this field.
     */
    public FieldValue(T fieldValue, T[] alternateValues) {
        this(fieldValue);
        
        m_alternateValues = alternateValues;
    }
    
    /**
     * The value of the field.
     * @param fieldVal the field value.
     */
    public void setFieldValue(T fieldVal) {
        m_fieldVal = fieldVal;
    }
    
    /**
     * Return the current field value.
     * @return The field value.
     */
    public T getFieldValue() {
        return m_fieldVal;
    }
    
    /**
     * Set the definition alternate values.
     * @param alternateValues The alternate values that can be assigned
     *                        to this field.
     */
    public void setAlternateValues(T[] alternateValues) {
        m_alternateValues = alternateValues;
    }
    
    /**
     * Returns the alternate values for this field.
     * @return The array of alternate values or null if
     *         no alternate values exist.
     */
    public T[] getAlternateValues() {
        return m_alternateValues;
    }
    
    @Override
    public abstract boolean equals(Object val);
    
    @Override
    public abstract int hashCode();
    
    /**
     * Checks whether this field has alternate values that are not empty.
     * @return true if there is at least one alternate value in the list
     *         that is not empty.
     */
    public boolean hasAlternates() {
        if (m_alternateValues != null) {
            for (T altValue: m_alternateValues) {
                // Null elements are passed to isEmpty(T), so subclasses must accept null.
                if (!isEmpty(altValue)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Checks whether this field is empty where empty:
     * 1) If there are no alternatives, the field value is empty(either null or has no characters)
     *    or 
     * 2) If there are alternatives, the field value and all of the alternative values are empty.
     * @return true if this field is considered empty.
     */
    public boolean isEmpty() {
        // A field with an empty main value is still not empty if any of its alternates is
        // non-empty.
        return isEmpty(m_fieldVal) && !hasAlternates();
    }
    
    protected abstract boolean isEmpty(T value);
}
