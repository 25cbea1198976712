/*
 * Defines USA-specific integer indices that pick out components of an InternalCandidate record,
 * adding to the shared InternalCandidateConstants. The constants are grouped first by record kind
 * (street, segment, range, unit, postcode, ZIP4, city URB, ZIP move, city UNZ4, highway exits,
 * last line, geo info, highrise) and then by the storage format named in each heading comment. A
 * value means something only together with its record kind and its format: 33 is reused in many
 * groups, so a caller must pair an index with the accessor for the matching format. The fields are
 * implicitly public, static and final compile-time constants, so callers have the values inlined,
 * and changing one means recompiling every user.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 *  This interface contains <code>public</code> constants that can be used to reference 
 *  the components of an <code>InternalCandidate</code> object.  The integer 
 *  constants will allow index-based retrieval of the component data.  The 
 *  format is always stated preceding the integer constants, and then any 
 *  additional usage information may follow.
 */


public interface USA_InternalCandidateConstants extends InternalCandidateConstants {
   

//  ---------------- Street Info -------------------
   
//  BYTE
   public final static int USA_STREET_BYTE_PREDIR_INDEX  = 33;
   /**
    * The predirectional and postdirectional street components take byte indices 33 and 34. These
    * do not clash with the street's compressed-string indices, which are counted separately from
    * 0.
    */
   public final static int USA_STREET_BYTE_POSTDIR_INDEX = 34;
   
 //  COMPRESSED
   public final static int USA_STREET_CUSTOM_COMPRESSED_STRING_MAINADDRESS = 0;
   /**
    * Compressed-string indices for the street form their own zero-based sequence, 0 to 2. An index
    * from this block is valid only when reading the street's compressed strings, not its byte
    * components.
    */
   public final static int USA_STREET_CUSTOM_COMPRESSED_STRING_PRIMARYNAME = 1;
   public final static int USA_STREET_CUSTOM_COMPRESSED_STRING_ORIGINAL_NAME = 2;
   
