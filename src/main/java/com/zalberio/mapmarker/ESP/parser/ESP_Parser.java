/*
 * Extends the base parser for Spanish addresses. After the base parse, the top result is wrapped
 * as an ESP_ParsedAddress and given a two-character postcode prefix. When the input has an area
 * name 3 but no postcode, that result also gets an extra field holding the full town name looked
 * up from a short term. The lookup table is static, loaded from the country's _ShortTerm
 * configuration during init and shared by every instance; until it is loaded, the lookup returns
 * null. The prefix comes from the matched postcode word or, failing that, the first four- or
 * five-digit run in the raw input.
 */
package com.zalberio.mapmarker.ESP.parser;

import com.zalberio.mapmarker.ESP.address.ESP_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ESP_Parser extends CGGEParser1 {
    /**
     * Keys are upper-cased short terms and values the upper-cased full terms; stays null until
     * loadShortTerms meets a non-blank entry.
     */
    private static HashMap<String,String> shortTermMap;
    /**
     * Tried before the four-digit pattern in getPostCode, so a five-digit run anywhere in the text
     * wins over a four-digit one.
     */
    private Pattern fiveDigitPattern = Pattern.compile("\\d{5}");
    private Pattern fourDigitPattern = Pattern.compile("\\d{4}");
    public static final String SHORT_TOWN_NAME = "shortAN3";

    @Override
    public boolean init(String m_country, String m_language){
        boolean flag = super.init(m_country,m_language);
        // Checked only while the shared map is null; if the configuration holds no non-blank value
        // the map stays null and the next init reads it again.
        if (shortTermMap == null) {
            // Short Name
            Properties prop = getConfiguration(m_country, null, "_ShortTerm", null, null);
            loadShortTerms(prop);
        }
        return flag;
    }

    /**
     * Parses the address and replaces the first result with an ESP_ParsedAddress copy.
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
        ParsedAddress[] pAddrArray = super.parse(inputAddress, scorer);
        if ((pAddrArray != null) && (pAddrArray.length > 0)) {
            // Only element 0 is replaced. setTwoDigitPostcode casts its argument to
            // ESP_ParsedAddress, so it must run after this swap.
            ESP_ParsedAddress espParsedAddress = new ESP_ParsedAddress(pAddrArray[0].getCountry(),pAddrArray[0].getLanguage());
            espParsedAddress.copy(pAddrArray[0]);
            pAddrArray[0] =espParsedAddress;
            
            setTwoDigitPostcode(inputAddress,pAddrArray[0]);

            // Try to give some info for the short name to the parsedAddress
            if (!(StringUtils.isEmpty(pAddrArray[0].getInputAddress().getField(FieldType.AREA_NAME_3_FIELD_TYPE)))
                    && (StringUtils.isEmpty(pAddrArray[0].getInputAddress().getField(FieldType.POST_CODE_FIELD_TYPE)))) {
                // Reached only when area name 3 was given and the postcode was empty, so a
                // postcode in the input suppresses the extra field.
                String fullTerm = shortTermLookup(pAddrArray[0].getInputAddress().getField(FieldType.AREA_NAME_3_FIELD_TYPE));
                if (!StringUtils.isEmpty(fullTerm)) {
                    // The full term becomes a postal-level field under SHORT_TOWN_NAME; if the
                    // lookup finds nothing, no field is added.
                    pAddrArray[0].setField(new FieldType(29, FieldType.FieldLevel.LEVEL_POSTAL, SHORT_TOWN_NAME), getAddressWords(fullTerm));
                }
            }
        }
        return pAddrArray;
    }

    private void setTwoDigitPostcode(InputAddress inputAddress, ParsedAddress parsedAddress) {
        String postCode = null;
        ESP_ParsedAddress espPa = (ESP_ParsedAddress) parsedAddress;
        // The preferred source is the first matched postcode word's coded characters; any other
        // outcome falls through to scanning the raw input below.
        if (parsedAddress!=null
                && parsedAddress.getFields()!=null) {
            // try to get the 2digit postalcode from the PostZip field
            AddressWord postCodes[] = parsedAddress.getFields().get(FieldType.POST_CODE_FIELD_TYPE);
            if (postCodes!=null
                    && postCodes.length > 0) {
                AddressWord postCodeAddressWord = postCodes[0];
                if (postCodeAddressWord!=null
                        && postCodeAddressWord.getCodedWord()!=null) {
                    char[] chars = postCodeAddressWord.getCodedWord().getChars();
                    if (chars!=null) {
                        postCode = String.valueOf(chars);
                        // set the 2digit postcode string to the ESP_ParsedAddress
                        espPa.setTwoDigitPostcode(subString2DigitPostcode(postCode));
                        return;
                    }
                }
            }
        }
        // in case if no valid postal address is matched
        if (parsedAddress.isSeperatePostAddressFields()) {
            String postAddr = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
            espPa.setTwoDigitPostcode(subString2DigitPostcode(getPostCode(postAddr)));
        } else {
            // try to get 2digit postcode from street field
            String strAddr = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
            espPa.setTwoDigitPostcode(subString2DigitPostcode(getPostCode(strAddr)));
        }
    }
    /**
     * Returns the first two characters, left-padding a four-character code with a zero first. For
     * example "8001" becomes "08001" and gives "08", while "28013" gives "28". Null, empty or
     * one-character input gives null.
     */
    private String subString2DigitPostcode(String postcode) {
        String subStrPostCode = null;
        if (!StringUtils.isEmpty(postcode) && postcode.length() >= 2) {
            if(postcode.length() == 4)
                postcode = "0" + postcode;
            subStrPostCode = postcode.substring(0, 2);
        }
        return subStrPostCode;
    }
    /**
     * Returns the first run of five digits, else the first run of four, else null. For "Calle
     * Mayor 5, 28013 Madrid" it returns "28013"; a longer digit run yields its first five digits.
     */
    private String getPostCode(String addr) {
        String postCode = null;
        if ((addr==null)||(addr.length()==0))
            return null;
        Matcher m = fiveDigitPattern.matcher(addr);
        if (m.find()) {
            postCode = m.group();
        }
        if (postCode==null) {
            m = fourDigitPattern.matcher(addr);
            if (m.find()) {
                postCode = m.group();
            }
        }
        return postCode;
    }
    /**
     * Load all the short terms to shortTermMap
     */
    private static void loadShortTerms(Properties prop) {
        // Property keys are ignored. Each value is a comma-separated list whose first token is the
        // full term and whose second is the short term, both trimmed and upper-cased.
        Enumeration e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = prop.getProperty(key);
            if ((value != null) && (value.trim().length() > 0)) {
                if (shortTermMap == null)
                    shortTermMap = new HashMap<String, String>();
                StringTokenizer tokenizedAreaNames = new StringTokenizer(value, ",");
                int n = tokenizedAreaNames.countTokens();
                String[] aliases = new String[n];
                for (int i = 0; i < n; i++)
                    aliases[i] = tokenizedAreaNames.nextToken().trim().toUpperCase();
                // Maps short term to full term. A later entry with the same short term replaces an
                // earlier one, and Properties gives no fixed iteration order.
                shortTermMap.put(aliases[1], aliases[0]);
            }
        }
    }

    /**
     * Upper-cases the input to match the stored keys. Returns null when the map is not loaded, the
     * term is absent, or it maps to an empty string; the caller passes only non-empty text.
     */
    private static String shortTermLookup(String longTerm) {
        String result = null;

        if (shortTermMap != null) {
            // get the value from the hashmap
            String value = shortTermMap.get(longTerm.toUpperCase());
            if (!StringUtils.isEmpty(value)) {
                result = value;
            }
        }

        return result;
    }
}
