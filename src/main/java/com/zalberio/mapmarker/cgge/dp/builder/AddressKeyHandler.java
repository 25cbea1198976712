package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.AreaTerm;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.address.FieldValue;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Handles searchkeys and comparisons to address fields and sac fields. The handler will also deal with postal code issues. Since
 * post code does not actually appear in addresses (apart from solely post code addresses) checking is done by level. That is,
 * any address above the level of solely a postalcode should check the actual postal code levels themselves.
 * The AddressKeyHander also allows for optional search keys, which are marked with the prefix "?". For example
 * "SCITY,?SPROVINCE". The optional key prefix is defined in this class.
 */
public class AddressKeyHandler {

   /**
    * Optional prefix
    */
   public static final String OPTIONAL_PREFIX = "?";

   /**
    * Stores sequential key information
    */
   private class SearchKeyField {
      /**
       * Holds one parsed entry: the resolved type and whether it was marked with OPTIONAL_PREFIX.
       */
      SearchKeyField(FieldType type, boolean optional) {
         m_type = type;
         m_optional = optional;
      }

      FieldType m_type;
      boolean m_optional;
   }

   /**
    * A list of search keys used to search on address
    */
   private List<SearchKeyField> m_addressSearchFields = null;

   /**
    * A list of search keys used to search on sac fields
    */
   private List<SearchKeyField> m_sacSearchFields = null;

   /**
    * Constructor. Normally this is called internally, external clients will use the other constructor.
    */
   protected AddressKeyHandler() {
   }

   /**
    * Creates a new AddressKeyHandler from the StreetSearchFields and SacSearchFields
    * 
    * @param props
    *           configuration properties holding the StreetSearchFields and SacSearchFields entries
    * @param metadata
    *           the dictionary meta data to use to load the fields
    * @throws NullPointerException
    *            if props or metadata are null
    */
   public AddressKeyHandler(Properties props, IDictionaryMetaData metadata) throws InvalidFieldException {
      if (props == null) throw new NullPointerException("Argument properties cannot be null");
      if (metadata == null) throw new NullPointerException("Argument metadata cannot be null");

      // Both properties are required. If either is missing, getProperty returns null and the add
      // method throws NullPointerException.
      String props_addresssearchfields = props.getProperty("StreetSearchFields");
      // Address keys are parsed first, so an invalid address key fails construction before the sac
      // keys are read.
      addAddressKeyFieldsFromString(props_addresssearchfields, metadata);
      String props_sacsearchfields = props.getProperty("SacSearchFields");
      addSacKeyFieldsFromString(props_sacsearchfields, metadata);
   }

   /**
    * Gets the address search key fields that match the level of the address and are available in it. An optional field is
    * only used when no other field has been found before it.
    * 
    * @param addr
    *           the internal address in question
    * @return list of field names ({@link FieldType}) which could be used in a search specifically for this address. May be
    *         null
    */
   public List<FieldType> getAddressSearchKeyFields(InternalAddress addr) {
      // Returns null, not an empty list, when no key applies.
      return getSearchKeyFields(addr, m_addressSearchFields);
   }

   /**
    * Gets the address search fields in sequence, without their optional markers.
    * 
    * @return a list of field types ({@link FieldType}) which are the address search key fields.
    */
   public List<FieldType> getAddressSearchKeyFields() {
      // Returns null only if the address keys were never set.
      return getFieldList(m_addressSearchFields);
   }

   /**
    * Gets the sac search fields in sequence, without their optional markers.
    * 
    * @return a list of field types ({@link FieldType}) which are the sac search key fields.
    */
   public List<FieldType> getSacSearchKeyFields() {
      return getFieldList(m_sacSearchFields);
   }

   /**
    * Checks if the specified field is one of the address search keys. Note that the field may be optional so this does not
    * guarentee a search can be done on an address for the field
    * 
    * @param type
    *           the field to check
    * @return true if the field is a address search key.
    */
   public boolean isAddressSearchKeyField(FieldType type) {
      return isKeyField(type, m_addressSearchFields);
   }

   /**
    * Checks if the specified field is one of the sac search keys. Note that the field may be optional so this does not
    * guarentee a search can be done on an address for the field
    * 
    * @param type
    *           the field to check
    * @return true if the field is a sac search key.
    */
   public boolean isSacSearchKeyField(FieldType type) {
      return isKeyField(type, m_sacSearchFields);
   }

