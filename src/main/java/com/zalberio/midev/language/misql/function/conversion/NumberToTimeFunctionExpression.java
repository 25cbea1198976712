/*
 * Implements the NumberToTime function, which takes one long-integer argument and returns a time.
 * Its single shared signature builds each new expression instance. evaluate splits the number into
 * hour, minute and second fields using the decimal place values in MIDateTimeConstants.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MITime;

/**
 * Convert a number to a MITime
 */
public final class NumberToTimeFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Signature class that has the same name as the containing class.
     */
	private static final class NumberToTimeFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		NumberToTimeFunctionSignature()
		{
			super("NumberToTime", AttributeType.TIME,
					  new ArgumentSignature("n", AttributeType.LONG_INTEGER));
		}
		
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new NumberToTimeFunctionExpression();
		}
	}

    private static final NumberToTimeFunctionSignature SIGNATURE = new NumberToTimeFunctionSignature();
	
    public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}
	
    /**
     * Private constructor.  Can only be called by the NumberToTimeFunctionSignature class.
     */
    private NumberToTimeFunctionExpression()
	{
		super(SIGNATURE);
	}
	
	// inherit javadoc
	public IExpression getShallowCopy()
	{
		return SIGNATURE.createFunctionExpression();
	}
	
	// inherit javadoc
	public void evaluate( AllType result )
	{
        int i = 0;
        
		evaluateAndValidateArgument(i++, result);
        // A null argument leaves result null, so the function yields null without building a time.
        if(result.isNull())
            return;
        
        final long timeAsNumber = result.getLong();
        // Seconds keep seven fractional digits. For example, 1345305000000 % 1e9 is 305000000, and
        // dividing by 1e7 gives 30.5 seconds. 45305000000 / 1e9 truncates to minute 45, and the
        // whole number / 1e11 gives hour 13.
        final double second = (timeAsNumber % MIDateTimeConstants.MINUTE_PLACE) / MIDateTimeConstants.SECOND_PLACE;
        final int minute = (int)((timeAsNumber % MIDateTimeConstants.HOUR_PLACE) / MIDateTimeConstants.MINUTE_PLACE);
        // Every digit above the minute place lands in hour, so a value of 25 in that place stays
        // 25.
        final int hour = (int)(timeAsNumber / MIDateTimeConstants.HOUR_PLACE);
        
        result.setTime(new MITime(hour, minute, second));

	} // end of evaluate(AllType).
}
