package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

/**
 * Creates MI SQL literal expressions, one overload per value type.
 */
public final class MapInfoSqlLiteralFactory {

    /**
     * The one concrete literal class; every overload below wraps its argument in an AllType.
     */
    private static final class LiteralValueExpression extends AbstractLiteralExpression {

        LiteralValueExpression(AllType value) {
            super(value);
        }

        @Override
        public IExpression getShallowCopy() {
            // The copy gets a new AllType holder, filled through evaluate, rather than sharing
            // this literal's holder.
            AllType value = new AllType();
            evaluate(value);
            return new LiteralValueExpression(value);
        }
    }

    /**
     * Holds only static factory methods and is never instantiated.
     */
    private MapInfoSqlLiteralFactory() {
    }

    /**
     * The overload is chosen by the Java type of the argument, and that choice fixes the literal's
     * value type. For example, 1 selects int and 1.0 selects double, and getValueType reports the
     * matching type.
     */
    public static IExpression createLiteralValueExpression(double value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(float value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(int value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(short value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(long value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(boolean value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(char value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(byte value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(String value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(IFeatureGeometry value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(IStyle value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(MIDate value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(MITime value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(MIDateTime value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(MIDateTimeZone value) {
        return new LiteralValueExpression(new AllType(value));
    }

    public static IExpression createLiteralValueExpression(MITimespan value) {
        return new LiteralValueExpression(new AllType(value));
    }
}
