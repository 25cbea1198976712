package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * User candidate address for france.
 *
 */
public final class FRA_UserCandidateAddress extends CandidateAddress implements FRA_Address
{

   /** Key for the common post address. */
   public static final String POST_ADDR_COMMON = "post_addr_common";

   /** Key for the common pre address. */
   public static final String PRE_ADDR_COMMON = "pre_addr_common";

   /** Key for the common pre street type. */
   public static final String PRE_STREET_TYPE_COMMON = "pre_st_type_common";


   /**
    * Key for the common post street type.
    */
   public static final String POST_STREET_TYPE_COMMON = "post_st_type_common";

   /**
    * Constructor which creates an empty house number address for France.
    */
   public FRA_UserCandidateAddress()
   {
      // The country is set only by this constructor; the copying constructor keeps whatever
      // country the source address carries.
      setCountry("FRA");
   }

   /**
    * Contructor which sets or copies the required attribute values from the specified address
    *
    * @param address the addresses from which the specific attributes are set or copied.
    */
   public FRA_UserCandidateAddress(Address address)
   {
      // The country comes from the copied address, not forced to "FRA".
      super(address);
   }

   /**
    * Returns the house number, i.e. the address number.
    *
    * @return the house number value
    */
   public String getHouseNumber()
   {
      // The French house number is stored in the generic address number field, and the other
      // getters map French names onto generic fields the same way.
      return super.getAddressNumber();
   }

   /**
    * Returns only the real street, without locality.
    *
    * @return the street value
    */
   public String getStreet()
   {
      // precision 6: return the main address as is, otherwise the formatted street address
      if (getLocationPrecision() == 6)
      {
         // At location precision 6 the stored main address is returned unchanged; every other
         // precision returns the formatted street address instead.
         return getMainAddress();
      }
      // Because of this, a street set through setStreet is read back unchanged only at precision
      // 6.
      return getFormattedStreetAddress();
   }

   /**
    * Returns the post address value.
    *
    * @return the post address value
    */
   public String getPostAddress()
   {
      return super.getPostAddress();
   }

   /**
    * Returns the postal code.
    *
    * @return the postal code
    */
   public String getPostcode()
   {
      return super.getPostCode1();
   }

   /**
    * Returns the town.
    *
    * @return the town value
    */
   public String getTown()
   {
      // Town is area name 3, department area name 2, region area name 1 and locality area name 4;
      // the input address uses the same mapping so the two can be compared field by field.
      return super.getAreaName3();
   }

   /**
    * Returns the region.
    *
    * @return the region
    */
   public String getRegion()
   {
      return super.getAreaName1();
   }

   /**
    * Returns the locality.
    *
    * @return the locality
    */
   public String getLocality()
   {
      return getAreaName4();
   }

   /**
    * Returns the generic field 3 value.
    *
    * @return the generic field 3 value
    */
   public String getGenericField3()
   {
      return super.getGenericField3();
   }

   /**
    * Sets the house number
    *
    * @param hnr the house number value to be set.
    */
   public void setHouseNumber(String hnr)
   {
      super.setAddressNumber(hnr);
   }

   /**
    * Sets the street
    *
    * @param street the street value to be set.
    */
   public void setStreet(String street)
   {
      super.setMainAddress(street);
   }

   /**
    * Sets the postal code
    *
    * @param postcode the postal code value to be set.
    */
   public void setPostcode(String postcode)
   {
      super.setPostCode1(postcode);
   }

   /**
    * Sets the town.
    *
    * @param town the town value to be set.
    */
   public void setTown(String town)
   {
      super.setAreaName3(town);
   }

   /**
    * Sets the region.
    *
    * @param region the region value to be set.
    */
   public void setRegion(String region)
   {
      super.setAreaName1(region);
   }

   /**
    * Returns a String representation of the user candidate address.
    *
    * @return a String representation of the user candidate address,
    *         which is composed of the house number value, the street value, the postal code value,
    *         the town value, the department and the region value.
    *         Each value is returned on a new line.
    */
   public String toString()
   {
      // Null fields print as the text "null". The locality and generic field 3 are left out.
      StringBuffer buff = new StringBuffer();
      buff.append("\nHnr:        " + getHouseNumber());
      buff.append("\nStr:        " + getStreet());
      buff.append("\nPostcode:   " + getPostcode());
      buff.append("\nTown:       " + getTown());
      buff.append("\nDepartment: " + getDepartment());
      buff.append("\nRegion:     " + getRegion());
      return buff.toString();
   }


   /**
    * Returns whether the house number of the found candidate matches is the same
    * as the house number in the input.
    *
    * @return true if the house numbers are the same, false otherwise
    */
   public boolean doesHnrMatch()
   {
      // The match flags only pass through to the generic flags of the matching fields; region and
      // locality have no French-named flag.
      return doesAddressNumberMatch();
   }

   /**
    * Returns whether the street on the found candidate matches is the same
    * as the street in the input.
    *
    * @return true if the street values are the same, false otherwise
    */
   public boolean doesStrMatch()
   {
      return doesStreetNameMatch();
   }

   /**
    * Returns whether the postcode value on the found candidate matches is the same
    * as the postcode value in the input.
    *
    * @return true if the postcode values are the same, false otherwise
    */
   public boolean doesPostcodeMatch()
   {
      return doesPostalCode1Match();
   }

   /**
    * Returns whether the town on the found candidate matches is the same
    * as the town in the input.
    *
    * @return true if the town values are the same, false otherwise
    */
   public boolean doesTownMatch()
   {
      return doesAreaName3Match();
   }

   /**
    * Returns whether the department on the found candidate matches is the same
    * as the department in the input.
    *
    * @return true if the departmentvalues are the same, false otherwise
    */
   public boolean doesDepartmentMatch()
   {
      return doesAreaName2Match();
   }

   /**
    * Sets the generic field 3 value.
    *
    * @param genericField3 the generic field value
    */
   public void setGenericField3(String genericField3)
   {
      super.setGenericField3(genericField3);
   }

   /**
    * Sets the locality.
    *
    * @param locality the locality to be set
    */
   public void setLocality(String locality)
   {
      super.setAreaName4(locality);
   }

   /**
    * Returns the department.
    *
    * @return the department
    */
   public String getDepartment()
   {
      return super.getAreaName2();
   }

   /**
    * Sets the department.
    *
    * @param department the department to be set
    */
   public void setDepartment(String department)
   {
      super.setAreaName2(department);
   }
}