   //============ STREET LOCATE ====================
   

//  BYTE
   public static final int USA_SEG_BYTE_STATE_FIPS = 33;
   /**
    * Segment byte fields come as plain, LEFT and RIGHT triples at consecutive indices: state FIPS
    * at 33 to 35, ZIP FIPS offset offset at 37 to 39, census tract offset at 40 to 42. Keeping
    * this order means a side can be reached from the plain index plus 1 or 2, for example 33 + 2 =
    * 35 for the right state FIPS.
    */
   public static final int USA_SEG_BYTE_LEFT_STATE_FIPS = 34;
   public static final int USA_SEG_BYTE_RIGHT_STATE_FIPS = 35;
   public static final int USA_SEG_BYTE_COMPRESSED_INFO = 36;
   public static final int USA_SEG_BYTE_ZIP_FIPS_OFFSET_OFFSET = 37;
   public static final int USA_SEG_BYTE_LEFT_ZIP_FIPS_OFFSET_OFFSET = 38;
   public static final int USA_SEG_BYTE_RIGHT_ZIP_FIPS_OFFSET_OFFSET = 39;
   public static final int USA_SEG_BYTE_CENSUS_TRACT_OFFSET = 40;
   public static final int USA_SEG_BYTE_LEFT_CENSUS_TRACT_OFFSET = 41;
   public static final int USA_SEG_BYTE_RIGHT_CENSUS_TRACT_OFFSET = 42;

//  INT
   public static final int USA_SEG_INT_CENSUS_TRACT = 33;
   /**
    * Integer segment fields follow the same plain, left, right pattern in three triples: census
    * tract 33 to 35, postcode1 36 to 38 and ZIP FIPS offset 39 to 41.
    */
   public static final int USA_SEG_INT_LEFT_CENSUS_TRACT = 34;
   public static final int USA_SEG_INT_RIGHT_CENSUS_TRACT = 35;
   public static final int USA_SEG_INT_POSTCODE1 = 36;
   public static final int USA_SEG_INT_LEFT_POSTCODE1 = 37;
   public static final int USA_SEG_INT_RIGHT_POSTCODE1 = 38;
   public static final int USA_SEG_INT_ZIPFIPS_OFFSET = 39;
   public static final int USA_SEG_INT_LEFT_ZIPFIPS_OFFSET = 40;
   public static final int USA_SEG_INT_RIGHT_ZIPFIPS_OFFSET = 41;

//  LONG
   public static final int USA_SEG_LONG_ZIPFIPS_OFFSET = 33;
   /**
    * The ZIP FIPS offset triple fills 33 to 35 in the long format. Last line appears only as left
    * (36) and right (37), with no plain entry.
    */
   public static final int USA_SEG_LONG_LEFT_ZIPFIPS_OFFSET = 34;
   public static final int USA_SEG_LONG_RIGHT_ZIPFIPS_OFFSET = 35;
   public static final int USA_SEG_LONG_LEFT_LASTLINE = 36;
   public static final int USA_SEG_LONG_RIGHT_LASTLINE = 37;


//  SHORT
   public static final int USA_SEG_SHORT_COUNTY_FIPS = 33;
   /**
    * County FIPS, census block and ZIP FIPS offset offset each take a plain, left, right triple
    * (33 to 35, 36 to 38, 39 to 41). County FIPS and census block also appear in the unsigned-byte
    * block at the same indices, so the chosen format decides which stored value is read.
    */
   public static final int USA_SEG_SHORT_LEFT_COUNTY_FIPS = 34;
   public static final int USA_SEG_SHORT_RIGHT_COUNTY_FIPS = 35;
   public static final int USA_SEG_SHORT_CENSUS_BLOCK = 36;
   public static final int USA_SEG_SHORT_LEFT_CENSUS_BLOCK = 37;
   public static final int USA_SEG_SHORT_RIGHT_CENSUS_BLOCK = 38;
   public static final int USA_SEG_SHORT_ZIP_FIPS_OFFSET_OFFSET = 39;
   public static final int USA_SEG_SHORT_LEFT_ZIP_FIPS_OFFSET_OFFSET = 40;
   public static final int USA_SEG_SHORT_RIGHT_ZIP_FIPS_OFFSET_OFFSET = 41;

//  STRING
   public static final int USA_SEG_STRING_RIGHTCENSUSBLOCK = 33;
   /**
    * In this string block the order is right (33), left (34), plain (35), the reverse of the other
    * segment blocks. The plain-plus-one-or-two rule does not apply here.
    */
   public static final int USA_SEG_STRING_LEFTCENSUSBLOCK = 34;
   public static final int USA_SEG_STRING_CENSUS_BLOCK = 35;

//  UNSIGNED_BYTE
   public static final int USA_SEG_UNSIGNED_BYTE_COUNTY_FIPS = 33;
   /**
    * These unsigned-byte segment indices repeat the first six short-format positions: county FIPS
    * at 33 to 35 and census block at 36 to 38.
    */
   public static final int USA_SEG_UNSIGNED_BYTE_LEFT_COUNTY_FIPS = 34;
   public static final int USA_SEG_UNSIGNED_BYTE_RIGHT_COUNTY_FIPS = 35;
   public static final int USA_SEG_UNSIGNED_BYTE_CENSUS_BLOCK = 36;
   public static final int USA_SEG_UNSIGNED_BYTE_LEFT_CENSUS_BLOCK = 37;
   public static final int USA_SEG_UNSIGNED_BYTE_RIGHT_CENSUS_BLOCK = 38;

//  UNSIGNED_SHORT
   public static final int USA_SEG_UNSIGNED_SHORT_POSTCODE1 = 33;
   /**
    * Unsigned-short segment fields fill 33 to 41 in three plain, left, right triples: postcode1,
    * ZIP FIPS offset and census tract.
    */
   public static final int USA_SEG_UNSIGNED_SHORT_LEFT_POSTCODE1 = 34;
   public static final int USA_SEG_UNSIGNED_SHORT_RIGHT_POSTCODE1 = 35;
   public static final int USA_SEG_UNSIGNED_SHORT_ZIPFIPS_OFFSET = 36;
   public static final int USA_SEG_UNSIGNED_SHORT_LEFT_ZIPFIPS_OFFSET = 37;
   public static final int USA_SEG_UNSIGNED_SHORT_RIGHT_ZIPFIPS_OFFSET = 38;
   public static final int USA_SEG_UNSIGNED_SHORT_CENUS_TRACT = 39;
   public static final int USA_SEG_UNSIGNED_SHORT_LEFT_CENSUS_TRACT = 40;
   public static final int USA_SEG_UNSIGNED_SHORT_RIGHT_CENSUS_TRACT = 41;
  
//  COMPRESSED
   public static final int USA_SEG_CUSTOM_COMPRESSED_SEGMENT = 0;


//============ RANGE LOCATE ====================

   
//  BYTE
   public static final int USA_RANGE_BYTE_ENCODED_INFO = 33;
   /**
    * Range byte indices run without gaps from 33 to 46, fourteen values. House offset (34 to 36,
    * as plain, from, to), ZIP4 offset (38 to 40, as plain, low, high) and ND ZIP4 (43 to 45) each
    * form a consecutive triple.
    */
   public static final int USA_RANGE_BYTE_HOUSEOFFSET = 34;
   public static final int USA_RANGE_BYTE_FROM_HOUSE_OFFSET = 35;
   public static final int USA_RANGE_BYTE_TO_HOUSE_OFFSET = 36;
   public static final int USA_RANGE_BYTE_COMPRESSED_INFO = 37;
   public static final int USA_RANGE_BYTE_ZIP4_OFFSET = 38;
   public static final int USA_RANGE_BYTE_LOW_ZIP4_OFFSET = 39;
   public static final int USA_RANGE_BYTE_HIGH_ZIP4_OFFSET = 40;
   public static final int USA_RANGE_BYTE_LASTLINE_OFFSET_OFFSET = 41;
   public static final int USA_RANGE_BYTE_URB_OFFSET_OFFSET = 42;
   public static final int USA_RANGE_BYTE_ND_ZIP4 = 43;
   public static final int USA_RANGE_BYTE_LOW_ND_ZIP4 = 44;
   public static final int USA_RANGE_BYTE_HIGH_ND_ZIP4 = 45;
   public static final int USA_RANGE_BYTE_COMPRESSED_HOUSE_ZIP4_INFO = 46;

//  INT
   public static final int USA_RANGE_INT_LASTLINE_OFFSET = 33;
   /**
    * The lastline offset and URB offset are stored here as ints at 33 and 34, and the long block
    * below reuses the same two indices for the same names. House takes 35.
    */
   public static final int USA_RANGE_INT_URB_OFFSET = 34;
   public static final int USA_RANGE_INT_HOUSE = 35;

//  LONG
   public static final int USA_RANGE_LONG_LASTLINE_OFFSET = 33;
   /**
    * Same indices as the int block's first two entries. Only the format passed alongside the index
    * tells the two widths apart.
    */
   public static final int USA_RANGE_LONG_URB_OFFSET = 34;
   
//  SHORT
   public static final int USA_RANGE_SHORT_CARRIER_ROUTE = 33;
   /**
    * Carrier route takes 33. The ZIP4 triple (plain, low, high) takes 34 to 36, the house offset
    * triple (plain, from, to) takes 37 to 39, and the two offset-offset values take 40 and 41.
    */
   public static final int USA_RANGE_SHORT_ZIP4 = 34;
   public static final int USA_RANGE_SHORT_LOW_ZIP4 = 35;
   public static final int USA_RANGE_SHORT_HIGH_ZIP4 = 36;
   public static final int USA_RANGE_SHORT_HOUSE_OFFSET = 37;
   public static final int USA_RANGE_SHORT_FROM_HOUSE_OFFSET = 38;
   public static final int USA_RANGE_SHORT_TO_HOUSE_OFFSET = 39;
   public static final int USA_RANGE_SHORT_LASTLINE_OFFSET_OFFSET = 40;
   public static final int USA_RANGE_SHORT_URB_OFFSET_OFFSET = 41;
   
//  STRING
   public static final int USA_RANGE_STRING_LOWZIP4 = 33;
   /**
    * In range strings, low and high ZIP4 (33, 34) come before the plain ZIP4 (35), unlike the
    * short block, where plain comes first.
    */
   public static final int USA_RANGE_STRING_HIGHZIP4 = 34;
   public static final int USA_RANGE_STRING_ZIP4 = 35;
   public static final int USA_RANGE_STRING_HOUSE = 36;
   
//  UNSIGNED_BYTE
   public static final int USA_RANGE_UNSIGNED_BYTE_ZIP4 = 33;
   /**
    * The unsigned-byte ZIP4 triple is ordered plain, low, high at 33 to 35, followed by house at
    * 36.
    */
   public static final int USA_RANGE_UNSIGNED_BYTE_LOW_ZIP4 = 34;
   public static final int USA_RANGE_UNSIGNED_BYTE_HIGH_ZIP4 = 35;
   public static final int USA_RANGE_UNSIGNED_BYTE_HOUSE = 36;
   
//  UNSIGNED_SHORT
   public static final int USA_RANGE_UNSIGNED_SHORT_LASTLINE_OFFSET = 33;
   public static final int USA_RANGE_UNSIGNED_SHORT_URB_OFFSET = 34;
   public static final int USA_RANGE_UNSIGNED_SHORT_HOUSE = 35;

//  CUSTOM
   public static final int USA_RANGE_CUSTOM_COMPRESSED_STRING_PLACENAME = 0;
   /**
    * The range's compressed strings are counted from 0 and run 0 to 3: place name, from, to and
    * house.
    */
   public static final int USA_RANGE_CUSTOM_COMPRESSED_STRING_FROM = 1;
   public static final int USA_RANGE_CUSTOM_COMPRESSED_STRING_TO = 2;
   public static final int USA_RANGE_CUSTOM_COMPRESSED_STRING_HOUSE = 3;
   
