package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;

import java.util.HashMap;

public class CHE_PreParseHandler implements IPreParseHandler {

    /**
     * Constants for additional field names, used by CHE parser
     */
    public static final String INPUT_HOUSE_NUMBER = "input_house_number";
    public static final String UNPARSED_INPUT_STREET = "unparsed_input_street";

    private static final String punctuations = " ()-/.,\\'";

    /**
     * set the postcode1 in the parsed address.
     *
     * @param pa parsed address to set postCode1 with.
     * @param ura unparsed address to get postCode1 from.
     */
    public void setPostCode1(Address pa, Address ura) {
        pa.setPostCode1(ura.getPostCode1());
    }


    @Override
    public Address preParse(Address ura, IHandler handler) {
        String street = ura.getMainAddress();
        Address pa = oldSuper_preParse(ura, handler);
        // oldSuper_preParse drops a main address with no letters; this puts the raw value back so
        // the street is never lost.
        if (pa.getMainAddress() == null) {
            pa.setMainAddress(ura.getMainAddress());
        }
        // A new map replaces any additional fields already on the parsed address.
        HashMap addFields = new HashMap();
        addFields.put(UNPARSED_INPUT_STREET, street);
        addFields.put(INPUT_HOUSE_NUMBER, ura.getAddressNumber());
        pa.setAdditionalFields(addFields);
        return pa;
    }

    /**
     * <p><b>INTERNAL USE: This method contains application-specific code.
     * It is not intended to be called directly by customer code</b></p>
     * This method is called for each address field from oldSuper_preParse.
     *
     * @param val         Object representing one of the address fields.
     * @param type
     * @return            the formatted value; may be null
     */
    protected String formatData(String val, int type) {
        // the base formatting is run and its result is returned.
        return oldSuper_formatData(val, type);
    }

    // Rules to apply against (any) data.
    private static final String[] TAB_RULE = new String[] {"\t", " "};
    private static final String[] APOSTROPHE_RULE = new String[] {"[\"`]", "\'"};
    /**
     * This rule is declared but never applied by applyRules.
     */
    private static final String[] PARENTHESIS_RULE = new String[] {"\\(.*\\)", ""};

    /**
     * Output case format; 2 leaves the case unchanged
     */
    private int m_checkDataFlag = 2;


    /**
     * Pre Parse handler implementation.<br>
     * This method provide basic input address and output
     * ParsedAddress mapping.
     * This method may be used or overrided by children classes.
     *
     * @param ura         unparsed address
     * @param handler         parser
     * @return            parsed address
     */
    public Address oldSuper_preParse(Address ura, IHandler handler) {
        // The handler must be an ICoreParser; any other handler causes a ClassCastException here.
        Address pa =  (( ICoreParser )(handler)).getParseHelper().makeParsedAddress();
        String ura_addrNumber;
        String ura_mainAddr;
        String ura_areaName1;
        String ura_areaName2;
        String ura_areaName3;
        String ura_areaName4;
        String ura_country;
        String ura_placeName;

        // This is the (output) data format requirement
        int type = getCheckDataFlag();

        //This makes some assumptions about Address -> common fields
        ura_addrNumber = ura.getAddressNumber();
        if (ura_addrNumber != null) {
            pa.setAddressNumber(formatData(ura_addrNumber, type));
        }

        ura_mainAddr = ura.getMainAddress();
        if (ura_mainAddr != null) {
            String mainAddr = formatData(ura_mainAddr, type);
            // Drop street names without alpha characters
            if (mainAddr != null && containsAlpha(mainAddr)) {
                pa.setMainAddress(mainAddr);
            }
        }

        ura_placeName = ura.getPlaceName();
        if (ura_placeName != null) {
            pa.setPlaceName(formatData(ura_placeName, type));
        }

        // The postcode is copied as it is, without formatData, so its exact form is kept.
        setPostCode1(pa, ura);

        ura_areaName1 = ura.getAreaName1();
        if (ura_areaName1 != null) {
            String areaName1 = formatData(ura_areaName1, type);
            if (areaName1 != null && containsAlpha(areaName1)) {
                pa.setAreaName1(areaName1);
            }
        }
        ura_areaName2 = ura.getAreaName2();
        if (ura_areaName2 != null) {
            String areaName2 = formatData(ura_areaName2, type);
            if (areaName2 != null && containsAlpha(areaName2)) {
                pa.setAreaName2(areaName2);
            }
        }
        ura_areaName3 = ura.getAreaName3();
        if (ura_areaName3 != null) {
            String areaName3 = formatData(ura_areaName3, type);
            if (areaName3 != null && containsAlpha(areaName3)) {
                pa.setAreaName3(areaName3);
            }
        }
        ura_areaName4 = ura.getAreaName4();
        if (ura_areaName4 != null) {
            String areaName4 = formatData(ura_areaName4, type);
            if (areaName4 != null && containsAlpha(areaName4)) {
                pa.setAreaName4(areaName4);
            }
        }

        ura_country = ura.getCountry();
        if (ura_country != null) {
            String country = formatData(ura_country, type);
            if (country != null && containsAlpha(country)) {
                pa.setCountry(country);
            }
        }

        String ura_genericField1 = ura.getGenericField1();
        if (ura_genericField1 != null) {
            pa.setGenericField1(formatData(ura_genericField1, type));
        }
        String ura_genericField2 = ura.getGenericField2();
        if (ura_genericField2 != null) {
            pa.setGenericField2(formatData(ura_genericField2, type));
        }
        String ura_genericField3 = ura.getGenericField3();
        if (ura_genericField3 != null) {
            pa.setGenericField3(formatData(ura_genericField3, type));
        }
        String ura_genericField4 = ura.getGenericField4();
        if (ura_genericField4 != null) {
            pa.setGenericField4(formatData(ura_genericField4, type));
        }

        String ura_postAddr = ura.getPostAddress();
        if (ura_postAddr != null) {
            pa.setPostAddress(formatData(ura_postAddr, type));
        }
        String ura_postDir = ura.getPostDirectional();
        if (ura_postDir != null) {
            pa.setPostDirectional(formatData(ura_postDir, type));
        }
        String ura_postThoro = ura.getPostThoroughfareType();
        if (ura_postThoro != null) {
            pa.setPostThoroughfareType(formatData(ura_postThoro, type));
        }

        String preAddr = ura.getPreAddress();
        if (preAddr != null) {
            pa.setPreAddress(formatData(preAddr, type));
        }
        String preDir = ura.getPreDirectional();
        if (preDir != null) {
            pa.setPreDirectional(formatData(preDir, type));
        }
        String preThoro = ura.getPreThoroughfareType();
        if (preThoro != null) {
            pa.setPreThoroughfareType(formatData(preThoro, type));
        }

        return pa;
    }