   /**
    * Checks if the field is a search key for this address and that the address also actually has the search key available.
    * Unlike {@link AddressKeyHandler#isAddressSearchKeyField(FieldType)} this considers optional fields along with matching
    * the address specified to the list.
    * 
    * @param type
    *           the field we are interested in determining
    * @param addr
    *           the address that must contain the key
    * @return true if the field could be used in a search for this specific address.
    */
   public boolean isAddressSearchKeyField(FieldType type, InternalAddress addr) {
      List<FieldType> foundfields = getAddressSearchKeyFields(addr);
      // A null result means no key applies to the address, so the answer is false.
      return foundfields != null && foundfields.contains(type);
   }

   /**
    * Checks if the field is a sac search key for this address and that the address also actually has the search key
    * available. Unlike {@link AddressKeyHandler#isSacSearchKeyField(FieldType)} this considers optional fields along with
    * matching the address specified to the list.
    * 
    * @param type
    *           the field we are interested in determining
    * @param addr
    *           the address that must contain the key
    * @return true if the field could be used in a search for this specific address.
    */
   public boolean isSacSearchKeyField(FieldType type, InternalAddress addr) {
      List<FieldType> foundfields = getSacSearchKeyFields(addr);
      return foundfields != null && foundfields.contains(type);
   }

   /**
    * Checks if the field is a sac search key for this raw address and that the raw address also actually has the search key
    * available.
    * 
    * @param type
    *           the field we are interested in determining
    * @param addr
    *           the raw address that must contain the key
    * @return true if the field could be used in a search for this specific raw address.
    */
   public boolean isSacSearchKeyField(FieldType type, RawAddress addr) {
      // Raw addresses use the per-level optional rule, while InternalAddress uses the global one,
      // so the same key list can give different results.
      List<FieldType> foundfields = getSearchKeyFields(addr, m_sacSearchFields);
      return foundfields != null && foundfields.contains(type);
   }

   /**
    * Checks if the field is an optional address search key
    * 
    * @param type
    *           the field we are interested in determining
    * @return true if the field is marked optional in the address search keys.
    */
   public boolean isOptionalAddressSearchKeyField(FieldType type) {
      return isOptionalKeyField(type, m_addressSearchFields);
   }

   /**
    * Checks if the field is an optional sac search key
    * 
    * @param type
    *           the field we are interested in determining
    * @return true if the field is marked optional in the sac search keys.
    */
   public boolean isOptionalSacSearchKeyField(FieldType type) {
      return isOptionalKeyField(type, m_sacSearchFields);
   }

   /**
    * Checks if the field is an optional key field
    * 
    * @param type
    *           the type to check for
    * @param searchFieldCheckList
    *           the complete list to perform the check on
    * @return true if the field is marked optional somewhere in the list.
    */
   private boolean isOptionalKeyField(FieldType type, List<SearchKeyField> searchFieldCheckList) {
      // This expects a list that has been set. It is set by the public constructor or by the
      // add...FromString methods, and is null after the protected constructor alone.
      for (SearchKeyField searchfieldkey : searchFieldCheckList) {
         // A type listed once as mandatory and once as optional still returns true here, because
         // any optional entry is enough.
         if (searchfieldkey.m_type == type && searchfieldkey.m_optional) {
            return true;
         }
      }
      return false; // no optional entry of the specified type in this list
   }

   /**
    * Determines if the specified field is a search key. It does not matter if it is optional or not.
    * 
    * @param type
    *           the type to check for
    * @param searchFieldCheckList
    *           the complete list to perform the check on
    * @return true if the field is in then list
    */
   private boolean isKeyField(FieldType type, List<SearchKeyField> searchFieldCheckList) {
      for (SearchKeyField searchfieldkey : searchFieldCheckList) {
         // Identity comparison, as above. Types are expected to be the instances returned by the
         // metadata.
         if (searchfieldkey.m_type == type) {
            return true;
         }
      }
      return false;
   }

   /**
    * Gets the sac search key fields that match the level of the address and are available in it. An optional field is only
    * used when no other field has been found before it.
    * 
    * @param addr
    *           the internal address in question
    * @return list of field names ({@link FieldType}) which could be used in a search specifically for this address. May be
    *         null
    */
   public List<FieldType> getSacSearchKeyFields(InternalAddress addr) {
      return getSearchKeyFields(addr, m_sacSearchFields);
   }

