/*
 * Extends XWG_SoundexKey with an ISO country number, where -1 means no country. Instances are
 * written to a DataOutput, and any read throws. Ordering and equality take the country into
 * account in addition to the inherited key comparison.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class XWG_PostalBase extends XWG_SoundexKey implements IPostalBase
{
    private int m_countryCodeNumber = -1;
    /**
     * True only when the object was built with a country other than -1; equals and hashCode
     * include the country only then.
     */
    private boolean m_useCountryForCompare = false;

    public XWG_PostalBase(XWG_SoundexKey key, int countryCode)
    {
        setFirstChar(key.getFirstChar());
        setNumericValue(key.getNumericValue());
        setKeyType((byte)1);
        m_countryCodeNumber = countryCode;
        m_useCountryForCompare = (countryCode != -1);
    }

    public XWG_PostalBase()
    {
    }

    public IPostalBase newInstance()
    {
        return new XWG_PostalBase();
    }

    public int getCountryCodeNumber()
    {
        return m_countryCodeNumber;
    }

    public void read(DataInput in) throws IOException
    {
        throw new IllegalStateException("Should never read as a XWG_postalBase");
    }

    public void write(DataOutput out) throws IOException
    {
        // The country number is written ahead of the inherited key fields.
        out.writeInt(m_countryCodeNumber);
        super.write(out);
    }

    /**
     * Orders by country first: negative countries sort after all others, the rest ascend by
     * number, and the inherited result decides only when the countries are equal. For example, 250
     * comes before 826, and -1 comes after both. The argument must be an XWG_PostalBase, or the
     * cast throws.
     */
    public int compareTo(Object o)
    {
        int superCompareResult = super.compareTo(o);
        XWG_PostalBase other = (XWG_PostalBase)o;

        if (m_countryCodeNumber == other.m_countryCodeNumber)
        {
            return superCompareResult;
        }
        else if (m_countryCodeNumber < 0)
        {
            return 1;
        }
        else if (other.m_countryCodeNumber < 0)
        {
            return -1;
        }
        else if (m_countryCodeNumber < other.m_countryCodeNumber)
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }


    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof XWG_PostalBase)) return false;
        if (!super.equals(o)) return false;
        XWG_PostalBase other = (XWG_PostalBase)o;

        if (m_useCountryForCompare)
        {
            return m_countryCodeNumber == other.m_countryCodeNumber;
        }

        return true;
    }

    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result;

        if (m_useCountryForCompare)
            result += m_countryCodeNumber;

        return result;
    }
}
