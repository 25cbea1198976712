/*
 * Builds expression nodes: literals of each supported value type, the null expression,
 * identifiers, functions, operators and lists, as well as deep copies of existing trees. Literal
 * creation is delegated to MapInfoSqlLiteralFactory, and functions and operators to their
 * resolvers. A generic attribute value is turned into a literal by dispatching on its data type.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.function.MapInfoSqlFunctionResolver;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.language.misql.literal.MapInfoSqlLiteralFactory;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;
import com.zalberio.midev.language.misql.operator.MapInfoSqlOperatorResolver;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

/**
 * This class contains static methods to create expressions.
 */
public final class ExpressionFactory
{
	/**
	 * These shared constants are created once during class initialization through the factory
	 * methods below; ZERO and ONE are double literals, not integer ones.
	 */
	public static final IExpression ZERO = ExpressionFactory.createLiteralValueExpression(0.0);
	public static final IExpression ONE = ExpressionFactory.createLiteralValueExpression(1.0);
	public static final IExpression NULL = ExpressionFactory.createNullValueExpression();
	public static final IExpression TRUE = ExpressionFactory.createLiteralValueExpression(true);
	public static final IExpression FALSE = ExpressionFactory.createLiteralValueExpression(false);

	private ExpressionFactory()
	{
	}

	/**
	 * Deep copy: each node's shallow copy is filled with recursively copied children in the same
	 * order. getShallowCopy must therefore return a node whose child list is empty and modifiable.
	 * For a tree a(b, c(d)), four shallow copies are made and linked in the same shape. Null input
	 * gives null.
	 */
	public static IExpression createCopy(IExpression expression)
	{
		if (expression == null)
			return null;
		IExpression copy = expression.getShallowCopy();
		for (IExpression childExpression : expression.getChildren())
		{
			copy.getChildren().add(createCopy(childExpression));
		}
		return copy;
	}

	/**
	 * Each overload fixes the literal type from the Java type of its argument, so the call site
	 * decides it: passing 1 gives an int literal, while 1.0 gives a double literal.
	 */
	public static IExpression createLiteralValueExpression(double value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(float value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(int value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(short value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(long value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(boolean value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(char value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(byte value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(String value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(IFeatureGeometry value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(IStyle value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(MIDate value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(MITime value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(MIDateTime value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(MIDateTimeZone value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	public static IExpression createLiteralValueExpression(MITimespan value)
	{
		return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
	}

	/**
	 * Reads the value with the getter matching the attribute's data type. Binary, feature, feature
	 * collection, multi-feature collection and raster values cannot become literals and throw
	 * UnsupportedOperationException, as does any type not listed. The argument must be non-null.
	 */
	public static IExpression createLiteralValueExpression(IAttributeValue allType)
	{
		switch (allType.getDataType())
		{
			case BINARY:// not supported
				throw new UnsupportedOperationException("BINARY type is not supported");
			case BOOLEAN:
				return createLiteralValueExpression(allType.getBoolean());
			case BYTE:
				return createLiteralValueExpression(allType.getByte());
			case CHAR:
				return createLiteralValueExpression(allType.getChar());
			case DATE:
				return createLiteralValueExpression(allType.getDate());
			case DATE_TIME:
				return createLiteralValueExpression(allType.getDateTime());
			case DATE_TIME_ZONE:
				return createLiteralValueExpression(allType.getDateTimeZone());
			// Decimal values become double literals, the same as DOUBLE, so they keep only double
			// precision.
			case DBASE_DECIMAL:
				return createLiteralValueExpression(allType.getDouble());
			case DOUBLE:
				return createLiteralValueExpression(allType.getDouble());
			case FEATURE:// not supported
				throw new UnsupportedOperationException("FEATURE type is not supported");
			case FEATURE_COLLECTION:// not supported
				throw new UnsupportedOperationException("FEATURE_COLLECTION type is not supported");
			case FEATURE_GEOMETRY:
				return createLiteralValueExpression(allType.getFeatureGeometry());
			case FLOAT:
				return createLiteralValueExpression(allType.getFloat());
			case INTEGER:
				return createLiteralValueExpression(allType.getInt());
			case LONG_INTEGER:
				return createLiteralValueExpression(allType.getLong());
			case MULTIFEATURE_COLLECTION:// not supported
				throw new UnsupportedOperationException("MULTIFEATURE_COLLECTION type is not supported");
			case RASTER:// not supported
				throw new UnsupportedOperationException("RASTER type is not supported");
			case SHORT_INTEGER:
				return createLiteralValueExpression(allType.getShort());
			case STRING:
				return createLiteralValueExpression(allType.getString());
			case STYLE:
				return createLiteralValueExpression(allType.getStyle());
			case TIME:
				return createLiteralValueExpression(allType.getTime());
			case TIMESPAN:
				return createLiteralValueExpression(allType.getTimespan());
			default:
				throw new UnsupportedOperationException("Unknown date type");
		}
	}

	/**
	 * Delegates to NullValueExpression.getInstance() instead of constructing a new node.
	 */
	public static IExpression createNullValueExpression()
	{
		return NullValueExpression.getInstance();
	}

	public static IExpression createIdentifierExpression(String identifier)
	{
		return new IdentifierExpression(identifier);
	}

	/**
	 * The node is built by the function resolver from the signature; the operator method below
	 * uses the operator resolver in the same way.
	 */
	public static IExpression createFunctionExpression(FunctionSignature signature)
	{
		return MapInfoSqlFunctionResolver.createFunctionExpression(signature);
	}

	public static IExpression createOperatorExpression(FunctionSignature signature)
	{
		return MapInfoSqlOperatorResolver.createOperatorExpression(signature);
	}

	public static IExpression createListExpression()
	{
		return new ListExpression();
	}

	public static IExpression createQualifiedListExpression(ListQualifier qualifier)
	{
		return new QualifiedListExpression(qualifier);
	}

	/**
	 * Casts without checking, so a non-literal expression throws ClassCastException;
	 * isFeatureGeometryValue can be used as a guard first.
	 */
	public static IFeatureGeometry getFeatureGeometryValue(IExpression expression)
	{
		return MapInfoSqlTypeConverter.getFeatureGeometryValue((AbstractLiteralExpression)expression);
	}

	/**
	 * Returns false for any non-literal instead of failing.
	 */
	public static boolean isFeatureGeometryValue(IExpression expression)
	{
		boolean result = false;
		if (expression instanceof AbstractLiteralExpression)
			result = MapInfoSqlTypeConverter.isFeatureGeometryValue((AbstractLiteralExpression)expression);
		return result;
	}
}
