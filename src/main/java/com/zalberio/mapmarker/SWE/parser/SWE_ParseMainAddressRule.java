package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import org.apache.commons.lang3.StringUtils;

/**
 * Class SWE_ParseMainAddressRule
 *
 *
 */
public class  SWE_ParseMainAddressRule
    implements IParseRule {

  /**
   * Key in the additional fields; despite the name it holds leading number and leftover tokens,
   * such as "12 B" when the address number is taken elsewhere.
   */
  public static final String STREET_SUFFIX="street_suffix";
  public static final String KEY_ORIG_MAIN="KEY_ORIG_MAIN";

  /**
   * This is for the characters that separate tokens, but not in cases without
   * these characters (so there is no point keeping them out)
   */
  protected static final String NON_TOKENIZING_SEPARATORS = "-_+";

    /**
     * Creates a new SWE_ParseMainAddressRule object.
     */
    public SWE_ParseMainAddressRule( ) {
    }

    /**
     *
     * @param ura
     * @param pa
     * @param constraints
     *
     * @throws ParserException
     */
    public void parse( Address ura, Address pa, IConstraints constraints )
        throws ParserException {

      if ( ura == null ) {
          // A missing raw address is reported as error 2000, a missing parsed address as 2001.
          throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
      }
      if ( pa == null ) {
          throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
      }

      String main = pa.getMainAddress();
      // by setting it to null we indicate that we need to give a real value in
      // one of the place we set values...
      pa.setMainAddress(null);
      if (StringUtils.isEmpty(main)) {
          return;
      }

      // just to avoid case sensitive problems, we uppercase the input at the beginning
      main = main.toUpperCase();

      // Parenthesised text is moved to GenericField2 before tokenizing so it cannot be taken for a
      // house number or street.
      main = cleanParens(pa, main);

      String newMain = SWE_AddressUtils.expandAbbreviations( main );
      // The unexpanded text is kept only when expansion changed it; the tokens below are still
      // built from the unexpanded text.
      if (newMain != null && !StringUtils.equals(newMain, main)) {
        pa.getAdditionalFields().put(KEY_ORIG_MAIN, main);  // the original, at the point we had the abbreviations
      }

      StringWithTokens swt = new StringWithTokens(main, " \t,;./\\");

      // Step order matters: box, units, house number and directional each remove tokens before the
      // street is searched in what remains.
      cleanBox(pa, swt);

      // computing the house number...
      // This may remove an element from swt.

      handleUnits(pa, swt);

      findHouse(pa, swt);
      findDirectional(pa, swt);

      if (swt.size() > 0) {
          main = swt.toString();
          // A lone "G" or "V" is not expanded here so checkForSingleCharTypeAbbreviation can later
          // read it as GATAN or VAGEN.
          if (main.length() > 1 || 
            (main.charAt(0) != 'G' && main.charAt(0) != 'V')) {
            main = SWE_AddressUtils.expandAbbreviations(swt.toString());
          }
          if (!StringUtils.equals(main, swt.toString())) {
              swt = new StringWithTokens(main, " \t,;./\\");
          }
      }

      // Presence of this custom key switches off the single-letter street type guess.
      boolean bDataBuilding = constraints.containsCustomObjectKey("DATA_CONSTRUCTION_PARSER");
      findStreet(pa, swt, bDataBuilding);

      // for PO Box, main address will have already been set in findStreet
      if (swt.isEmpty()) {
        // if no main, set main to post type
        if (pa.getMainAddress() == null && pa.getPostThoroughfareType() != null) {
          // case : only box
          if (pa.getPreDirectional() != null) {
            pa.setMainAddress(pa.getPreDirectional());
            pa.setPreDirectional(null);
          } else {
            pa.setMainAddress(pa.getPostThoroughfareType());
            pa.setPostThoroughfareType(null);
          }
        }

        // replacing back other abbreviated tokes like TOR, G, etc...
        pa.setMainAddress(SWE_AddressUtils.expandAbbreviations(pa.getMainAddress()));
        return;
      }

    /*
     * If the house number has not yet been found, we assume 2 cases :
     * (1) the first word is a non-alphabetical, non-numerical keyword used in pair
     * with another token.
     * (2) the first word is the first half of the house number.
     * In all other case, deep trouble, we will wait for the last token to be matched
     * (or else main will be an empty string :-().
     */
    String possibleHouse = swt.removeFirst();

    // Case (1): a one-character or digit-bearing first token, e.g. "12 B STORGATAN" gives number
    // "12B"-style combined value from ParsedNumber.
    if (pa.getAddressNumber() == null && (possibleHouse.length() == 1 || StringUtilities.hasNumeric(possibleHouse))) { // case (1)?
      if (StringUtils.isNumeric(possibleHouse) && !swt.isEmpty()) {
        // the first word is part of the house number
        String possibleSecond = swt.getFirstToken();
        // "12 34 ..." keeps 34 as the address number and 12 in STREET_SUFFIX.
        if (StringUtilities.hasNumeric(possibleSecond)) {
          pa.setAddressNumber(possibleSecond);
          pa.getAdditionalFields().put(STREET_SUFFIX, possibleHouse);
          swt.removeFirst();
          possibleHouse = null;
        } else {
          if (possibleSecond.length() == 1) {
          // In this case we'll create a part of the house number in the form :
          // a/b where would be the possibleHouse token and b the secondToken.
          ParsedNumber number = new ParsedNumber(possibleHouse);
          // A suffix is attached only when the first token is purely numeric; the second token is
          // consumed either way.
          if (number.isPureNumeric()) {
            number.setAddressSuffix(possibleSecond);
          }
          swt.removeFirst();
          possibleHouse = number.getCombinedAddressNumber();
          }
        }
      }
      if (possibleHouse != null) {
        pa.setAddressNumber(possibleHouse);
        possibleHouse = null;
      }
    }

    // case (2)
    if (pa.getAddressNumber() == null && !swt.isEmpty()) {
      String last = swt.getLastToken();
      if (StringUtilities.hasNumeric(last)) {
        pa.setAddressNumber(last);
        swt.removeLast();
      }
    }

    StringBuilder swt2 = new StringBuilder();

    if (possibleHouse != null) {
      swt2.append (possibleHouse);
    }

    if (!swt.isEmpty()) {
      if (swt2.length() > 0) {
        swt2.append(' ');
      }
      swt2.append(swt.toString());
    }

    if (swt2.length() > 0) {
      // A number stored earlier in STREET_SUFFIX is kept in front of the leftover text, separated
      // by a space.
      String prefix = (String) pa.getAdditionalFields().get(STREET_SUFFIX);
      if (prefix != null) {
          swt2.insert(0, ' ');
          swt2.insert(0, prefix);
      }
      pa.getAdditionalFields().put(STREET_SUFFIX, swt2.toString());
    }

    // When no street name was found the post thoroughfare type stands in as the main address.
    if (pa.getMainAddress() == null && pa.getPostThoroughfareType() != null) {
      pa.setMainAddress(pa.getPostThoroughfareType());
      pa.setPostThoroughfareType(null);
    }
  }

    /**
     * find the AddressNumber of PA, removing it if found in the given list.
     *
     * @param pa
     * @param swt
     */
    protected void findHouse( Address pa, StringWithTokens swt ) {
    // let's try the easiest way...
    if (!StringUtils.isEmpty(pa.getAddressNumber())) {
      return ;
    }

    // Only the last token is tried; an empty token list must not reach here.
    String tok = swt.getLastToken();
    if (StringUtilities.hasNumeric(tok)) {
      pa.setAddressNumber(tok);
      swt.removeLast();
    }
    }

    /**
     * Takes a leading directional unless one is already set or it is the only token, which then
     * remains as the street name.
     */
    protected void findDirectional( Address pa, StringWithTokens swt ) {
    if (StringUtils.isEmpty(pa.getPreDirectional()) == false) {
        return ;
    }

    if (swt.size() == 1) {
      return;
    }
    String tok = swt.getFirstToken();

    if (SWE_AddressUtils.isDirectional(tok) == true) {
          pa.setPreDirectional(SWE_AddressUtils.expandDirectional(tok));
      swt.removeFirst();
    }

    }

    protected String cleanParens( Address pa, String line ) {

      if (line == null) {
        return line;
      }

      // Text from the first '(' to the last ')' goes to GenericField2; without a ')' after it
      // everything after '(' is taken.
      int idx = line.indexOf('(');
      if (idx < 0) {
        return line;
      }

      StringBuilder sb = new StringBuilder(line.length());
      sb.append(line.substring(0, idx));

      int endIdx = line.lastIndexOf(')');
      if (endIdx < idx) {
        // oups, not valid...
        pa.setGenericField2(line.substring(idx + 1));
      } else {
        pa.setGenericField2(line.substring(idx + 1, endIdx));
        // Text after ')' is joined back with one space so words on both sides stay apart.
        if (endIdx < line.length() - 1) {
          if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
            sb.append(' ');
          }
          sb.append(line.substring(endIdx + 1));
        }
      }

      return sb.toString().trim();
    }

    /**
     * Only the first "BOX" is handled; a following digit-bearing token is stored with it, e.g.
     * "BOX 123", and both tokens are removed.
     */
    protected void cleanBox(Address pa, StringWithTokens swt) {
    for ( int i=0; i < swt.size();i++ ) {
      if ( "BOX".equalsIgnoreCase( swt.getToken( i ) ) ) {
      if ( i < swt.size() - 1 ) {
        String tok = swt.getToken(i + 1);
          if (StringUtilities.hasNumeric(tok)) {
            StringBuilder sb = new StringBuilder();
            sb.append("BOX ").append(tok);
            pa.getAdditionalFields().put( "BOX", sb.toString() );
          swt.remove( i + 1 );
          swt.remove( i );
          return;
        }
      }
      pa.getAdditionalFields().put( "BOX", "BOX" );
      swt.remove( i );
          return;
      }
    }
    }
    protected void findStreet( Address pa, StringWithTokens swt,
                   boolean bIsDataConstruction ) {
    StringBuilder sb = new StringBuilder();
        // Collects tokens into the street name until a street type is found, either as its own
        // token or attached to the end of a token.
        while (swt.size() > 0) {

      String token = swt.getFirstToken();
      /* if the street type is a separate token */
      if (SWE_ThoroughfareTypes.isStreetType(token) == true) {
        swt.removeFirst();
        pa.getAdditionalFields().put( "POST_STREET_TYPE_SEPARATOR", "true" );
        pa.setPostThoroughfareType(token);
        pa.setMainAddress(sb.toString());
        return;
      }

      String type = SWE_ThoroughfareTypes.findAttachedType( token );
      // for TORG the token must be longer than the type by more than 1 character
      // before we take it as the postThoroughfareType...
      if (type != null && (!StringUtils.equals(type, "TORG") || token.length() - type.length() > 1)) {
        swt.removeFirst();
        // Now that we have found the PostStreetType, we have to find the Main address...
        // In the case, it is separatey given, we have taken it...
        if ( sb.length() != 0 ) {
            sb.append( ' ' );
        }
        sb.append( token.substring( 0, token.length() - type.length() ) );
        pa.setPostThoroughfareType( type );

        // streetname ends with '-_+' ? (Only if the street name is not initial name...)
        int len = sb.length();
        if(len > 1) {
            char c = sb.charAt( len - 1 );
            // A trailing '-', '_' or '+' left after cutting off the type is dropped only when the
            // name is longer than one character.
            if ( NON_TOKENIZING_SEPARATORS.indexOf( c ) >= 0 ) {
              sb.setLength( len - 1 );
          }
        }
          pa.setMainAddress(sb.toString());
          return;
      }

      /* if it is not the last token and it has numeric... check if the numeric string belongs to address number or not.
       * if it belongs move it to swt and let it be as main address or else let it assign to main address variable
       */
      if (StringUtilities.hasNumeric(token) && sb.length() > 0) {
        if (pa.getAddressNumber() == null){
          pa.setMainAddress(sb.toString());
          break;
        } else if(swt.size()>1){
          swt.insert(swt.size(),pa.getAddressNumber());
          pa.setAddressNumber((String)null);
          pa.setMainAddress(sb.toString());
          break;
        }
      }

      // It was not given, so let's collect it if possible...
      if ( sb.length() != 0 ) {
            sb.append( ' ' );
        }
        sb.append( token );
      // If we are here it is because we havn't found the postSteetType yet...
      swt.removeFirst();
    }
    // Runs only when no separate or attached type was found.
    checkForSingleCharTypeAbbreviation(pa, sb, bIsDataConstruction);

    pa.setMainAddress(sb.toString());
    }

    /**
     * Handles a single character G or V taken as an abbreviation of the street
     * type GATAN or VAGEN.</br>
     * If the address is longer than 3 characters and ends with such a character,
     * that character is removed and the post Thoroughfare type is set.</br>
     * If the address consists of that single character only, it is removed and
     * the post Thoroughfare type is set.</br>
     * Nothing is done when building data.</br>
     *
     * @param pa parsed address
     * @param sb - StringBuilder containing address
     * @param bIsDataConstruction true when parsing for data construction
     */
    protected void checkForSingleCharTypeAbbreviation( Address pa, StringBuilder sb, boolean bIsDataConstruction ) {
      int len = sb.length();
      
      // Names of one to three characters other than a lone G or V are left unchanged.
      if (len > 3 && !bIsDataConstruction) {
        char postStrType = sb.charAt(len - 1);
        
        switch (postStrType) {
            case 'g':
            case 'G':
              pa.setPostThoroughfareType("GATAN");
              sb.deleteCharAt(len-1);
              break;
            case 'v':
            case 'V':
              pa.setPostThoroughfareType("VAGEN");
              sb.deleteCharAt(len-1);
              break;
            default:
        }   
      } else if (len == 1 && !bIsDataConstruction) {
        char postStrType = sb.charAt(0);
        switch (postStrType) {
          case 'g':
          case 'G':
            pa.setPostThoroughfareType("GATAN");
            sb.deleteCharAt(0);
            break;
          case 'v':
          case 'V':
            pa.setPostThoroughfareType("VAGEN");
            sb.deleteCharAt(0);
            break;
          default:
      }
      }
    }

    /**
     * Scans from the second-to-last token down to index 1, so a unit type as first or last token
     * is ignored; all tokens after it form the unit value.
     */
    private void handleUnits( Address parsed, StringWithTokens tokens ) {
    // go backwards through tokens

    for ( int i = tokens.size() - 2; i > 0; i-- ) {

      if ( SWE_UnitTypes.isUnitType( tokens.getToken( i ) ) ) {
        parsed.setUnitType( tokens.getToken( i ) );

        StringBuilder unitValue = new StringBuilder();

        int j = 0;
        for ( j = i + 1; j < tokens.size() - 1; j++ ) {
         unitValue.append( tokens.getToken( j ) );
         unitValue.append( ' ' );
        }

        unitValue.append( tokens.getToken( j ) );
        parsed.setUnitValue( unitValue.toString() );

        // now, remove all tokens starting with the one we are in now
        while ( tokens.size() > i ) {
          tokens.removeLast();
        }
        return;
      }
    }
    }

}
