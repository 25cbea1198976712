/*
 * Implements DateToNumber, which encodes a date as the INTEGER YYYYMMDD. Three overloads accept
 * DATE, DATE_TIME and DATE_TIME_ZONE arguments, and each signature creates expressions bound to
 * itself. evaluate reads the argument into the result holder, takes it through getDate and
 * overwrites the holder with the number; a null argument leaves the result null.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDate;

public final class DateToNumberFunctionExpression extends AbstractFunctionExpression {

    // function signature and expression builder
    private static final class DateToNumberFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        DateToNumberFunctionSignature(final String argName, final AttributeType argType) {
            super("DateToNumber", AttributeType.INTEGER, new ArgumentSignature(argName, argType));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new DateToNumberFunctionExpression(this);
        }
    }

    /**
     * Each entry is a separate overload that differs only in the type and name of its argument;
     * all return INTEGER.
     */
    private static final FunctionSignature SIGNATURES[] = {
            new DateToNumberFunctionSignature("date", AttributeType.DATE),
            new DateToNumberFunctionSignature("dateTime", AttributeType.DATE_TIME),
            new DateToNumberFunctionSignature("dateTimeZone", AttributeType.DATE_TIME_ZONE),
    };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        return SIGNATURES;
    }

    // constructor providing function signature - for use by instances
    private DateToNumberFunctionExpression(final DateToNumberFunctionSignature signature) {
        super(signature);
    }

    // implement IExpression
    @Override
    public IExpression getShallowCopy() {
        // The copy is built through this instance's own signature rather than a shared one, so it
        // keeps the same overload and argument type.
        return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
    }

    /**
     * Convert date value to number format YYYYMMDD
     * @param result result (to set)
     */
    @Override
    public void evaluate(final AllType result) {
        // get the argument
        evaluateAndValidateArgument(0, result);

        // if no result returned, then return
        if (result.isNull())
            return;

       final MIDate date = result.getDate();

       // Year, month and day are scaled into separate decimal places: the year is multiplied by
       // 10000, the month by 100, and the day is kept as is. For example, month 12 and day 31 fill
       // the last four digits as 1231.
       int dateAsNumber = 0;
       dateAsNumber += (int) (date.getYear() * 10000.0);
       dateAsNumber += (int) (date.getMonth() * 100.0);
       dateAsNumber += (int) (date.getDay() * 1.0);

       // The holder that carried the date now carries the INTEGER result.
       result.setInt(dateAsNumber);
    }
}