   /**
    * Helper method for getting the relevant list of search fields. Per level (street, range, unit) an optional field is only
    * added when no field of that level has been added yet.
    * 
    * @param addr
    *           the raw address in question
    * @param searchFieldCheckList
    *           the list of fields to check for and use
    * @return list of field names ({@link FieldType}) which could be used in a search specifically for this raw address. May be
    *         null
    */
   private List<FieldType> getSearchKeyFields(RawAddress addr, List<SearchKeyField> searchFieldCheckList) {
      // This stays null unless at least one key is added, so callers must handle null as meaning
      // "no usable keys".
      List<FieldType> fields = null;

      boolean streetfieldadded = false, rangefieldadded = false, unitfieldadded = false;

      // There is no single address level here. Every available key is sorted into street, range or
      // unit by its own level.
      for (SearchKeyField searchfield : searchFieldCheckList) {
         FieldType searchfieldtype = searchfield.m_type;
         if (isFieldValueAvailable(addr, searchfieldtype)) {
            boolean addfield = false;

            // A street check also accepts postal-level keys (see doesLevelMatch), so postal and
            // street keys share one flag. Keys of any other level are never added for a raw
            // address.
            if (doesLevelMatch(searchfield, FieldLevel.LEVEL_STREET)) {
               // Per level, an optional key counts only if no key of that level was added earlier
               // in the list. A mandatory key is always added and also sets the flag, so any later
               // optional key of the same level is skipped. Order in the configuration string
               // therefore matters.
               if (!searchfield.m_optional || searchfield.m_optional && !streetfieldadded) {
                  addfield = true;
                  streetfieldadded = true;
               }

            } else if (doesLevelMatch(searchfield, FieldLevel.LEVEL_RANGE)) {
               if (!searchfield.m_optional || searchfield.m_optional && !rangefieldadded) {
                  addfield = true;
                  rangefieldadded = true;
               }

            } else if (doesLevelMatch(searchfield, FieldLevel.LEVEL_UNIT)) {
               if (!searchfield.m_optional || searchfield.m_optional && !unitfieldadded) {
                  addfield = true;
                  unitfieldadded = true;
               }
            }

            if (addfield) {
               if (fields == null) {
                  fields = new ArrayList<FieldType>();
               }
               fields.add(searchfieldtype);
            }
         }
      }
      return fields;
   }

   /**
    * Helper method for getting relevant field keys for an internal address listed in the handlers list of key fields.
    * 
    * @param addr
    *           the internal address to use
    * @param searchFieldCheckList
    *           the list of key fiels to check
    * @return list of key FieldType, may be null
    */
   private List<FieldType> getSearchKeyFields(InternalAddress addr, List<SearchKeyField> searchFieldCheckList) {
      FieldLevel addrlevel = getLevel(addr);
      List<FieldType> fields = null;
      for (SearchKeyField searchfield : searchFieldCheckList) {
         FieldType searchfieldtype = searchfield.m_type;

         // Only keys whose level fits the address class are considered. An unknown address class
         // has level LEVEL_UNKNOWN and matches only keys of that exact level.
         if (doesLevelMatch(searchfield, addrlevel)) {
            boolean isavailable = false;
            // Street addresses take the overload that also looks at area terms, so a postal code
            // held only as a term still counts as available.
            if (addr instanceof InternalStreetAddress) {
               isavailable = isFieldValueAvailable((InternalStreetAddress) addr, searchfieldtype);
            } else {
               isavailable = isFieldValueAvailable(addr, searchfieldtype);
            }
            if (isavailable) {
               // The optional rule here is global, not per level. An optional key is added only
               // while nothing has been added yet. Mandatory keys are always added when available.
               // With keys "SCITY,?SPROVINCE" and both values present, the result is [SCITY]. With
               // only SPROVINCE present, it is [SPROVINCE].
               if (fields == null || !searchfield.m_optional) {
                  if (fields == null) {
                     fields = new ArrayList<FieldType>();
                  }
                  fields.add(searchfieldtype);
               }
            }

         }
      }
      return fields;
   }

