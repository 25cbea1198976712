/*
 * Extends the common address with French sub-building parts (building group, building, entry,
 * stair, floor, corridor, unit and other-type strings), three flags telling whether a sub-building
 * part matches the main one, and parser state held as a sub-address list and a saved item. The
 * copy constructor and copyValues take the FRA values only from another FRA_ParsedAddress.
 * copyValues also resets the base fields and the additional-fields map from any Address. Unused
 * input words are kept in the additional-fields map under one fixed key, not in a field. toString
 * adds the non-empty FRA parts to the base text.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.SubAddressItem;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds additional information about a parsed FRA address.
 */
public class FRA_ParsedAddress extends AddressImpl {

    // Additional fields
    private String allSubBuildingInfo;
    /**
     * A second sub-building work string, separate from allSubBuildingInfo; toString does not print
     * it.
     */
    private String sub_buildingAllTemp;
    private String buildingGroup;
    private String building;
    private String unitString;
    private String otherTypeString;
    private String stair;
    private String floor;
    private String corridor;
    private String entry;

    // Internal processing info
    private boolean subBuildingEqualsMain;
    /**
     * Flags set by callers; nothing in this class derives them from the string fields.
     */
    private boolean subBuildingGroupEqualsMain;
    private boolean subBuildingEntryEqualsMain;
    /**
     * Parser state, not address text; it is copied by reference, so copies share the same list
     * object.
     */
    private SubAddressList entitySubAddressList;

    /**
     * Starts null and stays null until a caller saves an item; copies share the same item object
     * as their source.
     */
    private SubAddressItem savedPortItem = null;


    /**
     * Make new empty object
     */
    public FRA_ParsedAddress() {
        super();
    }

    /**
     * Uses the base class copy constructor, plus the values in the passed if they are of this type.
     * @param addr the object to copy
     */
    public FRA_ParsedAddress(Address addr) {
        // super(addr) handles the base Address fields. If addr is a plain Address, the FRA fields
        // below are not touched and keep their defaults (null strings, false flags).
        super(addr);
        if (addr instanceof FRA_ParsedAddress) {
            FRA_ParsedAddress fraPa = (FRA_ParsedAddress)addr;

            this.allSubBuildingInfo = fraPa.getAllSubBuildingInfo();
            this.buildingGroup = fraPa.getBuildingGroup();
            this.building = fraPa.getBuilding();
            this.unitString = fraPa.getUnitString();
            this.floor = fraPa.getFloor();
            this.stair = fraPa.getStair();
            this.corridor = fraPa.getCorridor();
            this.entry = fraPa.getEntry();
            this.otherTypeString = fraPa.getOtherTypeString();

            this.subBuildingEqualsMain = fraPa.getSubBuildingEqualsMain();
            this.subBuildingGroupEqualsMain = fraPa.getSubBuildingGroupEqualsMain();
            this.subBuildingEntryEqualsMain = fraPa.getSubBuildingEntryEqualsMain();
            // The getters return the fields directly, so this and the source object now hold the
            // same list and item. A change made to either one through one object is seen through
            // the other.
            this.entitySubAddressList = fraPa.getEntitySubAddressList();
            this.savedPortItem = fraPa.getSavedPortItem();
        }
    }

    /**
     * Overwrites the base fields through their setters, so an existing object can be refilled. A
     * null addr leaves every field unchanged.
     */
    private void copyBaseVals(Address addr) {
        if(addr != null) {
            this.setGenericField1(addr.getGenericField1());
            this.setGenericField2(addr.getGenericField2());
            this.setGenericField3(addr.getGenericField3());
            this.setGenericField4(addr.getGenericField4());
            this.setPreAddress(addr.getPreAddress());
            this.setAddressNumber(addr.getParsedAddressNumber());
            this.setPlaceName(addr.getPlaceName());
            this.setMainAddress(addr.getMainAddress());
            this.setPreThoroughfareType(addr.getPreThoroughfareType());
            this.setPostThoroughfareType(addr.getPostThoroughfareType());
            this.setPostAddress(addr.getPostAddress());
            this.setPostCode1(addr.getPostCode1());
            this.setPostCode2(addr.getPostCode2());
            this.setCountry(addr.getCountry());
            this.setAreaName1(addr.getAreaName1());
            this.setAreaName2(addr.getAreaName2());
            this.setAreaName3(addr.getAreaName3());
            this.setAreaName4(addr.getAreaName4());
            this.setUnitType(addr.getUnitType());
            this.setUnitValue(addr.getUnitValue());
            this.setPreDirectional(addr.getPreDirectional());
            this.setPostDirectional(addr.getPostDirectional());
            // The current map is emptied rather than replaced, so keys left from an earlier
            // address do not survive. If addr has no additional fields, this object ends with an
            // empty map, or a null one if it had none.
            if (this.getAdditionalFields() != null) {
                this.getAdditionalFields().clear();
            }
            if (addr.hasAdditionalFields()) {
                Iterator it = addr.getAdditionalFields().keySet().iterator();
                // The map is created only when there is something to copy into it.
                if (this.getAdditionalFields() == null)
                    this.setAdditionalFields(new HashMap<String, String>());
                while (it.hasNext()) {
                    // The map is iterated as a raw type, so keys and values are cast to String. A
                    // non-String entry would throw ClassCastException.
                    String key = (String)it.next();
                    String value = (String)addr.getAdditionalFields().get(key);
                    this.getAdditionalFields().put(key, value);
                }
            }
        }
    }

