/*
 * Declares how one reverse-geocode candidate address is flattened: getStrings yields its scalar
 * fields as a String array, getRanges its CandidateRange entries, and getAdditionalFields a Map of
 * extra fields. The int constants name positions, grouped by blank lines, and are shared by every
 * implementation.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;

import java.util.Map;

/**
 * Internal interface to convert between java and native representations of reverse geocode candidate addresses
 */
public interface IJNIReverseGeocodeCandidateAddressConvertor
{
    /**
     * The index constants run without gaps from 0 to 32, so an array of SIZE elements holds
     * exactly one slot per constant; adding a field means adding an index and raising SIZE
     * together.
     */
    public static final int SIZE                = 33;

    public static final int ADDRESS_ID          = 0;
    public static final int ADDRESS_NUMBER      = 1;
    public static final int AREA_NAME_1         = 2;
    public static final int AREA_NAME_2         = 3;
    public static final int AREA_NAME_3         = 4;
    public static final int AREA_NAME_4         = 5;
    public static final int COUNTRY             = 6;
    public static final int GENERIC_FIELD_1     = 7;
    public static final int GENERIC_FIELD_2     = 8;
    public static final int GENERIC_FIELD_3     = 9;
    public static final int GENERIC_FIELD_4     = 10;

    public static final int MAIN_ADDRESS        = 11;
    public static final int PLACE_NAME          = 12;
    public static final int POST_ADDRESS        = 13;
    public static final int POST_CODE_1         = 14;
    public static final int POST_CODE_2         = 15;
    public static final int POST_DIRECTIONAL            = 16;
    public static final int POST_THOROUGHFARE_TYPE      = 17;
    public static final int PRE_ADDRESS         = 18;
    public static final int PRE_DIRECTIONAL     = 19;
    public static final int PRE_THOROUGHFARE_TYPE       = 20;
    public static final int UNIT_TYPE           = 21;
    public static final int UNIT_VALUE          = 22;

    public static final int CONFIGURED_DICT_NUMBER  = 23;
    public static final int FORMATTED_LOCATION  = 24;
    public static final int FORMATTED_STREET    = 25;
    public static final int FROM_USER_DICT      = 26;
    public static final int NUM_RANGES_RETURNED = 27;
    public static final int NUM_RANGES_FOUND    = 28;
    public static final int PRECISION_CODE      = 29;

    public static final int HAS_ADD_FLDS        = 30;
    public static final int DISTANCE            = 31;
    public static final int DISTANCE_UNITS      = 32;


    /**
     * The result holds only Strings, so numeric or flag values such as DISTANCE or HAS_ADD_FLDS,
     * if placed in this array, must be carried as text.
     */
    public String[] getStrings( ReverseGeocodeCandidateAddress rev_candidate );

    public CandidateRange[] getRanges( ReverseGeocodeCandidateAddress rev_candidate ) ;

    /**
     * The Map is raw, with no key or value types, so callers must cast what they read from it.
     */
    public Map getAdditionalFields(ReverseGeocodeCandidateAddress rev_candidate ) ;
}
