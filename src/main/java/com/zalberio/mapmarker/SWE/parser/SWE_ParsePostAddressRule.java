package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Class SWE_ParsePostAddressRule
 *
 *
 */
public class SWE_ParsePostAddressRule
    implements IParseRule {

  public static final int POST_CODE_INVALID = 0;
  public static final int POST_CODE_FULL = 3;
  public static final int POST_CODE_PARTIAL = 4;

  /**
   * Classifies the post code by its length.
   *
   * @param postCode
   *
   * @return POST_CODE_FULL, POST_CODE_PARTIAL or POST_CODE_INVALID
   */
  public static int getPostCodeType( String postCode ) {
    // Exactly 5 characters is full, 3 or 4 partial, fewer invalid; a null code throws.
    if (postCode.length() == 5) {
      return POST_CODE_FULL;
    } else if (postCode.length() >= 3) {
      return POST_CODE_PARTIAL;
    } else {
      return POST_CODE_INVALID;
    }
  }

  /**
   * Returns the first 3 characters of the trimmed post code.
   *
   * @param postCode
   *
   * @return the outward sorting code, or null if the post code is empty
   */
  public static String getOutwardSortingCode( String postCode ) {
    if ( (postCode == null) || (postCode.trim().length() == 0) ) {
      return null;
    }

    if (postCode.trim().length() >= 3) {
      return postCode.trim().substring(0, 3);
    }

    return postCode.trim();
  }

  protected String cleanPostCode( String code ) {

    code = code.trim();

    // Digits only are cut to five, e.g. "1234567" gives "12345".
    if (StringUtils.isNumeric(code)) {

      // first (most common) case, it's full full numeric.

      // If there are more than 5 characters, let's cut it and hope we guessed
      // the good ones...
      if (code.length() > 5) {
        code = code.substring(0, 5);
      }

      return code;
    }

    // supposed it is not valid.
    // If we have one separated and valid token, then we will be write...
    StringTokenizer st = new StringTokenizer(code, " -");
    StringBuilder sb = new StringBuilder();
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (StringUtils.isNumeric(token)) {
        sb.append(token);
      } else {
        if (StringUtilities.hasNumeric(token)) {
          sb.append(StringUtilities.trimToChars(token, "1234567890"));
        }
      }
    }

    if (sb.length() > 5) {
      sb.setLength(5);
    }

    return sb.toString();
  }

  /**
   * @param ura
   * @param pa
   * @param constraints
   *
   * @throws ParserException
   */
  public void parse( Address ura, Address pa, IConstraints constraints )
      throws ParserException {

    String code = pa.getPostCode1();
    if (code != null && StringUtilities.hasNumeric(code)) {
      code = cleanPostCode(code);
      pa.setPostCode1(code);
    }

    // Area names are uppercased and expanded before the post address is read, so later län lookups
    // compare uppercase text.
    pa.setAreaName1(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName1())));
    pa.setAreaName2(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName2())));
    pa.setAreaName3(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName3())));
    pa.setAreaName4(SWE_AddressUtils.expandAbbreviations(SWE_AddressUtils.uppercase(pa.getAreaName4())));

    String city = pa.getAreaName3();
    city = SWE_AddressUtils.expandAbbreviations(city);
    if (city != null) {
      pa.setAreaName3(city);
    }

    String post = pa.getPostAddress();
    if (StringUtils.isEmpty(post)) {
      return;
    }

    // The post address is cleared and its parts are redistributed into area names and the post
    // code.
    pa.setPostAddress(null);

    // and first upper case...
    post = SWE_AddressUtils.expandAbbreviations(post.toUpperCase());

    StringTokenizer tokens =
        new StringTokenizer(post, " ();\t/.\"',\\");

    LinkedList listOfTokens = StringUtilities.tokensToList(tokens);

    StringBuilder sb = new StringBuilder(post.length()); // use to build any non numeric...
    StringBuilder secondary = new StringBuilder(post.length()); // for the post code...

    for (int i = 0; i < listOfTokens.size(); i++) {
      String token = (String) listOfTokens.get(i);
      if (StringUtilities.hasNumeric(token)) { // pure numeric or 2 numeric with separator...
        secondary.append(token);
        // When a number follows name text and no län is set, that text is checked for a län and
        // the rest taken as city.
        if(sb.length() > 0 && StringUtils.isEmpty(pa.getAreaName1())) {
            String areaName1=separateLan(sb.toString(), pa);
            pa.setAreaName3(areaName1);
            sb.setLength(0);
            if (areaName1 != null) {
              sb.append(areaName1);
            }
        }
      } else {
        if(sb.length()==0) {
          sb.append(token);
        }
        else {
          sb.append(' ').append(token);
        }
      }
    }

    if (sb.length() > 0) {
        String probableCity = sb.toString();

        // First check to see if LAN is included in the area name.
        if(StringUtils.isEmpty(pa.getAreaName1())) {
            probableCity=separateLan(sb.toString(), pa);
        }

      if (!StringUtils.isEmpty(probableCity)) {
        int spaceIdx = probableCity.indexOf(' ');
        // Exactly two words: equal words are split into areas 3 and 2, otherwise both stay as the
        // city.
        if (spaceIdx > 0 && spaceIdx == probableCity.lastIndexOf(' ')) {
            // we have exactly 2 words...
            StringTokenizer st = new StringTokenizer(probableCity);
            String first = st.nextToken();
            String second = st.nextToken();
            if (StringUtils.equalsIgnoreCase(first, second)) {
                pa.setAreaName3(first);
                pa.setAreaName2(second);
            } else {
            pa.setAreaName3(probableCity);
            }
        } else {
            pa.setAreaName3(probableCity);
        }
      }
    }

    if (secondary.length() > 0) {
      // All digit-bearing tokens are joined before cleaning, so "123 45" becomes "12345".
      pa.setPostCode1(cleanPostCode(secondary.toString()));
    }

  }

    /**
     * Parses out the name of the län in the given String if a län is included.
     * Assigns the län to pa.areaName1 and returns the remainder of the name.
     * <p/>
     * Should the whole name be a län, <code>null</code> is returned.
     *
     * @param name
     *            the String to be parsed
     * @param pa - Parsed Address to set län
     * @return The name with the län parsed out
     */
    protected String separateLan(String name, Address pa) {
        // check if the given name exists in our list
        if(SWE_AddressTerm.isProvince(name)) {
            pa.setAreaName1(name);
            return null;
        } else {

            int idx ;
            String lan;

            // if it doesn't then look for the name anywhere in the string
            Iterator<String> iterator=SWE_AddressTerm.getProvinceIterator();
            // The first län found as a substring wins; the text on both sides of it is kept.
            while(iterator.hasNext()) {
                lan=iterator.next();
                idx=name.indexOf(lan);
                if(idx<0) {
                    continue;
                }

                String areaName1 = name.substring(idx, idx + lan.length());
                pa.setAreaName1(areaName1);
                if (idx == 0) {
                    return name.substring(lan.length()).trim();
                } else if (idx == name.length() - lan.length()) {
                    return name.substring(0, idx).trim();
                } else {
                   String pre = name.substring(0, idx).trim();
                   String post = name.substring(idx + lan.length()).trim();

                   return pre + " " + post;
               }
            }

      }

      return name;
    }

}