    /**
     * A plain Address fails the instanceof test, so in that case the FRA fields keep whatever
     * values they already had.
     */
    private void copyFraValues(Address addr) {
        if (addr instanceof FRA_ParsedAddress) {
            FRA_ParsedAddress fraPa = (FRA_ParsedAddress)addr;

            this.allSubBuildingInfo = fraPa.getAllSubBuildingInfo();
            this.buildingGroup = fraPa.getBuildingGroup();
            this.building = fraPa.getBuilding();
            this.unitString = fraPa.getUnitString();
            this.floor = fraPa.getFloor();
            this.stair = fraPa.getStair();
            this.corridor = fraPa.getCorridor();
            this.entry = fraPa.getEntry();
            this.otherTypeString = fraPa.getOtherTypeString();

            this.subBuildingEqualsMain = fraPa.getSubBuildingEqualsMain();
            this.subBuildingGroupEqualsMain = fraPa.getSubBuildingGroupEqualsMain();
            this.subBuildingEntryEqualsMain = fraPa.getSubBuildingEntryEqualsMain();
            this.entitySubAddressList = fraPa.getEntitySubAddressList();
            this.savedPortItem = fraPa.getSavedPortItem();
        }
    }

    /**
     * Base values first, then FRA values. For example, copying a plain Address replaces the base
     * and additional fields, but floor, stair and the other FRA parts stay as they were.
     */
    public void copyValues(Address addr) {
        this.copyBaseVals(addr);
        this.copyFraValues(addr);
    }

    /**
     * Unused input words are stored in the additional-fields map under the key
     * "UNUSED_INPUT_WORDS", not in their own field. They therefore travel with copyValues along
     * with the other additional fields.
     */
    public String getUnusedInput() {
        return this.getAdditionalFieldForKey("UNUSED_INPUT_WORDS");
    }

    public void setUnusedInput(String value) {
        // Writes to the same key that getUnusedInput reads, replacing any earlier value.
        this.getAdditionalFields().put("UNUSED_INPUT_WORDS", value);
    }

   /**
    * @return work string for all sub building information, used in FRA translator
    */
   public String getAllSubBuildingInfo() {
      return this.allSubBuildingInfo;
   }
   public void setAllSubBuildingInfo(String value) {
      this.allSubBuildingInfo = value;
   }

   /**
    * @return work string for all sub building information, used in FRA translator
    */
   public String getSub_buildingAllTemp() {
      return this.sub_buildingAllTemp;
   }
   public void setSub_buildingAllTemp(String value) {
      this.sub_buildingAllTemp = value;
   }

   /**
    * @return building group. FRA_Constraints.PATH_SUB_BUILDING_GROUP in the output.
    */
   public String getBuildingGroup() {
      return this.buildingGroup;
   }
   public void setBuildingGroup(String value) {
      this.buildingGroup = value;
   }


   /**
    * @return work string for unit/appartement, used in FRA translator
    */
   public String getUnitString() {
      return this.unitString;
   }
   public void setUnitString(String value) {
      this.unitString = value;
   }

   /**
    * @return work string for other type of sub building, used in FRA translator
    */
   public String getOtherTypeString() {
      return this.otherTypeString;
   }
   public void setOtherTypeString(String value) {
      this.otherTypeString = value;
   }


   /**
    * @return building. FRA_Constraints.PATH_SUB_BUILDING_BUILDING in the output.
    */
   public String getBuilding() {
      return this.building;
   }
   public void setBuilding(String value) {
      this.building = value;
   }

   /**
    * @return floor. FRA_Constraints.PATH_SUB_BUILDING_FLOOR in the output.
    */
   public String getFloor() {
       return this.floor;
   }
   public void setFloor(String value) {
       this.floor = value;
   }

   /**
    * @return staircase. FRA_Constraints.PATH_SUB_BUILDING_STAIR in the output.
    */
   public String getStair() {
      return this.stair;
   }
   public void setStair(String value) {
      this.stair = value;
   }

