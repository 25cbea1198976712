/*
 * Stores a Canadian address in one AddressImpl, mapping each Canadian field onto a generic slot:
 * house number to address number, street name to main address, street2 to generic field 1,
 * province to area name 1, city to area name 3, FSA and LDU to post codes 1 and 2, DA/EA to area
 * name 4, firm to place name and last line to post address. Every getter and setter reads or
 * writes that shared object directly, so convert() exposes the same data the setters wrote. The
 * no-arg constructor stamps the country as "CAN", and the full constructor runs it first.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;

/**
 * user input address impl
 * provides more user-friendly field names for easier manipulation
 */
public final class CAN_UserInputAddress implements InputAddress
{
    /**
     * The only state of the class, created once and never replaced; all accessors and convert()
     * work on this same instance.
     */
    private final AddressImpl m_address = new AddressImpl();

    /**
     * The first of each pair goes to the "pre" slot and the second to the "post" slot: streettype
     * sets the pre-type, streettype1 the post-type, streetdirection the pre-direction and
     * streetdirection1 the post-direction. Firm, last line and DA/EA are not set here.
     */
    public CAN_UserInputAddress(String  housenumber, 
                                String  streetname,
                                String  streettype,
                                String  streettype1,
                                String  streetdirection,
                                String  streetdirection1,
                                String  street2,
                                String  province,
                                String  city,
                                String  fsa,
                                String  ldu)
    {
        // Delegates to the no-arg constructor so the country is set to "CAN" on this path too.
        this();
        setHouseNumber(housenumber);
        setStreetName(streetname);
        setStreetPreType(streettype);
        setStreetPostType(streettype1);
        setStreetPreDirection(streetdirection);
        setStreetPostDirection(streetdirection1);
        setStreet2(street2);

        setProvince(province);
        setCity(city);
        setFSA(fsa);
        setLDU(ldu);
    }

    public CAN_UserInputAddress()
    {
        m_address.setCountry("CAN");
    }

    public String getHouseNumber()
    {
        return m_address.getAddressNumber();
    }

    public String getStreetName()
    {
        return m_address.getMainAddress();
    }

    public String getStreet2()
    {
        return m_address.getGenericField1();
    }

    public String getStreetPostType()
    {
        return m_address.getPostThoroughfareType();
    }

    public String getStreetPreType()
    {
        return m_address.getPreThoroughfareType();
    }

    public String getStreetPostDirection()
    {
        return m_address.getPostDirectional();
    }

    public String getStreetPreDirection()
    {
        return m_address.getPreDirectional();
    }

    public String getProvince()
    {
        return m_address.getAreaName1();
    }


    /**
     * The city goes in area name 3; area name 2 is never written by this class.
     */
    public String getCity()
    {
        return m_address.getAreaName3();
    }

    public String getFSA()
    {
        return m_address.getPostCode1();
    }


    public String getLDU()
    {
        return m_address.getPostCode2();
    }

    public void setHouseNumber(String housenumber)
    {
        m_address.setAddressNumber(housenumber);
    }

    public void setStreetName(String streetname)
    {
        m_address.setMainAddress(streetname);
    }

    public void setStreet2(String street2)
    {
        m_address.setGenericField1(street2);
    }

    public void setStreetPostType(String streettype)
    {
        m_address.setPostThoroughfareType(streettype);
    }

    public void setStreetPreType(String streettype)
    {
        m_address.setPreThoroughfareType(streettype);
    }

    public void setStreetPostDirection(String streetdirection)
    {
        m_address.setPostDirectional(streetdirection);
    }

    public void setStreetPreDirection(String streetdirection)
    {
        m_address.setPreDirectional(streetdirection);
    }

    public void setProvince(String province)
    {
        m_address.setAreaName1(province);
    }

    public void setCity(String city)
    {
        m_address.setAreaName3(city);
    }

    public void setFSA(String fsa)
    {
        m_address.setPostCode1(fsa);
    }

    public void setLDU(String ldu)
    {
        m_address.setPostCode2(ldu);
    }

    /**
     * DA and EA share area name 4, so setting either one replaces the other.
     */
    public void setDA(String da)
    {
        m_address.setAreaName4(da);
    }

    public void setEA(String ea)
    {
        setDA(ea);
    }

    public String getDA()
    {
        return m_address.getAreaName4();
    }

    public String getEA()
    {
        return getDA();
    }

    /**
     * Builds "Label: value" entries in a fixed order, from Firm through Street2 to LastLine, and
     * skips only null fields, so an empty string still prints with its label. DA/EA and the
     * country never appear. For example, with only house number "12" and city "Ottawa" set, the
     * result is "HouseNumber: 12", the platform line separator, then "City: Ottawa".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        String newline = System.getProperty("line.separator");
        String tmp;

        tmp = getFirm();
        if (tmp != null)
        {
            buf.append("Firm: ");
            buf.append(tmp);
        }

        tmp = getHouseNumber();
        if (tmp != null)
        {
            // The buffer is non-empty only once an earlier field was written, so separators go
            // between entries, with none leading or trailing.
            if (buf.length() != 0) buf.append(newline);
            buf.append("HouseNumber: ");
            buf.append(tmp);
        }

        tmp = getStreetName();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("StreetName: ");
            buf.append(tmp);
        }

        tmp = getStreetPreType();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("StreetPreType: ");
            buf.append(tmp);
        }

        tmp = getStreetPostType();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("StreetPostType: ");
            buf.append(tmp);
        }

        tmp = getStreetPreDirection();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("StreetPreDirection: ");
            buf.append(tmp);
        }

        tmp = getStreetPostDirection();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("StreetPostDirection: ");
            buf.append(tmp);
        }

        tmp = getProvince();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("Province: ");
            buf.append(tmp);
        }

        tmp = getCity();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("City: ");
            buf.append(tmp);
        }

        tmp = getFSA();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("FSA: ");
            buf.append(tmp);
        }

        tmp = getLDU();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("LDU: ");
            buf.append(tmp);
        }
        
        tmp = getStreet2();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("Street2: ");
            buf.append(tmp);
        }

        tmp = getLastLine();
        if (tmp != null)
        {
            if (buf.length() != 0) buf.append(newline);
            buf.append("LastLine: ");
            buf.append(tmp);
        }
        
        return buf.toString();
    }

    /**
     * Returns the internal AddressImpl itself, not a copy, so later setter calls on this object
     * change the returned Address too.
     */
    public final Address convert()
    {
        return m_address;
    }

    public void setLastLine(String lastline)
    {
        m_address.setPostAddress(lastline);
    }

    public String getLastLine()
    {
        return m_address.getPostAddress();
    }
    
    public String getFirm()
    {
        return m_address.getPlaceName();
    }
    
    public void setFirm(String firm)
    {
        m_address.setPlaceName(firm);
    }
}
