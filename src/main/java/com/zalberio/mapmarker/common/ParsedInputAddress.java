/*
 * Builds an address that copies another Address field by field, taking the source's parsed address
 * number, and copies the source's additional fields into this object's map. The address ID is
 * suppressed: the getter returns an empty string and the setter ignores its argument. equals
 * compares fields ignoring case. parsedAddressAsSingleLineTokenized joins the non-empty fields
 * into one space-separated string. The formatted input street lives in the additional-fields map
 * under the FormattedInputStreet key rather than in a field of its own.
 */
package com.zalberio.mapmarker.common;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * A copy of an input address with values for its fields corrected after
 * parsing. Also, this may contain some unused parts of address that could not be parsed.
 */
public class ParsedInputAddress extends AddressImpl {
	//	 additional fields constants
	    static final public String FormattedInputStreet = "FormattedInputStreet";
	    static final public String UNUSED_INPUT_WORDS = "UNUSED_INPUT_WORDS";
    
	   private String m_AddressNumberString;

	    public ParsedInputAddress() {
	        super();
	    }

	    /**
	     * Calls this() first so the superclass is set up before copy fills it in. A null addr
	     * leaves every field at its default.
	     */
	    public ParsedInputAddress(Address addr) {
	    	this();
	        copy(addr);
	    }
	    
	    
	    // overridden to remove the addressID. It does not make sense on this class 
	    // It returns an empty string, which should not be picked up by marshaller
	  	@Override
		public String getAddressID() {
			return "" ;
		}
		
		
	 	/**
	 	 * Since the argument is discarded, no caller can give this object an ID through this
	 	 * setter.
	 	 */
	 	@Override
		public void setAddressID(String addressID) {
			// do nothing
		}

