package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

import java.util.EnumSet;
import java.util.Set;

/**
 * An accumulator that keeps a value only when all accumulated values are equal.
 */
public class SameAccumulator implements ISingleInputAccumulator {

    /**
     * Constructor
     */
    public SameAccumulator() {
    }

    @Override
    public void initialize() {

        // All three fields must be reset together, or a reused accumulator would keep an earlier
        // mismatch state.
        m_sameValue.setNull();
        m_isAttributeAccumulated = false;
        m_isInitialized = false;
    }

    @Override
    public boolean isNull() {

        return m_sameValue.isNull();
    }

    @Override
    public void accumulate(IAttributeValue value) {

        if (value == null || value.isNull()) { return; }

        AttributeType attributeType = value.getDataType();


        // Types outside this set, such as geometry or binary, are rejected; null values return
        // earlier and are never checked.
        if( !m_AttributeTypes.contains(attributeType)) {
            throw new IllegalArgumentException("AttributeType is not valid: "+ attributeType);
        }

        // Once two values have differed the result stays null for good; later values are not even
        // compared.
        if (m_isAttributeAccumulated == false) {
            // we do not want to accumulate a Geometry
            // this means we need to delegate the equality checking
            // to the value that is being stored. This is what AllType does.
            if (m_isInitialized == false) {
                // The first non-null value is copied and becomes the reference for every later
                // comparison.
                m_sameValue.setValue(value, false);
                m_isInitialized = true;
            }
            else if (Compare.Compare(value, m_sameValue) != CompareResult.EQUAL) {
                // Null marks a mismatch, so isNull is true both before any value arrives and after
                // values differ.
                m_sameValue.setNull();
                m_isAttributeAccumulated = true;
            }
        }
    }

    /**
     * Get the result of the groups accumulation.
     * <p>If all accumulated feature attribute values were equivalent 
     * then the Same feature attribute value is stored in result.  
     * If not all the feature attribute values were equivalent then result is set to 'Null'.
     * @param result instance of IAttributeValue in which the same accumulated value would be stored (when any exists).
     */
    public void getSame(IAttributeValue result) {

        if (m_sameValue.isNull()) {
            result.setNull();
        }
        else {
            result.setValue(m_sameValue, false);
        }
    }

    private boolean m_isAttributeAccumulated;
    private boolean m_isInitialized;
    private final AllType m_sameValue = new AllType();

    private static final Set<AttributeType> m_AttributeTypes =
        EnumSet.of(AttributeType.DATE, AttributeType.DATE_TIME,
                AttributeType.DATE_TIME_ZONE, AttributeType.TIME,
                AttributeType.TIMESPAN, AttributeType.DOUBLE,
                AttributeType.FLOAT, AttributeType.INTEGER, 
                AttributeType.LONG_INTEGER, AttributeType.SHORT_INTEGER, 
                AttributeType.DBASE_DECIMAL,AttributeType.CHAR,
                AttributeType.STRING);

}