   /**
    * Checks if the incoming level of the address is valid for the specified type.
    * 
    * @param searchFieldKey
    *           the search field
    * @param addrlevel
    *           the level of the address
    * @return true if the addr level at least matches the requirements of the fieldtype</br> This is mostly a one to one check
    *         except if the address level is street, then postcode fields are possible too.
    */
   private boolean doesLevelMatch(SearchKeyField searchFieldKey, FieldLevel addrlevel) {
      // Street-level addresses also accept postal-level keys, because a postal code can be
      // attached to a street address without being one of its fields.
      if (addrlevel == FieldLevel.LEVEL_STREET) {
         return searchFieldKey.m_type.getLevel() == FieldLevel.LEVEL_STREET || searchFieldKey.m_type.getLevel() == FieldLevel.LEVEL_POSTAL;
      }

      return searchFieldKey.m_type.getLevel() == addrlevel;
   }

   /**
    * Gets the level of an address value.
    * 
    * @param addr
    *           the address to get the level of
    * @return the level matching the address class, or LEVEL_UNKNOWN
    */
   private FieldLevel getLevel(InternalAddress addr) {
      // The order of these checks decides the level if a class matches more than one of these
      // types.
      if (addr instanceof InternalStreetAddress) return FieldLevel.LEVEL_STREET;
      if (addr instanceof InternalRangeAddress) return FieldLevel.LEVEL_RANGE;
      if (addr instanceof InternalUnitAddress) return FieldLevel.LEVEL_UNIT;
      return FieldLevel.LEVEL_UNKNOWN;
   }

   /**
    * Checks if the field value is specified and non empty.
    * 
    * @param value
    *           the field value to determine if a valid for
    * @return true if the field value is useable
    */
   private boolean isFieldValueAvailable(FieldValue<?> value) {
      // A null value and an empty value are both treated as unavailable.
      return value != null && !value.isEmpty();
   }

   /**
    * Checks that the address has a specific field and that it is specified
    * 
    * @param addr
    *           the address to check
    * @param type
    *           the field to check for
    * @return true if the field is specified, else false
    */
   protected boolean isFieldValueAvailable(InternalAddress addr, FieldType type) {
      InternalFieldValue fieldvalue = addr.getField(type);
      return isFieldValueAvailable(fieldvalue);
   }

   /**
    * Checks if the value is available for a street field description. Note that this deals sligtly differently with a postal
    * code field. It is possible that the address does have the post code specified, but it is not explicitly part of
    * the InternalStreetAddress. As a result must check the postal code terms and see if it exists.
    * 
    * @param addr
    *           the street address to check
    * @param searchfieldtype
    *           the field to check for
    * @return true if the field or a matching postal term is available
    */
   protected boolean isFieldValueAvailable(InternalStreetAddress addr, FieldType searchfieldtype) {
      boolean found = isFieldValueAvailable(addr.getField(searchfieldtype));
      if (!found) {
         // The term fallback applies only to postal-level types. Any other field must be present
         // as a non-empty field value.
         if (searchfieldtype.getLevel() == FieldLevel.LEVEL_POSTAL) { // could be a postal type
            AreaTerm[] terms = addr.getTerms();
            if (terms != null) {
               for (AreaTerm term : terms) {
                  // Term types are compared by identity, which relies on FieldType instances
                  // coming from the same dictionary.
                  if (term.getTermType() == searchfieldtype) {
                     found = true;
                     break;
                  }
               }
            }
         }

      }
      return found;
   }

   /**
    * Checks if the raw address has the specified address value
    * 
    * @param addr
    *           the raw address to check
    * @param searchfieldtype
    *           the field to check for
    * @return true if the field is specified and non empty
    */
   protected boolean isFieldValueAvailable(RawAddress addr, FieldType searchfieldtype) {
      AddressFieldValue value = addr.getField(searchfieldtype);
      // Same rule as for internal fields: a missing or empty value does not count.
      return value != null && !value.isEmpty();
   }

   /**
    * Sets the search keys for the addresses. The specified keys can optionally be prefixed with ? to mark the field as
    * optional.
    * 
    * @param fields
    *           the search keys as a comma delimited string.
    * @param metaData
    *           the dictionary to use when retreiving field information.
    * @throws InvalidFieldException
    *            if the specified field is not specified in the metadata dictionary
    * @throws NullPointerException
    *            if any of the arguments are null.
    */
   protected void addAddressKeyFieldsFromString(String fields, IDictionaryMetaData metaData) throws InvalidFieldException {
      if (fields == null) throw new NullPointerException("Fields cannot be null");

      // This replaces any earlier address key list rather than appending to it.
      m_addressSearchFields = parseFields(fields, metaData);
   }

