package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Format a double to a string
 */
public final class NumberToStringFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Signature class that has the same name as the containing class.
     */
	private static final class NumberToStringFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		NumberToStringFunctionSignature()
		{
			super("NumberToString", AttributeType.STRING,
					  new ArgumentSignature("n", AttributeType.DOUBLE),
					  new ArgumentSignature("fmt", AttributeType.STRING));
		}
		

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new NumberToStringFunctionExpression();
		}
	}

    private static final NumberToStringFunctionSignature SIGNATURE = new NumberToStringFunctionSignature();
	
    public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}
	
    /**
     * Private constructor.  Can only be called by the NumberToStringFunctionSignature class.
     */
    private NumberToStringFunctionExpression()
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
		evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        
        final double number = result.getDouble();
        
        // get format string.
        evaluateAndValidateArgument(1, result);
        if(result.isNull())
            return;

        // We use a character array rather than a StringBuffer because
        // we are going to need random access to the char objects.
        final String fmt = result.getString().toUpperCase();
        // The output is limited to 512 chars, and a long format or currency symbol past that
        // throws ArrayIndexOutOfBounds.
        final char [] workBuf = new char[512];
        
        final char ZERO = '0';
        final char NINE = '9';
        final char DOLLAR = '$';
        final char LOCAL = 'L';
        final char GBIT = 'G'; // group char
        final char DBIT = 'D'; // decimal point char
        final char EBIT = 'E'; // scientific notation
        final char BLANK = ' ';
        final char BLANKCHAR = '#';
        final char SIGNBIT = 'S';
        final char INTERNALSIGNBIT = 'I';
        final char MAJORSIGNBIT = 'M';
        final char PLUS = '+';
        final char MINUS = '-';

        // Separators and the currency symbol come from the JVM default locale, as with the D, G
        // and L format letters.
        final DecimalFormatSymbols dfs = ((DecimalFormat)DecimalFormat.getInstance(Locale.getDefault())).getDecimalFormatSymbols();
        final String L = dfs.getCurrencySymbol();
        final char D = dfs.getDecimalSeparator();
        final char G = dfs.getGroupingSeparator();
        
        // check for S prefix, S or I suffix, or M as the second to last character
        boolean bSignPrefix = false, bSignSuffix = false;

        // S prefix, S or I suffix
        final int count = fmt.length();
        // A leading S reserves output position 0 for the sign, so every other character is written
        // one slot later.
        if(fmt.charAt(0) == SIGNBIT)
            bSignPrefix = true;
        final char endChar = fmt.charAt(count - 1);
        if(endChar == SIGNBIT || endChar == INTERNALSIGNBIT)
            bSignSuffix = true;
        
        // M01 suffix
        if(count > 1 && fmt.charAt(count - 2) == MAJORSIGNBIT)
            bSignSuffix = true;
            
        int decimalLocation = -1, currencyLocation = -1, scientificLocation = -1, currencyEnd = -1;
        int digitsLeftOfDecimal = 0, digitsRightOfDecimal = 0, digitsRightOfExp = 0;
        int exponentSignLocation = -1;
        boolean bScientific = false, bSeenZero = false;
        
        // sign bit at front needs special handling
        int j = 0;
        if(bSignPrefix)
            j = 1;

        // Characters not handled by the switch, such as letters and the sign markers themselves,
        // are dropped from the output.
        for(int i = 0; i < fmt.length(); i++)
        {
            char ch = fmt.charAt(i);
            switch(ch)
            {            
                case ZERO:
                    if(decimalLocation < 0)
                        digitsLeftOfDecimal++;
                    else if(scientificLocation < 0)
                        digitsRightOfDecimal++;
                    else
                        digitsRightOfExp++;
    
                    bSeenZero = true;
                    workBuf[j++] = ch;
                    break;
                
                case NINE:
                    if(decimalLocation < 0)
                        digitsLeftOfDecimal++;
                    else if(scientificLocation < 0)
                        digitsRightOfDecimal++;
                    else
                        digitsRightOfExp++;
    
                    // once a zero has been seen, a nine left of the decimal point
                    // becomes a zero unless we are scientific.
                    if(bSeenZero && !bScientific && decimalLocation < 0)
                        ch = ZERO;
                    workBuf[j++] = ch;
                    break;
    
                case DBIT:
                case '.':
                    if(decimalLocation > -1)
                        throw new IllegalArgumentException("Second decimal character encountered.");
                    
                    if(bScientific)
                        throw new IllegalArgumentException("Decimal character encountered after E notation for scientific number.");
                    
                    if(ch == DBIT)
                        ch = D;
    
                    // Positions are stored as output indices, which differ from format indices
                    // after a leading S or a multi-char currency symbol.
                    decimalLocation = j;
                    workBuf[j++] = ch;
                    break;
    
                case GBIT:
                case ',':
                    if(decimalLocation > -1 || bScientific)
                        throw new IllegalArgumentException("Grouping character encountered after E notation for scientific number.");
    
                    if(ch == GBIT)
                        ch = G;
                        
                    workBuf[j++] = ch;
                    break;
                
                case EBIT:
                    if(bScientific)
                        throw new IllegalArgumentException("Second E notation encountered for scientific number.");
                        
                    bScientific = true;
                    scientificLocation = j;
                    // Without an explicit decimal point, the E acts as the end of the integer
                    // digits.
                    if(decimalLocation < 0) decimalLocation = scientificLocation;
                    workBuf[j++] = ch;
                    break;
                
                case MINUS:
                case PLUS:
                    // A + or - is only valid directly after E.
                    if(scientificLocation != j - 1)
                        throw new IllegalArgumentException("Invalid location for sign character for scientific number.");
    
                    exponentSignLocation = j;
                    workBuf[j++] = ch;
                    break;
                
                case DOLLAR:
                case LOCAL:
                    if(currencyLocation > -1)
                        throw new IllegalArgumentException("Second currency character encountered.");
                    
                    currencyLocation = j;
                    if(ch == LOCAL)
                    {
                        // L expands to the whole locale currency symbol, which may be several
                        // chars long.
                        L.getChars(0, L.length(), workBuf, j);
                        j += L.length();
                    }
                    else
                        workBuf[j++] = ch;
                    currencyEnd = j;
                    break;   
            }
        } // next character in format.
        
        if(bSignPrefix)
            workBuf[0] = BLANK;

        // check position of $ or L
        if(currencyLocation > (bSignPrefix ? 1 : 0) && currencyEnd < j)
            throw new IllegalArgumentException("Invalid currency character location encountered.");

        // Walk back from the end: any nine to the left of a zero becomes a zero,
        // up to the decimal point.
        boolean bDone = false;
        bSeenZero = false;

        if(decimalLocation >= 0 || scientificLocation >= 0)
        {
            // This mirrors the forward pass from the right: a nine to the left of a zero in the
            // fraction or exponent becomes a zero, so "9.90" is treated as "9.00".
            for(int i = j - 1; !bDone && i > decimalLocation; i--)
            {
                char ch = workBuf[i];
                switch(ch)
                {
                    case DBIT:
                    case '.':
                        // nothing to replace, we are to the left of the decimal place now.
                        bDone = true;
                        break;
    
                    case ZERO:
                        bSeenZero = true;
                        break;
    
                    case NINE:
                        if(bSeenZero) workBuf[i] = ZERO;
                        break;
    
                    case EBIT:
                        bSeenZero = false;

                        // without a separate decimal point, we need to stop replacing things here.
                        if(decimalLocation < 0 || decimalLocation == scientificLocation)
                            bDone = true;
                        break;                
                }
            }
        } // scientific or decimal point.

        
        // all of the format parsing is done.
        // NOW on to the processing of the actual number.
        double dprime = number;

        // round the number to the appropriate number of decimal places
        if( !bScientific )
        {
            // Rounds half away from zero at the requested scale; for 2 decimals, 1.235 becomes
            // 123.5, then 124, then 1.24 (subject to binary error).
            if(digitsRightOfDecimal > 0)
               dprime *= Math.pow(10, digitsRightOfDecimal);
       
            boolean bIsNeg = dprime < 0;
            double adder = 0.5 * (bIsNeg ? -1.0 : 1.0);
            dprime += adder;
            
            if(bIsNeg)
                dprime = Math.ceil(dprime);
            else
                dprime = Math.floor(dprime);
       
            if(digitsRightOfDecimal > 0)
                dprime /= Math.pow(10, digitsRightOfDecimal);
        }            

        char [] digits = new char[512];
        char [] digitsExp = new char[16];

        // Convert the number to its significant digits
        _ecvt ecResTmp = new _ecvt(dprime, digitsLeftOfDecimal + digitsRightOfDecimal);
        ecResTmp.fillBuffer(digits);
        boolean bIsNeg = ecResTmp.isNeg();
        int decPos = ecResTmp.getDecimalPosition();
        
        // Check for possible scientific format
        int scientificExponent = 0;
        if( bScientific )
        {
            scientificExponent = decPos - digitsLeftOfDecimal
                                            + ((bIsNeg && !bSignPrefix && !bSignSuffix) ? 1 : 0);
            decPos = digitsLeftOfDecimal - ((bIsNeg && !bSignPrefix && !bSignSuffix) ? 1 : 0);
        }

        boolean bIsExpNeg = false;
        int decPosExp = 0;

        // If the number needs more integer digits than the format has slots, or a minus sign has
        // no slot left, the output becomes all '#'.
        boolean bOverflow = (decPos > digitsLeftOfDecimal);
        if ((decPos == digitsLeftOfDecimal) && !bSignPrefix && !bSignSuffix && bIsNeg)
            bOverflow = true;

        // an exponent too big for its format is shown as ###
        if( !bOverflow && bScientific)
        {
            ecResTmp = new _ecvt(scientificExponent, digitsRightOfExp);
            ecResTmp.fillBuffer(digitsExp);
            bIsExpNeg = ecResTmp.isNeg();
            decPosExp = ecResTmp.getDecimalPosition();
            
            bOverflow = (decPosExp > digitsRightOfExp)
                        || (decPosExp == digitsRightOfExp && bIsExpNeg && exponentSignLocation == -1);
        }

        if( bOverflow )
        {
            // Overflow keeps separators, the decimal point and currency, and only the digit slots
            // become '#'.
            for(int i = (bSignPrefix ? 1 : 0); i < j; i++)
            {
               switch(workBuf[i])
               {
                  case ZERO:
                  case NINE:
                     workBuf[i] = BLANKCHAR;
                     break;
               }
            }
        } // overflow
        else // no overflow
        {
            // set the decimal point if we have not already
            if(decimalLocation < 0)
                decimalLocation = j;

            // Process the integer portion of the string
            int digit = 0;
            // Fills integer digits from right to left; extra '0' slots keep their zero and extra
            // '9' slots become blanks.
            for( int i = decimalLocation - 1; i >= (bSignPrefix ? 1 : 0); i-- )
            {
               char ch = workBuf[i];
               switch(ch)
               {
                  case ZERO:
                     if( digit < decPos )
                        workBuf[i] = digits[decPos - digit++ - 1];
                     break;
       
                  case NINE:
                     if( digit < decPos )
                        workBuf[i] = digits[decPos - digit++ - 1];
                     else
                        workBuf[i] = BLANK;
                     break;
               }
            } // next character

            // Pad with leading blanks where appropriate
            for( int i = (bSignPrefix ? 1 : 0) + 1; i < decimalLocation; i++ )
            { 
                // A group separator left of which nothing was printed becomes blank, so "  ,123"
                // reads "   123".
                if( (workBuf[i] == ',' || workBuf[i] == G) && workBuf[i-1] == BLANK)
                   workBuf[i] = BLANK;
            } 

            // Print the decimal portion
            if( (decimalLocation >= 0 && !bScientific)
                || (decimalLocation >= 0 && bScientific && decimalLocation < scientificLocation))
            {
                digit = 0;
                for( int i = decimalLocation + 1; i < j && workBuf[i] != EBIT; i++)
                {
                    switch(workBuf[i])
                    {
                        case ZERO:
                            // Fraction digits follow the integer digits in the _ecvt buffer,
                            // starting at decPos.
                            workBuf[i] = (decPos + digit < 0) ? ZERO : digits[decPos + digit];
                            digit++;
                            break;
                        case NINE:
                            workBuf[i] = (decPos + digit < 0) ? ZERO : digits[decPos + digit];
                            digit++;
                            break;
                    } // switch
                } // next character
            } // generating the right of the decimal side of the string


            // add scientific format stuff on the right if we need it.
            if( bScientific )
            {
                // Process the scientific portion of the string
                digit = 0;
                // Fills exponent slots right to left, and an unused slot just after E shows the
                // minus for a negative exponent.
                for(int i = j - 1; i > scientificLocation; i--)
                {
                    switch(workBuf[i])
                    {
                        case ZERO:
                            if(digit < decPosExp)
                                workBuf[i] = digitsExp[decPosExp - digit++ - 1];
                            else if( i - 1 == scientificLocation && bIsExpNeg )
                                workBuf[i] = MINUS;
                            break;

                        case NINE:
                            if( digit < decPosExp )
                                workBuf[i] = digitsExp[decPosExp - digit++ - 1];
                            else if(i - 1 == scientificLocation && bIsExpNeg)
                                workBuf[i] = MINUS;
                            else
                                workBuf[i] = BLANK;
                            break;

                        case PLUS:
                        case MINUS:
                            // a sign position takes an exponent digit if one is left,
                            // otherwise it shows the exponent's sign
                            if( digit < decPosExp)
                                workBuf[i] = digitsExp[decPosExp - digit++ - 1];
                            else
                            {
                               if(bIsExpNeg)
                                  workBuf[i] = MINUS;
                               else
                                  workBuf[i] = PLUS;
                            }
                            break;
                    } // switch
                } // next digit
            } // generating scientific format

            // if we have S or I sign stuff, deal with it here.
            if(bSignPrefix && bIsNeg) // In the case of the S format, allocate an extra space in
               workBuf[0] = MINUS;    // front of the number (earlier) for the +/- sign.

            else if(bSignPrefix && !bIsNeg)
                workBuf[0] = PLUS;
              
            else if(bSignSuffix && bIsNeg)
                workBuf[j++] = MINUS; // back of the string.

            else if(bSignSuffix && !bIsNeg)
                workBuf[j++] = PLUS;

            else if(bIsNeg) // in usual case, the sign is always a minus
                workBuf[currencyLocation == 0 ? currencyEnd : 0] = MINUS;
        }            
        
        result.setString(String.valueOf(workBuf, 0, j));

	} // end of evaluate(AllType).
    
    
    /**
     * Computes the significant digits and the decimal position of a number,
     * in the manner of the C _ecvt function.
     */ 
    private static class _ecvt
    {
        private double m_number;
        private int m_count;
        private StringBuilder m_result;
        private int m_decimalPosition;
        
        _ecvt(double number, int count)
        {
            m_number = number;
            m_count = count;
            m_result = new StringBuilder(count);
            calcResult();
        }
        
        private void calcResult()
        {
            // MathContext(count) rounds to count significant digits; count 0 means unlimited
            // precision.
            final BigDecimal bd = new BigDecimal(Double.toString(m_number), new MathContext(m_count));
            // longValue drops high digits beyond the range of long, so very high precision gives
            // wrong digits.
            long digits = bd.unscaledValue().longValue();
            if(digits < 0)
                digits *= -1;
                
            m_result.append(digits);
            
            // Pads with zeros to count digits; for 5 with count 3 the digits are "500" and the
            // decimal position is 1.
            while(m_result.length() < m_count)
                m_result.append('0');
            
            // precision minus scale is the count of digits before the decimal point; for 0.05 it
            // is -1.
            m_decimalPosition = bd.precision() - bd.scale();
        }
        
        boolean isNeg()
        {
            return (m_number < 0.0);
        }
        
        int getDecimalPosition()
        {
            return m_decimalPosition;
        }
        
        void fillBuffer(char [] buffer)
        {
            m_result.getChars(0, m_result.length(), buffer, 0);
        }
    }
}
