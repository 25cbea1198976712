/*
 * Implements the StringToDate(str, fmt) query function, which parses a string into a date using a
 * format string. One shared signature object holds the name, the DATE return type and the two
 * STRING arguments, and it creates new expression instances. Because the constructor is private,
 * new instances come only from that signature. evaluate evaluates both arguments into the same
 * result holder in turn and then stores the parsed date in it. If either argument is null, the
 * result stays null.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.Locale;

/**
 *
 * Convert a string to a date
 *
 */
public final class StringToDateFunctionExpression extends AbstractFunctionExpression
{
	private final static class StringToDateFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		StringToDateFunctionSignature()
		{
			super("StringToDate",
				  AttributeType.DATE,
				  new ArgumentSignature("str", AttributeType.STRING),
				  new ArgumentSignature("fmt", AttributeType.STRING));
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new StringToDateFunctionExpression();
		}		
	}

	private final static StringToDateFunctionSignature SIGNATURE =
		new StringToDateFunctionSignature();

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private StringToDateFunctionExpression()
	{
		super(SIGNATURE);
	}
	
	
	public IExpression getShallowCopy()
	{
	    // Returns a new instance built by the shared signature instead of copying anything from
	    // this one.
	    return SIGNATURE.createFunctionExpression();
	}

    public void evaluate(AllType result) 
    {
        evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        
        // Read the string now, because evaluating the format argument next reuses result and
        // overwrites it.
        String str = result.getString();

        evaluateAndValidateArgument(1, result);
        if(result.isNull())
            return;
        
        String fmt = result.getString();
        
        MIDateFormat mdf = new MIDateFormat(fmt);
        // The JVM's default locale is passed to the parser, so the outcome may depend on the
        // host's locale settings.
        result.setDate(mdf.parse( str, Locale.getDefault()));
    }
}