   /**
    * Sets the search keys for the sac fields. The specified keys can optionally be prefixed with ? to mark the field as
    * optional.
    * 
    * @param fields
    *           the search keys as a comma delimited string.
    * @param metaData
    *           the dictionary to use when retreiving field information.
    * @throws InvalidFieldException
    *            if the specified field is not specified in the metadata dictionary
    * @throws NullPointerException
    *            if any of the arguments are null.
    */
   protected void addSacKeyFieldsFromString(String fields, IDictionaryMetaData metaData) throws InvalidFieldException {
      if (fields == null) throw new NullPointerException("Fields cannot be null");

      // This replaces any earlier sac key list rather than appending to it.
      m_sacSearchFields = parseFields(fields, metaData);
   }

   /**
    * Parses the specified field list into a sequential search key list. That is, each search key will be specified in the form
    * of key,?key field,?key.....
    * 
    * @param fields
    *           the field list as a comma separated string
    * @param metaData
    *           the dictionary to use for field metadata
    * @return a list of search fields
    * @throws InvalidFieldException
    *            if a field is empty or not a recognised field
    */
   private List<SearchKeyField> parseFields(String fields, IDictionaryMetaData metaData) throws InvalidFieldException {
      List<SearchKeyField> searchfields = null;
      // String.split drops trailing empty entries, so "SCITY,SPROVINCE," parses as two keys. An
      // empty entry between commas is still looked up like any other name.
      String[] keynamess = fields.split(",");
      for (String keyredentialname : keynamess) {
         String fieldname = keyredentialname.trim(); // strip out extra spaces

         boolean optional = false;
         // Only the first prefix is removed, and the rest is trimmed, so "? SPROVINCE" names the
         // same field as "?SPROVINCE".
         if (fieldname.startsWith(OPTIONAL_PREFIX)) {
            optional = true;
            if (fieldname.length() > OPTIONAL_PREFIX.length()) {
               fieldname = fieldname.substring(OPTIONAL_PREFIX.length()).trim(); // strip just the prefix
            } else {
               // A bare "?" becomes null so that getFieldType rejects it with
               // InvalidFieldException instead of looking up an empty name.
               fieldname = null; // no field. Just the prefix
            }
         }
         FieldType fieldtype = getFieldType(fieldname, metaData);
         SearchKeyField keyredential = new SearchKeyField(fieldtype, optional);
         // The list is created on the first entry. After the split there is always at least one
         // entry, so a successful parse never returns null.
         if (searchfields == null) {
            searchfields = new ArrayList<SearchKeyField>();
         }
         searchfields.add(keyredential);
      }
      return searchfields;
   }

   /**
    * Get the FieldType from the metadata for the specified field name.
    * 
    * @param name
    *           the name of the field to retrieve
    * @param metadata
    *           the dictionary to retrieve from
    * @return the field type
    * @throws InvalidFieldException
    *            if the specified name is null or not a recognised field
    */
   private FieldType getFieldType(String name, IDictionaryMetaData metadata) throws InvalidFieldException {
      if (name == null) throw new InvalidFieldException("Field name cannot be null");

      int field = metadata.getKeyForField(name);
      // A result of -1 from getKeyForField means the name is unknown to the dictionary.
      if (field == -1) {
         throw new InvalidFieldException("Specified field name \"" + name + "\" is not a valid name");
      }
      return metadata.getFieldType(field);
   }

   /**
    * Converts the searchkeyfields to ordinary fieldtypes
    * 
    * @param searchKeyFields
    *           the search key fields to convert
    * @return the field types in the same order, or null if searchKeyFields is null
    */
   private List<FieldType> getFieldList(List<SearchKeyField> searchKeyFields) {
      List<FieldType> fields = null;
      if (searchKeyFields != null) {
         // The result is a new list in configuration order, so changing it does not affect the
         // handler's keys.
         fields = new ArrayList<FieldType>(searchKeyFields.size());
         for (SearchKeyField field : searchKeyFields) {
            fields.add(field.m_type);
         }
      }
      return fields;
   }
}
