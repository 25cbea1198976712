package com.zalberio.mapmarker.USA;

import java.util.StringTokenizer;

/**
A helper class to implement all the USA English number/text to verbal
text conversions.
**/
public final class USAEnglishVerbalNumber {

    public USAEnglishVerbalNumber() {
        // Default constructor
    }

    /**
     * Converts an integer to its USA English verbal equivalent.
     *
     * @param	val the number to convert to a string equivalent
     * @return	a string representation of the given number
     */
    public String convertInteger(int val) {
        // Input of 0 or less yields an empty string, since each part appends only for positive
        // values.
        return getVerbalThousands(val).trim();
    }

    /**
     * Converts a string representing a number to an integer value.
     *
     * @param	val the string representin a number
     * @return	an integer value of the given string
     */
    public int convertString(String val) {
        // Returns -1 when no token is a known number; otherwise sums the value of each token.
        int retVal    = -1,
            intVal    = 0;
        String strVal = null,
               token  = null;

        // pre-conditions
        if ((val == null)  ||
            (val.length() == 0)) {
            return -1;
        }

        // convert the string to integer tokens
        StringTokenizer tokens = new StringTokenizer(val.toUpperCase(), " "); //$NON-NLS-1$

        // process each token
        while (tokens.hasMoreTokens()) {
            token  = tokens.nextToken();
            strVal = USA_Abbreviations.getAbbrFromValue(token);
            // A value from getAbbrFromValue that is not a plain integer makes parseInt throw here;
            // it is not caught.
            intVal = (strVal == null ? -1 : Integer.parseInt(strVal));

            // is valid number
            if (intVal != -1) {
                if (retVal == -1) {
                    retVal = 0;
                }

                // more tokens
                if (tokens.hasMoreTokens()) {
                    token = tokens.nextToken();

                    // nextToken never returns null, so this branch never runs.
                    if(token == null) {
                        retVal += intVal;
                        continue;
                    }
                    else if((token.equals("THOUSAND")) | //$NON-NLS-1$
                            (token.equals("THOUSANDTH"))) { //$NON-NLS-1$
                        // Scale words apply only to the number just before them, e.g. "TWO
                        // THOUSAND" adds 2000.
                        retVal += (intVal * 1000);
                        intVal  = 0;
                        continue;
                    }
                    else if((token.equals("HUNDRED")) | //$NON-NLS-1$
                            (token.equals("HUNDREDTH"))) { //$NON-NLS-1$
                        retVal += (intVal * 100);
                        intVal  = 0;
                        continue;
                    }
                    else {
                        // The token after a number, if not a scale word, is read as a number too
                        // and added, e.g. "TWENTY ONE" gives 21.
                        retVal += intVal;

                        // get the integer value of the next token
                        strVal = USA_Abbreviations.getAbbrFromValue(token);
                        intVal = (strVal == null ? -1 : Integer.parseInt(strVal));

                        // it is an integer, add to return value
                        if (intVal != -1) {
                            retVal += intVal;
                        }

                        continue;
                    }
                }
                // no more tokens
                else {
                    retVal += intVal;
                }
            }
        }

        return retVal;
    }
    
    private String getVerbalThousands(int intVal) {
        StringBuffer sTmp = new StringBuffer();
        int tmp = intVal;
        // Only values below one million are covered, as the thousands part intVal / 1000 is
        // spelled like the hundreds, e.g. 2111 gives "TWO".
        if (intVal >= 1000) {
            // get the thousands
            tmp = (intVal / 1000);
            // The hundreds part puts a leading space first, which convertInteger trims.
            sTmp.append(getVerbalHundreds(tmp));

            // decrement the remaining amount
            tmp = intVal - (tmp*1000);

            // if more beyond thousands
            if (tmp > 0) {
                sTmp.append(" THOUSAND"); //$NON-NLS-1$
            } else {
                // An exact multiple of 1000 ends in "THOUSANDTH", e.g. 4000 gives "FOUR
                // THOUSANDTH"; convertString accepts both forms.
                sTmp.append(" THOUSANDTH"); //$NON-NLS-1$
            }
        }

        // get the hundreds
        sTmp.append(getVerbalHundreds(tmp));
        return sTmp.toString();
    }
    
    private String getVerbalHundreds(int intVal) {
        StringBuffer sTmp = new StringBuffer();
        int tmp = intVal;
        if (intVal >= 100) {
            // get the hundreds
            tmp = (intVal / 100);
            String key = String.valueOf(tmp);
            sTmp.append(" "); //$NON-NLS-1$
            sTmp.append(USA_Abbreviations.getExpandedName(key));

            // get the remainder
            tmp = intVal - (tmp*100);

            // if more beyond hundreds
            if (tmp > 0) {
                sTmp.append(" HUNDRED"); //$NON-NLS-1$
            } else {
                sTmp.append(" HUNDREDTH"); //$NON-NLS-1$
            }
        }

        // get the tens
        sTmp.append(getVerbalTens(tmp));
        return sTmp.toString();
    }

    private String getVerbalTens(int intVal) {
        StringBuffer sTmp = new StringBuffer();
        int tmp = intVal;
        // Non-round values over 20 are split into tens and units, e.g. 32 gives key "30" then "2";
        // 20 or less, and multiples of ten, are looked up whole.
        if ((intVal > 20) & (intVal % 10 != 0)) {
            // get the tens
            tmp = (intVal / 10);
            String key = String.valueOf(tmp*10);
            sTmp.append(" "); //$NON-NLS-1$
            sTmp.append(USA_Abbreviations.getExpandedName(key));

            // get the remainder
            tmp = intVal - (tmp*10);
        }
        // 20 or less, or a multiple of ten
        else if (tmp > 0) {
            sTmp.append(" "); //$NON-NLS-1$
            sTmp.append(USA_Abbreviations.getExpandedName(String.valueOf(intVal)));
            tmp = 0;
        }

        // single digit
        if (tmp > 0) {
            sTmp.append(" "); //$NON-NLS-1$
            sTmp.append(USA_Abbreviations.getExpandedName(String.valueOf(tmp)));
        }
        return sTmp.toString();
    }

    public static void main(String[] args) {
        USAEnglishVerbalNumber evn = new USAEnglishVerbalNumber();
        int[] tests = {
                        0, 2111, 32, 5180, 4000, 400, 40, 4, 1001, 101, 11, 1,
                        6100, 6010, 6001, 3333, 333, 33, 3, 9999, 8765, 7654,
                        6543, 5432, 4321, 98, 87, 76, 65, 54, 43, 32, 21, 13,
                        20500
                      };
        String[] vals = new String[tests.length];
        for (int i=0; i < tests.length; i++) {
            String strVal = evn.convertInteger(tests[i]);
            System.out.println(tests[i] + " = " + strVal); //$NON-NLS-1$
            vals[i] = strVal;
        }
        for (int i=0; i < tests.length; i++) {
            System.out.println(vals[i] + " = " + evn.convertString(vals[i])); //$NON-NLS-1$
        }
    }
}
