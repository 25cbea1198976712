package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDate;

/**
 * Convert a number to a MIDate
 */
public final class NumberToDateFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Signature class that has the same name as the containing class.
     */
	private static final class NumberToDateFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		NumberToDateFunctionSignature()
		{
			super("NumberToDate", AttributeType.DATE,
					  new ArgumentSignature("n", AttributeType.INTEGER));
		}
		
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new NumberToDateFunctionExpression();
		}
	}

    private static final NumberToDateFunctionSignature SIGNATURE = new NumberToDateFunctionSignature();
	
    /**
     * This function cannot deal with many different argument types
     * so it returns a single signature for the function.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}
	
    /**
     * Private constructor.  Can only be called by the NumberToDateFunctionSignature class.
     */
    private NumberToDateFunctionExpression()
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
        
		// A null argument leaves the result null.
		evaluateAndValidateArgument(i++, result);
        if(result.isNull())
            return;
        
        final int dateAsNumber = result.getInt();
        // For 20240315: 20240315 % 100 = 15 is the day, (20240315 % 10000) / 100 = 3 is the month,
        // and 20240315 / 10000 = 2024 is the year.
        final int day = (int)((dateAsNumber % MIDateTimeConstants.MONTH_PLACE) / MIDateTimeConstants.DAY_PLACE);
        final int month = (int)((dateAsNumber % MIDateTimeConstants.YEAR_PLACE) / MIDateTimeConstants.MONTH_PLACE);
        // Values are not range-checked here; MIDate receives whatever month and day the digits
        // give, and a negative input gives negative parts.
        final int year = (int)(dateAsNumber / MIDateTimeConstants.YEAR_PLACE);
        
        result.setDate(new MIDate(year, month, day));

	} // end of evaluate(AllType).
}
