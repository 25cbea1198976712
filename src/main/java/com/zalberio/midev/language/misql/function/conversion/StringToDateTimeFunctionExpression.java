/*
 * Implements the StringToDateTime(str, fmt) query function, which parses a string into a date-time
 * using a format string. One shared signature object holds the name, the DATE_TIME return type and
 * the two STRING arguments, and it creates new instances through the private constructor. evaluate
 * evaluates the string and then the format into the same result holder, and then stores the parsed
 * date-time there. If either argument is null, the result stays null.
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
 * Convert a string to a DateTime
 *
 */
public class StringToDateTimeFunctionExpression extends AbstractFunctionExpression
{
	private final static class StringToDateFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		StringToDateFunctionSignature()
		{
			super("StringToDateTime",
				  AttributeType.DATE_TIME,
				  new ArgumentSignature("str", AttributeType.STRING),
				  new ArgumentSignature("fmt", AttributeType.STRING));
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new StringToDateTimeFunctionExpression();
		}		
	}

	private final static StringToDateFunctionSignature SIGNATURE =
		new StringToDateFunctionSignature();

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private StringToDateTimeFunctionExpression()
	{
		super(SIGNATURE);
	}
	
	
	/**
	 * Returns a new instance built by the shared signature; no state is carried over from this
	 * instance.
	 */
	public IExpression getShallowCopy()
	{
	    return SIGNATURE.createFunctionExpression();
	}

    public void evaluate(AllType result) 
    {
        evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        
        // Capture the input string before argument 1 is evaluated into the same result object.
        String str = result.getString();

        evaluateAndValidateArgument(1, result);
        if(result.isNull())
            return;
        
        String fmt = result.getString();
        
        MIDateTimeFormat mtf = new MIDateTimeFormat(fmt);
        // The parse receives the JVM's default locale, so results may vary with the host's locale
        // configuration.
        result.setDateTime(mtf.parse( str, Locale.getDefault()));
    }
}
