/*
 * Extends the generic parsed address with three Spain-specific text fields: the text before a
 * street type, kilometre information and the AreaName3 value as originally input. The copy
 * constructor carries these extras only when its source is an ESP_ParsedAddress and leaves them
 * null otherwise. copy() requires an ESP_ParsedAddress and sets every general field through its
 * setter, followed by the three extras.
 */
package com.zalberio.mapmarker.ESP;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;

public class ESP_ParsedAddress extends AddressImpl {
    public static String BIS_VALUE = "BIS_VALUE";

    private String m_preTypeInputText = null;
    private String m_kilometerInfo = null;
    private String m_originalInputAreaName3 = null;

    public ESP_ParsedAddress() {
        super();
    }

    public ESP_ParsedAddress(final Address addr) {
        super(addr);
        if (addr instanceof ESP_ParsedAddress) {
            final ESP_ParsedAddress espAddr = (ESP_ParsedAddress) addr;
            m_preTypeInputText = espAddr.m_preTypeInputText;
            m_kilometerInfo = espAddr.m_kilometerInfo;
            setOriginalInputAreaName3(espAddr.getOriginalInputAreaName3());
        }
    }

    /**
     * @param preTypeInputText the pre type input text
     */
    public void setPreTypeInputText(final String preTypeInputText) {
        m_preTypeInputText = preTypeInputText;
    }

    /**
     * @return the pre type input text
     */
    public String getPreTypeInputText() {
        return m_preTypeInputText;
    }

    /**
     * @param kilometerInfo kilometer info
     */
    public void setKilometerInfo(final String kilometerInfo) {
        m_kilometerInfo = kilometerInfo;
    }

    /**
     * @return kilometer info
     */
    public String getKilometerInfo() {
        return m_kilometerInfo;
    }

    /**
     * Set the original input value of AreaName3
     * @param originalAreaName3 original value of AreaName3
     */
    public void setOriginalInputAreaName3(final String originalAreaName3) {
        m_originalInputAreaName3 = originalAreaName3;
    }

    /**
     * Get the original input value of AreaName3
     * @return original value of AreaName3
     */
    public String getOriginalInputAreaName3() {
        return m_originalInputAreaName3;
    }

    /**
     * Overwrites this object's fields with the source's; a null source throws NullPointerException
     * on the first getter. The address number is read through getParsedAddressNumber, not
     * getAddressNumber.
     */
    public void copy(final ESP_ParsedAddress source) {

      setGenericField1(source.getGenericField1());
      setGenericField2(source.getGenericField2());
      setGenericField3(source.getGenericField3());
      setGenericField4(source.getGenericField4());
      setPreAddress(source.getPreAddress());
      setAddressNumber(source.getParsedAddressNumber());
      setPlaceName(source.getPlaceName());
      setMainAddress(source.getMainAddress());
      setPreThoroughfareType(source.getPreThoroughfareType());
      setPostThoroughfareType(source.getPostThoroughfareType());
      setPostAddress(source.getPostAddress());
      setPostCode1(source.getPostCode1());
      setPostCode2(source.getPostCode2());
      setCountry(source.getCountry());
      setAreaName1(source.getAreaName1());
      setAreaName2(source.getAreaName2());
      setAreaName3(source.getAreaName3());
      setAreaName4(source.getAreaName4());
      setUnitType(source.getUnitType());
      setUnitValue(source.getUnitValue());
      setPreDirectional(source.getPreDirectional());
      setPostDirectional(source.getPostDirectional());
      setAddressID(source.getAddressID());

      // When the source has no additional fields, this object's own additional fields are left as
      // they were rather than cleared.
      if (source.hasAdditionalFields()) {
        // A fresh map is built, so this address is not handed the source's own map object. Keys
        // and values are cast to String, so any non-String entry throws ClassCastException.
        HashMap<String, String> additionalFields = new HashMap<String, String>();
        for (Object key : source.getAdditionalFields().keySet()) {
          additionalFields.put((String) key, (String) source.getAdditionalFields().get(key));
        }

        setAdditionalFields(additionalFields);
      }

      setPreTypeInputText(source.getPreTypeInputText());
      setKilometerInfo(source.getKilometerInfo());
      setOriginalInputAreaName3(source.getOriginalInputAreaName3());
    }
}
