/*
 * Holds the Canadian-specific state of a parsed address on top of the common address record. That
 * state covers flags set during parsing (numeric street name, ordinal language, PO box language,
 * rural FSA, fixed postal code), saved original values of fields that cleansing may overwrite, and
 * two builders that collect discarded words. The copy constructor carries all of this over only
 * when the source is also this type; any other Address gives just the base fields. Province text
 * is checked against a fixed static lookup, so the acceptable-province field holds either a listed
 * name or null. toString adds to the base rendering only the flags that are set and the values
 * that are present.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CAN_ParsedAddress extends AddressImpl
{
    protected boolean isNumericStreetName = false;
    protected boolean isQC = false;
    protected boolean hasFrenchOrdinal = false;
    protected boolean hasEnglishOrdinal = false;
    protected boolean numberedRoad = false;
    private boolean m_bIsFixedPostCode1 = false;
    private boolean m_bIsFixedPostCode2 = false;

    private boolean m_bIsRuralFSA;
    /**
     * Platform line separator, read once per class load; toString puts it before each entry it
     * appends.
     */
    private static String newline = System.getProperty("line.separator");
    private boolean m_isEnglishPOBox;
    private boolean m_isFrenchPOBox;
    private String m_stationInformation; // this could be station name or station number
    private boolean m_isFrenchGD;
    private String m_additionalRouteServiceNumber;
    private String m_additionalRouteServiceType;

    private String m_typeName; // street type if exist for both PreThoroughfare & PostThoroughfare
    private String m_unitName;
    // as we switch and use the type info, we can set the type to "" or null - make sure we know the original dir and unit set
    private String m_origTypeName;
    private String m_origPOBOX;
    private String m_origProvince;
    /**
     * Holds only null or a key of m_provNamesLookUp, because setAcceptableProvince enforces this
     * and setOrigProvince routes through it.
     */
    private String m_acceptableProvince;
    /**
     * Not carried over by the copy constructor, which resets it to false.
     */
    private boolean m_bSplitHashSign;
    private StringBuilder m_droppedWords; // words thrown away because they look like noise
    private boolean m_foundDash;

    // we switch PostDirection & Unit info back during parsing/cleansing - we need to keep the original value
    private String m_origPreDir;
    private String m_origPostDir;
    private String m_displayInformation;
    private String m_originalPOBOX;
    private String m_originalStationInfo;
    private String m_origHouseNumber;
    private String m_origMainAddress;

    private boolean m_removedNoise; // flag for noise words
    private StringBuilder m_RRdroppedWords; // words dropped for a rural route
    private boolean m_movedFrenchTypeToPost; // false if the French type is in the prefix field, true if in the postfix field

    /**
     * Default constructor.
     */
    public CAN_ParsedAddress()
    {
        super();
    }

    /**
     * Copy constructor.
     *
     * @param addr Address object to copy.
     */
    public CAN_ParsedAddress(Address addr)
    {
        // The base constructor copies the common fields; when addr is not a CAN_ParsedAddress,
        // every field below keeps its default (false or null).
        super(addr);

        if(addr instanceof CAN_ParsedAddress)
        {
            CAN_ParsedAddress can = (CAN_ParsedAddress)addr;

            this.isNumericStreetName = can.isNumericStreetName();
            this.isQC = can.isQC();
            this.hasFrenchOrdinal = can.hasFrenchOrdinal();
            this.hasEnglishOrdinal = can.hasEnglishOrdinal();
            this.numberedRoad = can.isNumberedRoad();
            this.m_bIsRuralFSA = can.m_bIsRuralFSA;

            this.m_isEnglishPOBox = can.m_isEnglishPOBox;
            this.m_isFrenchPOBox = can.m_isFrenchPOBox;
            this.m_stationInformation = can.m_stationInformation;

            this.m_isFrenchGD = can.m_isFrenchGD;
            this.m_additionalRouteServiceNumber = can.m_additionalRouteServiceNumber;
            this.m_additionalRouteServiceType = can.m_additionalRouteServiceType;

            this.m_bIsFixedPostCode1 = can.m_bIsFixedPostCode1;
            this.m_bIsFixedPostCode2 = can.m_bIsFixedPostCode2;

            // The split-hash flag is reset rather than copied, so a copy always starts with it
            // false whatever the source held.
            this.m_bSplitHashSign = false;

            // The dropped-word builders are duplicated, so appending on one object leaves the
            // other unchanged.
            this.m_droppedWords = can.getDroppedWords() == null ? null : new StringBuilder(can.getDroppedWords());
            // String fields share the source's references; String is immutable, so a later setter
            // on either object does not affect the other.
            this.m_typeName = can.getTypeName();
            this.m_unitName = can.getUnitName();
            this.m_origTypeName = can.getOrigTypeName();
            this.m_origPOBOX = can.getOrigPOBoxName();
            this.m_origProvince = can.getOrigProvince();
            this.m_acceptableProvince = can.getAcceptableProvince();
            this.m_foundDash = can.getDashSign();

            this.m_origPreDir = can.getOrigPreDir();
            this.m_origPostDir = can.getOrigPostDir();

            this.m_stationInformation = can.getStationInformation();
            this.m_displayInformation = can.getDisplayInformation();
            this.m_originalPOBOX = can.getOriginalPOBOX();
            this.m_originalStationInfo = can.getOriginalStationInfo();

            this.m_origHouseNumber = can.getOrigHouseNumber();
            this.m_origMainAddress = can.getOrigMainAddress();
            this.m_removedNoise = can.wasNoiseRemoved();
            this.m_RRdroppedWords=can.getRRDroppedWords() == null ? null : new StringBuilder(can.getRRDroppedWords());
            this.m_movedFrenchTypeToPost=can.getMovedFrenchTypeToPost();
        }
    }

    /**
     * The argument is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed into the primitive field.
     */
    public void setDashSign(Boolean b)
    {
        m_foundDash = b;
    }

    public boolean getDashSign()
    {
        return m_foundDash;
    }

    /**
     * @return the isNumericStreetName
     */
    public boolean isNumericStreetName()
    {
        return isNumericStreetName;
    }

    /**
     * @param isNumericStreetName the isNumericStreetName to set
     */
    public void setNumericStreetName(boolean isNumericStreetName)
    {
        this.isNumericStreetName = isNumericStreetName;
    }

    /**
     * @return the isQC
     */
    public boolean isQC()
    {
        return isQC;
    }

    /**
     * @param isQC the isQC to set
     */
    public void setQC(boolean isQC)
    {
        this.isQC = isQC;
    }


    // noise type words
    public void removedNoise(boolean b)
    {
        m_removedNoise = b;
    }

    public boolean wasNoiseRemoved()
    {
        return m_removedNoise;
    }

    /**
     * @return the hasFrenchOrdinal
     */
    public boolean hasFrenchOrdinal()
    {
        return hasFrenchOrdinal;
    }

    /**
     * @param hasFrenchOrdinal the hasFrenchOrdinal to set
     */
    public void setHasFrenchOrdinal(boolean hasFrenchOrdinal)
    {
        this.hasFrenchOrdinal = hasFrenchOrdinal;
    }

    /**
     * @return the hasEnglishOrdinal
     */
    public boolean hasEnglishOrdinal()
    {
        return hasEnglishOrdinal;
    }

    /**
     * @param hasEnglishOrdinal the hasEnglishOrdinal to set
     */
    public void setHasEnglishOrdinal(boolean hasEnglishOrdinal)
    {
        this.hasEnglishOrdinal = hasEnglishOrdinal;
    }

    /**
     * @return the numberedRoad
     */
    public boolean isNumberedRoad()
    {
        return numberedRoad;
    }

    /**
     * @param numberedRoad the numberedRoad to set
     */
    public void setNumberedRoad(boolean numberedRoad)
    {
        this.numberedRoad = numberedRoad;
    }

    public void setIsRuralFSA(boolean flag)
    {
        m_bIsRuralFSA = flag;
    }

    public boolean getIsRuralFSA()
    {
        return m_bIsRuralFSA;
    }

    /**
     * Builds on the base rendering and appends one line per Canadian value that differs from its
     * default; for example, with isQC true and dropped words "RR", it adds "isQC : true" and then
     * "Dropped words: RR", each after a line separator.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());

        // StringUtils.isEmpty treats null and "" alike, so empty station information prints
        // nothing.
        if(!StringUtils.isEmpty(this.m_stationInformation))
        {
            sb.append(newline);
            sb.append("Station information: ");
            sb.append(this.m_stationInformation);
        }

        if(this.isNumericStreetName)
        {
            sb.append(newline);
            sb.append("isNumericStreetName : true");
        }

        if(this.numberedRoad)
        {
            sb.append(newline);
            sb.append("numberedRoad : true");
        }

        if(this.hasFrenchOrdinal)
        {
            sb.append(newline);
            sb.append("hasFrenchOrdinal : true");
        }

        if(this.hasEnglishOrdinal)
        {
            sb.append(newline);
            sb.append("hasEnglishOrdinal : true");
        }

        if(this.isQC)
        {
            sb.append(newline);
            sb.append("isQC : true");
        }

        if(this.m_bIsRuralFSA)
        {
            sb.append(newline);
            sb.append("isRuralFSA : true");
        }

        // Printed whenever the builder exists, even if empty; in that case the label appears with
        // nothing after it.
        if(this.m_droppedWords != null)
        {
            sb.append(newline);
            sb.append("Dropped words: ");
            sb.append(this.m_droppedWords);

        }

        // Same rule as above; a builder created by addRRDroppedWordString(null) is empty but still
        // prints its label.
        if(this.m_RRdroppedWords != null)
        {
            sb.append(newline);
            sb.append("RR Dropped words: ");
            sb.append(this.m_RRdroppedWords);

        }

        return sb.toString();
    }

    public boolean isEnglishPOBox()
    {
        return m_isEnglishPOBox;
    }

    public void setEnglishPOBox(boolean englishPOBox)
    {
        m_isEnglishPOBox = englishPOBox;
    }

    public boolean isFrenchPOBox()
    {
        return m_isFrenchPOBox;
    }

    public void setFrenchPOBox(boolean frenchPOBox)
    {
        m_isFrenchPOBox = frenchPOBox;
    }

    public String getStationInformation()
    {
        return m_stationInformation;
    }

    public void setStationInformation(String stationInformation)
    {
        m_stationInformation = stationInformation;
    }

    public String getDisplayInformation()
    {
        return m_displayInformation;
    }

    public void setDisplayInformation(String displayInformation)
    {
        m_displayInformation = displayInformation;
    }

    public String getOriginalPOBOX()
    {
        return m_originalPOBOX;
    }

    public void setOriginalPOBOX(String s)
    {
        m_originalPOBOX = s;
    }

    public String getOriginalStationInfo()
    {
        return m_originalStationInfo;
    }

    public void setOriginalStationInfo(String s)
    {
        m_originalStationInfo = s;
    }

    public boolean isFrenchGD()
    {
        return m_isFrenchGD;
    }

    public void setFrenchGD(boolean frenchGD)
    {
        m_isFrenchGD = frenchGD;
    }

    // this is to support the "R" in Additional Route Service
    public String getAdditionalRouteServiceNumber()
    {
        return m_additionalRouteServiceNumber;
    }

    public void setAdditionalRouteServiceNumber(String additionalRouteServiceNumber)
    {
        m_additionalRouteServiceNumber = additionalRouteServiceNumber;
    }

    public String getAdditionalRouteServiceType()
    {
        return m_additionalRouteServiceType;
    }

    public void setAdditionalRouteServiceType(String additionalRouteServiceType)
    {
        m_additionalRouteServiceType = additionalRouteServiceType;
    }

    public boolean fixedPostCode1()
    {
        return m_bIsFixedPostCode1;
    }

    public void setFixedPostCode1(boolean fixedIt)
    {
        m_bIsFixedPostCode1 = fixedIt;
    }

    public boolean fixedPostCode2()
    {
        return m_bIsFixedPostCode2;
    }

    public void setFixedPostCode2(boolean fixedIt)
    {
        m_bIsFixedPostCode2 = fixedIt;
    }

    public void setTypeName(String name)
    {
        m_typeName = name;
    }

    public String getTypeName()
    {
        return m_typeName;
    }

    public void setUnitName(String name)
    {
        m_unitName = name;
    }

    public String getUnitName()
    {
        return m_unitName;
    }

    public void setOrigPOBoxName(String name)
    {
        m_origPOBOX = name;
    }

    public String getOrigPOBoxName()
    {
        return m_origPOBOX;
    }

    public void setOrigMainAddress(String name)
    {
        m_origMainAddress = name;
    }

    public String getOrigMainAddress()
    {
        return m_origMainAddress;
    }

    public void setOrigTypeName(String name)
    {
        m_origTypeName = name;
    }

    public String getOrigTypeName()
    {
        return m_origTypeName;
    }

    /**
     * Also recomputes the acceptable province from the same name, so any earlier
     * setAcceptableProvince call is overwritten; call that setter after this one to override.
     */
    public void setOrigProvince(String name)
    {
        m_origProvince = name;
        setAcceptableProvince(name);
    }

    public String getOrigProvince()
    {
        return m_origProvince;
    }