   //============ POINT LOCATE ====================
   

//  BYTE
   public static final int USA_UNIT_BYTE_TYPE = 33;
   /**
    * Unit byte indices run from 33 to 40. Type and encoded info take 33 and 34, then the character
    * unit triple (plain, low, high) takes 35 to 37 and the ND ZIP4 triple takes 38 to 40.
    */
   public static final int USA_UNIT_BYTE_ENCODED_INFO = 34;
   public static final int USA_UNIT_BYTE_CHAR_UNIT = 35;
   public static final int USA_UNIT_BYTE_CHAR_LOW_UNIT = 36;
   public static final int USA_UNIT_BYTE_CHAR_HIGH_UNIT = 37;
   public static final int USA_UNIT_BYTE_ND_ZIP4 = 38;
   public static final int USA_UNIT_BYTE_LOW_ND_ZIP4 = 39;
   public static final int USA_UNIT_BYTE_HIGH_ND_ZIP4 = 40;

//  INT
   public static final int USA_UNIT_INT_UNIT = 33;
   /**
    * The integer unit triple is ordered plain, low, high at 33 to 35.
    */
   public static final int USA_UNIT_INT_LOW_UNIT = 34;
   public static final int USA_UNIT_INT_HIGH_UNIT = 35;
   
//  SHORT
   public static final int USA_UNIT_SHORT_ZIP4 = 33;
   /**
    * The ZIP4 triple takes 33 to 35 and carrier route follows at 36.
    */
   public static final int USA_UNIT_SHORT_LOW_ZIP4 = 34;
   public static final int USA_UNIT_SHORT_HIGH_ZIP4 = 35;
   public static final int USA_UNIT_SHORT_CARRIER_ROUTE = 36;
   
//  STRING
   public static final int USA_UNIT_STRING_LOWZIP4 = 33;
   /**
    * As in the range strings, low and high ZIP4 precede the plain ZIP4 here, and unit follows at
    * 36.
    */
   public static final int USA_UNIT_STRING_HIGHZIP4 = 34;
   public static final int USA_UNIT_STRING_ZIP4 = 35;
   public static final int USA_UNIT_STRING_UNIT = 36;
   
//  UNSIGNED_BYTE
   public static final int USA_UNIT_UNSIGNED_BYTE_ZIP4 = 33;
   /**
    * Unsigned-byte unit fields run from 33 to 40, eight values: the ZIP4 triple, the unit triple,
    * then the low and high unit offsets.
    */
   public static final int USA_UNIT_UNSIGNED_BYTE_LOW_ZIP4 = 34;
   public static final int USA_UNIT_UNSIGNED_BYTE_HIGH_ZIP4 = 35;
   public static final int USA_UNIT_UNSIGNED_BYTE_UNIT = 36;
   public static final int USA_UNIT_UNSIGNED_BYTE_LOW_UNIT = 37;
   public static final int USA_UNIT_UNSIGNED_BYTE_HIGH_UNIT = 38;
   public static final int USA_UNIT_UNSIGNED_BYTE_LOW_UNIT_OFFSET = 39;
   public static final int USA_UNIT_UNSIGNED_BYTE_HIGH_UNIT_OFFSET = 40;

//  UNSIGNED_SHORT
   public static final int USA_UNIT_UNSIGNED_SHORT_UNIT = 33;
   /**
    * The unsigned-short unit triple takes 33 to 35, and the low and high unit offsets take 36 and
    * 37.
    */
   public static final int USA_UNIT_UNSIGNED_SHORT_LOW_UNIT = 34;
   public static final int USA_UNIT_UNSIGNED_SHORT_HIGH_UNIT = 35;
   public static final int USA_UNIT_UNSIGNED_SHORT_LOW_UNIT_OFFSET = 36;
   public static final int USA_UNIT_UNSIGNED_SHORT_HIGH_UNIT_OFFSET = 37;
   
//  CUSTOM
   public static final int USA_UNIT_CUSTOM_COMPRESSED_STRING_PLACENAME = 0;
   /**
    * Unit compressed strings are counted from 0 and run 0 to 4, with unit type last at 4.
    */
   public static final int USA_UNIT_CUSTOM_COMPRESSED_STRING_UNIT = 1;
   public static final int USA_UNIT_CUSTOM_COMPRESSED_STRING_LOW_UNIT = 2;
   public static final int USA_UNIT_CUSTOM_COMPRESSED_STRING_HIGH_UNIT = 3;
   public static final int USA_UNIT_CUSTOM_COMPRESSED_STRING_UNIT_TYPE = 4;
   

//  ---------------- Postcode Info -------------------

//  BOOLEAN
   public static final int USA_POSTINFO_BOOLEAN_UNIQUE_ZIP_FLAG = 33;
   /**
    * The postcode boolean flags take 33 and 34 of the boolean format.
    */
   public static final int USA_POSTINFO_BOOLEAN_POINTZIP_FLAG = 34;
   
//  BYTE 
   public static final int USA_POSTINFO_BYTE_STATE_FIPS = 33;
   /**
    * Postcode byte fields run from 33 to 38 without gaps.
    */
   public static final int USA_POSTINFO_BYTE_ZIP_TYPES = 34;
   public static final int USA_POSTINFO_BYTE_ZIP4_FILE = 35;
   public static final int USA_POSTINFO_BYTE_ZIP4_OFFSET = 36;
   public static final int USA_POSTINFO_BYTE_COUNTY_FIPS = 37;
   public static final int USA_POSTINFO_BYTE_POSTCODE1 = 38;

//  SHORT 
   public static final int USA_POSTINFO_SHORT_COUNTY_FIPS = 33;
   /**
    * County FIPS, ZIP4 offset and postcode1 are also stored as shorts, at 33 to 35 in a different
    * order from the byte block.
    */
   public static final int USA_POSTINFO_SHORT_ZIP4_OFFSET = 34;
   public static final int USA_POSTINFO_SHORT_POSTCODE1 = 35;
   
//  INT
   public static final int USA_POSTINFO_INT_ZIP4_OFFSET = 33;
   /**
    * The postcode int block takes 33 to 35, ending with the enclosing ZIP at 35.
    */
   public static final int USA_POSTINFO_INT_POSTCODE1 = 34;
   public static final int USA_POSTINFO_INT_ENCLOSING_ZIP = 35;

//  LONG
   public static final int USA_POSTINFO_LONG_ZIP4_OFFSET = 33;
   
//  STRING 
   public static final int USA_POSTINFO_STRING_ZIP4_FILE = 33;
   
//  UNSIGNED_BYTE 
   public static final int USA_POSTINFO_UNSIGNED_BYTE_ZIP4_OFFSET = 0;
   /**
    * Unlike the postcode byte, short and int blocks, this unsigned-byte block starts at 0 and runs
    * to 3. An index must not be shifted by 33 when moving between these formats.
    */
   public static final int USA_POSTINFO_UNSIGNED_BYTE_COUNTY_FIPS = 1;
   public static final int USA_POSTINFO_UNSIGNED_BYTE_POSTCODE1 = 2;
   public static final int USA_POSTINFO_UNSIGNED_BYTE_ENCLOSING_ZIP = 3;
   
//  UNSIGNED_SHORT 
   public static final int USA_POSTINFO_UNSIGNED_SHORT_ZIP4_OFFSET = 0;
   /**
    * The unsigned-short postcode indices also start at 0 and run to 2.
    */
   public static final int USA_POSTINFO_UNSIGNED_SHORT_POSTCODE1 = 1;
      public static final int USA_POSTINFO_UNSIGNED_SHORT_ENCLOSING_ZIP = 2;

//  ---------------- ZIP4 Info -------------------

//  BYTE 
   public static final int USA_ZIP4_BYTE_STATE_FIPS = 33;
   /**
    * ZIP4 byte fields run without gaps from 33 to 49, seventeen values, and end with the
    * compressed info.
    */
   public static final int USA_ZIP4_BYTE_PRECISION = 34;
   public static final int USA_ZIP4_BYTE_LONGITUDE_OFFSET = 35;
   public static final int USA_ZIP4_BYTE_LATITUDE_OFFSET = 36;
   public static final int USA_ZIP4_BYTE_ZIP4 = 37;
   public static final int USA_ZIP4_BYTE_LOW_ZIP4 = 38;
   public static final int USA_ZIP4_BYTE_HIGH_ZIP4 = 39;
   public static final int USA_ZIP4_BYTE_COUNTY_FIPS = 40;
   public static final int USA_ZIP4_BYTE_COUNTY_FIPS_OFFSET = 41;
   public static final int USA_ZIP4_BYTE_TRACT_OFFSET = 42;
   public static final int USA_ZIP4_BYTE_BLOCK_OFFSET = 43;
   public static final int USA_ZIP4_BYTE_LONGITUDE_OFFSET_OFFSET = 44;
   public static final int USA_ZIP4_BYTE_LATITUDE_OFFSET_OFFSET = 45;
   public static final int USA_ZIP4_BYTE_LOW_ZIP4_OFFSET = 46;
   public static final int USA_ZIP4_BYTE_HIGH_ZIP4_OFFSET = 47;
   public static final int USA_ZIP4_BYTE_ZIP4_OFFSET = 48;
   public static final int USA_ZIP4_BYTE_COMPRESSED_INFO = 49;

//  SHORT 
   public static final int USA_ZIP4_SHORT_COUNTY_FIPS = 33;
   /**
    * ZIP4 short fields run from 33 to 42. Low and high ZIP4 (34, 35) come before the plain ZIP4 at
    * 37 here.
    */
   public static final int USA_ZIP4_SHORT_LOW_ZIP4 = 34;
   public static final int USA_ZIP4_SHORT_HIGH_ZIP4 = 35;
   public static final int USA_ZIP4_SHORT_CENSUS_BLOCK = 36;
   public static final int USA_ZIP4_SHORT_ZIP4 = 37;
   public static final int USA_ZIP4_SHORT_LONGITUDE_OFFSET = 38;
   public static final int USA_ZIP4_SHORT_LATITUDE_OFFSET = 39;
   public static final int USA_ZIP4_SHORT_CENSUS_TRACT = 40;
   public static final int USA_ZIP4_SHORT_LONGITUDE_OFFSET_OFFSET = 41;
   public static final int USA_ZIP4_SHORT_LATITUDE_OFFSET_OFFSET = 42;
   
//  INT 
   public static final int USA_ZIP4_INT_CENSUS_TRACT = 33;
   /**
    * ZIP4 int fields take 33 to 36. The longitude and latitude offsets reappear in the long block
    * at 33 and 34.
    */
   public static final int USA_ZIP4_INT_ZIP5 = 34;
   public static final int USA_ZIP4_INT_LONGITUDE_OFFSET = 35;
   public static final int USA_ZIP4_INT_LATITUDE_OFFSET = 36;
   
//  LONG 
   public static final int USA_ZIP4_LONG_LONGITUDE_OFFSET = 33;
   /**
    * The long format holds only the longitude and latitude offsets.
    */
   public static final int USA_ZIP4_LONG_LATITUDE_OFFSET = 34;
   
//  STRING 
   public static final int USA_ZIP4_STRING_CENSUS_BLOCK = 33;
   
//  UNSIGNED_BYTE 
   public static final int USA_ZIP4_UNSIGNED_BYTE_ZIP4 = 0;
   /**
    * ZIP4 unsigned-byte indices are counted from 0 and run to 7. The ZIP4 and ZIP4 offset fields
    * are each ordered plain, low, high.
    */
   public static final int USA_ZIP4_UNSIGNED_BYTE_LOW_ZIP4 = 1;
   public static final int USA_ZIP4_UNSIGNED_BYTE_HIGH_ZIP4 = 2;
   public static final int USA_ZIP4_UNSIGNED_BYTE_ZIP4_OFFSET = 3;
   public static final int USA_ZIP4_UNSIGNED_BYTE_LOW_ZIP4_OFFSET = 4;
   public static final int USA_ZIP4_UNSIGNED_BYTE_HIGH_ZIP4_OFFSET = 5;
   public static final int USA_ZIP4_UNSIGNED_BYTE_COUNTY_FIPS = 6;
   public static final int USA_ZIP4_UNSIGNED_BYTE_TRACT = 7;
   
//  UNSIGNED_SHORT 
   public static final int USA_ZIP4_UNSIGNED_SHORT_TRACT = 0;
   
   
  //  ---------------- City URB Info -------------------

//  CUSTOM 
   public static final int USA_CITYURB_CUSTOM_COMPRESSED_STRING_URBANIZATION = 0;
   
