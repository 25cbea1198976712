package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDate;

import java.util.Locale;

/**
 * Special SQL function that converts a date to a string using a
 * format pattern.
 *
 * Accepts the following argument types, each formatted as a Date:
 *  Date<br>
 *  DateTime<br>
 *  DateTimeZone<br>
 * 
 */
public final class DateToStringFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Signature class that has the same name as the containing class.
     */
    private static final class DateToStringFunctionSignature extends
            FunctionSignature implements MapInfoSQLFunctionSignature
    {
        /**
         * Each overload shares the SQL name "DateToString" and the STRING result; only the first
         * argument's name and type differ, and the format is always the second argument.
         */
        DateToStringFunctionSignature(String name, AttributeType type) {
            super("DateToString", AttributeType.STRING,
                    new ArgumentSignature(name, type),
                    new ArgumentSignature("fmt", AttributeType.STRING));
        }
        
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new DateToStringFunctionExpression(this);
        }
    }

    /**
     * One signature per accepted first-argument type, so Date, DateTime and DateTimeZone values
     * all resolve to this function.
     */
    private static final FunctionSignature []SIGNATURES = {
        new DateToStringFunctionSignature("date", AttributeType.DATE),
        new DateToStringFunctionSignature("dateTime", AttributeType.DATE_TIME),
        new DateToStringFunctionSignature("dateTimeZone", AttributeType.DATE_TIME_ZONE)
    };

    /**
     * This function can deal with a number of different argument types
     * so it returns an array of signatures for the function.
     */
    public static FunctionSignature [] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}
	
    /**
     * Private constructor.  Can only be called by the DateToStringFunctionSignature class.
     */
    private DateToStringFunctionExpression(final DateToStringFunctionSignature signature)
	{
		super(signature);
	}
	
	// inherit javadoc
	public IExpression getShallowCopy()
	{
        // Builds the copy from this instance's own signature so the copy keeps the same overload,
        // which a shared static signature could not do.
        return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
	}
	
	// inherit javadoc
	public void evaluate( AllType result )
	{
        int i = 0;
        
		// The same result holder is reused for every argument, so the date must be read out before
		// the format argument overwrites it.
		evaluateAndValidateArgument(i++, result);
        // A null date yields a null result without reading the format.
        if(result.isNull())
            return;
        
        final MIDate dt = result.getDate();
        
        // get format string.
        evaluateAndValidateArgument(i++, result);
        // A null format also yields a null result.
        if(result.isNull())
            return;

        final String fmt = result.getString();
        final MIDateFormat mdf = new MIDateFormat(fmt);
        // Month and day names follow the JVM default locale, so output can differ between
        // machines.
        final Locale locale = Locale.getDefault();

        result.setString(mdf.format(dt, locale));

	} // end of evaluate(AllType).	
}