   /**
    * @return corridor. FRA_Constraints.PATH_SUB_BUILDING_CORRIDOR in the output.
    */
   public String getCorridor() {
      return this.corridor;
   }
   public void setCorridor(String value) {
      this.corridor = value;
   }

   /**
    * @return porch/entry. FRA_Constraints.PATH_SUB_BUILDING_ENTRY in the output.
    */
   public String getEntry() {
      return this.entry;
   }
   public void setEntry(String value) {
      this.entry = value;
   }

   /**
    * @param value true if sub-building equals building
    */
   public void setSubBuildingEqualsMain(boolean value) {
      this.subBuildingEqualsMain = value;
   }

   /**
    * @return true if sub-building equals building
    */
   public boolean getSubBuildingEqualsMain() {
      return this.subBuildingEqualsMain;
   }

   /**
    * @param value true if sub-building equals building group
    */
   public void setSubBuildingGroupEqualsMain(boolean value) {
      this.subBuildingGroupEqualsMain = value;
   }

   /**
    * @return true if sub-building equals building group
    */
   public boolean getSubBuildingGroupEqualsMain() {
      return this.subBuildingGroupEqualsMain;
   }

   /**
    * @param value true if entry equals building
    */
   public void setSubBuildingEntryEqualsMain(boolean value) {
      this.subBuildingEntryEqualsMain = value;
   }

   /**
    * @return true if entry equals building
    */
   public boolean getSubBuildingEntryEqualsMain() {
      return this.subBuildingEntryEqualsMain;
   }

   /**
    * Sub-address list for entity
    * @return sublist
    */
   public SubAddressList getEntitySubAddressList() {
      return this.entitySubAddressList;
   }
   public void setEntitySubAddressList(SubAddressList sublist) {
      this.entitySubAddressList = sublist;
   }

   /**
    * Saved Post item is a piece of the address that come after the
    * main box that needs further parsing
    * @return element that will become part of the main address
    */
   public SubAddressItem getSavedPortItem() {
      return this.savedPortItem;
   }
   /**
    * Set saved Post sub-address
    * @param item to save
    */
   public void setSavedPortItem(SubAddressItem item) {
      this.savedPortItem = item;
   }

   @Override
   public String toString() {
      // Uses the platform line separator, so the text differs between operating systems.
      String lineSeparator = System.getProperty("line.separator");
      StringBuilder sb = new StringBuilder(super.toString());
 
      // Each FRA string is added as its own labelled line only when it is non-empty; null and ""
      // are both skipped. For example, floor "2" adds the line "Floor: 2" after the base text.
      if (StringUtils.isNotEmpty(this.unitString)) {
         sb.append(lineSeparator);
         sb.append("Unit String: ");
         sb.append(this.unitString);
      }
      if (StringUtils.isNotEmpty(this.floor)) {
         sb.append(lineSeparator);
         sb.append("Floor: ");
         sb.append(this.floor);
      }
      if (StringUtils.isNotEmpty(this.stair)) {
         sb.append(lineSeparator);
         sb.append("Stair: ");
         sb.append(this.stair);
      }
      if (StringUtils.isNotEmpty(this.corridor)) {
         sb.append(lineSeparator);
         sb.append("Corridor: ");
         sb.append(this.corridor);
      }
      if (StringUtils.isNotEmpty(this.entry)) {
         sb.append(lineSeparator);
         sb.append("Entry: ");
         sb.append(this.entry);
      }
      if (StringUtils.isNotEmpty(this.otherTypeString)) {
         sb.append(lineSeparator);
         // The otherTypeString field is printed under this combined label.
         sb.append("Floor/Entry/Stair String: ");
         sb.append(this.otherTypeString);
      }
      if (StringUtils.isNotEmpty(this.building)) {
         sb.append(lineSeparator);
         sb.append("Building: ");
         sb.append(this.building);
      }
      if (StringUtils.isNotEmpty(this.allSubBuildingInfo)) {
         sb.append(lineSeparator);
         sb.append("Full Sub-Building: ");
         sb.append(this.allSubBuildingInfo);
      }
      if (StringUtils.isNotEmpty(this.buildingGroup)) {
         sb.append(lineSeparator);
         sb.append("Building Group: ");
         sb.append(this.buildingGroup);
      }
      
      // The two flags are always printed, even when false; the entry flag is not included.
      sb.append(lineSeparator);
      sb.append("subBuildingEqualMain: ");
      sb.append(this.subBuildingEqualsMain);
      sb.append(lineSeparator);
      sb.append("subBuildingGroupEqualsMain: ");
      sb.append(this.subBuildingGroupEqualsMain);
      
      return sb.toString();
   }

}