  //  STRING 
   public static final int USA_CITYURB_STRING_URBANIZATION = 33;
   

  //  ---------------- Zip Move Segment -------------------

   //  UNSIGNED_BYTE 
   public static final int USA_ZIPMOVE_SEGMENT_UNSIGNED_BYTE_RANGE_COUNT = 33;

  //  UNSIGNED_SHORT 
   public static final int USA_ZIPMOVE_SEGMENT_UNSIGNED_SHORT_RANGE_COUNT = 33;

//  CUSTOM 
   public static final int USA_ZIPMOVE_SEGMENT_CUSTOM_COMPRESSED_STRING_NEW_ZIPCODE = 33;
   /**
    * Unlike most compressed-string blocks, which start at 0, the ZIP move segment's custom strings
    * start at 33: new ZIP code at 33 and new last-line name at 34.
    */
   public static final int USA_ZIPMOVE_SEGMENT_CUSTOM_COMPRESSED_STRING_NEW_LASTLINE_NAME = 34;

//  ---------------- Zip Move Range -------------------
   
//  BYTE 
   public static final int USA_ZIPMOVE_RANGE_BYTE_ODDEVEN = 33;
   
 //  UNSIGNED_BYTE 
   public static final int USA_ZIPMOVE_RANGE_UNSIGNED_BYTE_UNIT_COUNT = 33;

