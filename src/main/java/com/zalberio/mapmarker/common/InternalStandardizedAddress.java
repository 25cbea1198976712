/*
 * A standardized address that keeps the parsed address fields inherited from AddressImpl, plus a
 * reference to the original input address. toCandidateAddress builds a CandidateAddress from this
 * object and attaches two display strings, each made by joining the non-null parts with single
 * spaces. Such a candidate always reports itself as a close match.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

public class InternalStandardizedAddress extends AddressImpl implements IStandardizeCandidate {
    
    private Address m_inputAddress;
    
    public InternalStandardizedAddress() {
        
    }
    
    /**
     * Copies the address fields through the superclass. The input-address reference is carried
     * over only when the source is also an InternalStandardizedAddress, and then the same object
     * is shared.
     */
    public InternalStandardizedAddress(Address address) {
        super(address);
        if(address instanceof InternalStandardizedAddress) {
            InternalStandardizedAddress internalStandardizedAddress = (InternalStandardizedAddress) address;
            m_inputAddress = internalStandardizedAddress.m_inputAddress;
        }
    }
    
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("InternalStandardizedAddress strings:\n"); //NON-NLS
        str.append(super.toString());
        return str.toString();
    }
    
    /**
     * Both parameters are ignored. The candidate is built entirely from this object's own fields.
     */
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) throws MapMarkerInternalException {
        CandidateAddress candidate = new CandidateAddress(this);
        candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(getFormattedLocationAddress());
        return candidate;
    }

    /**
     * Joins area name 3, area name 1, postal code 1 and postal code 2 in that order. For example,
     * "Ayton", null, "AB1" and "2CD" give "Ayton AB1 2CD". An empty string still adds a separator.
     */
    public String getFormattedLocationAddress() {
        StringBuffer str = new StringBuffer();
        String tmp = getAreaName3();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getAreaName1();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPostCode1();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPostCode2();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        // Removes the single trailing space left by the last appended part. An empty buffer is
        // left as it is.
        int len = str.length();
        if (len!=0) {
            str.deleteCharAt(len-1);
        }
        return str.toString();
    }

    /**
     * Joins the street parts in this order: number, pre-address, pre-thoroughfare type, main
     * address, post-thoroughfare type, post-address, unit value, unit type. Null parts are
     * skipped.
     */
    public String getFormattedStreetAddress() {
        StringBuffer str = new StringBuffer();
        String tmp = getAddressNumber();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPreAddress();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPreThoroughfareType();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getMainAddress();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPostThoroughfareType();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPostAddress();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getUnitValue();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getUnitType();
        if (tmp!=null) {
            str.append(tmp);
            str.append(" ");
        }
        int len = str.length();
        if (len!=0) {
            str.deleteCharAt(len-1);
        }
        return str.toString();
    }
    
    public boolean isCloseMatch() {
        return true;
    }
   
    /**
     * The Input Address
     * @param addr the input address
     */
    public void setInputAddress(Address addr) {
        m_inputAddress = addr;
    }
    
    /**
     * Get the Input Address
     * @return Address the input address
     */
    public Address getInputAddress() {
        return m_inputAddress;
    }

}
