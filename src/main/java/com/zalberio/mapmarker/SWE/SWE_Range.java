package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;

public class SWE_Range extends Range {

    private boolean m_bIsArtificialRange; //this is for country that generates artificial range in place of a point
    private boolean m_bHasHouseForInterpolation;

    public SWE_Range() {
        super();
    }

    public SWE_Range(String from, String to) {
        super(from, to);
    }

    public boolean isArtificialRange()
    {
        return m_bIsArtificialRange;
    }

    public void setArtificialRange(boolean bFlag)
    {
        m_bIsArtificialRange = bFlag;
    }

    public void setHasHouseForInterpolation(boolean bFlag)
    {
        m_bHasHouseForInterpolation = bFlag;
    }

    public boolean hasHouseForInterpolation()
    {
        return m_bHasHouseForInterpolation;
    }

    //for SWE is that if the input number does not have a suffix then we don't want to match hyphenated ranges of that number
    public int isNumberInRange( ParsedNumber inputNumber)
    {
        // Return values 1 and 0 follow the base class; this method resets 1 to 0 only for a bare
        // number against a hyphenated low end.
        int ret = 1;

        // A hyphenated input hits if either its house number or its suffix number lies in the
        // range.
        if (inputNumber != null && inputNumber.isHyphenatedNumber())
        {
            //first check the house number
            ParsedNumber pn = new ParsedNumber(inputNumber.getAddressNumber());

            ret = super.isNumberInRange(pn);

            if (ret == 0) //otherwise check the suffix
            {
                pn = new ParsedNumber(inputNumber.getSuffixNumber());

                ret = super.isNumberInRange(pn);
            }
        }
        else

            ret = super.isNumberInRange(inputNumber);

        if (ret == 1)
        {
            //full match, but the input number does not have a suffix then we need to check that the low end is not of the
            //format number-number
            if (!inputNumber.hasAddressSuffix())
            {
                ParsedNumber low = getLowNumber();
                // Example: input 12 against a range starting at 12-14 is not a hit.
                if (low.hasAddressSuffix() && low.getAddressNumber() == inputNumber.getAddressNumber())
                {
                    ret = 0; //no hit
                }
            }
        }
        return ret;
    }


}