 //  UNSIGNED_SHORT 
   public static final int USA_ZIPMOVE_RANGE_UNSIGNED_SHORT_UNIT_COUNT = 33;

//  CUSTOM 
   public static final int USA_ZIPMOVE_RANGE_CUSTOM_COMPRESSED_STRING_LOW = 33;
   /**
    * The ZIP move range's custom strings run from 33 to 35: low, high and place name.
    */
   public static final int USA_ZIPMOVE_RANGE_CUSTOM_COMPRESSED_STRING_HIGH = 34;
   public static final int USA_ZIPMOVE_RANGE_CUSTOM_COMPRESSED_STRING_PLACENAME = 35;
   
//  ---------------- Zip Move Unit -------------------
   
//  CUSTOM 
   public static final int USA_ZIPMOVE_UNIT_CUSTOM_COMPRESSED_STRING_LOW = 33;
   /**
    * The ZIP move unit's custom strings run from 33 to 36: low, high, type and place name.
    */
   public static final int USA_ZIPMOVE_UNIT_CUSTOM_COMPRESSED_STRING_HIGH = 34;
   public static final int USA_ZIPMOVE_UNIT_CUSTOM_COMPRESSED_STRING_TYPE = 35;
   public static final int USA_ZIPMOVE_UNIT_CUSTOM_COMPRESSED_STRING_PLACENAME = 36;

//  ----------------- City UNZ4 Info -----------------------

//  BOOLEAN
   public static final int USA_CITY_UNZ4_BOOLEAN_DEFAULT = 0; // 'Y' = default city-state, w/customer unique ZIP codes
   
//  CHAR 
   public static final int USA_CITY_UNZ4_CHAR_RECTYPE = 0; // 'P' = po box, 'S' = street address
   
//  INT 
   public static final int USA_CITY_UNZ4_INT_ZIPCODE = 0; // ZIP code
   
//  STRING 
   public static final int USA_CITY_UNZ4_STRING_LOW_ZIP4 = 0;
   /**
    * Every City UNZ4 block in this group starts at 0. The string format holds low ZIP4, high ZIP4
    * and carrier route at 0 to 2.
    */
   public static final int USA_CITY_UNZ4_STRING_HIGH_ZIP4 = 1;
   public static final int USA_CITY_UNZ4_STRING_CARRIER_ROUTE = 2;

//   -------------- HWY_EXITS INFO  -----------------
   
//  INT
   public static final int USA_HWY_EXITS_INT_EXIT_ID                       = 0;  // The unique exit identifier.
   /**
    * The remaining highway-exit integer fields take 2 to 4. By their own comments, longitude and
    * latitude are in microdegrees.
    */
   public static final int USA_HWY_EXITS_INT_ZIPCODE                       = 2;  // The zipcode the exit resides in
   public static final int USA_HWY_EXITS_INT_LONGITUDE                     = 3;  // The longitude in MicroDegrees of the exit.
   public static final int USA_HWY_EXITS_INT_LATITUDE                      = 4;  // The latitude in MicroDegrees of the exit.
   
//  STRING
   public static final int USA_HWY_EXITS_STRING_HWY_TYPE_PRE               = 0;  // Highway prefix type
   /**
    * The highway-exit string fields run from 0 to 8. The highway name parts (prefix type, name,
    * suffix type, direction) come first, then the exit number, its suffix, the exit name, the city
    * and the state.
    */
   public static final int USA_HWY_EXITS_STRING_HWY_NAME                   = 1;  // Highway name.
   public static final int USA_HWY_EXITS_STRING_HWY_TYPE_SUF               = 2;  // Highway suffix type
   public static final int USA_HWY_EXITS_STRING_HWY_DIR                    = 3;  // direction of the highway (Expect ascending order for a direction.)
   public static final int USA_HWY_EXITS_STRING_EXIT_NUM                   = 4;  // Exit number for the highway, according to the ascending direction.
   public static final int USA_HWY_EXITS_STRING_EXIT_NUM_SUF               = 5;  // Exit number suffix for highway.
   public static final int USA_HWY_EXITS_STRING_EXIT_NAME                  = 6;  // The name of this exit.
   public static final int USA_HWY_EXITS_STRING_CITY                       = 7;  // The name of city for this exit.
   public static final int USA_HWY_EXITS_STRING_STATE                      = 8;  // The state code for this exit.

   
//  ---------------- Last Line Info -------------------

//  BYTE 
   public static final int USA_LAST_LINE_BYTE_STATE_INDEX = 0;
   
//  COMPRESSED 
   public static final int USA_LAST_LINE_CUSTOM_COMPRESSED_STRING_CITYNAME = 0;
   /**
    * Last-line compressed strings hold the city name at 0 and the city abbreviation at 1.
    */
   public static final int USA_LAST_LINE_CUSTOM_COMPRESSED_STRING_CITYABBR = 1;

//  ---------------- GeoInfo -------------------
   
//  BYTE
   public final static int USA_GEOINFO_BYTE_PRIORITY           = 33;
   /**
    * Geo info bytes hold priority at 33 and state FIPS at 34, and county FIPS is stored as a short
    * at 33.
    */
   public final static int USA_GEOINFO_BYTE_STATE_FIPS         = 34; 

//  SHORT
   public final static int USA_GEOINFO_SHORT_COUNTY_FIPS       = 33; 
   
// CUSTOM
   public final static int USA_GEOINFO_CUSTOM_COMPRESSED_STRING_AREANAME2 = 33;
   /**
    * Geo info area names are compressed strings at 33 and 34.
    */
   public final static int USA_GEOINFO_CUSTOM_COMPRESSED_STRING_AREANAME3 = 34;
   
   
   //  -------------------  HIGHRISE FEATURE  ------------------
   public final static int HIGHRISE_BYTE_RECORD_TYPE                  = 33; 
      
