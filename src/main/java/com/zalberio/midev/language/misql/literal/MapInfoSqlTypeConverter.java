package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;

/**
 * Which MI SQL value types may stand in for others.
 */
public final class MapInfoSqlTypeConverter {

    private MapInfoSqlTypeConverter() {
    }

    /**
     * True when a value of type from fits type to without loss: the same type, a wider number,
     * a char as a string, or a date as a date-time. A null type is never assignable.
     */
    public static boolean isAssignableFrom(AttributeType to, AttributeType from) {
        if (to == null || from == null) {
            return false;
        }
        // Equal types pass here, so each case below lists only sources that differ from the
        // target.
        if (to == from) {
            return true;
        }
        switch (to) {
            case SHORT_INTEGER:
                return from == AttributeType.BYTE;
            case INTEGER:
                return from == AttributeType.BYTE || from == AttributeType.SHORT_INTEGER;
            case LONG_INTEGER:
                return from == AttributeType.BYTE || from == AttributeType.SHORT_INTEGER || from == AttributeType.INTEGER;
            case FLOAT:
                // FLOAT takes only BYTE and SHORT_INTEGER. An int such as 16777217 has more digits
                // than a float can hold exactly.
                return from == AttributeType.BYTE || from == AttributeType.SHORT_INTEGER;
            case DOUBLE:
            case DBASE_DECIMAL:
                // CHAR is kept out even where isNumeric accepts it, so a char is never assignable
                // to a decimal type.
                return from.isNumeric() && from != AttributeType.CHAR;
            case STRING:
                return from == AttributeType.CHAR;
            case DATE_TIME:
                return from == AttributeType.DATE;
            default:
                return false;
        }
    }

    /**
     * True when a value of type from can be read as type to, possibly with loss: any assignable
     * type, numbers and booleans among themselves, most values as strings, and date-times as
     * their date or time part. A null type is never convertible.
     */
    public static boolean isConvertableTo(AttributeType to, AttributeType from) {
        // Assignable pairs pass first. Nulls have already failed there, so the guard below only
        // protects the switch.
        if (isAssignableFrom(to, from)) {
            return true;
        }
        if (to == null || from == null) {
            return false;
        }
        switch (to) {
            case BOOLEAN:
                // A string may become a boolean but not a number; the numeric cases below leave
                // STRING out.
                return from.isNumeric() || from == AttributeType.STRING;
            case BYTE:
            case CHAR:
            case SHORT_INTEGER:
            case INTEGER:
            case LONG_INTEGER:
            case FLOAT:
            case DOUBLE:
            case DBASE_DECIMAL:
                return from.isNumeric() || from == AttributeType.BOOLEAN;
            case STRING:
                return from.isNumeric() || from.isDateType() || from == AttributeType.BOOLEAN;
            case DATE:
            case TIME:
                // DATE and TIME take the matching part of a date-time. From DATE_TIME_ZONE the
                // zone is dropped as well.
                return from == AttributeType.DATE_TIME || from == AttributeType.DATE_TIME_ZONE;
            case DATE_TIME:
                return from == AttributeType.DATE_TIME_ZONE;
            default:
                return false;
        }
    }

    public static boolean isFeatureGeometryValue(AbstractLiteralExpression expression) {
        return expression.getValueType() == AttributeType.FEATURE_GEOMETRY;
    }

    public static IFeatureGeometry getFeatureGeometryValue(AbstractLiteralExpression expression) {
        // Evaluates into a new holder; isFeatureGeometryValue tells whether the literal holds a
        // geometry at all.
        AllType value = new AllType();
        expression.evaluate(value);
        return value.getFeatureGeometry();
    }
}
