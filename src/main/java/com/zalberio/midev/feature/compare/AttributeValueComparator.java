/*
 * Decides whether two features hold the same value at one attribute index, first requiring the
 * attribute definitions at that index to match and then comparing the values according to their
 * data type. The static equals can also be used directly on two attribute values; it treats two
 * nulls as equal, compares floating types with a relative tolerance, and compares geometries by
 * type, spatial info and equivalence.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.Equals;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Arrays;

public class AttributeValueComparator implements IAttributeValueComparator {
    private static final IAttributeDefinitionComparator ATTRIBUTE_DEFINITION_COMPARATOR =
            AttributeDefinitionComparator.STRICT;

    public static final AttributeValueComparator STRICT = new AttributeValueComparator(ATTRIBUTE_DEFINITION_COMPARATOR);

    private static final ISpatialInfoComparator SPATIAL_INFO_COMPARATOR = SpatialInfoComparator.STRICT;

    /**
     * Relative, not absolute: two numbers match when their difference divided by the smaller one
     * is at most one millionth.
     */
    private static final double DOUBLE_TOLERANCE = 0.000001D;
    private final IAttributeDefinitionComparator m_attributeDefinitionComparator;

    public AttributeValueComparator(IAttributeDefinitionComparator attributeDefinitionComparator) {
        ArgumentValidator.assertNotNullReference("featureMetadataComparator", attributeDefinitionComparator);
        m_attributeDefinitionComparator = attributeDefinitionComparator;
    }

    @Override
    public boolean equals(IFeature o1, IFeature o2, int index) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null ^ o2 == null) { //noinspection UnnecessaryReturnStatement
            return false;
        }

        AttributeDefinitionCollection attributeDefinitions1 = o1.getMetadata().getAttributeDefinitions();
        AttributeDefinitionCollection attributeDefinitions2 = o2.getMetadata().getAttributeDefinitions();

        // Both features must have a definition at index; the same position is read from each side.
        IAttributeDefinition attributeDefinition1 = attributeDefinitions1.get(index);
        IAttributeDefinition attributeDefinition2 = attributeDefinitions2.get(index);

        if (!m_attributeDefinitionComparator.equals(attributeDefinition1, attributeDefinition2)) {
            return false;
        }
        // The type comes from the first feature's definition; with STRICT, the definition check
        // above has already required both types to be equal.
        return equals(new FeatureAttributeValue(o1, index), new FeatureAttributeValue(o2, index), attributeDefinition1.getDataType());
    }

    public static boolean equals(IAttributeValue o1, IAttributeValue o2, AttributeType type) {
        final boolean o1IsNull = o1.isNull();
        final boolean o2IsNull = o2.isNull();
        // Null-ness is checked before type, so two null values match whatever the type, and
        // exactly one null never matches.
        if (o1IsNull && o2IsNull) {
            return true;
        }
        if (!o1IsNull && !o2IsNull) {
            switch (type) {
                case BINARY:
                    // Arrays.equals compares the byte content, not the array references.
                    return Arrays.equals(o1.getBinary(), o2.getBinary());
                case BOOLEAN:
                    return o1.getBoolean() == o2.getBoolean();
                case BYTE:
                    return o1.getByte() == o2.getByte();
                case CHAR:
                    return o1.getChar() == o2.getChar();
                case DATE:
                    return o2.getDate().equals(o1.getDate());
                case DATE_TIME:
                    return o2.getDateTime().equals(o1.getDateTime());
                case DATE_TIME_ZONE:
                    return o2.getDateTimeZone().equals(o1.getDateTimeZone());
                case DBASE_DECIMAL:
                    // DBASE_DECIMAL is read as a double and follows the same tolerance rule as
                    // DOUBLE.
                    return compareNumbers(o1.getDouble(), o2.getDouble());
                case DOUBLE:
                    return compareNumbers(o1.getDouble(), o2.getDouble());
                case FEATURE_GEOMETRY: {
                    IFeatureGeometry feat1 = o1.getFeatureGeometry();
                    IFeatureGeometry feat2 = o2.getFeatureGeometry();
                    // Geometry type and spatial info are checked first, so Equals.equivalent runs
                    // only when both agree.
                    return feat1.getType() == feat2.getType() && SPATIAL_INFO_COMPARATOR.equals(feat1.getSpatialInfo(), feat2.getSpatialInfo()) && Equals.equivalent(feat1, feat2);
                }
                case FLOAT:
                    // Floats are widened to double before the tolerance test.
                    return compareNumbers(o1.getFloat(), o2.getFloat());
                case INTEGER:
                    return o2.getInt() == o1.getInt();
                case LONG_INTEGER:
                    return o2.getLong() == o1.getLong();
                case RASTER:
                    // Two non-null raster values always match; their content is not compared.
                    return true;
                case SHORT_INTEGER:
                    return o2.getShort() == o1.getShort();
                case STRING:
                    return o2.getString().equals(o1.getString());
                case STYLE:
                    return o2.getStyle().equals(o1.getStyle());
                case TIME:
                    return o2.getTime().equals(o1.getTime());
                case TIMESPAN:
                    return o2.getTimespan().equals(o1.getTimespan());
                default:  //noinspection UnnecessaryDefault
                    // Reached only for an AttributeType constant not listed above.
                    throw new UnsupportedOperationException("Unknown attribute type: " + type);
            }
        }
        else {

            return false;
        }
    }

    protected static double getDoubleTolerance() {
        return DOUBLE_TOLERANCE;
    }

    private static boolean compareNumbers(Number number0, Number number1) {
        //noinspection SimplifiableIfStatement
        if (Double.doubleToLongBits(number0.doubleValue()) == Double.doubleToLongBits(number1.doubleValue())) {
            return true;
        }
        else {
            // Example: 100.0 and 100.00005 differ by 0.00005, which divided by the smaller 100.0
            // gives 5e-7, within tolerance, so they match; 1.0 and 1.00001 give 1e-5 and do not.
            final double minValue = number1.doubleValue() < number0.doubleValue() ? number1.doubleValue() : number0.doubleValue();
            return Math.abs((number0.doubleValue() - number1.doubleValue()) / minValue) <= getDoubleTolerance();
        }
    }


}