   /**
    * In the highrise int block, the alternate house (33) comes before the primary house (34), the
    * same order the string block uses for its house fields.
    */
   public final static int HIGHRISE_INT_ALT_HOUSE                     = 33;    
   public final static int HIGHRISE_INT_HOUSE                         = 34;   
   
   /**
    * The alternate street name parts take 33 to 37 in the order predirectional, prefix type, name,
    * suffix type, postdirectional.
    */
   public final static int HIGHRISE_STRING_ALT_PREDIR                 = 33;    
   public final static int HIGHRISE_STRING_ALT_PRE_TYPE                = 34; 
   public final static int HIGHRISE_STRING_ALT_NAME                   = 35;    
   public final static int HIGHRISE_STRING_ALT_POST_TYPE               = 36;
   public final static int HIGHRISE_STRING_ALT_POSTDIR                = 37;  

   /**
    * The primary street name parts repeat the alternate order five positions later, so each
    * primary index equals its alternate index plus 5, for example HIGHRISE_STRING_NAME 40 versus
    * HIGHRISE_STRING_ALT_NAME 35.
    */
   public final static int HIGHRISE_STRING_PREDIR                      = 38;   
   public final static int HIGHRISE_STRING_PRE_TYPE                    = 39;   
   public final static int HIGHRISE_STRING_NAME                        = 40;      
   public final static int HIGHRISE_STRING_POST_TYPE                   = 41;      
   public final static int HIGHRISE_STRING_POSTDIR                    = 42;   
   /**
    * The house strings close the block, alternate at 43 and primary at 44, so the highrise string
    * indices run from 33 to 44 without gaps.
    */
   public final static int HIGHRISE_STRING_ALT_HOUSE                   = 43;   
   public final static int HIGHRISE_STRING_HOUSE                      = 44;   
}