    /**
     * <p><b>INTERNAL USE: This method contains application-specific code.
     * It is not intended to be called directly by customer code</b></p>
     * Basic preParse formatting
     * Apply specific formating rules
     *
     * @param val         Object representing one of the address fields.
     * @param type        int. Output format type: 0 upper case, 1 lower case, otherwise unchanged.
     * @return            Object adjusted key
     */
    protected String oldSuper_formatData(String val, int type) {
        // remove those keys which are empty or NULL.
        if (val == null || val.trim().length() == 0) {
            return null;
        }
        val = applyRules(val);

        switch (type) {
        case 0:
            return val.toUpperCase();
        case 1:
            return val.toLowerCase();
        case 2:
            return val;
        default:
            return val;
        }
    }

    /**
     * Returns the output format type.
     * @return the output format type
     */
    public int getCheckDataFlag() {
        return m_checkDataFlag;
    }

    /**
     * Sets output format type.
     * 0 for upper case, 1 for lower case, any other value leaves the case unchanged.
     * @param checkDataFlag
     */
    @Override
    public void setCheckDataFlag(int checkDataFlag) {
        m_checkDataFlag = checkDataFlag;
    }
    /**
     * Apply internal replacement rules to a string
     * Replaces " and ` with ', and tabs with spaces.
     * The resulting string is trimmed
     *
     * @param str String to replace
     * @return the new string; may be null
     */
    private String applyRules(String str) {
        // The apostrophe rule runs before the tab rule, and the result is trimmed last. For
        // example, "a`b\t" becomes "a'b ", which trims to "a'b".
        str = normaliseString(str, APOSTROPHE_RULE);
        str = normaliseString(str, TAB_RULE);
        return (str != null) ? str.trim() : str;
    }

    /**
     * Apply supplied rule to a string
     *
     * @param raw String to rewrite
     * @param rule the rule to apply
     * @return the new string; may be null
     */
    private String normaliseString(String raw, String[] rule) {
        String normalisedString = null;
        if (raw != null) {
            normalisedString = raw.replaceAll(rule[REGEX], rule[REPLACEMENT]);
        }
        return normalisedString;
    }

    /*
     * Useful constants
     */
    private static final int REGEX = 0;
    private static final int REPLACEMENT = 1;
    private boolean containsAlpha(String str) {
        final int length = str.length();

        for (int index = 0; index < length; index++) {
            if (Character.isLetter(str.charAt(index))) return true;
        }

        return false;
    }
}