//         here we only set acceptable provinces or null - no other values allowed in this field
    public void setAcceptableProvince(String name)
    {
        // A null name clears the field.
        if(name == null)
        {
            m_acceptableProvince = null;
        }
        else
        {
            // Presence of the key is all that is checked, with an exact, case-sensitive match:
            // "ONTARIO" and "ONT" are kept, while "Ontario" or "ON" store null.
            if(m_provNamesLookUp.get(name) != null)
            {
                m_acceptableProvince = name;
            }
            else
            {
                m_acceptableProvince = null;
            }
        }
    }

    public String getAcceptableProvince()
    {
        return m_acceptableProvince;
    }

    public void setSplitHashSign(boolean b)
    {
        this.m_bSplitHashSign = b;
    }

    public boolean getSplitHashSign()
    {
        return this.m_bSplitHashSign;
    }

    public void setOrigPreDir(String name)
    {
        m_origPreDir = name;
    }

    public String getOrigPreDir()
    {
        return m_origPreDir;
    }

    public void setOrigPostDir(String name)
    {
        m_origPostDir = name;
    }

    public String getOrigPostDir()
    {
        return m_origPostDir;
    }

    public void setOrigHouseNumber(String name)
    {
        m_origHouseNumber = name;
    }

    public String getOrigHouseNumber()
    {
        return m_origHouseNumber;
    }

    /**
     * Creates the builder on first use and then either appends or clears it: a null word sets the
     * builder to null and discards everything collected so far.
     */
    public void addDroppedWordString(String wd)
    {
        if(this.m_droppedWords == null)
        {
            this.m_droppedWords = new StringBuilder();
        }
        // Null therefore acts as a reset, and the builder created just above is discarded too.
        if(wd == null)
        {
            this.m_droppedWords = null;
        }
        else
        {
            // A single space goes between words and none goes before the first, so adding "MAIN"
            // then "BOX" gives "MAIN BOX".
            if(this.m_droppedWords.length() != 0)
            {
                this.m_droppedWords.append(" ");
            }
            this.m_droppedWords.append(wd);
        }
    }

    /**
     * Returns the live builder, so appending to the result changes this object; the copy
     * constructor duplicates it for that reason.
     */
    public StringBuilder getDroppedWords()
    {
        return this.m_droppedWords;
    }

    public String getDroppedWordsString()
    {
        // Returns null both when nothing was ever added and when the builder is empty, so callers
        // need only a null check.
        if(this.m_droppedWords == null || this.m_droppedWords.length() < 1)
        {
            return null;
        }
        else
        {
            return this.m_droppedWords.toString().trim();

        }
    }

    /**
     * Unlike addDroppedWordString, a null word does not clear anything; it only makes sure an
     * empty builder exists. Each word is followed by a space, so "RR" then "2" stores "RR 2 ".
     */
    public void addRRDroppedWordString(String wd)
    {
        if(this.m_RRdroppedWords == null)
        {
            this.m_RRdroppedWords = new StringBuilder();
        }
        if(wd != null)
        {
                this.m_RRdroppedWords.append(wd+" ");
        }



    }

    public String getRRDroppedWordsString()
    {
        if(this.m_RRdroppedWords == null || this.m_RRdroppedWords.length() < 1)
        {
            return null;
        }
        else
        {
            // The trim removes the trailing space left by the appends, so "RR 2 " is returned as
            // "RR 2".
            return this.m_RRdroppedWords.toString().trim();

        }
    }

    public StringBuilder getRRDroppedWords()
    {
        return this.m_RRdroppedWords;
    }



    /**
     * Static lookup of accepted province spellings; only the keys matter, because
     * setAcceptableProvince tests them for presence and never reads the "1" values.
     */
    private static Map<String, String> m_provNamesLookUp;
    /**
     * The order matters: populate assigns a mutable HashMap to the field, and only then is it
     * replaced by a read-only view, after which any put throws UnsupportedOperationException.
     */
    static
    {
        populateAcceptableProvinceNames();
        m_provNamesLookUp = Collections.unmodifiableMap(m_provNamesLookUp);
    }

    /**
     * Called only from the static initializer; it reassigns the field itself instead of returning
     * a map.
     */
    private static void populateAcceptableProvinceNames()
    {
        m_provNamesLookUp = new HashMap<String, String>();
        m_provNamesLookUp.put("ALBERTA", "1");
        m_provNamesLookUp.put("ALTA", "1");
        m_provNamesLookUp.put("BRITISH COLUMBIA", "1");
        m_provNamesLookUp.put("COLOMBIE-BRITANNIQUE", "1");
        m_provNamesLookUp.put("ILE-DU-PRINCE-EDOUARD", "1");
        m_provNamesLookUp.put("MAN", "1");
        m_provNamesLookUp.put("MANITOBA", "1");
        m_provNamesLookUp.put("NEW BRUNSWICK", "1");
        m_provNamesLookUp.put("NEW FOUNDLAND", "1");
        m_provNamesLookUp.put("NEWFOUNDLAND AND LABRADOR", "1");
        m_provNamesLookUp.put("NFLD", "1");
        m_provNamesLookUp.put("NORTHWEST TERRITORIES", "1");
        m_provNamesLookUp.put("NOUVEAU-BRUNSWICK", "1");
        m_provNamesLookUp.put("NOUVELLE-ECOSSE", "1");
        // Accented and unaccented spellings are both listed because lookups are exact, so
        // "NOUVELLE-ECOSSE" and "NOUVELLE-ÉCOSSE" each need their own entry.
        m_provNamesLookUp.put("NOUVELLE-ÉCOSSE", "1");
        m_provNamesLookUp.put("NOVA SCOTIA", "1");
        m_provNamesLookUp.put("NUNAVUT", "1");
        m_provNamesLookUp.put("NWT", "1");
        m_provNamesLookUp.put("ONT", "1");
        m_provNamesLookUp.put("ONTARIO", "1");
        m_provNamesLookUp.put("PEI", "1");
        m_provNamesLookUp.put("PRINCE EDWARD ISLAND", "1");
        m_provNamesLookUp.put("PQ", "1");
        m_provNamesLookUp.put("QUE", "1");
        m_provNamesLookUp.put("QUEBEC", "1");
        // Both forms of Québec are listed for the same exact-match reason.
        m_provNamesLookUp.put("QUÉBEC", "1");
        m_provNamesLookUp.put("SASK", "1");
        m_provNamesLookUp.put("SASKATCHEWAN", "1");
        m_provNamesLookUp.put("TERRE-NEUVE-ET-LABRADOR", "1");
        m_provNamesLookUp.put("TERRITOIRES DU NORD-OUEST", "1");
        m_provNamesLookUp.put("YUKON", "1");
        m_provNamesLookUp.put("ÎLE-DU-PRINCE-ÉDOUARD", "1");

    }
    public void setMovedFrenchTypeToPost(boolean val)
    {
        m_movedFrenchTypeToPost = val;
    }

    public boolean getMovedFrenchTypeToPost()
    {
        return m_movedFrenchTypeToPost;
    }
}
