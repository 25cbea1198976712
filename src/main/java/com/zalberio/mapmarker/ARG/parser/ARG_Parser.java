package com.zalberio.mapmarker.ARG.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;
import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import org.apache.commons.lang3.StringUtils;

public class ARG_Parser extends CGGEParser {

  public ARG_Parser() {
    super();
  }

  /**
   * Sets up a new parser with the given terms, soundex and thoroughfare type handler.
   */
  public ARG_Parser(CGGEParserTerms subLocaleTerms, ICGGESoundex soundex,
      ICGGEThoroughfareTypeHandler tftHandler) {
    super(subLocaleTerms, soundex, tftHandler);
  }

  @Override
  public String getStreetNamePartOnly(AddressWord[] street) {
    String strName = super.getStreetNamePartOnly(street);
    if (!StringUtils.isEmpty(strName)) {

      /**
       * The street name part may keep a punctuation character such as '-'.
       * A trailing punctuation character after the name (example: ABCD-)
       * and a leading one before it (example: -ABCD) are removed here.
       */

      strName = strName.replaceAll("(\\w+)(\\p{Punct})$", "$1").replaceAll(
          "(^\\p{Punct})(\\w+)", "$2");

    }
    return strName;
  }

}