	    /**
	     * Copies through the setters, one field at a time. The address number comes from
	     * getParsedAddressNumber rather than getAddressNumber, so the copy holds the number as the
	     * source parsed it.
	     */
	    private void copy(Address addr) {
	        if (addr == null) {
	            return;
	        }

	        setGenericField1(addr.getGenericField1());
	        setGenericField2(addr.getGenericField2());
	        setGenericField3(addr.getGenericField3());
	        setGenericField4(addr.getGenericField4());
	        setPreAddress(addr.getPreAddress());
	        setAddressNumber(addr.getParsedAddressNumber());
	        setPlaceName(addr.getPlaceName());
	        setMainAddress(addr.getMainAddress());
	        setPreThoroughfareType(addr.getPreThoroughfareType());
	        setPostThoroughfareType(addr.getPostThoroughfareType());
	        setPostAddress(addr.getPostAddress());
	        setPostCode1(addr.getPostCode1());
	        setPostCode2(addr.getPostCode2());
	        setCountry(addr.getCountry());
	        setAreaName1(addr.getAreaName1());
	        setAreaName2(addr.getAreaName2());
	        setAreaName3(addr.getAreaName3());
	        setAreaName4(addr.getAreaName4());
	        setUnitType(addr.getUnitType());
	        setUnitValue(addr.getUnitValue());
	        setPreDirectional(addr.getPreDirectional());
	        setPostDirectional(addr.getPostDirectional());

	        // Clearing first drops entries left by any earlier copy, so the map ends up holding
	        // only addr's entries. A null map needs no clearing.
	        if (super.getAdditionalFields() != null) { // sanity
	            super.getAdditionalFields().clear();
	        }

	        if (addr.hasAdditionalFields()) {
	            Iterator it = addr.getAdditionalFields().keySet().iterator();

	            // A map is created only when addr has additional fields. With a source that has
	            // none, a null map stays null.
	            if (super.getAdditionalFields() == null) {
	                super.setAdditionalFields(new HashMap<String, String>());
	            }
	            // Each key of addr is put with its value into this object's own map. Only the keys
	            // and values are taken, not addr's map object.
	            while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) addr.getAdditionalFields().get(key);

	                super.getAdditionalFields().put(key, value);
	            }
	        }
	    }

	    @Override
	    public boolean equals(Object o) {
	        // A null o passes the cast without error and is then rejected by the null check below.
	        ParsedInputAddress pa = (ParsedInputAddress) o;

	        if (o == null) {
	            return false;
	        }

	        // Each check runs only when this object's value is non-null, so a null field here
	        // matches any value in pa. Example: this with a null country equals pa with country
	        // US, but pa does not equal this, because US tested against null gives false.
	        if ((getCountry() != null) && !getCountry().equalsIgnoreCase(pa.getCountry())) {
	            return false;
	        }

	        if ((getAddressNumber() != null) && !getAddressNumber().equalsIgnoreCase(pa.getAddressNumber())) {
	            return false;
	        }

	        if ((getMainAddress() != null) && !getMainAddress().equalsIgnoreCase(pa.getMainAddress())) {
	            return false;
	        }

	        if ((getPostThoroughfareType() != null) &&
	                !getPostThoroughfareType().equalsIgnoreCase(pa.getPostThoroughfareType())) {
	                return false;
	            }

	        if ((getPreThoroughfareType() != null) &&
	            !getPreThoroughfareType().equalsIgnoreCase(pa.getPreThoroughfareType())) {
	            return false;
	        }

	        if ((getPostDirectional() != null) &&
	                !getPostDirectional().equalsIgnoreCase(pa.getPostDirectional())) {
	                return false;
	            }

	        if ((getPreDirectional() != null) && !getPreDirectional().equalsIgnoreCase(pa.getPreDirectional())) {
	            return false;
	        }

	        if ((getGenericField1() != null) && !getGenericField1().equalsIgnoreCase(pa.getGenericField1())) {
	            return false;
	        }

	        if ((getGenericField2() != null) && !getGenericField2().equalsIgnoreCase(pa.getGenericField2())) {
	            return false;
	        }

	        if ((getGenericField3() != null) && !getGenericField3().equalsIgnoreCase(pa.getGenericField3())) {
	            return false;
	        }

	        if ((getGenericField4() != null) && !getGenericField4().equalsIgnoreCase(pa.getGenericField4())) {
	            return false;
	        }

	        if ((getPlaceName() != null) && !getPlaceName().equalsIgnoreCase(pa.getPlaceName())) {
	            return false;
	        }

	        if ((getUnitType() != null) && !getUnitType().equalsIgnoreCase(pa.getUnitType())) {
	            return false;
	        }

	        if ((getUnitValue() != null) && !getUnitValue().equalsIgnoreCase(pa.getUnitValue())) {
	            return false;
	        }

	        if ((getAreaName1() != null) && !getAreaName1().equalsIgnoreCase(pa.getAreaName1())) {
	            return false;
	        }

	        if ((getAreaName2() != null) && !getAreaName2().equalsIgnoreCase(pa.getAreaName2())) {
	            return false;
	        }

	        if ((getAreaName3() != null) && !getAreaName3().equalsIgnoreCase(pa.getAreaName3())) {
	            return false;
	        }

	        if ((getAreaName4() != null) && !getAreaName4().equalsIgnoreCase(pa.getAreaName4())) {
	            return false;
	        }

	        if ((getPostCode1() != null) && !getPostCode1().equalsIgnoreCase(pa.getPostCode1())) {
	            return false;
	        }

	        if ((getPostCode2() != null) && !getPostCode2().equalsIgnoreCase(pa.getPostCode2())) {
	            return false;
	        }

	        if ((getPostAddress() != null) && !getPostAddress().equalsIgnoreCase(pa.getPostAddress())) {
	            return false;
	        }

	        if ((getAddressID() != null) && !getAddressID().equalsIgnoreCase(pa.getAddressID())) {
	            return false;
	        }

	        if ((getPreAddress() != null) && !getPreAddress().equalsIgnoreCase(pa.getPreAddress())) {
	            return false;
	        }

	        // Both sides must agree on having additional fields and on map size before the loop.
	        // The loop then only needs this map's keys: a key missing from mapOther gives null,
	        // which equalsIgnoreCase rejects, so equal sizes plus all keys matching mean identical
	        // key sets.
	        if (hasAdditionalFields() != pa.hasAdditionalFields()) {
	            return false;
	        }

	        if (getAdditionalFields().size() != pa.getAdditionalFields().size()) {
	            return false;
	        }

	        if (hasAdditionalFields()) {
	            HashMap<String, String> map = getAdditionalFields();
	            HashMap<String, String> mapOther = pa.getAdditionalFields();
	            Iterator it1 = map.keySet().iterator();

	            while (it1.hasNext()) {
	                String key = (String) it1.next();
	                String value = map.get(key);
	                String val2 = mapOther.get(key);

	                if (!value.equalsIgnoreCase(val2)) {
	                    return false;
	                }
	            }
	        }

	        return true;
	    }


	  


	    /**
	     * Returns address of this object as space separated list of its tokens
	     *
	     * @return string it space separated list of its tokens
	     */
	    public String parsedAddressAsSingleLineTokenized() {
	        // Fields are appended in a fixed order, country first and unit value last, each
	        // followed by one space, so the result ends with a trailing space. Example: country
	        // US, number 12, main address Main and post type St give "US 12 Main St ". Null and
	        // empty fields are skipped, and if every field is empty the result is the empty
	        // string.
	        StringBuilder builder = new StringBuilder();
	        String tokenizer = " ";

	        if (!StringUtils.isEmpty(getCountry())) {
	            builder.append(getCountry()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getAddressNumber())) {
	            builder.append(getAddressNumber()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getMainAddress())) {
	            builder.append(getMainAddress()).append(tokenizer);
	        }

	        // Post thoroughfare type comes before pre thoroughfare type, and post directional
	        // before pre directional. The token order follows this code, not the order in which a
	        // street name is usually written.
	        if (!StringUtils.isEmpty(getPostThoroughfareType())) {
	            builder.append(getPostThoroughfareType()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getPreThoroughfareType())) {
	            builder.append(getPreThoroughfareType()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getPostDirectional())) {
	            builder.append(getPostDirectional()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getPreDirectional())) {
	            builder.append(getPreDirectional()).append(tokenizer);
	        }
	        
	        if (!StringUtils.isEmpty(getGenericField2())) {
	            builder.append(getGenericField2()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getGenericField3())) {
	            builder.append(getGenericField3()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getGenericField4())) {
	            builder.append(getGenericField4()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getAreaName1())) {
	            builder.append(getAreaName1()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getAreaName2())) {
	            builder.append(getAreaName2()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getAreaName3())) {
	            builder.append(getAreaName3()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getAreaName4())) {
	            builder.append(getAreaName4()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getPostCode1())) {
	            builder.append(getPostCode1()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getPostCode2())) {
	            builder.append(getPostCode2()).append(tokenizer);
	        }

	        if (!StringUtils.isEmpty(getPlaceName())) {
	            builder.append(getPlaceName()).append(tokenizer);
	        }
	        
	        if (!StringUtils.isEmpty(getUnitType())) {
	            builder.append(getUnitType()).append(tokenizer);
	        }
	        
	        if (!StringUtils.isEmpty(getUnitValue())) {
	            builder.append(getUnitValue()).append(tokenizer);
	        }
	        

	        return builder.toString();
	    }
	    
	    /**
	     * Reads the value stored under the FormattedInputStreet key in the additional-fields map.
	     * copy fills that map from the source, so a copied address keeps the source's formatted
	     * street.
	     */
	    public String getFormattedInputStreet() {
	    	return(getAdditionalFieldForKey(FormattedInputStreet)); 
		}

		public void setFormattedInputStreet(String formattedInputStreet) {
			// Writes straight into the map returned by getAdditionalFields, so it relies on that
			// map already existing. copy creates one only when the source has additional fields.
			getAdditionalFields().put(FormattedInputStreet, formattedInputStreet);
		}
}
