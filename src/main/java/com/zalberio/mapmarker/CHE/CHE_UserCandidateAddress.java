package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * CHE view of a geocoded candidate: the country is forced to CHE and CHE field names map onto the
 * generic address fields.
 */
public final class CHE_UserCandidateAddress extends 
    CandidateAddress
                                            implements CHE_Address {

    /**
     * Marker used as a separator before the street address, 
     * house number, and unit type in the <code> MainAddress </code> field.
     */
    public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";

    /**
     * Marker used as a separator after the street address, 
     * house number, and unit type in the <code> MainAddress </code> field.
     */
    public static final String POST_SEPARATOR_CHAR = "POST_SEP";
    
    /**
     * Constructor, creates new <code> CHE_UserCandidateAddress</code>.
     */
    public CHE_UserCandidateAddress() {
    	super();
    	setCountry("CHE"); // set the counrty to CHE.
    }

    /**
     * Constructor, creates new <code> CHE_UserCandidateAddress</code>.
     */
    public CHE_UserCandidateAddress(Address a) {
    	super(a);
    	setCountry("CHE"); // set the counrty to CHE.
    }
    /** 
     * return house number
     */
	public String getHouseNumber(){
        return super.getAddressNumber();
    }
    
    /**
     * returns the formatted street address without the house number,
     * or the main address for location precision 6.
     */
    public String getStreet() {
        // At location precision 6 the main address is returned unchanged, with no house number
        // removed.
        if (6 == getLocationPrecision())
            return getMainAddress();
        String strRet = getFormattedStreetAddress();
	if ((getAddressNumber() == null)
	    || (getAddressNumber().length() == 0))
	    return strRet;
        // The trimmed house number's last occurrence is cut off together with the character before
        // it, e.g. "Bahnhofstrasse 12" gives "Bahnhofstrasse". A street without the number is
        // returned whole; one starting with it gives an empty string.
        int iHNRIdx = strRet.lastIndexOf(getAddressNumber().trim());
        strRet = iHNRIdx < 0 ? strRet : strRet.substring(0, Math.max(iHNRIdx - 1, 0));
        return strRet;
    }

    /**
     * Returns the post address
     */
	public String getPostAddress() {
		return super.getPostAddress();
	}
    
    /**
     * Returns the Postcode
     */
    public String getPostcode() {
        return super.getPostCode1();
    }
    
    /**
     * Returns the Town
     */
    public String getTown() {
        return super.getAreaName3();
    }

    /**
     * Returns the AreaName2
     */
    public String getKreis() {
        return super.getAreaName2();
    }

    /**
     * Returns the AreaName1
     */
    public String getBundesland() {
        return super.getAreaName1();
    }


    /**
     * Returns the AreaName4
     */
    public String getLocality() {
        return super.getAreaName4();
    }

    /**
     * This sets the House number of this candidate.
     */
    public void setHouseNumber(String hnr) {
        super.setAddressNumber(hnr);
    }
    
    /**
     * Sets the street of this Candidate
     */
    public void setStreet(String str) {
        super.setMainAddress(str);
    }
    
    /**
     * Sets the post code of this Candidate
     */
    public void setPostcode(String postcode) {
        super.setPostCode1(postcode);
    }

    /**
     * Sets the town of this candidate
     */
    public void setTown(String town) {
        super.setAreaName3(town);
    }

    /**
     * Sets the Kreis of this candidate
     */
    public void setKreis(String district) {
    	super.setAreaName2(district);
    }
    
    /**
     * Returns this object as a string.
     * @return This object as a string, suitable for printing.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
	        
        buff.append("\nHnr: "+ getHouseNumber() );
        buff.append("\nStr: " + getStreet());
        buff.append("\nPostcode: "+ getPostcode() );
        buff.append("\nTown: "+ getTown() );
       	buff.append("\nX: " + getLocation().x );
        buff.append("\nY: " + getLocation().y );
          
        return buff.toString();
    }
    
	public boolean doesHnrMatch() {
		return doesAddressNumberMatch();
	}

	public boolean doesStreetMatch() {
		return doesStreetNameMatch();
	}


	public boolean doesPostcodeMatch() {
		return doesPostalCode1Match();
	}

	public boolean doesTownMatch() {
		return doesAreaName3Match();
	}

	public boolean doesProvinceMatch() {
		return doesAreaName2Match();
	}


	
	/**
	 * Firm and postbox both read generic field 1.
	 */
	public String getFirm() {
		return super.getGenericField1();
	}

	public String getPostbox() {
		return super.getGenericField1();
	}

	public String getKgs() {
		return super.getGenericField4();
	}

	public void setGenericField4(String fld ){
		super.setGenericField4(fld);
	}

	public void setFirm(String firm) {
		super.setGenericField1( firm );
	}

	public void setLocality(String locality) {
		super.setAreaName4( locality);
	}

	/**
	 * Does nothing; the postbox value is discarded here, unlike in the input address class.
	 */
	public void setPostbox(String postbox) {
	}
    
    public void setBundesland(String state) 
    {
        super.setAreaName1(state);
    }

   
	
}
