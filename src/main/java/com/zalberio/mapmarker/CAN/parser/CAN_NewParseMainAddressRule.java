/*
 * Breaks the main line of a Canadian address, joined with its second line, into house number,
 * unit, directionals, pre and post thoroughfare types, street name, and PO box or route service
 * details on a CAN_ParsedAddress. parse works in a fixed order: clean the text, rebuild it from
 * any parts already parsed, cut out box and special route forms, and take the house number. It
 * then takes the post type, unit, directionals and pre type, and rebuilds the name from what is
 * left. checkParsing picks a name when no tokens remain, and fixParse tidies the result. Instance
 * fields carry findings between helpers, and parse does not reset them; the type tables and
 * patterns are static.
 */
package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes.KeyInfo;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses the main address line (joined with the second address line, if any)
 * of a Canadian address into house number, unit information, directionals,
 * thoroughfare types and the street name.
 */
@SuppressWarnings("unchecked")
public class CAN_NewParseMainAddressRule implements IParseRule {
	
    /**
     * Single shared thoroughfare table. Its findStreetType is called with true where a leading
     * (pre) type is wanted and with false where a trailing (post) type is wanted. The type it
     * returns reports how many tokens it covered, and callers remove that many tokens.
     */
    private static final CAN_NewThoroughfareTypes m_tfareTypes =new CAN_NewThoroughfareTypes();   

    /**
     * Unit designator most recently recognized by parseUnitInfo, which sets it to null before each
     * search. parse copies its display string into the unit name. getBestUnitTypeString prefers it
     * over the address's own unit type when a unit is folded into the street name.
     */
    public CAN_UnitType m_unitType=null;
     /**
      * True once a number that first landed in the house-number slot has been moved into the unit
      * value, either for a dashed number in getHouseNumber or for two leading numbers in parse.
      * When checkParsing turns the house number into the street name, it reads this flag to move
      * the unit value back into the house number, and clears it there.
      */
     private boolean m_assignedHNToUnit = false;
    /**
     * Set by stripHouseNumberFromStart when it glues two separate leading numbers with '-'.
     * getHouseNumber then does not mark the result as having a typed dash sign. Read from outside
     * through checkAddDash.
     */
    private boolean m_addedDash = false;
    /**
     * Set by getFullAddressString when the incoming address already carried a parsed house number.
     * Together with houseSetIndivid, it lets parse discard a '#' unit that the rebuilt line
     * produced from a plain single-part number.
     */
    private boolean bHnrInAssigned;
    /**
     * Set when a 'PR' type is followed by a numeric token, which marks a numbered road rather than
     * general delivery. Once it is set, parse skips its pre-type handling and
     * handleSpecialPreTypesWithAddrNum returns at once.
     */
    private boolean bPR_numNotFrenchGD;
    /**
     * Combined house number of the incoming pre-parsed address, recorded by getFullAddressString.
     * parse splits it on space, dash and slash to see whether it already had a unit part.
     */
    private String houseSetIndivid = null;
    /**
     * Last main-address token before PO box removal. In SERP mode, parseUnitInfo compares the
     * current last token with it so it can put back a token that the box match took away.
     */
    private String originalLastToken;

    /**
     * Main address written by addDummyMainToRR in SERP mode when a route service type is set but
     * no street name remains.
     */
    static final private String DUMMY_RR = "100000000";
    
    
    /**
     * Consulted by pickStartOrEndType after the COTE rule: a post type whose preferred name is
     * here wins over a competing pre type. It is checked before the winning pre set, so a post
     * type that is in both sets (BD, AVE, RD, CH) always beats the pre type.
     */
    static HashSet m_winningPostThoroughfareTypeSet = null; //post types preferred over a competing pre type
    /**
     * Pre types that win over a competing post type in pickStartOrEndType. This set is reached
     * only when the post type is not in the winning post set.
     */
    static HashSet m_winningPreThoroughfareTypeSet = null; //pre types preferred over a competing post type
    
    /**
     * Post types that give way to a competing pre type. pickStartOrEndType checks this set last,
     * after neither winning set has decided.
     */
    static HashSet m_losingPostThoroughfareTypeSet = null; //post types that give way to a competing pre type

    /**
     * Read through isNumericType by checkParsing. When every token was consumed and a house number
     * sits with one of these post types, the number becomes the street name. For example, a line
     * that parses to house 12 and post type AVE ends with name '12' and an empty house number.
     */
    static HashSet m_numericStreetCompanionTypeSet = null; //types that commonly go with a numbered street name
    
    /**
     * Articles checked in parse. When a post type was found and a single article token is all that
     * is left, the article and the type's written name together become the street name, and the
     * post type is cleared.
     */
    static HashSet m_articleSet = null; // articles that may precede a thoroughfare type

    /**
     * French ordinal suffixes written apart from their number, as in '2 EME'. Other lookups strip
     * accents first. A HashSet lookup of null returns false, so callers pass possibly absent
     * second, third or fourth tokens straight in.
     */
    static HashSet<String> m_frOrdinals = null;
    
    /**
     * Expanded type names used by fixParse. A pre type expanding to one of these, followed by a
     * name starting with 'ST' or 'STREET', is read as that word named street. For example, a
     * CENTRE pre type with name 'ST X' becomes name 'CENTRE' with post type ST, and 'X' is
     * recorded as dropped.
     */
    static HashSet<String> customSet1 = null; 
    
    
    /**
     * Upper-cases the token before the lookup, so 'eme' and 'EME' both match; null gives false.
     */
    public static boolean isfrOrdinal(String a_token){
        if((a_token != null) && m_frOrdinals.contains(a_token.toUpperCase()))
            return true;
        return false;
    }
    
    /**
     * Characters that may sit between a house number and a unit.
     * testCharForPossibleNumberSeparator looks a character up here, and stripHouseNumberFromStart
     * joins number pieces around these characters.
     */
    private static String POSSIBLE_HOUSENUMBER_UNIT_SEPARATORS = "-&:";

     /**
      * English PO box wording followed by optional spaces and the box digits in group 2, matched
      * case-insensitively. separateOutPOBOX uses the match bounds to cut the box out of the line.
      * For example, '12 MAIN ST PO BOX 45' matches 'PO BOX 45'.
      */
     private static String POBOX_PATTERN_STRING = "\\b(P\\s*BOX|POST\\s*BOX|POST OFFICE BOX|POSTOFFICE BOX|POSTOFFICEBOX|BP|PO\\s*DRAWER|PO\\s*DRAW|"+
                                                    "P\\.?\\s*O\\.?\\s* BXO?|P\\.?\\s*O\\.?\\s*BO?X+|P\\.?\\s*O\\.?\\s*BOC?|P\\.?\\s*O\\.?\\s*B\\.?|"+
                                                    "LOCK\\s*BOX|BOX\\s*PO|PO|PB|BIN|BOX|BX|PX|      )\\s*(\\d+)";

    private static Pattern POB_PATTERN = Pattern.compile(POBOX_PATTERN_STRING,Pattern.CASE_INSENSITIVE);
    
    /**
     * French box wording (CASE POSTALE forms, and C P with optional dots) followed by the box
     * digits in group 2. separateOutPOBOX tries it only when the English pattern finds nothing.
     */
    private static String FRENCH_POBOX_PATTERN_STRING = "\\b(CASEPOSTAL|CASE POSTALE|CASE POSTAL|CS POSTALE|C\\s*P|C\\.?\\s*P\\.?)\\s*(\\d+)";
    private static Pattern FRENCH_POB_PATTERN = Pattern.compile(FRENCH_POBOX_PATTERN_STRING,Pattern.CASE_INSENSITIVE);
  
       /**
        * Digits glued to a word of three or more letters. For example, '123MAIN' gives groups
        * '123' and 'MAIN', and separateNumberFromWords puts a space between them.
        */
       private static String Number_Word_NotSeparatedFrontString = "(\\d+)([a-z]{3,})\\b";
       private static Pattern Number_Word_NotSeparatedPattern1 = Pattern.compile(Number_Word_NotSeparatedFrontString,Pattern.CASE_INSENSITIVE);
    /**
     * Three or more letters glued to digits, with optional trailing letters. For example, 'APT12B'
     * gives group 1 'APT' and group 2 '12B'; parseUnitInfo reads a unit type and value from the
     * last token this way.
     */
    private static Pattern Word_Number_NotSeparatedPattern = Pattern.compile("\\b([A-Z]{3,})((\\d+)([A-Z]*))\\b",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * A lone 'U' glued to digits, such as 'U12', which parseUnitInfo reads as unit type UNIT with
     * value 12.
     */
    private static Pattern U_Number_NotSeparatedPattern = Pattern.compile("\\b(U)(\\d+)\\b",Pattern.CASE_INSENSITIVE);
    
    /**
     * Number with an English ordinal suffix, such as '42ND'. When handleNumericWithOrdinal finds
     * one, it sets the English ordinal and numeric street flags.
     */
    private static final String englishOrdinalPatStr = "\\d+(ST|ND|RD|TH){1}\\b";
    private static Pattern ENGLISH_ORDINALPATTERN = Pattern.compile(englishOrdinalPatStr,Pattern.CASE_INSENSITIVE);

    /**
     * Number with a French ordinal suffix, with or without spaces between them, such as '2E' or '2
     * EME'. handleNumericWithOrdinal accepts it only when none of the three reject patterns below
     * also match.
     */
    private static final String frenchOrdinalPatStr = "\\d+\\s*(IERE|ERE|ER|RE|IEME|EME|E){1}\\b";
    private static Pattern FRENCH_ORDINALPATTERN = Pattern.compile(frenchOrdinalPatStr,Pattern.CASE_INSENSITIVE);

    // Ordinal pattern starting with '-' like "-1e Rec".
    private static final String frWithDashStr = "-\\s*\\d+(IERE|ERE|ER|RE|IEME|EME|E){1}\\b";
    private static Pattern DASH_REJECT = Pattern.compile(frWithDashStr,Pattern.CASE_INSENSITIVE);

    // Ordinal pattern followed by '-' like "1e-".
    private static final String frWithDashStr2 = "\\d+(IERE|ERE|ER|RE|IEME|EME|E){1}\\s*-\\b";
    private static Pattern DASH_REJECT2 = Pattern.compile(frWithDashStr2,Pattern.CASE_INSENSITIVE);

    // Article starting pattern with filter like "SAINT-JOSEPH-DU-2EME RANG"
    private static final String articles = "(DE|DU|DES|LES|LA|LE)\\s+[\\w\\s+]*\\d+\\s*(IERE|ERE|ER|RE|IEME|EME|E){1}\\b";
    private static Pattern ARTICLE_REJECT = Pattern.compile(articles,Pattern.CASE_INSENSITIVE);
    
    
    //Warning:  these string must be in UPPER CASE
    static {
    	
        // Only membership in these arrays is ever tested, so their order does not matter; each one
        // is copied into its HashSet below.
        String[] winningPostTypes = new String[] 
		  {
		    "ST",
			"RD",
			"AVE",
			"BD",
			"TER",
			"DR",
			"CH",
			"PVT",
			"WAY",
			"CIR"
		  };
    	
        String[] winningPreTypes = new String[] 
  		  {
            "CH",
        "RUE",
        "PROM",
        "TSSE",
        "VO",
        "VIA",
        "RTE",
        "BD",
        "ALE",
        "AVE",
        "CER",
        "CROIS",
        "IMP",
        "MTE",
        "PL",
        "RD",
        "RR",
        "SE",
        "TCHWY"
	  };
    	String[] losingPostTypes = new String[] 
    	  {
    	    "BD",
    	    "PR"
    	  };

    	String[] numericStreetCompanionTypes = new String[] 
    	    {
    	      "ST",
    	      "AVE",
    	      "BD",
    	      "BYP",
    	      "CH",
    	      "EXPY",
    	      "FRWY",
    	      
    	      "HWY"
    	    };
    	
    	String[] articles = new String[] {"DU", "DE", "DES","D", "DEL", "L", "LA", "LE", "LES"};
    	
        String[] frenchOrdinals = new String[] {"IEME", "EME", "IERE", "ERE", "ER", "RE"};
        
        m_winningPostThoroughfareTypeSet = new HashSet(winningPostTypes.length);
        for(int i = 0;i < winningPostTypes.length;i++)
        	m_winningPostThoroughfareTypeSet.add(winningPostTypes[i]); 
        
        m_winningPreThoroughfareTypeSet = new HashSet(winningPostTypes.length);
        for(int i = 0;i < winningPreTypes.length;i++)
        	m_winningPreThoroughfareTypeSet.add(winningPreTypes[i]); 

        m_losingPostThoroughfareTypeSet = new HashSet(losingPostTypes.length);
        for(int i = 0;i < losingPostTypes.length;i++)
        	m_losingPostThoroughfareTypeSet.add(losingPostTypes[i]);
        
        m_numericStreetCompanionTypeSet = new HashSet(numericStreetCompanionTypes.length);
        for(int i = 0;i < numericStreetCompanionTypes.length;i++)
        	m_numericStreetCompanionTypeSet.add(numericStreetCompanionTypes[i]); 

        
        m_articleSet = new HashSet(articles.length);
        for(int i = 0;i < articles.length;i++)
        	m_articleSet.add(articles[i]);

        m_frOrdinals = new HashSet(frenchOrdinals.length);
        for (String token : frenchOrdinals)
            m_frOrdinals.add(token);
        
        customSet1 = new HashSet<String>(3);
        customSet1.add("CENTER");
        customSet1.add("CENTRE");
        customSet1.add("FRONT");

    }
	
     
    
	/**
	 * The parse method puts the resulting parse information into the 
	 * CAN_ParsedAddress which was passed in.
	 * @throws ParserException
	 * @param inputAddress the address to be parsed
	 * @param parsedAddress a parsedAddress object that will have values assigned
	 */
    @Override
    public void parse(Address inputAddress, Address parsedAddress, IConstraints mmConstraints) throws ParserException {
        // Set when a directional was written out in full, so its text differs from its
        // abbreviation. checkParsing uses them to put the spelled-out form back when a directional
        // has to become the street name.
        boolean abbreviatedPostDir = false;
        boolean abbreviatedPreDir = false;
        // These hold the latest type lookups and are passed to checkParsing, which reads their
        // type names when it has to fall back on a type as the street name.
        CAN_ThoroughfareType postType = null;
        CAN_ThoroughfareType preType = null;

        // The cast happens before the null checks. A null stays null, so the check below still
        // catches a missing parsed address, but an object that is not a CAN_ParsedAddress fails
        // here with ClassCastException.
        CAN_ParsedAddress pa = (CAN_ParsedAddress) parsedAddress;
        String upMainAddress = null;
        String upSecondLine = null;
        String upFirmName = null;
        StringWithTokens secondLineTokens = null;
        StringWithTokens firmTokens = null;
        StringWithTokens mainAddrTokens = null;
        String inputMainAddress = null;
        boolean bSwappedMainAndSecondLineTokens = false;
        boolean bPreferPreType = false;
        // SERP mode is on only when the constraints carry the custom string exactly 'true';
        // without constraints it is off. The flag is passed on to parseUnitInfo.
        boolean serpMode = mmConstraints!=null && "true".equals(mmConstraints.getCustomString("SERP_MODE"));

        
        if(inputAddress == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        if(pa == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        
        // Both the parsed and the input address are cleaned the same way. Cleaning comes before
        // number splitting so the split patterns see plain spaces. RemoveBadChars cleans the main
        // line and generic field 1, while separateNumberFromWords changes only the main line.
        RemoveBadChars(pa);
        RemoveBadChars(inputAddress);

        separateNumberFromWords(pa);
        separateNumberFromWords(inputAddress);
        
        // When constraints are present and the parsed address has only a second line, that line is
        // moved into the main line so the steps below have something to tokenize, and the second
        // line is blanked.
        if( mmConstraints!=null && pa.getMainAddress()==null && pa.getGenericField1()!=null) {
          pa.setMainAddress(pa.getGenericField1());
          pa.setGenericField1("");
        }
        
        
        // The second line comes from the input address, not the parsed one, and is tokenized in
        // upper case on spaces and commas.
        if(inputAddress.getGenericField1() != null && inputAddress.getGenericField1().length() != 0){
                
                CAN_ParsedAddress secondLineParse = new CAN_ParsedAddress(inputAddress); 
                
                String buf = inputAddress.getGenericField1().trim();
                upSecondLine = buf.toUpperCase();
                secondLineTokens = new StringWithTokens(upSecondLine, " ,");
                CAN_ThoroughfareType postTypesl = null;

                if((secondLineTokens != null) && (secondLineTokens.size() != 0)){
                    boolean temp = getHouseNumber(secondLineParse, secondLineTokens,mmConstraints);
                    postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
                    if(postTypesl == null){
                        String testDir = secondLineTokens.getLastToken();
                        if(CAN_Directionals.isDirectional(testDir)){
                            secondLineTokens.removeLast();
                            postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
                        }                       
                    }
                    // The calls above consumed tokens from the list, so it is rebuilt from the
                    // upper-case text. This fresh list is the one later steps may fall back on for
                    // a house number.
                    secondLineTokens = new StringWithTokens(upSecondLine, " ,");

                }
        }
            
           
        if(pa.getMainAddress() != null && pa.getMainAddress().length() != 0){
        
            inputMainAddress = pa.getMainAddress().trim();
            
            upMainAddress = inputMainAddress.toUpperCase();  
            // getFullAddressString returns non-null only when the incoming address already had a
            // house number, directional or type. The rebuilt upper-case line then replaces the raw
            // text, and those parts are blanked so they are parsed again from scratch rather than
            // kept twice.
            String altMainAddress = this.getFullAddressString(pa);
            if(altMainAddress != null)
            {
              upMainAddress = altMainAddress; // upper case already done in the method.
              pa.setAddressNumber("");
              pa.setOrigHouseNumber(pa.getAddressNumber());
              pa.setPostThoroughfareType("");
              pa.setPreThoroughfareType("");
              pa.setPreDirectional("");
              pa.setPostDirectional("");
            }
            // The second line is appended after the main line so both are tokenized together. For
            // example, '12 MAIN ST' and 'APT 4' become '12 MAIN ST APT 4', which lets the unit
            // search at the end find the unit.
            if(upSecondLine != null && upSecondLine.length() != 0){
                if(!upMainAddress.equals(""))
                    upMainAddress += " ";
                upMainAddress += upSecondLine;
            }
            
            mainAddrTokens = new StringWithTokens(upMainAddress, " ,");
        }
        
        
        // The main address is blanked here and rebuilt from leftover tokens only near the end. An
        // early return leaves it empty unless a helper has filled it.
        pa.setMainAddress("");
        
        
        // Nothing to parse: no main line, no second line and no place name. With only a place
        // name, parse goes on, finds no tokens and ends at the bottom.
        if((upMainAddress == null)&&(upSecondLine == null)&&
                ((pa.getPlaceName() == null) || (pa.getPlaceName().length() == 0))) {
        	this.setOrigMainAddr(pa);
            return;
        }
        
    
        
        if((mainAddrTokens != null) && (mainAddrTokens.size() != 0)) {
		
            // Captured before PO box removal changes the list, for the SERP check in
            // parseUnitInfo.
            originalLastToken = mainAddrTokens.getLastToken();
		  //Need to know if this is a PO box entry
		  mainAddrTokens = separateOutPOBOX(mainAddrTokens,pa);
	
		  //Special formats such as rural routes, general delivery and PO boxes
		  mainAddrTokens = findSpecialAddressFormats(pa,mainAddrTokens,upMainAddress);
	
		  // Special formats such as 'RR 5' or 'GD' can consume every token. When
		  // findSpecialAddressFormats handled a PO box in the main line, the additional box fields
		  // set by separateOutPOBOX are removed, so the box is reported only through the fields
		  // handlePOBox wrote.
		  if (mainAddrTokens.size() == 0) {
		    if(pa.getAdditionalFieldForKey(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null)
		    {
		      pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
		      pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
		    }
	
              this.setOrigMainAddr(pa);
              // A route service type with no name gets DUMMY_RR as its main address in SERP mode
              // before the return.
              addDummyMainToRR(pa,mmConstraints);
		    return;
		  }
        
		  // Runs before the house number search, so a trailing 'RR 3' or 'GD' is already gone and
		  // its number cannot be taken as a house number from the end of the line.
		  checkForStreetServedByRouteService(pa,mainAddrTokens);

		  // A house number at the start is tried first. Only if none is found is a bare number at
		  // the end taken; for example, 'MAIN ST 12' can yield house 12 if getHouseNumberFromEnd
		  // accepts the type before it.
		  if((mainAddrTokens != null) && (mainAddrTokens.size() != 0)
				  && (getHouseNumber(pa,mainAddrTokens,mmConstraints) == false))
		    {
		    	getHouseNumberFromEnd(pa,mainAddrTokens,mmConstraints);
		    }
        
		  // When the main line gave no house number, the second line is searched instead, provided
		  // it has at least two tokens. If that finds a number, the lists swap so the second line
		  // becomes the working list; getHouseNumber has already removed the number from it.
		  if((pa.getAddressNumber() == null) && (upSecondLine != null) && (secondLineTokens.size() > 1)) {
		    boolean bRet = getHouseNumber(pa,secondLineTokens,mmConstraints);
		    if (pa.getAddressNumber() != null) {
		      //Swap tokens
		      StringWithTokens save = mainAddrTokens;
		      mainAddrTokens = secondLineTokens;
		      secondLineTokens = save;
		      bSwappedMainAndSecondLineTokens = true;
		    }
		  }

        
		  // First post type search, at the end of the list. When a pre type is also found,
		  // pickStartOrEndType decides. The post type is kept when it wins and sits at the end, or
		  // when it spans the whole list from its first token, such as a line that is only a type
		  // name. Its tokens are then cut from the end, which empties the list in the whole-list
		  // case.
		  boolean bPostType = false;
		  if(mainAddrTokens.size() != 0) {
		    postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
		    if (postType != null) {
		      
		      preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
	
		      bPreferPreType = pickStartOrEndType(preType,postType,mainAddrTokens);
		      
		      if (((bPreferPreType == false) &&(postType.foundAtEnd())) ||
		       //the whole address is the type, found at start
                    (((mainAddrTokens.size() == postType.getNumTokens()) && (postType.foundAtStart())) )   ) {                      
                                
		        pa.setPostThoroughfareType(postType.getPreferredTypeName());
		        pa.setTypeName(postType.getTypeName());
		        bPostType = true;
	
		        //rip off last tokens if found at end
		        for(int cnt=0; cnt < postType.getNumTokens(); cnt++)
		          mainAddrTokens.removeLast();

		      }
		    }
		  }
		      

          // Units are searched for only when more than one token remains, so a lone name token is
          // never searched for a unit. The end of the list is searched only when no post type was
          // just cut from it.
          if(mainAddrTokens.size() > 1){ 
              mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, true, true,!bPostType,serpMode);
          }

          // Set by the most recent parseUnitInfo call on this instance.
          if(m_unitType != null)
              pa.setUnitName(m_unitType.getUnitTypeString());
          
          // A plain '#' unit may be followed by a more specific designator. A second pass, end
          // only, runs unless the last token is a type name, and any unit it finds overwrites the
          // '#' unit on the address.
          if((mainAddrTokens.size() > 1) && ("#".equals(pa.getUnitType())))
          {
              if(CAN_NewThoroughfareTypes.lookupByTypeName(mainAddrTokens.getLastToken()) == null)
                  mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, false, true,!bPostType,serpMode);
          }
          // A unit was found but no house number yet, as when the line began with the unit. With
          // the unit tokens gone, the start is tried again.
          if((pa.getAddressNumber() == null) && (pa.getUnitType() != null)) {
              getHouseNumber(pa, mainAddrTokens, mmConstraints);
          }
         
		  //Pick up a post directional so it is not left in the street name
		  if((mainAddrTokens.size() != 0) && 
				  ((postType==null) || bPreferPreType)) {
		    // Post directional from the last token, tried only when no post type was taken or the
		    // pre type was preferred.
		    String testDir = mainAddrTokens.getLastToken();
	    
		    // Two-word directionals are joined first. For 'MAIN NORTH EAST', testDir becomes
		    // 'NORTH EAST' and 'EAST' is removed here; 'NORTH' goes with the removal after the
		    // directional match, leaving 'MAIN'.
		    if ((testDir.equals("EAST") || testDir.equals("WEST")) && mainAddrTokens.size() > 1){
		      String minus1 = mainAddrTokens.getToken(mainAddrTokens.size()-2);
		      if (minus1.equals("NORTH") || minus1.equals("SOUTH") ){
		        testDir = minus1 + " " + testDir;
		        mainAddrTokens.removeLast();
		      }
		    }
	    
		    // Both the original spelling and its abbreviation are kept. abbreviatedPostDir records
		    // that the directional was typed in full, for example 'NORTH' rather than 'N'.
		    if(CAN_Directionals.isDirectional(testDir)) {
		      pa.setOrigPostDir(testDir);
		      pa.setPostDirectional(CAN_Directionals.getAbbreviation(testDir));
		      if (!testDir.equals(CAN_Directionals.getAbbreviation(testDir))) 
		        abbreviatedPostDir = true;
	    
		      mainAddrTokens.removeLast();
		    }
		  }
        
		  // Second post type search, made after the trailing directional is gone, which catches a
		  // type that stood before it, as in 'MAIN ST N'. The type name is recorded on the address
		  // even if the pre type then wins.
		  if((bPreferPreType == false) && (mainAddrTokens.size() != 0) &&
		         (postType == null)) {
		  
		    postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
		    if (postType != null) {
		      pa.setTypeName(postType.getTypeName());

		      preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
		      
		      bPreferPreType = pickStartOrEndType(preType,postType,mainAddrTokens);
		      if (((bPreferPreType == false)&& (postType.foundAtEnd()))) {
		        
		        //set the parsed post type so don't lose it
		        pa.setPostThoroughfareType(postType.getPreferredTypeName());
		        
		        for(int cnt=0; cnt < postType.getNumTokens(); cnt++)
		          mainAddrTokens.removeLast();

		      }
		    }
		  }
        
              // Pre directional from the first token. Because && binds tighter than ||, a first
              // token of 'NO' (dots removed) is always skipped here, while 'SO' is skipped only
              // when a post directional was already set. The directional test itself uses the
              // token with its dots.
              if(mainAddrTokens.size() != 0) {
                    boolean bskip = false;
                    String testDir = mainAddrTokens.getFirstToken();
                    String testDirAdj = testDir.replace(".", ""); //remove unwanted dots from the token

                    if("NO".equals(testDirAdj)||"SO".equals(testDirAdj)&&(pa.getPostDirectional()!=null))
                    {
                        bskip = true;
                    }
                    if(CAN_Directionals.isDirectional(testDir) && (bskip == false)) {
                        pa.setPreDirectional(CAN_Directionals.getAbbreviation(testDir));
                        if (!testDir.equals(CAN_Directionals.getAbbreviation(testDir))) {
                            abbreviatedPreDir = true;
                        }
                        pa.setOrigPreDir(testDir);
                        mainAddrTokens.removeFirst();
                    }
               }

          //Make sure starts with thoroughfare
          if(mainAddrTokens.size() != 0 && pa.getPostThoroughfareType()==null &&
              pa.getPreThoroughfareType()==null) { 
              // Pre type, looked up only when neither type is set yet. A general delivery type is
              // checked for a following number first, because 'PR 17' is a numbered road.
              preType = m_tfareTypes.findStreetType(mainAddrTokens, true);

              // A PR followed by a number is a province road, not general delivery.
              if(!bPR_numNotFrenchGD && preType!=null && preType.getSpecialCase()==4)
              {
                  // tokAfter is the token right after the type's tokens, or null when the type
                  // used them all.
                  String tokAfter = (mainAddrTokens.size()>=preType.getNumTokens()+1) ?mainAddrTokens.getToken(preType.getNumTokens()) : null;
                  if(preType.getTypeName().equals("PR") && tokAfter!=null && StringUtils.isNumeric(tokAfter))
                  {
                      bPR_numNotFrenchGD = true;
                  }
              }
              
              if((preType != null) && (!bPR_numNotFrenchGD))
              {
              // avWord collects the type as typed, for the original type name. When AV, AVENUE,
              // BOUL or BOULEVARD appears, whatever was gathered before it is dropped and
              // gathering restarts from that word. So type tokens [W, AVENUE] record 'AVENUE',
              // while [BOUL, DE, LA] record 'BOUL DE LA'.
              String avWord = "";

                // Collect all type tokens (case of "BD DE La")
                for(int cnt=0; cnt < preType.getNumTokens(); cnt++)
                {
                  String tmp = mainAddrTokens.getFirstToken();
                  if(!StringUtils.isEmpty(avWord))
                  {
                      avWord = avWord + " ";
                  }
                  avWord=avWord+tmp;

                  if(tmp.equals("AV") || (tmp.equals("AVENUE")) || tmp.equals("BOUL") || (tmp.equals("BOULEVARD")) )
                  {   // Putting only one token in case of BOULEVARD or AVENUE
                      avWord = tmp;
                  }
                  mainAddrTokens.removeFirst();
                }
                
                // Special types (general delivery, PO box, routes, Trans-Canada, rural and
                // suburban services) go to handleSpecialPreTypesWithAddrNum, which may consume the
                // rest of the tokens. Other types are stored by their preferred name.
                if(preType.isSpecialCase())
                 handleSpecialPreTypesWithAddrNum(pa, mainAddrTokens, preType);
                else
                {
                  pa.setPreThoroughfareType(preType.getPreferredTypeName());
                  if (avWord.length() != 0)
                  {
                      pa.setOrigTypeName(avWord);
                  }
                }
              }
              
              // Second chance for a pre directional when no pre type was stored, requiring at
              // least one more token after it. Unlike the earlier test, 'SO' and 'NO' are both
              // skipped only when a post directional exists, and dots are not removed.
              if(StringUtils.isEmpty(pa.getPreDirectional()) && StringUtils.isEmpty(pa.getPreThoroughfareType()) && mainAddrTokens.size()>1)
              {
                  boolean bskip = false;
                  String testDir = mainAddrTokens.getFirstToken();
                  if(("SO".equals(testDir) || "NO".equals(testDir)) && (pa.getPostDirectional()!=null))
                  {
                      bskip = true;
                  }
                  if(CAN_Directionals.isDirectional(testDir)&& (bskip == false)) {
                        pa.setPreDirectional(CAN_Directionals.getAbbreviation(testDir));
                        if (!testDir.equals(CAN_Directionals.getAbbreviation(testDir))) {
                            abbreviatedPreDir = true;
                        }
                        pa.setOrigPreDir(testDir);
                        mainAddrTokens.removeFirst();
                   }
              }
           }
	        

          // An article left alone belongs to the name together with the type.
          if(mainAddrTokens.size()==1 && postType != null)
          {
              // For example, remaining ['DU'] with a post type written T gives the name 'DU T'.
              // Only the address's post type is cleared; the local postType stays set for the
              // checks below.
              String token = mainAddrTokens.getFirstToken();
              if(m_articleSet.contains(token))
              {
                  StringBuffer sb= new StringBuffer(token);
                  sb.append(' ');
                  sb.append(postType.getTypeName());
                  mainAddrTokens = new StringWithTokens(sb.toString());
                  pa.setPostThoroughfareType(null);
              }
          }
          
          // Pre type joined to the name with a dash
          if(postType == null && preType == null && mainAddrTokens.size()==1) {
              // For example, 'RUE-PRINCIPALE' is split on '-'; if RUE is found as a pre type at
              // the start, 'PRINCIPALE' becomes the list. A leading dash is ignored because the
              // dash position must be above 0.
              String token = mainAddrTokens.getFirstToken();
              if(token.indexOf('-')>0)
              {
                StringWithTokens newTokens = new StringWithTokens(token, "-");
                preType = m_tfareTypes.findStreetType(newTokens, true);
                if( preType!=null)
                {
                  for(int cnt=0; cnt < preType.getNumTokens(); cnt++)
                  {
                    newTokens.removeFirst();
                  }
                  mainAddrTokens=newTokens;
                  
      if(preType.isSpecialCase())
       handleSpecialPreTypesWithAddrNum(pa, mainAddrTokens, preType);
      else
        pa.setPreThoroughfareType(preType.getPreferredTypeName());
                  
                }
              }
          }

        // Two leading numbers with no unit and no pre type. For example, without constraints, '5
        // 120 MAIN' leaves house 5 and tokens ['120','MAIN']: the first number becomes unit 5 of
        // type '#', and 120 becomes the house number. A number followed by a French ordinal, as in
        // '2 EME', is kept for the street name.
        if(mainAddrTokens.size() > 1 && pa.getAddressNumber() != null && pa.getUnitType()==null && pa.getUnitValue()==null
                &&(preType==null)
             ) {
            ParsedNumber num = pa.getParsedAddressNumber();
            if(num.isPureNumeric()) {
                String token = mainAddrTokens.getFirstToken();
                String nextTok = (mainAddrTokens.size() > 1) ? mainAddrTokens.getToken(1) : null;
                boolean nextIsOrdinal = (nextTok != null) && StringUtils.isNumeric(token) && m_frOrdinals.contains(StringUtils.stripAccents(nextTok));
                num = new ParsedNumber(token);
                if((num != null) && (num.isPureNumeric()))
                {
                      StringWithTokens newTokens = new StringWithTokens(mainAddrTokens.getToken(1));
                      CAN_ThoroughfareType tmpType = m_tfareTypes.findStreetType(newTokens, false);
                      String lastTok = mainAddrTokens.getLastToken();
                      // If the token after the second number is a post type other than HWY or RTE,
                      // and the line ends in a number with no post directional, that trailing
                      // number is dropped instead and the two numbers stay as they are.
                      if((pa.getPostDirectional()==null)&&(StringUtils.isNumeric(lastTok)) && (tmpType != null) && (!tmpType.getPreferredTypeName().equals("HWY")) && (!tmpType.getPreferredTypeName().equals("RTE"))) {
                              pa.addDroppedWordString(lastTok);
                              mainAddrTokens.removeLast();
                      }else if(!nextIsOrdinal) {
                          // The first number becomes the unit, the second the house number
                          pa.setUnitValue(pa.getAddressNumber());
                          pa.setAddressNumber(token);
                          pa.setOrigHouseNumber(pa.getAddressNumber());
                          pa.setUnitType("#");
                          mainAddrTokens.removeFirst();
                          m_assignedHNToUnit = true;
                      }
                }
            }
        }

  // A lone 'THE' before a post type found at the end is joined with the type's written name to
  // form the street name. The type is then dropped, both on the address and locally.
  if(mainAddrTokens.size()==1 && postType != null && postType.foundAtEnd() && "THE".equals(mainAddrTokens.getFirstToken()))
  {
      StringBuffer sb= new StringBuffer(mainAddrTokens.getFirstToken());
      sb.append(' ');
      sb.append(postType.getTypeName());
      pa.setPostThoroughfareType("");
      postType = null;
      mainAddrTokens = new StringWithTokens(sb.toString());
  }       
  //Reassemble the remaining tokens into the main address
  if((mainAddrTokens != null) &&(mainAddrTokens.size() != 0)) {
      // Remaining tokens become the name. The raw tokens are kept as the original main address,
      // and createMainAddressString, which consumes the list, gives the normalized name. When
      // nothing is left, checkParsing turns one of the parsed parts into the name.
      pa.setOrigMainAddress(mainAddrTokens.toString());
      pa.setMainAddress(createMainAddressString(mainAddrTokens));
  } else {
    checkParsing(pa,abbreviatedPreDir, abbreviatedPostDir,preType,postType,inputAddress);
  }

      // Only a PO box was found. The box number moves into the house number and the name becomes
      // 'PO BOX', returning before the ordinal and fixParse steps.
      if(StringUtils.isEmpty(pa.getMainAddress()) && (pa.getAdditionalFieldForKey(AddressImpl.KEY_POBOX)!=null) &&(pa.getPostThoroughfareType()==null) && (pa.getPreThoroughfareType()==null) )
      {
          pa.setAddressNumber(pa.getAdditionalFieldForKey(AddressImpl.KEY_POBOX_NUMBER).trim());
	  pa.setOrigHouseNumber(pa.getAddressNumber());
          pa.setMainAddress("PO BOX");

          this.setOrigMainAddr(pa);
          return;
      }

      // A name made only of digits, such as '401', marks a numbered road.
      if(((pa.getMainAddress()!=null))&&((StringUtils.isNumeric(pa.getMainAddress()))))
          pa.setNumberedRoad(true);

      handleNumericStreetNamesWithSpaces(pa);
      
      // Ordinal flags are set from the name. A French ordinal with only a pre type moves that type
      // to the post position and records the move.
      handleNumericWithOrdinal(pa.getMainAddress(),pa);

      if(pa.hasFrenchOrdinal()&&(pa.getPostThoroughfareType() == null)) {
          String type = pa.getPreThoroughfareType();
          if(type != null) {
              pa.setPostThoroughfareType(type);
              pa.setPreThoroughfareType(null);
              pa.setMovedFrenchTypeToPost(true);
          }
      }

      // The incoming address had its own house number, and a '#' unit came out of the rebuilt
      // line. If that original number splits into fewer than two parts on space, dash and slash,
      // it had no unit part, so the unit is cleared, unless a type contains HWY.
      if((houseSetIndivid != null)&&(bHnrInAssigned)&&(pa.getUnitValue() != null) && ("#".equals(pa.getUnitType()))&&(pa.getAddressNumber() != null)) {
          StringWithTokens tokens = new StringWithTokens(houseSetIndivid, " -/");
          String post = pa.getPostThoroughfareType();
          String pre = pa.getPreThoroughfareType();

          //Unless its a highway
          boolean typeIsHwy = (post!=null && post.contains("HWY")) || (pre!=null && pre.contains("HWY"));
          
          if((!typeIsHwy)&&(tokens.size() < 2)) {
            pa.setUnitValue(null);
            pa.setUnitType(null);
          }
      }
     
      // fixParse runs last on the assembled name. Then the SERP route value and the original main
      // address are filled in if still empty.
      fixParse(pa,inputAddress);

      //Add dummy main address for RR route
      addDummyMainToRR(pa,mmConstraints);
      
      this.setOrigMainAddr(pa);
      return;
  }
  // Reached when there were no main-address tokens, for example when only a place name, or a
  // second line without a main line, was given.
  this.setOrigMainAddr(pa);
    }
    
    
    /**
     * Post-processing of the assembled name. Each step reads the name the step before it left.
     */
    private void fixParse(CAN_ParsedAddress pa,Address add)
    {
        String curMainStr = pa.getMainAddress();
        // Only a name ending in a digit, with more than three tokens and a one-character
        // next-to-last token, qualifies. For 'OLD MILL ST N 12', '12' is removed; 'N' is a
        // directional, so 12 is recorded as dropped and N becomes the post directional; 'ST' then
        // becomes the post type, leaving 'OLD MILL'. A single letter that is not a directional is
        // removed too, without recording the number.
        if((StringUtils.isNotEmpty(curMainStr))&&(!pa.isNumberedRoad())&&(Character.isDigit(curMainStr.charAt(curMainStr.length()-1))))
        {
            StringWithTokens toks = new StringWithTokens(curMainStr);
            boolean possibleValidCase = (toks.size() > 3) && (toks.getToken(toks.size()-2).length()==1);
            if(possibleValidCase)
            {
                String tmpstr = toks.getLastToken();
                toks.removeLast();
                String newLast = toks.getLastToken();
                if((newLast != null) && (newLast.length() == 1)&&(!CAN_Directionals.isDirectional(newLast)))
                {
                    toks.removeLast();
                    newLast = toks.getLastToken();
                }else if((newLast != null)&&(CAN_Directionals.isDirectional(newLast)))
                {
                    // Add the new post direction.
                    if(StringUtils.isNumeric(tmpstr))
                    {
                        pa.addDroppedWordString(tmpstr);
                    }
                    if(newLast.length() == 1)
                    {
                        pa.setPostDirectional(newLast);
                    }else
                    {
                        pa.setPostDirectional(CAN_Directionals.getAbbreviation(newLast));
                    }
                    toks.removeLast();
                    newLast = toks.getLastToken();
                }
                
                
                if((newLast != null)&&(CAN_NewThoroughfareTypes.isStreetType(newLast)))
                {
                    KeyInfo keyInfo = CAN_NewThoroughfareTypes.lookupByPreferredName(newLast);
                    if(keyInfo==null)
                        keyInfo = CAN_NewThoroughfareTypes.lookupByTypeName(newLast);
                    if(keyInfo != null)
                    {
                        // add as post type.
                        pa.setPostThoroughfareType(keyInfo.getPreferredTypeName());
                        toks.removeLast();
                    }
                }
                
                String origMainStr = add.getMainAddress();
                pa.setMainAddress(toks.toString().trim());
            }
        }
        
        if(pa.getMainAddress()!=null) {
            // Only the first 'SERVIC' that ends a word is completed.
            pa.setMainAddress(pa.getMainAddress().replaceFirst("SERVIC\\b", "SERVICE"));
        }

        // After 'ST' or 'STREET', the words are recorded as dropped rather than kept in the name.
        if((pa.getMainAddress() != null)&&(StringUtils.isNotEmpty(pa.getPreThoroughfareType()))&&((pa.getMainAddress().startsWith("STREET ")||(pa.getMainAddress().startsWith("ST ")))))
        {
            KeyInfo keyInfo = CAN_NewThoroughfareTypes.lookupByTypeName(pa.getPreThoroughfareType());
            String tmp = (keyInfo!=null)?keyInfo.getExpandedTypeName():null;
            if( (tmp!=null) && customSet1.contains(tmp) ){
                String main = pa.getMainAddress();
                StringWithTokens swt = new StringWithTokens(main);
                swt.removeFirst();
                pa.addDroppedWordString(swt.toString());
                pa.setPreThoroughfareType(null);
                pa.setPostThoroughfareType("ST");
                pa.setMainAddress(tmp);
            }
        }

        // With no type at all, a name ending in the single letter R, such as 'MILL R', becomes
        // 'MILL' with post type RD and original type name 'R'.
        if((pa.getPostThoroughfareType() == null)&&(pa.getPreThoroughfareType() == null)&&(pa.getMainAddress()!=null)&&(pa.getMainAddress().endsWith(" R"))) {
            StringWithTokens toks = new StringWithTokens(pa.getMainAddress());
            toks.removeLast();
            pa.setPostThoroughfareType("RD");
            pa.setMainAddress(toks.toString());
            pa.setOrigTypeName("R");
        }

        // With no post type, a two-token name whose last token is a province abbreviation loses
        // that token to the dropped words, so 'MAIN ON' becomes 'MAIN'.
        if(StringUtils.isEmpty(pa.getPostThoroughfareType()))
        {
            StringWithTokens swt = new StringWithTokens(pa.getMainAddress());
            if(swt.size()==2 && CAN_ParsePostAddressRule.isProvinceAbbreviation(swt.getLastToken()))
            {
                pa.addDroppedWordString(swt.removeLast());
                pa.setMainAddress(swt.toString());
            }
        }
    }
    
    
    
// Adds dummy value if route service and no main address.
protected void addDummyMainToRR(CAN_ParsedAddress pa,IConstraints mmConstraints)
{
    // Applies only in SERP mode, only for a route service pre type, and only when the name is
    // empty, so an existing name is never replaced.
    boolean serp = mmConstraints!=null && "true".equals(mmConstraints.getCustomString("SERP_MODE"));
    if
    (
            serp &&
            AddressUtils.isRouteServiceType(pa.getPreThoroughfareType())&&(StringUtils.isEmpty(pa.getMainAddress()))
    )
    {
        pa.setMainAddress(DUMMY_RR);
    }
}

private void setOrigMainAddr(CAN_ParsedAddress a_pa)
{
  // Fills the original main address only if nothing has set it yet, so a value recorded earlier,
  // by findSpecialAddressFormats or by token reassembly, wins. A null name is stored as an empty
  // string.
  if(StringUtils.isEmpty(a_pa.getOrigMainAddress()))
  {
    if(a_pa.getMainAddress()==null)
     a_pa.setOrigMainAddress("");
    else  
      a_pa.setOrigMainAddress(a_pa.getMainAddress());   
  }
}

    
     // Pulls a trailing route service ("RR 12", "SS #12", "RR # 12") or general delivery marker off the tokens.
     protected void checkForStreetServedByRouteService(CAN_ParsedAddress pa, StringWithTokens mainAddrTokens) {
         // At least four tokens are needed so that something besides the route remains. For
         // example, '12 MAIN ST RR 3' sets type RR and number 3 and leaves '12 MAIN ST'. A number
         // written '#3' has its '#' stripped first.
         if(mainAddrTokens.size() >= 4) {
            String last = mainAddrTokens.getLastToken();
            int idx = mainAddrTokens.size() - 2;
            String secondLast = mainAddrTokens.getToken(idx);

            if ("RR".equals(secondLast) || "SS".equals(secondLast))
            {
                //Format:  RR 200
                //Format:  RR #200
                if(last.length()>1 && last.charAt(0)=='#'){
                    last=last.substring(1);
                }
                if (StringUtils.isNumeric(last)) {
                    pa.setAdditionalRouteServiceNumber(last);
                    pa.setAdditionalRouteServiceType(secondLast);  //save RR or SS as type
                    //rip off last two tokens
                    mainAddrTokens.removeLast();
                    mainAddrTokens.removeLast();
                    return;
                }
            }
            //Format:  RR # 200
            else if ("#".equals(secondLast) && StringUtils.isNumeric(last))
            {
                // Three-token form 'RR # 3': the marker and number stand apart, so the token
                // before '#' is the one checked.
                idx = mainAddrTokens.size() - 3;
                String thirdLast = mainAddrTokens.getToken(idx);

                if ("RR".equals(thirdLast) || "SS".equals(thirdLast))
                {
                    pa.setAdditionalRouteServiceNumber(last);
                    pa.setAdditionalRouteServiceType(thirdLast);  //save the RR or SS for type

                    //rip off last three tokens
                    mainAddrTokens.removeLast();
                    mainAddrTokens.removeLast();
                    mainAddrTokens.removeLast();
                    return;
                }
            }
         }
        //General delivery (GD)
        if((mainAddrTokens.size() >= 3)&&("GD".equals(mainAddrTokens.getLastToken())))
            {
                // General delivery needs only three tokens and is tried when no route service was
                // taken; '12 MAIN GD' leaves '12 MAIN'.
                pa.setAdditionalRouteServiceType("GD");
                mainAddrTokens.removeLast();
            }
    }
     
      

     
	
/**
 * Cuts a PO box out of the line, records it in the additional fields and returns the rest as new
 * tokens. A box that makes up the whole line is left for findSpecialAddressFormats, apart from
 * splitting a number glued to the box word.
 */
protected StringWithTokens separateOutPOBOX(StringWithTokens tokens,CAN_ParsedAddress pa)
{
    String mainAddtoksString = tokens.toString();
    if(!StringUtils.isEmpty(mainAddtoksString))
    {
            Matcher matcher = POB_PATTERN.matcher(mainAddtoksString);
        int len = mainAddtoksString.length();
        //Attach the Station check
        CAN_StationNames sn = new CAN_StationNames();
        // The station name test on the whole line decides which of the two extraction paths below
        // is used.
        boolean possibleSTN = sn.isStationName(mainAddtoksString);
        // French wording is tried only when the English pattern fails, so a French find means the
        // matcher now holds the French match.
        boolean foundEnglishPOBox = matcher.find();
        if(!foundEnglishPOBox)
        {
            matcher = FRENCH_POB_PATTERN.matcher(mainAddtoksString);
        }
        boolean foundFrenchPOBox = !foundEnglishPOBox && matcher.find();
        // A box number directly followed by '-' (without a space in the match) is not a PO box.
        if(foundEnglishPOBox || foundFrenchPOBox)
        {
          // For example, 'BOX12-3' is rejected, while 'BOX 12-3' is kept because its match
          // contains a space.
          int startPos = matcher.start();
          int endPos = matcher.end();
          String substr = mainAddtoksString.substring(startPos, endPos);
          if(endPos < mainAddtoksString.length() && (mainAddtoksString.charAt(endPos)== '-') && !substr.contains(" "))
              foundEnglishPOBox = foundFrenchPOBox = false;
        }
          
        if(foundEnglishPOBox || foundFrenchPOBox)
        {
          int startPos = matcher.start();
          int endPos = matcher.end();
            // A box inside a longer line that is not a station name. The matched text is saved as
            // the original box and removed from the line. The box number is the last
            // space-separated part after checkForConnectedBoxNumber, so '12 MAIN ST PO BOX 45'
            // leaves '12 MAIN ST' with box number 45.
            if(((startPos != 0)||(endPos != len)) && !possibleSTN)
            {
                String substr = mainAddtoksString.substring(startPos, endPos);
                pa.setOriginalPOBOX(substr);
                // String.replace removes every occurrence of the matched text, not only the one
                // found.
                String street = mainAddtoksString.replace(substr,"");
                StringWithTokens toks = new StringWithTokens(street.toUpperCase());
                
                substr = checkForConnectedBoxNumber(substr);
                String[] splits = substr.split(" ");
                pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "PO BOX");
                pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, splits[splits.length - 1]);
                //Add french/english tag
                if(foundFrenchPOBox) pa.getAdditionalFields().put("FRENCH_PO_BOX", "true");
                else pa.getAdditionalFields().put("ENGLISH_PO_BOX","true");
                 return toks;
          }
            // Same extraction when the line looks like a station name. Afterwards the English or
            // French flag comes from a pre-type lookup on the box text. A station keyword, with
            // the tokens after it, is moved out into the station information.
            if((startPos != 0)||(endPos != len))
            {
                // Handle station information for the PO box
                StringBuilder stnInfo = new StringBuilder();
                
                    String substr = mainAddtoksString.substring(startPos, endPos);
                    pa.setOriginalPOBOX(substr);
                    String street = mainAddtoksString.replace(substr,"");
                    StringWithTokens newTokens = new StringWithTokens(street);
                    StringWithTokens swt = new StringWithTokens(checkForConnectedBoxNumber(substr));
                    substr = swt.toString();
                    String[] splits = substr.split(" ");
                    pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "PO BOX");
                    pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, splits[splits.length - 1]);

                    CAN_NewThoroughfareTypes.isStreetType(newTokens.getLastToken());
                    CAN_Directionals.isDirectional(newTokens.getLastToken());
                    
                    CAN_ThoroughfareType preType = m_tfareTypes.findStreetType(new StringWithTokens(substr), true);
                    
                    // Only box text whose pre type is PXE counts as English; any other result,
                    // including no type, marks it French.
                    if ((preType!=null)&&(preType.getPreferredTypeName().equals("PXE"))) {
                        pa.setEnglishPOBox(true);
                    }else {
                        pa.setFrenchPOBox(true);
                    }
                    
                     // pos counts the tokens read so far. After the keyword and each following
                     // token are removed, index pos-1 is the next unread token. Gathering stops
                     // before a token with digits while more than one token remains. For example,
                     // '123 MAIN ST STN A' (box already removed) gives station 'STN A' and tokens
                     // '123 MAIN ST'.
                     int pos = 0;
                    StringWithTokens.TokenIterator itr = newTokens.iterator();
                    while(itr.hasNext())
                    {
                        String tok = itr.next().toUpperCase();
                        ++pos;
                        if(tok.equals("STATION"))
                            tok = "STN";
                        if(isStationInformation(tok))
                        {
                            stnInfo.append(tok);
                            stnInfo.append(' ');
                            if(itr.hasNext())
                            {
                                itr.remove();
                                while(itr.hasNext())
                                {
                                    stnInfo.append(itr.next().toUpperCase());
                                    stnInfo.append(' ');
                                    itr.remove();
                                    if(itr.hasNext())
                                    {
                                        String next = newTokens.getToken(pos-1);
                                        if(next.matches("[aA-zZ]*\\d+[aA-zZ]*") && newTokens.size()!=1)
                                        {
                                            break;
                                        }
                                    }
                                }
                                pa.setStationInformation(stnInfo.toString().trim());
                                // If the station took every token, the box text itself is returned
                                // as the tokens.
                                if(newTokens.isEmpty())
                                    return new StringWithTokens(substr);
                                return newTokens;
                            }
                            
                        }
                    }
                    // No station keyword was found: the line without the box, upper-cased.
                    return new StringWithTokens(street.toUpperCase());
            }
                // The box is the whole line. It is only re-split when a number is glued to the box
                // word: 'PO BOX45' becomes 'PO BOX 45' and 'POBOX45' becomes 'POBOX 45', while 'PO
                // BOX 45' is returned as it came.
                if(tokens.size() == 1 || !Character.isDigit(tokens.getLastToken().charAt(0)))
                    return new StringWithTokens(checkForConnectedBoxNumber(mainAddtoksString).toUpperCase());
      }
    }
    
    return tokens;
}

/**
 * Inserts one space before the first digit of the last space-separated word when that digit
 * follows a character that is not a space, so 'PO BOX45' gives 'PO BOX 45'.
 */
protected String checkForConnectedBoxNumber(String input)
{
    StringBuilder stringBuilder = new StringBuilder(input);
    int idx = input.lastIndexOf(' ');
    if(idx < 0)
        idx = 0;
    
    boolean previousSpace = true;
    // The scan starts one past the last space, or at index 1 when there is no space, so a word
    // that begins with a digit, such as '45', is left alone.
    for(int i = idx + 1; i < input.length(); i++){
        if(! Character.isDigit(stringBuilder.charAt(i))){
            previousSpace = Character.isSpaceChar(stringBuilder.charAt(i));
            continue;
        }else if(! previousSpace){
            stringBuilder.insert(i, ' ');
            break;
        }else{
            break;
        }
    }
    return stringBuilder.toString();
}


    /**
     * Takes a bare number at the end as the house number and removes it from the list. This is
     * refused when the line starts with a rural route or suburban service type, when the token
     * before the number is a unit designator, or when it is a thoroughfare type that may not end a
     * line or that may start one as a special case. Needs at least two tokens; returns whether a
     * number was taken.
     */
    private boolean getHouseNumberFromEnd(Address pa, StringWithTokens tokenList,IConstraints mmConstraints) 
    {
    //do not take a house number from the end of rural route and suburban service addresses
    if ((tokenList != null) && (tokenList.size() >= 2))
    {
      String butTokenFurtherAlong = tokenList.getFirstToken();
      KeyInfo key1 = CAN_NewThoroughfareTypes.lookupByTypeName(butTokenFurtherAlong);

      if((key1 != null)&&(key1.getPreferredTypeName().equals("RR") || key1.getPreferredTypeName().equals("SS")))
        return false;
    
        String lastToken = tokenList.getLastToken();
        if (StringUtils.isNumeric(lastToken)) {
            String sToken = null;
            String previousLastToken = tokenList.getToken(tokenList.size() -2);
        if (CAN_NewThoroughfareTypes.isStreetType(previousLastToken))
            { 
          KeyInfo key=CAN_NewThoroughfareTypes.lookupByTypeName(previousLastToken);
          KeyInfo key2 = null;
          // For RD, the token before it is tried together with it as a two-word type name, and the
          // longer type's rules are used when that type exists.
          if (tokenList.size()>2 && key.getProperTypeName().equals("RD"))
          {
            sToken = tokenList.getToken(tokenList.size() -3);
              String str="";
              str = sToken+" "+previousLastToken;	  
              key2 = CAN_NewThoroughfareTypes.lookupByTypeName(str);
            if (key2!=null)
            {
              key=key2;
            }
          }
          if (key.canEnd() == false)
            return false;
          else
            if(key.canStart())
            {
              if(key.getSpecialCase() != -1)
               return false;
            }
        }
            else if(CAN_UnitTypes.getUnitType(previousLastToken) != null)
            {
              return false;
            }
            
            tokenList.removeLast();
            pa.setAddressNumber(lastToken);
            ((CAN_ParsedAddress) pa).setOrigHouseNumber(pa.getAddressNumber());
            
            return true;
        }
    }

    return false;
  }


    /**
     * Reorders a floor written as 'FL-n' after a spoken number. For [W, FL-123, MAIN], where
     * EnglishVerbalNumber.convertString(W) is positive, the list becomes [123, MAIN, W, FL]. That
     * puts 123 where a house number is read and W FL where a trailing floor unit is read. Only the
     * first such token is handled.
     */
    private void adjustForDashedFL(StringWithTokens toklist)
    {
        int mainListpos = 0;
         int dashpos = -1;
         StringWithTokens testToks;
         CAN_UnitType unitType;
    // The scan of the whole string skips lists with no dash, or with only a leading one.
    dashpos = (toklist.toString()).indexOf('-');
         if((dashpos > 0))
        {
        StringWithTokens.TokenIterator iter = toklist.iterator();
        while(iter.hasNext())
       {   
         String tok = iter.next(); 
      int pos = tok.indexOf('-');
           if((pos > 0))
          {
            testToks = new StringWithTokens(tok,"-");  
            unitType = CAN_UnitTypes.getUnitType(testToks.getFirstToken());
            if((unitType != null)&&(unitType.getAbbreviation().equals("FL"))&&
                  (mainListpos > 0)&&(EnglishVerbalNumber.convertString(toklist.getToken(mainListpos-1)) > 0)
                  )
            {
              String str = toklist.getToken(mainListpos-1);
        
              toklist.insert(mainListpos,testToks.getLastToken());
              toklist.remove(mainListpos+1);
              toklist.remove(mainListpos-1);
              toklist.insert(toklist.size(),str);
              toklist.insert(toklist.size(),"FL");
              return;
            } 
          } 
      mainListpos++;
        } 
      }
    }  
    



    /**
     * Takes a house number off the start of the tokens and sets it (and a
     * unit split from a dashed number) on the address.
     * @return true if a house number was found at the start.
     */
     private boolean getHouseNumber(Address pa, StringWithTokens tokenList, IConstraints mmConstraints) {
    	//houseNum will return the final value
        StringBuffer houseNum = new StringBuffer();
        if ((tokenList == null) || (tokenList.size() == 0))
            return false;

        boolean bFoundAtStart = true;
        boolean bAbbreviatedHouseNumber = false;
        
    // 1) Extracts from first position
    String s = stripHouseNumberFromStart(tokenList,mmConstraints);
    
    // stripHouseNumberFromStart may rewrite the first tokens before it returns. Its result differs
    // from the new first token when a word was mapped to a number through CAN_Abbreviations, or
    // when two numbers were joined with a dash; either way the number is treated as abbreviated.
    if(s!=null)
    {
      if(StringUtilities.isFractionalNumber(s)) {
      }

      houseNum.append(s);
      
      if(!s.equals(tokenList.getFirstToken()))
        bAbbreviatedHouseNumber = true;
      
      // Removes the token the number came from. After a dash join this is the second number,
      // because the first was already removed.
      tokenList.removeFirst();
    } 
    else
    {
      bFoundAtStart = false;
    }    
    
    if(bFoundAtStart == false)
    {
        // Only when no number was found at the start is a dashed floor form rearranged; the number
        // it moves to the front is not read in this call.
        adjustForDashedFL(tokenList);
    }  
    
    // 2) look for a trailing fraction or a second number part
    if(tokenList.size() != 0) {
                       String token = tokenList.getFirstToken();
        // A trailing fraction token is added after a space, so '12 1/2 MAIN' gives house number
        // '12 1/2'.
        if ("1/2".equals(token) || "1/4".equals(token) || "3/4".equals(token)) {
                       houseNum.append(" ");
                       houseNum.append(token);
                       tokenList.removeFirst();
        } else if (bAbbreviatedHouseNumber) {
                       String token2 = stripHouseNumberFromStart(tokenList, mmConstraints);
                       if (token2 != null && !token2.equals(token)
                                      && StringUtils.isNumeric(token2)) {
                                      int firstNum = 0;
                                      int secondNum = 0;
                                      try {
                                                     firstNum = Integer.parseInt(houseNum.toString());
                                                     secondNum = Integer.parseInt(token2);
                                      } catch (NumberFormatException e) {
                                      }

                                      if (firstNum >= 10 && firstNum % 10 == 0 && secondNum <= 9) {
                                                     houseNum = new StringBuffer(String.valueOf(firstNum + secondNum));
                                                     tokenList.removeFirst();
                                      }
                       }
        }
     }

    if(bFoundAtStart)
    {
      // 3) assign value
      pa.setAddressNumber(houseNum.toString());
      // A number ending in a dash loses its separator, so the dash is not read as introducing a
      // unit.
      if(pa.getAddressNumber().endsWith("-"))
        pa.getParsedAddressNumber().setNumberSeparator(null);
      ((CAN_ParsedAddress) pa).setOrigHouseNumber(pa.getAddressNumber());
      ParsedNumber test = pa.getParsedAddressNumber();
      // test is a separate copy without the leading '#'. Changes to it reach the address only
      // where it is stored back explicitly.
      if(test.getCombinedAddressNumber().startsWith("#")) {
        // remove leading '#' from the house number
        test = new ParsedNumber(test.getCombinedAddressNumber().substring(1));
      }

      if((!test.isPureNumeric())) {

           // number like "190-6-12": the first two parts form the unit
           if(findHyphenatedCount(s) == 2) {
              // For example, '190-6-12' gives house 12. findHyphenatedCount returns 0 for doubled
              // dashes, so such numbers are not split here.
              StringWithTokens sToks = new StringWithTokens(s, "-");
              if(sToks.size() == 3) {
                ((CAN_ParsedAddress)pa).setDashSign(true);
                ((CAN_ParsedAddress)pa).setOrigHouseNumber(sToks.getLastToken());
                pa.setAddressNumber(sToks.getLastToken());
                pa.setUnitValue(sToks.getFirstToken() + "-" + sToks.getToken(1));
                pa.setUnitType("#");
                return true;
              }
            }

        // Dashed forms from here on. A prefix before the dash becomes a unit candidate unless it
        // is the word 'house'. When the number part is 0 and there is no such prefix, nothing is
        // split.
        if(test.hasSeparator() && (("-".equals(test.getNumberSeparator()))||("-".equals(test.getPrefixSeparator()))||("-".equals(test.getSuffixSeparator()))) ) {
          String alphaUnitVal = null;
          if("-".equals(test.getPrefixSeparator())) {
                 alphaUnitVal = test.getAddressPrefix();
                 if(alphaUnitVal.equalsIgnoreCase("house"))
                     alphaUnitVal = null;
        }

        // The number part, which stays only a unit candidate until one of the branches below
        // decides.
        long unit = test.getAddressNumber();
	
        if(!((unit == 0) && (alphaUnitVal == null))) {
                    
          boolean moreUnitWork = true;		    
          boolean moreHouseWork = true;
          
          
          //unit-house with a suffix number
          if(("-".equals(test.getNumberSeparator())) && (test.getNumFields() == 3) && test.getSuffixNumberExists()) {
            // Unit-house form such as '12-345', where ParsedNumber reports three fields and a
            // suffix number. The suffix number becomes the house number, and the leading number
            // becomes the '#' unit.
            long house = test.getSuffixNumber();
            pa.setAddressNumber(String.valueOf(house));
            ((CAN_ParsedAddress)pa).setOrigHouseNumber(pa.getAddressNumber());
                            
            pa.setUnitValue(String.valueOf(unit)); 
            pa.setUnitType("#");

            moreUnitWork = false;
            moreHouseWork = false;

		    m_assignedHNToUnit = true;
                    if(! m_addedDash && (("-".equals(test.getNumberSeparator())) || ("-".equals(test.getPrefixSeparator())) || ("-".equals(test.getSuffixSeparator()))) )
                        ((CAN_ParsedAddress)pa).setDashSign(true);

          //alphabetic unit prefix
          } else if(("-".equals(test.getPrefixSeparator())) && (test.getNumFields() == 3) && (test.getAddressPrefix() != null)) {
            // Letter-prefix form such as 'A-12': the number is the house. A prefix that is a unit
            // type word sets only the unit type; any other prefix becomes a '#' unit with the
            // prefix as its value.
            long house = test.getAddressNumber();
            pa.setAddressNumber(String.valueOf(house));
        ((CAN_ParsedAddress)pa).setOrigHouseNumber(pa.getAddressNumber());

            if(alphaUnitVal != null) {		  
              CAN_UnitType unitType = CAN_UnitTypes.getUnitType(alphaUnitVal);
              if(unitType != null)
                pa.setUnitType(unitType.getAbbreviation());
        else {
                pa.setUnitType("#");

                pa.setUnitValue(test.getAddressPrefix());
        }
            }

            if(! m_addedDash && (("-".equals(test.getNumberSeparator())) || ("-".equals(test.getPrefixSeparator())) || ("-".equals(test.getSuffixSeparator()))) )
                ((CAN_ParsedAddress)pa).setDashSign(true);

            moreUnitWork = false;
            moreHouseWork = false;

		    m_assignedHNToUnit = true;

          } else if(! m_addedDash && !("-".equals(test.getNumberSeparator())) && ("-".equals(test.getPrefixSeparator())) && !("-".equals(test.getSuffixSeparator())) ) {
            // Only the prefix separator is a dash. The prefix becomes a '#' unit, and the prefix
            // and its separator are removed from the number, leaving two fields fewer, before it
            // is stored back as the house number.
            pa.setUnitValue(alphaUnitVal);
            pa.setUnitType("#");
            test.setAddressPrefix(null);
            test.setPrefixSeparator(null);

            ((CAN_ParsedAddress)pa).setOrigHouseNumber(pa.getAddressNumber());
            test.setAddressPrefix(null);
            test.setPrefixSeparator(null);
            test.setNumFields(test.getNumFields() - 2);
            pa.setAddressNumber(test);

            moreUnitWork = false;
            moreHouseWork = false;

                    ((CAN_ParsedAddress)pa).setDashSign(true);

          } else if(! m_addedDash && (("-".equals(test.getNumberSeparator())) || ("-".equals(test.getPrefixSeparator())) || ("-".equals(test.getSuffixSeparator()))) ) {
                    ((CAN_ParsedAddress)pa).setDashSign(true);
          }

          // With a fractional trailer after the dash, the number is left whole and is not split
          // into a unit.
          if(("-".equals(test.getNumberSeparator())) && (test.getNumFields() == 3) && (test.isFractionalTrailer())) {              
            moreUnitWork = false;
            moreHouseWork = false;

                m_assignedHNToUnit=false;
          }     
          
          
          // Fallback split, used unless the suffix is a known abbreviation that does not start
          // with a digit. The unit value is rebuilt from the prefix, the leading zeros, the number
          // and the suffix, so a number part '007' keeps its zeros. Those parts are then cleared
          // from test.
          if(moreUnitWork) {
            String addrSuffix = test.getAddressSuffix();
            String abbr = CAN_Abbreviations.getAbbrFromValue(addrSuffix);
            if((abbr == null) || (Character.isDigit(addrSuffix.charAt(0)))) {
              StringBuffer str = new StringBuffer();

            if(test.getAddressPrefix().length() > 0) {
              str.append(test.getAddressPrefix());
              test.setAddressPrefix(null);
            }

       Integer i=0;
       
            while(i< test.addressNumberLeadingZeros()) {
                    str.append("0");
            i++;
      }
            test.setAddressNumberLeadingZeros(0);
            
            
            str.append(String.valueOf(unit));

            if(test.getAddressSuffix().length() > 0) {
              str.append(test.getAddressSuffix());
              test.setAddressSuffix(null);
            }
            
            pa.setUnitValue(str.toString());
            pa.setUnitType("#");
            moreUnitWork = false;
            m_assignedHNToUnit = true;
          }
          }
          
          //zero out unit part
          if(moreHouseWork && test.getSuffixNumberExists()) {
            // The number part is zeroed and its dashes removed, so the combined number is built
            // from what remains. A single leading '0' left at the front is dropped before the
            // result becomes the house number.
            test.setAddressNumber(0);

            if("-".equals(test.getNumberSeparator()))
              test.setNumberSeparator(null);

            if("-".equals(test.getSuffixSeparator()))
              test.setSuffixSeparator(null);

            String house = test.getCombinedAddressNumber();
            if(house != null) {		    
              if((house.length() > 1) && (house.charAt(0) == '0'))
                house = house.substring(1);
              
              pa.setAddressNumber(house);
            ((CAN_ParsedAddress)pa).setOrigHouseNumber(pa.getAddressNumber());
              moreHouseWork = false;
            } 
          }
        }
        }
      } 
    }
    return bFoundAtStart;
    }
 
    
    
    /**
     * Called when every token was consumed. It picks one parsed part, according to which parts are
     * present, to serve as the street name, and clears that part from its own field. It returns at
     * once if a name is already set. The branches are tried in order, and only the first that fits
     * applies.
     */
    private void checkParsing(Address pa, boolean abbreviatedPreDir,boolean abbreviatedPostDir,
                                            CAN_ThoroughfareType preType,CAN_ThoroughfareType postType,Address inputAddress){
        boolean bHavePreDir = false;
        boolean bHavePreType = false;
        boolean bHavePostType = false;
        boolean bHavePostDir = false;
        boolean bHaveUnitType = false;
        boolean bHaveUnitValue = false;
        boolean bHaveHouseNumber = false;
        
        CAN_ParsedAddress CAN_pa = (CAN_ParsedAddress) pa;     
        if( (CAN_pa.getMainAddress() != null) && (CAN_pa.getMainAddress().length() != 0) )
            return;
        
        if( (CAN_pa.getPreThoroughfareType() != null)&&(CAN_pa.getPreThoroughfareType().length() != 0) ) 
            bHavePreType = true;
        if( (CAN_pa.getPostThoroughfareType() != null)&&(CAN_pa.getPostThoroughfareType().length() != 0) )
            bHavePostType = true;
        if( (CAN_pa.getPostDirectional() != null)&&(CAN_pa.getPostDirectional().length() != 0) )
            bHavePostDir = true;
        if( (CAN_pa.getPreDirectional() != null)&&(CAN_pa.getPreDirectional().length() != 0) )
            bHavePreDir = true;
        if( (CAN_pa.getUnitType() != null)&&(CAN_pa.getUnitType().length() != 0) )
            bHaveUnitType = true;
        if( (CAN_pa.getUnitValue() != null)&&(CAN_pa.getUnitValue().length() != 0) )
            bHaveUnitValue = true;
        if( (CAN_pa.getAddressNumber() != null)&&(CAN_pa.getAddressNumber().length() != 0) )
            bHaveHouseNumber = true;
        
        // Only a unit was found. Its designator, plus its value if it has one, becomes the name.
        if ( (!bHavePreType)&&(!bHavePostType)&&(!bHavePreDir)&&(!bHavePostDir)&&(bHaveUnitType) ){
            //only unit information was parsed; it becomes the main address
            if( (CAN_pa.getUnitValue() != null)&&(CAN_pa.getUnitValue().length() != 0) )
                bHaveUnitValue = true;
            if((bHaveUnitType)&&(!bHaveUnitValue)){ //It means we have a unit type, but no unit value
                CAN_pa.setMainAddress(getBestUnitTypeString(CAN_pa));
            } else {
                StringBuffer str = new StringBuffer();
                str.append(getBestUnitTypeString(CAN_pa));
                str.append(" ");
                str.append(CAN_pa.getUnitValue());
                CAN_pa.setMainAddress(str.toString());
                CAN_pa.setUnitValue("");    //we must clean up unitValue here
            }
            if (bHavePreDir){
                CAN_pa.setPreDirectional(CAN_pa.getPostDirectional());
                CAN_pa.setPostDirectional(""); 
            }
            CAN_pa.setUnitType("");
        
    } else if ( (!bHavePreType)&&(!bHavePostType)&&(bHaveUnitType)&&(bHaveUnitValue)&&(!StringUtilities.hasNumeric(CAN_pa.getUnitValue()))&&(CAN_pa.getUnitValue().length()>4)) {
        // A unit value of more than four characters with no digit reads as a name, and '<unit>
        // <value>' becomes the street name. A lone post directional moves to the pre position
        // unless the input ended with it as typed. With both directionals, the post one goes in
        // front of the name.
        StringBuffer str = new StringBuffer();
      if((bHavePostDir)&&(!bHavePreDir)) {
        String originalMainAddress = inputAddress.getMainAddress();
        StringBuffer tempPostDirString =new StringBuffer(" ");
	tempPostDirString.append((abbreviatedPostDir) ? CAN_Directionals.getFullName(CAN_pa.getPostDirectional()) : CAN_pa.getPostDirectional());
	
        if((originalMainAddress!=null)&&(!(originalMainAddress.toUpperCase().endsWith(tempPostDirString.toString())))) {
          //move the directional to pre
          CAN_pa.setPreDirectional(CAN_pa.getPostDirectional());
          CAN_pa.setPostDirectional("");
	}
      } else if ((bHavePostDir)&&(bHavePreDir)) {
        if(abbreviatedPostDir)
          str.append(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
        else
          str.append(CAN_pa.getPostDirectional());	
	
        str.append(" ");
        CAN_pa.setPostDirectional("");
      }
      
      str.append(getBestUnitTypeString(CAN_pa));
      str.append(" ");
      str.append(CAN_pa.getUnitValue());
      CAN_pa.setUnitValue(null);
      CAN_pa.setMainAddress(str.toString());
      
      
      CAN_pa.setUnitType(null);
    } else if ( (bHavePreType)&&(bHavePostType) ){     //main address set to the pre type
        // Pre and post type: the pre type as typed becomes the name, so 'AVE RD' gives name 'AVE'
        // with post type RD.
        CAN_pa.setMainAddress(preType.getTypeName());
        CAN_pa.setPreThoroughfareType("");
    } else if ( (bHavePostType)&&(bHavePostDir)&&(!bHavePreType)&&(!bHavePreDir) ){
         // Post type and post directional only. A directional typed in full becomes the name and
         // the type moves to the pre position, so a line like 'AVENUE NORTH' can end with pre type
         // AVE and name 'NORTH'. ESPLANADE is excluded from this.
         if(abbreviatedPostDir && !(postType.getExpandedTypeName().equals("ESPLANADE"))){
             CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
             CAN_pa.setPreThoroughfareType(CAN_pa.getPostThoroughfareType());
             CAN_pa.setPostThoroughfareType("");
             CAN_pa.setPostDirectional("");
         } else if(CAN_pa.isQC()){
             CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
             CAN_pa.setPreThoroughfareType(CAN_pa.getPostThoroughfareType());
             CAN_pa.setPostThoroughfareType("");
             CAN_pa.setPostDirectional("");
         } else if((((bHaveHouseNumber) && postType.getTypeName().equals("ST")) ||
                        ((postType.getTypeName().equals("AVE"))&&
                         (CAN_pa.getParsedAddressNumber()!=null)&&
                         (CAN_pa.getParsedAddressNumber().isPureNumeric())
                        )) && (m_assignedHNToUnit ||
                         ((StringUtils.isEmpty(CAN_pa.getUnitType()))&&(StringUtils.isEmpty(CAN_pa.getUnitValue()))))) {
                 // Applies to ST with a house number, or AVE with a purely numeric one, when there
                 // is no unit other than one taken from the house number. The number becomes the
                 // street name, so '12 ST E' gives name '12', and a unit value that came from the
                 // house number moves back into it.
                 CAN_pa.setMainAddress(CAN_pa.getAddressNumber());
        if(m_assignedHNToUnit) {
          CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
          CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
          CAN_pa.setUnitValue(null);    //we must clean up unitValue here
          CAN_pa.setUnitType(null);
          m_assignedHNToUnit = false;
        } else {
          CAN_pa.setAddressNumber("");
          CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
        }
         } else {
            // Otherwise the type's expanded name becomes the name and the post type is cleared.
            CAN_pa.setMainAddress(postType.getExpandedTypeName());
            CAN_pa.setPostThoroughfareType("");
         } 
    } else if( (bHavePostType)&&(bHavePreDir)&&(!bHavePreType)&&(!bHavePostDir) ) {
        // Pre directional with a post type: the directional becomes the name, spelled out if it
        // was typed in full, as for 'NORTH ST'.
        if (abbreviatedPreDir)
          CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPreDirectional()));
        else
          CAN_pa.setMainAddress(CAN_pa.getPreDirectional());
        CAN_pa.setPreDirectional("");
    } else if ( (bHavePreType)&&(bHavePostDir)&&(!bHavePreDir)&&(!bHavePostType) ) {
            CAN_pa.setMainAddress(preType.getTypeName());
            CAN_pa.setPreThoroughfareType("");
    } else if ( (bHavePreType)&&(!bHavePostType)&&(!bHavePreDir)&&(!bHavePostDir)&&(bHaveUnitType)&&(bHaveUnitValue) ){
        // Pre type and a unit: the unit designator and value become the name.
        StringBuffer str = new StringBuffer(getBestUnitTypeString(CAN_pa));
        str.append(" ");
        str.append(CAN_pa.getUnitValue());
        CAN_pa.setUnitValue(null);    //we must clean up unitValue here
        CAN_pa.setUnitType(null);
        CAN_pa.setMainAddress(str.toString());
    } else if ( (bHavePreType)&&(!bHavePostType)&&(!bHavePreDir)&&(!bHavePostDir) ){
            // Pre type alone: its typed form becomes the name.
            CAN_pa.setMainAddress(preType.getTypeName());
            CAN_pa.setPreThoroughfareType("");
    } else if( (bHaveHouseNumber)&&(bHavePostType)&&(!bHavePreDir)&&(!bHavePreType)&&(!bHavePostDir)&&(bHaveUnitType)&&(bHaveUnitValue)  ){
        // House number, post type and unit: the post type's typed name becomes the name.
        CAN_pa.setMainAddress(postType.getTypeName());
        
        CAN_pa.setPostThoroughfareType("");
    } else if ( (bHaveHouseNumber)&&(bHavePostType)&&(!bHavePreType)&&(!bHavePreDir)&& isNumericType(CAN_pa.getPostThoroughfareType())){
        //the house number is the numbered street name
           CAN_pa.setMainAddress(CAN_pa.getAddressNumber());
        
    // A post type that usually follows a numbered street (the companion set) makes the house
    // number the street name, as in '12 AVE' giving '12'. A unit taken from the house number moves
    // back into it; otherwise the house number is emptied.
    if(m_assignedHNToUnit) {
          CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
          CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
          CAN_pa.setUnitValue(null);    //we must clean up unitValue here
          CAN_pa.setUnitType(null);
          m_assignedHNToUnit = false;
    } else {
          CAN_pa.setAddressNumber("");
          CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
    }
    }else if ( (bHavePostDir)&&(!bHavePostType)&&(!bHavePreDir)&&(!bHavePreType) ){
          // Only a post directional: it becomes the name, in full if it was typed in full.
          if(abbreviatedPostDir)
      CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
          else
        CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
            CAN_pa.setPostDirectional("");
    } else if ( (!bHavePostDir)&&(!bHavePostType)&&(bHavePreDir)&&(bHavePreType) ){
            CAN_pa.setMainAddress(preType.getTypeName());
          CAN_pa.setPreThoroughfareType("");
    } else if ( (bHavePostDir)&&(!bHavePostType)&&(bHavePreDir)&&(!bHavePreType) ){
                 // Both directionals and no type: the one typed as an abbreviation becomes the
                 // name, so 'NORTH E' gives name 'E' with pre directional N. When both are written
                 // the same way, the post one is used, spelled out only if typed in full.
                 if (!(abbreviatedPostDir)&&abbreviatedPreDir ){
                  CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
                    CAN_pa.setPostDirectional("");
            }
            else if ((abbreviatedPostDir)&&!abbreviatedPreDir){
              CAN_pa.setMainAddress(CAN_pa.getPreDirectional());
              CAN_pa.setPreDirectional("");
            }
            else if (abbreviatedPostDir&&abbreviatedPreDir){
              CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
              CAN_pa.setPostDirectional("");
            }
            else{
              CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
              CAN_pa.setPostDirectional("");
        }
    } else if( (bHaveHouseNumber)&&(!bHavePreDir)&&(!bHavePreType)&&(!bHavePostDir)&&(!bHavePostType)&&(!bHaveUnitType)&&(!bHaveUnitValue) ){
        // Only a house number: a single-field number becomes the name, and the house number is
        // emptied or gets the unit value back if the unit came from it.
        ParsedNumber number = CAN_pa.getParsedAddressNumber();
        if(number.getNumFields() == 1) {
          CAN_pa.setMainAddress(CAN_pa.getAddressNumber());
    if(m_assignedHNToUnit) {
            CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
      CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
           CAN_pa.setUnitValue(null);    //we must clean up unitValue here
           CAN_pa.setUnitType(null);
           m_assignedHNToUnit = false;
    } else {
            CAN_pa.setAddressNumber("");
      CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
    }
          }
       } else if( (bHavePreDir)&&(bHavePostType)&&(bHavePostDir)&&(!bHavePreType)){
            // Pre directional, post type and post directional: the pre directional becomes the
            // name.
            if (abbreviatedPreDir)
                CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPreDirectional()));
            else
                CAN_pa.setMainAddress(CAN_pa.getPreDirectional());
            CAN_pa.setPreDirectional("");
       } else if((!bHavePreType)&&(bHavePostType)&&(!bHavePreDir)&&(!bHavePostDir)) {
            // Only a post type. If the house number carries an ordinal, the ordinal flags are set
            // and the house number is emptied, or refilled from a unit taken from it. Otherwise
            // the type's typed name becomes the name.
            boolean bHandled = false;
            if(bHaveHouseNumber) {
                handleNumericWithOrdinal(CAN_pa.getAddressNumber(),CAN_pa);
                if(CAN_pa.hasEnglishOrdinal() || CAN_pa.hasFrenchOrdinal()) {
    if(m_assignedHNToUnit) {
                  CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
                  CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
                    CAN_pa.setUnitValue(null);    //we must clean up unitValue here
                    CAN_pa.setUnitType(null);
                    m_assignedHNToUnit = false;
    } else {
                    CAN_pa.setAddressNumber("");
                    CAN_pa.setOrigHouseNumber(pa.getAddressNumber());
    }
                    bHandled = true;
                }
            }

            if(bHandled == false) {
                CAN_pa.setMainAddress(postType.getTypeName());
                CAN_pa.setPostThoroughfareType("");
            }
        }
    }


  /**
   * Prefers the display string of the unit type last found by parseUnitInfo, falling back on the
   * unit type code already on the address.
   */
  private String getBestUnitTypeString(CAN_ParsedAddress a_pa)
  {
    if(m_unitType != null )
     return m_unitType.getUnitTypeString();
    else
      return a_pa.getUnitType();  
  }
  
  
    /**
     * Rebuilds the name from the tokens, one space apart, after CAN_Abbreviations.convertToNumeric
     * has rewritten them. The list is emptied as tokens are taken.
     */
    private String createMainAddressString(StringWithTokens listOfTokens) {
      CAN_Abbreviations.convertToNumeric(listOfTokens);
      StringBuffer buf = new StringBuffer();
    // The size is read once because removeFirst shrinks the list inside the loop.
    int sz = listOfTokens.size();

      for(int i=0; i<sz; i++) {
        if (i != 0)
          buf.append(" ");
        String token = listOfTokens.removeFirst();

        int len = token.length();

        // MT becomes MOUNT, SAINTE becomes STE, and SAINT and ST become ST. The listed dashed
        // prefixes become 'STE-' or 'ST-' before the rest of the token, so 'SAINT-JEAN' gives
        // 'ST-JEAN'.
        if("MT".equals(token) || "MT.".equals(token))
        buf.append("MOUNT");
        else
          
      if ("SAINTE".equals(token)) {
                      buf.append("STE");
              } else if ("SAINT".equals(token)) {
                      buf.append("ST");
              } else if ("ST".equals(token) || "ST.".equals(token)) {
                      buf.append("ST");
              } else if (len >= 7 && token.startsWith("SXAINT-")) {
                      buf.append("STE-");
                      if (len > 7)
                              buf.append(token.substring(7));
              } else if (len >= 7 && token.startsWith("SAIRNT-")) {
                      buf.append("STE-");
                      if (len > 7)
                              buf.append(token.substring(7));
              } else if (len >= 7 && token.startsWith("SAINTE-")) {
                      buf.append("STE-");
                      if (len > 7)
                              buf.append(token.substring(7));
              } else if (len >= 6 && token.startsWith("SAINT-")) {
                      buf.append("ST-");
                      if (len > 6)
                              buf.append(token.substring(6));
              } else if (len <= 8 || (token.indexOf("-SAINTE-") < 0 && token.indexOf("-SAINT-") < 0)) {
          buf.append(token);
        } else {
                      // Tokens of eight characters or fewer, or without an inner '-SAINTE-' or
                      // '-SAINT-', were kept as they are. Otherwise the first inner form is
                      // shortened, SAINTE tested before SAINT, so 'PONT-SAINT-X' gives
                      // 'PONT-ST-X'.
                      int idx = token.indexOf("-SAINTE-");
                      if (idx >= 0) {
                              if (idx != 0)
                                      buf.append(token.substring(0, idx));
                              buf.append("-STE-");
                              if (idx + 8 < len)
                                      buf.append(token.substring(idx + 8));
                      } else {
                              idx = token.indexOf("-SAINT-");
                              if (idx >= 0) {
                                      if (idx != 0)
                                              buf.append(token.substring(0, idx));
                                      buf.append("-ST-");
                                      if (idx + 7 < len)
                                              buf.append(token.substring(idx + 7));
                              }
                      }
                }
    }

    return buf.toString();
  }
  
  private boolean isNumericType(String type)
  {
    return  m_numericStreetCompanionTypeSet.contains(type);
  }
  
  /**
   * Sets the English or French ordinal flag, together with the numeric street flag, for a string
   * containing a number with an ordinal suffix. It does nothing once either flag is set. Accents
   * are stripped before matching.
   */
  private void handleNumericWithOrdinal(String str,CAN_ParsedAddress addr) {
              if(!addr.hasEnglishOrdinal() && !addr.hasFrenchOrdinal()) {
                              if(str != null && addr != null) {
                                              boolean frOdinalReject1 = false;
                                              boolean hasType = StringUtils.isNotEmpty(addr.getPreThoroughfareType()) || StringUtils.isNotEmpty(addr.getPostThoroughfareType());
                                              StringWithTokens toks = new StringWithTokens(str);
                                              // In a multi-token string, a French ordinal counts
                                              // only if the last token is a directional or a
                                              // street type, so '2E X' is rejected unless X is
                                              // one. For a single token with a HWY type, it never
                                              // counts.
                                              if(toks.size() > 1) {
                                                              String last = toks.getLastToken();
                                                              frOdinalReject1 = !CAN_Directionals.isDirectional(last) &&
                                                              !CAN_NewThoroughfareTypes.isStreetType(last);

                                              } else if(hasType){
                                                              // If type is HWY ignore a token with French ordinal
                                                              // pattern like "500E HWY".
                                                              String stType = addr.getPreThoroughfareType();
                                                              if(StringUtils.isEmpty(stType))
                                                                              stType = addr.getPostThoroughfareType();

                                                              if(StringUtils.isNotEmpty(stType) && stType.contains("HWY"))
                                                                              frOdinalReject1 = true;
                                              }
                                             
                                              Matcher enMatcher = ENGLISH_ORDINALPATTERN.matcher(StringUtils.stripAccents(str));
                                                Matcher frMatcher = FRENCH_ORDINALPATTERN.matcher(StringUtils.stripAccents(str));
                                              Matcher frDashRejectMatcher = DASH_REJECT.matcher(StringUtils.stripAccents(str));
                                              Matcher frDashRejectMatcher2 = DASH_REJECT2.matcher(StringUtils.stripAccents(str));
                                              Matcher articleRejectMatcher = ARTICLE_REJECT.matcher(StringUtils.stripAccents(str));

                                              // English suffixes are checked first and win. A
                                              // French match is rejected by the dash-before,
                                              // dash-after and leading-article patterns, for
                                              // example '-1E' or 'DU 2EME'.
                                              if(enMatcher.find()) {
                                                              addr.setHasEnglishOrdinal(true);
                                                              addr.setNumericStreetName(true);                                               
                                              } else if(frMatcher.find() && !frOdinalReject1 && !frDashRejectMatcher.find() && !frDashRejectMatcher2.find() && !articleRejectMatcher.find()) {
                                                                              addr.setHasFrenchOrdinal(true);
                                                                              addr.setNumericStreetName(true);
                                              }
                              }
              }
}

/**
 * Handles lines that start with a special pre type: rural and suburban route forms, general
 * delivery and PO box. Each case consumes the type tokens and records them as the original main
 * address. Other lines are checked for a route type glued to its number.
 */
private StringWithTokens findSpecialAddressFormats(CAN_ParsedAddress pa, StringWithTokens mainAddrTokens, String upMainAddress) {
        // subTokens keeps the upper-case line from before PO box removal, for
        // resetDisplayInformation.
        StringWithTokens subTokens = new StringWithTokens(upMainAddress);
        CAN_ThoroughfareType preType = null;

        String origMain = "";

        //change RTE 73 to RR 73
        if(mainAddrTokens.size()>1 && mainAddrTokens.getFirstToken().equals("RTE") && StringUtils.isNumeric(mainAddrTokens.getToken(1)))
        {
                // The RTE token is kept among the dropped words.
                mainAddrTokens.setToken(0, "RR");
                pa.addDroppedWordString("RTE");
        }
        
        preType = m_tfareTypes.findStreetType(mainAddrTokens, true);

        if((preType != null) && preType.isSpecialCase())  {
                // Route-like cases 1, 2, 6, 7 and 8. For case 1, the route is taken only if the
                // token right after the type is not itself a type and no later token is a type
                // other than a case-3 box type. So 'RR 5 MAIN ST' is left alone as a street line.
                if((preType.getSpecialCase() == 1) || 
                  (preType.getSpecialCase() == 7) ||
                  (preType.getSpecialCase() == 8) || 
                  (preType.getSpecialCase() == 2)
                  || (preType.getSpecialCase() == 6))
                {
                      if((preType.getSpecialCase() == 1))
                      {
                        if(mainAddrTokens.size() > preType.getNumTokens())
                        {
                          KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(mainAddrTokens.getToken(preType.getNumTokens()));
                          
                          if(key!=null) // No other types allowed.
                            return mainAddrTokens;
                          
                          if(mainAddrTokens.size() > preType.getNumTokens() + 1)
                          {
                            int sz = mainAddrTokens.size();
                            for(int i=preType.getNumTokens()+1; i < sz;i++)
                            {
                              key = CAN_NewThoroughfareTypes.lookupByTypeName(mainAddrTokens.getToken(i));
                              if((key!=null)&&(key.getSpecialCase()!=3))
                                return mainAddrTokens;
                            }
                          }
                        }
                      }
                    
                    // The type tokens are removed and saved as the original main address.
                    // handleRR_SS_CR takes the number and the rest, and then
                    // resetDisplayInformation may replace the display text.
                    for(int idx=0; idx < preType.getNumTokens(); idx++) {
                      origMain += mainAddrTokens.getFirstToken()+" ";
                    mainAddrTokens.removeFirst();
                  }
                  origMain = StringUtils.trim(origMain);
                  pa.setOrigMainAddress(origMain);                        
                        handleRR_SS_CR(pa,mainAddrTokens,preType);
                            resetDisplayInformation(pa,subTokens);                        
                         return mainAddrTokens;
            } else if(preType.getSpecialCase() == 4) {
              String tokAfter = (mainAddrTokens.size()>=preType.getNumTokens()+1) ?mainAddrTokens.getToken(preType.getNumTokens()) : null;
              //A PR followed by a number is not general delivery
              boolean skip=false;
              if( preType.getTypeName().equals("PR") && (tokAfter!=null) && StringUtils.isNumeric(tokAfter)) {
                skip = true;
          
              }if(skip==false){

                //Extract tokens
                for(int index = 0; index < preType.getNumTokens(); index++)
                {
                     origMain += mainAddrTokens.getFirstToken()+" ";
                     mainAddrTokens.removeFirst();
                }
                origMain = StringUtils.trim(origMain);
                pa.setOrigMainAddress(origMain);
                handleGD(pa,mainAddrTokens, preType);
                       return mainAddrTokens;
              }
              else{
                bPR_numNotFrenchGD = true;
              }
            }
            else if((preType.getSpecialCase() == 3)) {

                        //Remove everything
                        for(int cnt=0; cnt < preType.getNumTokens(); cnt++) {
                          // PO box in the main line. The type tokens go, handlePOBox reads the
                          // number, and the marker field tells parse where the box came from.
                          origMain += mainAddrTokens.getFirstToken()+" ";
                          mainAddrTokens.removeFirst();
                        }
                        origMain = StringUtils.trim(origMain);
                        pa.setOrigMainAddress(origMain);
                        
                        handlePOBox(pa,mainAddrTokens, preType);
                        pa.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
                        return mainAddrTokens;
                } 
          }  // end if(preType.isSpecialCase())
        
        // No special type at the start: a route type glued to its number in the first token is
        // split out.
        findConnectedRRTypeNumber(pa,mainAddrTokens,upMainAddress);   
        
        return mainAddrTokens;
}
  /**
   * Splits a first token such as 'RR5' or 'RR#5' into the type part and the rest ('5' or '#5').
   * This happens only when the text before the first digit, less a '#' right before it, is a
   * route-like type of case 1, 2, 6, 7 or 8. The list then starts with the rest, and
   * handleRR_SS_CR reads it.
   */
  private void findConnectedRRTypeNumber(CAN_ParsedAddress pa, StringWithTokens mainAddrTokens, String upMainAddress)
  {
    String token = mainAddrTokens.getFirstToken();
    int n = StringUtilities.findFirstNumeric(token);
    
    if(n > 0)
    {
      if(token.charAt(n-1)=='#')
       n--;
      
      String typePortion = token.substring(0,n);
      KeyInfo tKey = CAN_NewThoroughfareTypes.lookupByTypeName(typePortion);
      
      if((tKey!=null)&&((tKey.getSpecialCase() == 1) || 
              (tKey.getSpecialCase() == 7) ||
              (tKey.getSpecialCase() == 8) || 
              (tKey.getSpecialCase() == 2) ||
                  (tKey.getSpecialCase() == 6))) 
      {
        String remaining = token.substring(n);
        mainAddrTokens.removeFirst();
        mainAddrTokens.insert(0, remaining);
        handleRR_SS_CR(pa,mainAddrTokens,new CAN_ThoroughfareType(typePortion,-1,tKey));
      }
    }
  }

    // Joins a numbered street name with its separated ordinal suffix ("1 ST" -> "1ST").
    private void handleNumericStreetNamesWithSpaces(Address a_pa)
    {
        String name = a_pa.getMainAddress();        
        if((name!=null)&&(name.length()!=0)&&(Character.isDigit(name.charAt(0))))
        {
            StringWithTokens tokens = new StringWithTokens(name);
            if(tokens.size()>1)
            {
                String firstToken = tokens.getToken(0);
                String token = tokens.getToken(1);
                StringBuffer sb = new StringBuffer();
                StringWithTokens.TokenIterator i = tokens.iterator();
                // The suffix must fit the last digit: ST after 1, ND after 2, RD after 3, TH after
                // 0 or 4 to 9, or TH after any two-digit number starting with 1. So '21 ST' gives
                // '21ST' and '13 TH' gives '13TH', while '2 ST' stays apart. The other tokens are
                // rejoined with single spaces.
                char testDigit = firstToken.charAt(firstToken.length()-1);
                //Check for first part
                if(Character.isDigit(testDigit)
                        && ((token.equals("ST") && (testDigit=='1')) ||
                        (token.equals("ND") && (testDigit=='2'))||
                        (token.equals("RD") && (testDigit=='3'))||
                        (token.equals("TH") && (testDigit=='0' ||
                        (Character.getNumericValue(testDigit)>3) || (firstToken.length()==2&&firstToken.charAt(0)=='1'))))
                        )
                   {
                        sb.append(i.next());
                        sb.append(i.next());
                   }
                
                while(i.hasNext())
                {
                    if(sb.length()!=0)
                        sb.append(' ');
                    sb.append(i.next());
                }
                a_pa.setMainAddress(sb.toString());
            }
        }
    }

    /**
     * General delivery: the proper type name becomes the name, and the tokens after it become
     * station information. The list is then cleared so parse has nothing left to read. The French
     * flag is set when the preferred name is GDF.
     */
    private void handleGD(CAN_ParsedAddress a_pa, StringWithTokens a_listOfTokens, CAN_ThoroughfareType a_preType) {
        a_pa.setMainAddress(a_preType.getProperTypeName());
        a_pa.setOrigTypeName(a_preType.getTypeName());

        a_pa.setFrenchGD(a_preType.getPreferredTypeName().equalsIgnoreCase("GDF"));
        a_pa.setStationInformation(a_listOfTokens.toString());
        a_pa.setTypeName(a_preType.getTypeName());
        a_listOfTokens.clear();
    }

    /**
     * Reads a PO box from the tokens after the box type. Three forms return early with a name
     * other than 'PO BOX'. Otherwise the name is 'PO BOX' and the first token with a digit becomes
     * the house number; the rest becomes station information unless some is already set, and the
     * unit and post type are cleared.
     */
    private void handlePOBox(CAN_ParsedAddress a_pa, StringWithTokens a_listOfTokens, CAN_ThoroughfareType a_preType) {
        
        int i;
       // 'BOX n UNIT m' style, for example tokens ['123','UNIT','45'], gives house 123 and name
       // 'UNIT 45'; CMR and PSC are read the same way.
       if((a_preType.getTypeName().equals("BOX")) && (a_listOfTokens.size() >= 3)) {
            String mxType = a_listOfTokens.getToken(1);

            if(mxType.equals("CMR") || mxType.equals("UNIT") || mxType.equals("PSC")) {
                StringBuffer buf = new StringBuffer(10);
                buf.append(mxType);
                buf.append(" ");

                a_pa.setAddressNumber(a_listOfTokens.removeFirst());
        a_pa.setOrigHouseNumber(a_pa.getAddressNumber());
                a_listOfTokens.removeFirst();
                buf.append(a_listOfTokens.removeFirst());
                a_pa.setMainAddress(buf.toString());
                return;
            }
        } else if ("BOX".equals(a_preType.getTypeName()) && ("UNIT".equals(a_pa.getUnitType())) &&
              (a_pa.getUnitValue() != null) && (a_listOfTokens.size() != 0)) {
             // BOX with a UNIT already parsed: the next token is the house number, 'UNIT <value>'
             // becomes the name, and the unit is cleared.
             StringBuffer buf = new StringBuffer(10);

                buf.append("UNIT ");
                a_pa.setAddressNumber(a_listOfTokens.removeFirst());
        a_pa.setOrigHouseNumber(a_pa.getAddressNumber());
                a_pa.setUnitType("");
                buf.append(a_pa.getUnitValue());
                a_pa.setMainAddress(buf.toString());
                a_pa.setUnitValue("");    //we must clean up unitValue here
                return;
            } else if ("BOX".equals(a_preType.getTypeName())) {
                //allow a post thoroughfare type after the box
                CAN_ThoroughfareType postType = m_tfareTypes.findStreetType(a_listOfTokens, false);
                // Plain BOX: a post type at the end is taken off first. If nothing is left the
                // name is 'BOX'; a first token without a digit keeps the words in the name, so
                // ['HILL'] gives 'BOX HILL'.
                if(postType != null) {
                    a_pa.setPostThoroughfareType(postType.getPreferredTypeName());
                    for(i=0; i < postType.getNumTokens(); i++) {
                        a_listOfTokens.removeLast();
                    }
                }
                if(a_listOfTokens.size() == 0) {
                    a_pa.setMainAddress("BOX");
                    return;
                }

                if(a_listOfTokens.size() != 0) {
                    String tok = a_listOfTokens.getFirstToken();
                    boolean hasNum = StringUtilities.hasNumeric(tok);

                    //if the first token doesn't have a number reassemble the main address
                    if (hasNum == false) {
                        StringBuffer buf = new StringBuffer(10);
                        buf.append("BOX");
                        while (a_listOfTokens.size() != 0) {
                            buf.append(" ");
                            buf.append(a_listOfTokens.removeFirst());
                        }
                        a_pa.setMainAddress(buf.toString());
                        return;
                    }
                }
            }

            // The preferred type decides the language flag: PXE is English and anything else
            // French. The pre type is stored only briefly and ends up null.
            a_pa.setPreThoroughfareType(a_preType.getPreferredTypeName());
            if(a_preType.getPreferredTypeName().equals("PXE") == true) {
                a_pa.setEnglishPOBox(true);
            } else {
                a_pa.setFrenchPOBox(true);
            }
            a_pa.setMainAddress("PO BOX");
            a_pa.setPreThoroughfareType(null);

          if((a_listOfTokens.size() == 0)&&(a_pa.getPreThoroughfareType() != null))
      {
        a_pa.setOrigPOBoxName(null);
      }
          else {
                a_pa.setOrigPOBoxName(a_preType.getTypeName());
                // A '#' before the number marks removed noise; a lone '#' token is skipped and the
                // next token is used. The number is taken only if it contains a digit.
                String addressNumber = a_listOfTokens.getFirstToken();
                if(addressNumber != null) {
                  if(addressNumber.charAt(0) == '#') {
                    a_pa.removedNoise(true);
                    if(addressNumber.length() == 1) {
                      a_listOfTokens.removeFirst();
                      addressNumber = a_listOfTokens.getFirstToken();
                    } else
                      addressNumber = addressNumber.substring(1);
                  }
                  if(StringUtilities.hasNumeric(addressNumber)) {
              a_listOfTokens.removeFirst();
              a_pa.setAddressNumber(addressNumber);
              a_pa.setOrigHouseNumber(a_pa.getAddressNumber());
                  }
                }
                if(StringUtils.isEmpty(a_pa.getStationInformation()))
                    a_pa.setStationInformation(a_listOfTokens.toString());
                a_listOfTokens.clear();
                a_pa.setUnitType(null);
                a_pa.setUnitValue(null);
                a_pa.setPostThoroughfareType(null);
            }
       
      
    }

    /**
     * Dispatches a special pre type by case: 4 general delivery, 3 PO box, 5 route, 9
     * Trans-Canada, and 1, 6, 7 and 8 route services.
     */
    private void handleSpecialPreTypesWithAddrNum(CAN_ParsedAddress pa, StringWithTokens listOfTokens, CAN_ThoroughfareType preType) {               
        if(bPR_numNotFrenchGD )  //Skip PR for this condition.
        {
          return;
        }  
        int specialCase = preType.getSpecialCase();

    if(specialCase == 4) {
            handleGD(pa,listOfTokens,preType);
    } else if(specialCase == 3) {
            handlePOBox(pa,listOfTokens,preType);
    } //Handle route with house No
    else if(specialCase == 5) {
            // 'RT n BOX m' or 'RTE n BOX m', for example ['7','BOX','12'], becomes rural route RR
            // with name '7' and house 12.
            if((  (preType.getTypeName().equals("RTE")) || (preType.getTypeName().equals("RT"))   ) && (listOfTokens.size() >= 3) && (listOfTokens.getToken(1).equals("BOX"))) {
                    //(RT <number> BOX <number>) -> (RR <number>) with house number
                    pa.setPreThoroughfareType("RR");
                    pa.setMainAddress(listOfTokens.removeFirst());
                    listOfTokens.removeFirst();
                    pa.setAddressNumber(listOfTokens.removeFirst());
        pa.setOrigHouseNumber(pa.getAddressNumber());
            } else {
              // Other routes keep their preferred type, with the remaining tokens as the name.
              // With no tokens, the typed type itself becomes the name.
              if(listOfTokens.size() != 0) {
                  pa.setPreThoroughfareType(preType.getPreferredTypeName());  //RTE, RD
                        pa.setMainAddress(createMainAddressString(listOfTokens)); //then the rural route number
                        listOfTokens.clear();
                } else {
                    pa.setMainAddress(preType.getTypeName());
                }
            }
        } else if(specialCase == 9) {
          // A Trans-Canada type with nothing after it gives name 'TRANS CANADA' with post type
          // HWY. The last word of the typed type becomes both the original and the current type
          // name.
          if(listOfTokens.size() == 0) {
            pa.setMainAddress("TRANS CANADA");
            pa.setPostThoroughfareType("HWY");
      String w=preType.getTypeName();
      if(w!=null)
      {
        pa.setOrigTypeName((new StringWithTokens(w)).getLastToken());
                          pa.setTypeName(pa.getOrigTypeName());
      }
      
    } else {
              pa.setPreThoroughfareType(preType.getPreferredTypeName());
            pa.setMainAddress(createMainAddressString(listOfTokens));
              listOfTokens.clear();
      }
    } else if ((specialCase == 1) || 
              (specialCase == 7) ||
          (specialCase == 8) ||
          (specialCase == 6))
    {
      handleRR_SS_CR(pa,listOfTokens,preType);

    } 
  }
    
  /**
   * Maps special cases 1, 8, 6 and 7 to pre types RR, MR, CRD and SS. It then takes a numeric
   * first token as the name, removing a '#' in front or skipping a lone '#'. The remaining tokens
   * become station information if they form a station name, and display information otherwise.
   * With no tokens, the pre type moves into the name.
   */
  private void handleRR_SS_CR(CAN_ParsedAddress pa,StringWithTokens listOfTokens,CAN_ThoroughfareType preType)
  {
    StringBuffer buf = new StringBuffer();
    StringBuffer buf2 = new StringBuffer();
    pa.setOrigTypeName(preType.getTypeName());
    if (preType.getSpecialCase() == 1){
      pa.setPreThoroughfareType("RR");
    } else if (preType.getSpecialCase() == 8){
      pa.setPreThoroughfareType("MR");
    }else if (preType.getSpecialCase() == 6){
        pa.setPreThoroughfareType("CRD");
      }
    else if(preType.getSpecialCase() == 7) {
        pa.setPreThoroughfareType("SS");
    }

    String roadNumber = "";

    //Extract number first
    if(listOfTokens.size() > 0) {
          roadNumber = listOfTokens.getFirstToken();
          if(roadNumber.charAt(0)=='#') {
            //mark that noise was removed
            pa.removedNoise(true);

            if((roadNumber.length() ==1 )&& (listOfTokens.size()>0)) {
              listOfTokens.removeFirst();
              roadNumber = listOfTokens.getFirstToken();
            } else {
              roadNumber = roadNumber.substring(1);
            }
    }

          // Only a purely numeric token is taken; anything else stays for the station or display
          // text.
          if(StringUtils.isNumeric(roadNumber)) {
            pa.setMainAddress(roadNumber);
            listOfTokens.removeFirst();
          }

           if (listOfTokens.size() > 0) {
                    CAN_StationNames sn = new CAN_StationNames();
                    if (sn.isStationName(listOfTokens.toString())) {
                            pa.setOriginalStationInfo(listOfTokens.toString());
                            pa.setStationInformation(sn.cleanStationName(listOfTokens.toString()));
                    } else {
                            pa.setDisplayInformation(listOfTokens.toString());
                    }
                    listOfTokens.clear();
            }
    } else {
          pa.setMainAddress(pa.getPreThoroughfareType());
          pa.setPreThoroughfareType("");
    }
  }

    /**
     * Finds one unit designator and value, first at the end of the tokens and then, if none is
     * found, at the start. It removes them, stores them on the address and returns the remaining
     * tokens. If removal would leave nothing useful, or a non-'#' unit is already stored, it
     * returns the tokens as they came in, with any '&' join applied.
     */
    private StringWithTokens parseUnitInfo(Address inpParsedAddress,StringWithTokens tokensIn,boolean bOkayToPullFourFront,boolean checkForEmptyMainAddress,boolean bOkayToPullFourEnd,boolean serp) {
                   
        // Join a unit number separated from another number by '&'
        String inAddr = tokensIn.toString();
        // A trailing 'n & m' is glued into 'n&m' so it is handled as one value. Later, the part
        // from '&' on is cut from the unit value, so unit '12&14' keeps 12 and records '&14' as
        // dropped.
        inAddr = inAddr.replaceFirst("(\\d+)\\s*\\&\\s*(\\d+)\\Z","$1&$2");
        StringWithTokens tokens = new StringWithTokens(inAddr);

        String initialAddress = tokens.toString();  //in case not found anything
        String unitType = null;
        String unitValue = null;
        // Cleared on each call, so parse sees only this call's result.
        m_unitType = null;
        boolean foundUnit = false;

        String secondToken;
        String firstToken;
        String lastToken;
        String secondToLastToken;
        boolean splitToken = false;
        if(bOkayToPullFourEnd) {
          secondToLastToken = null;
          lastToken = tokens.getLastToken();  //actual unit value typically here
          // A 'U' glued to digits at the end returns at once as UNIT, so 'MAIN ST U12' gives unit
          // 12.
          Matcher m = U_Number_NotSeparatedPattern.matcher(lastToken);
        if(m.find()) {
            inpParsedAddress.setUnitType("UNIT");
            inpParsedAddress.setUnitValue(m.group(2));
            tokens.removeLast();

            return tokens;
        }

        // Letters glued to digits at the end. If the token before is a unit word, the whole glued
        // token is the value; otherwise the letters are tried as the unit word, so 'APT12' gives
        // APT and 12. These early returns skip the empty-name and existing-unit checks below.
        m = Word_Number_NotSeparatedPattern.matcher(lastToken);
        if(m.find()) {
          secondToLastToken = (tokens.size() > 1) ? tokens.getToken(tokens.size() - 2) : null;
          String posUT = m.group(1);
          CAN_UnitType ut = CAN_UnitTypes.getUnitType(secondToLastToken);
          if(ut != null) {
            inpParsedAddress.setUnitType(ut.getAbbreviation());
                          inpParsedAddress.setUnitValue(lastToken);
                          tokens.removeLast();// remove unit value
                          tokens.removeLast();// remove unit type
                          return tokens;
          } else {
          ut = CAN_UnitTypes.getUnitType(posUT);
          if(ut != null) {
            inpParsedAddress.setUnitType(ut.getAbbreviation());
            inpParsedAddress.setUnitValue(m.group(2));
            tokens.removeLast();// remove unit value
            return tokens;
              }
            }
    }

        // '#12' at the end splits into '#' and '12', and the '#' is recorded as dropped. If the
        // token before is a unit word, as in 'APT #12', that word becomes the type instead, and
        // both tokens are removed.
        if((lastToken.length() > 1) && (lastToken.charAt(0) == '#') && (Character.isLetterOrDigit(lastToken.charAt(1)))) {
                      secondToLastToken = lastToken.substring(0,1);
                      lastToken = lastToken.substring(1);
                      splitToken = true;
                      ((CAN_ParsedAddress)inpParsedAddress).setSplitHashSign(true);
                      ((CAN_ParsedAddress)inpParsedAddress).addDroppedWordString(secondToLastToken);
          
          String thirdToLastToken = tokens.getToken(tokens.size()-2);
          if(CAN_UnitTypes.getUnitType(thirdToLastToken) != null) {
            secondToLastToken = thirdToLastToken;
            splitToken = false;
          }
        } else {
          //SUITE/715, SUITE-715, STE/13, STE-13 SPLIT INTO 2 TOKENS
          if((lastToken.length() > 4) && ((lastToken.startsWith("SUITE/")) || (lastToken.startsWith("SUITE-")) ||
                                         (lastToken.startsWith("STE/")) || (lastToken.startsWith("STE-")))) {

            // 'SUITE/715' or 'STE-13': the slash, or failing that the dash, splits type from value
            // when it comes at index 3 or later.
            int pos = lastToken.indexOf('/');
            if (pos == -1)          
              pos = lastToken.indexOf('-');
      
            if (pos > 2) {
              secondToLastToken = lastToken.substring(0,pos);
              lastToken = lastToken.substring(pos+1);
            }
          } else if(lastToken.length() > 3) {
            // A unit word glued to its value by '.#', '#' or '.', so 'APT#5' gives APT and 5. The
            // separators are tried in that order, so 'APT.#5' is split at '.#'.
            String[] validSeparators = {".#", "#", "."};
            int sepPos;
            String tmp;

            for(int i=0; i < validSeparators.length; i++) {
              sepPos = lastToken.indexOf(validSeparators[i]);
              if(sepPos != -1) {
                tmp = lastToken.substring(0,sepPos);
                if(CAN_UnitTypes.getUnitType(tmp) != null) {
                 secondToLastToken = tmp;
                 lastToken = lastToken.substring(sepPos + validSeparators[i].length());
                 splitToken = true;
                 break;
                }
              }
            }
          }
          // Otherwise the token before the last one is the candidate unit word.
          if (secondToLastToken == null) {
            if (tokens.size() >1)
              secondToLastToken = tokens.getToken(tokens.size() -2);
          }
        }
      
        
          // SERP mode only. When box removal changed the last token, and the new last token is a
          // unit word that needs a value, the original last token is put back as the value. The PO
          // box fields and flags are then cleared.
          if (serp && secondToLastToken != null && !lastToken.equals(originalLastToken)) {
        	  CAN_UnitType ut = CAN_UnitTypes.getUnitType(lastToken);
          
        	  if (ut != null && ut.mustHaveUnitValue()) {
	            secondToLastToken = lastToken;
	            lastToken = originalLastToken;
	            tokens.insert(tokens.size(),originalLastToken);
	            initialAddress = tokens.toString();
	      
	            inpParsedAddress.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
                    inpParsedAddress.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
                    inpParsedAddress.getAdditionalFields().remove("ENGLISH_PO_BOX");
                    inpParsedAddress.getAdditionalFields().remove("FRENCH_PO_BOX");
	      
	            ((CAN_ParsedAddress)inpParsedAddress).setEnglishPOBox(false);
	            ((CAN_ParsedAddress)inpParsedAddress).setFrenchPOBox(false);
        	  }
          }

          // A unit word 'NUMBER' is removed. After a street type, a '#' takes its place, so '...
          // ST NUMBER 5' reads as '... ST # 5'; after a unit word, that word is used, so 'APT
          // NUMBER 5' reads as 'APT 5'.
          if(secondToLastToken !=null && tokens.size()> 2 && secondToLastToken.equalsIgnoreCase("number")){
            boolean bFoundType =false, bFoundUnitType=false;
            String thirdToLastToken=tokens.getToken(tokens.size()-3);
            tokens.remove(tokens.size()-2);
            if(thirdToLastToken!=null){
              KeyInfo canSt = CAN_NewThoroughfareTypes.lookupByPreferredName(thirdToLastToken);
              if(canSt==null){
                canSt = CAN_NewThoroughfareTypes.lookupByTypeName(thirdToLastToken);
              }
              if(canSt!=null)
                bFoundType = true;
              else{
                CAN_UnitType canType = CAN_UnitTypes.getUnitType(thirdToLastToken);
                if(canType!=null)
                  bFoundUnitType = true;
              }
            }
            if(bFoundType) tokens.insert(tokens.size()-1,"#");
            if(bFoundType || bFoundUnitType) secondToLastToken=tokens.getToken(tokens.size() - 2);
          }
          
        // mistakenSuiteCase: a "STE" followed by a word is not a suite
        if(secondToLastToken != null) {
          m_unitType = CAN_UnitTypes.getUnitType(secondToLastToken);
          
          // For example, in 'STE CATHERINE' the STE is read as the abbreviated SAINTE of a name,
          // because notSuiteValue accepts a long letter-only word that is not itself a unit word.
          boolean mistakenSuiteCase = (m_unitType!=null &&m_unitType.getAbbreviation().equals("STE") && notSuiteValue(lastToken));
          
          if((m_unitType != null)&&! mistakenSuiteCase) {      

            // Three tokens that start with a type and end in a word of three or more letters are
            // left as they are. For example 'CH STE ANNE' stays whole, since 'ANNE' is too short
            // for notSuiteValue.
            if((tokens.size() == 3) &&(CAN_NewThoroughfareTypes.lookupByTypeName(tokens.getFirstToken()) != null) && ((lastToken == null)||((lastToken.length() > 2) && !Character.isDigit(lastToken.charAt(0)))))
              return tokens;

            foundUnit = true;
            unitType = m_unitType.getAbbreviation();
            // A '#' preceded by a unit word, as in 'APT # 5', uses that word: the '#' token is
            // removed, then the value and the type.
            if(unitType.equals("#")) {

                String thirdToLast = (tokens.size() > 2) ? tokens.getToken(tokens.size() - 3) : null;
                if((thirdToLast != null) && (CAN_UnitTypes.getUnitType(thirdToLast) != null)) {
                       m_unitType = CAN_UnitTypes.getUnitType(thirdToLast);
                       unitType = m_unitType.getAbbreviation();
                       if(! splitToken)
                         tokens.remove(tokens.size() - 2);
              }
        }

            // When the value was split out of one token, only that token is removed; otherwise the
            // separate unit word goes too.
            unitValue = lastToken;
            tokens.removeLast();    //remove unit value

            if(! splitToken)
              tokens.removeLast();  //remove unit type
          } else {
            
            // The next-to-last token is not a unit word. A last token that is a unit word needing
            // no value is taken alone, unless the line's first token can be a pre type.
            m_unitType = CAN_UnitTypes.getUnitType(lastToken);
            if((m_unitType != null) && !m_unitType.mustHaveUnitValue() && !AddressUtils.canBePreType(tokensIn.getFirstToken())){ 
              foundUnit = true;
              unitType = m_unitType.getAbbreviation();
              tokens.removeLast();    //remove the unit type
          }else if((m_unitType != null) && ("FL".equalsIgnoreCase(m_unitType.getAbbreviation()) || "ÉTAGE".equalsIgnoreCase(m_unitType.getAbbreviation()))){
            // support for 1a FL,9 FL --> FL 1a ,FL 9
            StringBuffer buf=new StringBuffer();
            // Only the leading digits of the value are kept when it has any, so '2ND FL' gives
            // floor 2 and '9 FL' floor 9; a value without leading digits is kept whole.
            int len = secondToLastToken.length();
            for(int i = 0; i<len && Character.isDigit(secondToLastToken.charAt(i));i++){
              buf.append(secondToLastToken.charAt(i));
            }
            foundUnit = true;
            unitType = m_unitType.getAbbreviation();
            if(buf.length()>0)
              unitValue = buf.toString();
            else
              unitValue = secondToLastToken;

            tokens.removeLast();// remove unit value
            tokens.removeLast();// remove unit type
          }
        }
      } else {
          // A single token is taken as a unit word only if it needs no value.
          m_unitType = CAN_UnitTypes.getUnitType(lastToken);
          if((m_unitType != null) && !m_unitType.mustHaveUnitValue()) {
            foundUnit = true;
            unitType = m_unitType.getAbbreviation();
            tokens.removeLast();			
      }

      }
        }

        // Nothing was found at the end, so the start is tried, with '#5' split into '#' and '5'. A
        // unit word that needs a value takes the next token, so 'APT 5 12 MAIN' can give APT 5 and
        // leave '12 MAIN'. A lone token that needs no value is taken alone.
        if(foundUnit == false && bOkayToPullFourFront) {
          splitToken = false;
          secondToken = null;
          firstToken = tokens.getFirstToken();

          if((firstToken.length() > 1) && (firstToken.charAt(0) == '#')) {
                      secondToken = firstToken.substring(1);  //this will get the number
                      firstToken = firstToken.substring(0,1);
                      splitToken = true;
          } else {    //pull the number
                      if(tokens.size() > 1)
                              secondToken = tokens.getToken(1);
          }

          if(secondToken != null) {
             m_unitType = CAN_UnitTypes.getUnitType(firstToken);
             if((m_unitType != null)&&m_unitType.mustHaveUnitValue()) {
                foundUnit = true;
             unitType = m_unitType.getAbbreviation();
          unitValue = secondToken;
                tokens.removeFirst();

          if(! splitToken)
                       tokens.removeFirst();
              }
          }else {
                  m_unitType = CAN_UnitTypes.getUnitType(firstToken);
                  if((m_unitType != null) && !m_unitType.mustHaveUnitValue()) {
                    foundUnit = true;
                    unitType = m_unitType.getAbbreviation();
                    tokens.removeFirst();
                  }
           }
        }


      //if the main address would be gone, keep the original tokens
      if(checkForEmptyMainAddress && foundUnit && (tokens.size()<=1) && ((tokens.size() == 0) || (!"#".equals(unitType) && AddressUtils.isValidHouseNumber(tokens.getFirstToken()))))
        return new StringWithTokens(initialAddress," ,");
      
      // A unit already stored with a type other than '#' is kept, and the tokens are returned as
      // they came in; a stored '#' unit is overwritten. The empty-name check just above returns
      // first, so 'APT 5' alone stores no unit at all.
      if (foundUnit) {
        if(( inpParsedAddress.getUnitType() != null) && ( inpParsedAddress.getUnitValue() != null)) {
          if(!inpParsedAddress.getUnitType().equals("#")) {
              return new StringWithTokens(initialAddress," ,");
          } else {
              inpParsedAddress.setUnitValue(unitValue);
              inpParsedAddress.setUnitType(unitType);
          }
        } else {

          inpParsedAddress.setUnitType(unitType);
          inpParsedAddress.setUnitValue(unitValue);
        }
      }

        //drop a lone separator left at the end or start
        String tok = tokens.getLastToken();
        // A one-character separator ('-', '&' or ':') left at the end is dropped, and so is one at
        // the start when the start was searched.
        if((tok != null) && (tok.length() == 1) && testCharForPossibleNumberSeparator(tok.charAt(0)))
          tokens.removeLast();

        if(bOkayToPullFourFront) {
          tok = tokens.getFirstToken();
          if((tok != null) && (tok.length() == 1) && testCharForPossibleNumberSeparator(tok.charAt(0)))
            tokens.removeFirst();
        }

        String uval = inpParsedAddress.getUnitValue();
        if((uval != null) && uval.contains("&")) {
          int idx = uval.indexOf('&');
          if(idx > 0) {
            String uv = uval.substring(0,idx);

            inpParsedAddress.setUnitValue(uv);
            ((CAN_ParsedAddress)inpParsedAddress).addDroppedWordString(uval.substring(idx));
        }
        }

        return tokens;
  }
    
    /**
     * @param token single token of address.
     * @return true if token is definitely not of suite kind, false otherwise.
     */
    private boolean  notSuiteValue(String token)
    {
      // True only for a token longer than four characters that starts with a letter, contains no
      // digit and is not itself a unit word, such as 'CATHERINE'.
      if((StringUtils.isNotEmpty(token))&& (token.length() > 4)&&(Character.isLetter(token.charAt(0))))
      {
        
        if(StringUtils.containsAny(token, "1234567890"))
          return false;
        
        CAN_UnitType type = CAN_UnitTypes.getUnitType(token);
        if(type!=null)
          return false;
    
        return true;
      }

      return false;             
    }
    
  /**
   * Returns the house number text at the start of the tokens, or null, and may rewrite the first
   * tokens along the way. At least two tokens are needed, so a lone token is never taken as a
   * house number.
   */
  private String stripHouseNumberFromStart(StringWithTokens listOfTokens,IConstraints mmConstraints) {
       checkForHouseDashedWithNumberedStreet(listOfTokens);
      String addressNumber = null;
      
      if (listOfTokens.size() < 2) {
        return null;
      }
      
    addressNumber = listOfTokens.getFirstToken();
      String nextToken = null;
    String thirdToken = (listOfTokens.size()> 2) ? listOfTokens.getToken(2) : null;
     nextToken = listOfTokens.getToken(1);
      // A dashed number followed by a French ordinal keeps only its first part.
      // ['12-2','EME','RANG'] becomes ['12','2 EME','RANG'], so the ordinal stays with the street
      // name.
      if(addressNumber.contains("-") && m_frOrdinals.contains(StringUtils.stripAccents(nextToken))) {
          StringWithTokens toks1 = new StringWithTokens(addressNumber, "-");
          listOfTokens.removeFirst();
          listOfTokens.insert(0,toks1.getFirstToken());
          String next = toks1.getLastToken() + " " + listOfTokens.getToken(1);
          listOfTokens.remove(1);
          listOfTokens.insert(1,next);
          addressNumber = listOfTokens.getFirstToken();
         nextToken = listOfTokens.getToken(1);
    thirdToken = (listOfTokens.size()> 2) ? listOfTokens.getToken(2) : null;
      }
    String fourthToken = (listOfTokens.size()> 3) ? listOfTokens.getToken(3) : null;
      
     // Number pieces split around a separator are joined unless a French ordinal is among the next
     // three tokens, so ['12','-','3','MAIN'] and ['12','-3','MAIN'] both give '12-3'. A
     // one-character piece after a trailing dash, as in ['12-','3'], is not joined, because that
     // piece must be longer than one character.
     boolean bNextTokenStartsWithSep = (nextToken != null) && testCharForPossibleNumberSeparator(nextToken.charAt(0));
      // Join number parts split around a separator, unless a French ordinal follows
      if( (bNextTokenStartsWithSep || 
              testCharForPossibleNumberSeparator(addressNumber.charAt(addressNumber.length()-1) ))
              && !m_frOrdinals.contains(StringUtils.stripAccents(nextToken))
              && !m_frOrdinals.contains(StringUtils.stripAccents(thirdToken))
              && !m_frOrdinals.contains(StringUtils.stripAccents(fourthToken)))
      {
      if (bNextTokenStartsWithSep && nextToken.length() == 1 && listOfTokens.size() > 2) {

          StringBuffer buf = new StringBuffer(addressNumber);
          buf.append('-');
          buf.append(listOfTokens.getToken(2));
          
          listOfTokens.setToken(0,buf.toString());
          listOfTokens.remove(1);
          listOfTokens.remove(1);
      } else if(!(nextToken == null) && (nextToken.length() > 1) && !testCharForPossibleNumberSeparator(nextToken.charAt(nextToken.length()-1) ))
            {
              StringBuffer buf = new StringBuffer(addressNumber);
              buf.append(nextToken);
              listOfTokens.setToken(0,buf.toString());
              listOfTokens.remove(1);
            }
      addressNumber = listOfTokens.getFirstToken();

      if (listOfTokens.size() > 1)
        nextToken = listOfTokens.getToken(1);
    }

    // Each rejection returns null, leaving the number for the street name: an invalid or
    // directional first token, 'I' before a number, a following 'AND', a following 'TH', or 'ND'
    // after a number ending in 2.
    if (!AddressUtils.isValidHouseNumber(addressNumber)) {
          return null;
    }
          if (CAN_Directionals.isDirectional(addressNumber)) {
              return null;
          }
          if(addressNumber.equals("I")){
              if(StringUtils.isNumeric(nextToken)){
                  return null;
      }
    
          }else{
            if (nextToken.equals("AND")) {
            return null;
          }
            // A number followed by a number and a French ordinal, as in '5 2 EME', returns the
            // first number at once, skipping the type and two-number checks.
            if( StringUtils.isNumeric(nextToken) && m_frOrdinals.contains(StringUtils.stripAccents(thirdToken)) ) {
                    return addressNumber;
            }
          if (nextToken.length() == 2) {
            if (nextToken.equals("TH")) {
              return null;
            }else if (addressNumber.charAt(addressNumber.length()-1)=='2'){
              if (nextToken.equals("ND")) {
                return null;
              }
            }
          }
          
            // No house number when the list itself starts with a thoroughfare type.
            if(m_tfareTypes.findStreetType(listOfTokens,true) != null)
                return null;
            
            // With constraints present, two separate numbers such as '5 120 MAIN' are glued into
            // '5-120' and the first is removed. This is skipped when the third token is a type
            // name or the next-to-last token is a unit word. m_addedDash records the join, so
            // getHouseNumber does not mark a typed dash.
            if((AddressUtils.isValidHouseNumber(nextToken) && StringUtils.isNumeric(nextToken) &&( listOfTokens.size() > 2))&& (mmConstraints!= null)&&(nextToken.indexOf('/') < 0 )) {
              KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(listOfTokens.getToken(2));
              if(key == null) {
                CAN_UnitType unitType = CAN_UnitTypes.getUnitType(listOfTokens.getToken(listOfTokens.size() - 2));
                if(unitType == null) {
                       addressNumber = addressNumber + "-" + nextToken;
                  m_addedDash = true;
                       listOfTokens.removeFirst();
    }
              }
            
            }
        }


      // A dashed number is not a house number when its part before the dash, longer than one
      // character, is a Trans-Canada type (case 9).
      int dashPos = addressNumber.indexOf('-');
      if (dashPos > 1) {
        String possibleType = addressNumber.substring(0,dashPos);
        KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(possibleType);
        if (key != null) {
          if (key.getSpecialCase() == 9) {
            return null;
          }
        }
      }
      
    // A word listed in the abbreviation table with a numeric value is returned as that number.
    String abbr = CAN_Abbreviations.getAbbrFromValue(addressNumber);

    if(abbr!=null && StringUtils.isNumeric(abbr))
        return abbr;

      return addressNumber;
}

private boolean testCharForPossibleNumberSeparator(char c )
{
  return POSSIBLE_HOUSENUMBER_UNIT_SEPARATORS.indexOf(c)>=0;
}


    /**
     * Splits a first token with exactly three dash parts into the first two and the last, so
     * '12-3-45' becomes ['12-3','45'] and '12-A-3' becomes ['12-A','3']. A token with two letters
     * in a row, such as '12-AB-3', stays whole.
     */
    private void checkForHouseDashedWithNumberedStreet(StringWithTokens listOfTokens) {

    String token = listOfTokens.getFirstToken();
    if (token.indexOf('-') >= 0) {

        //check for only one letter connected
            int letterCnt = 0;
        for (int i = 0;i < token.length();i++) {
            if(Character.isLetter(token.charAt(i))) {
                    if(++letterCnt > 1)
            break;
        } else {
                    letterCnt = 0;
        }
    }

    if (letterCnt <= 1) {
            String[] splits = token.split("-");

        if (splits.length == 3){
          listOfTokens.removeFirst();

          //Add the last part
          listOfTokens.insert(0,splits[2]);
          //Add the front parts
          listOfTokens.insert(0,splits[0] + '-' + splits[1]);
        }
      }
    }  
    }
  
  // Returns true when the pre type should be preferred over the post type.
  private boolean pickStartOrEndType(CAN_ThoroughfareType preType,CAN_ThoroughfareType postType,StringWithTokens mainAddrTokens)
  {
    // The pre type matters only when the post type is at the end, the pre type is at the start,
    // and the post type does not cover the whole list; otherwise the post type stands.
    if(preType==null) 
      return false;
    
    
    if((postType.foundAtEnd())&&((preType!=null)&&(preType.foundAtStart()))&&
          (mainAddrTokens.size() != postType.getNumTokens())
          ) {
      
      // A COTE pre type whose second token starts with D wins only in a three-token list. At any
      // other length with that shape, the post type stands without the set checks below.
      if(mainAddrTokens.getToken(1).charAt(0)=='D' && preType.getPreferredTypeName().equals("COTE"))
      {
        if(mainAddrTokens.size()==3)
        {
      return true;
        }
      }
      else if(m_winningPostThoroughfareTypeSet.contains(postType.getPreferredTypeName()))
        {
          return false;
      }
      else if(m_winningPreThoroughfareTypeSet.contains(preType.getPreferredTypeName()))
      {
        return true;
        }
      else if(m_losingPostThoroughfareTypeSet.contains(postType.getPreferredTypeName()))
      {
        return true;
        }
    }

    
    return false;
  }
    
    
    /* Rebuilds the address line from the already parsed components of the address.
     * Returns null when only the main address is set.
     */
  
   private String getFullAddressString(Address inpParsedAddress)
   {
      StringBuffer builtBuf = new StringBuffer();
      boolean bChanged = false;
      String inStr;

      // The house number also sets houseSetIndivid and bHnrInAssigned. A main address alone is not
      // a change, so an address with only a name returns null. When no number is set, the result
      // starts with a space.
      ParsedNumber inNum = inpParsedAddress.getParsedAddressNumber();
      if((inNum!=null)&&(!inNum.isEmpty()))
      {
        builtBuf.append(inNum.getCombinedAddressNumber());
        bChanged = true;
        bHnrInAssigned = true;
        houseSetIndivid = inNum.getCombinedAddressNumber(); //keep track
      }    
      inStr = inpParsedAddress.getPreDirectional();
     if (inStr != null) {
       builtBuf.append(' ');
       builtBuf.append(inStr);
       bChanged = true;
    }

      inStr = inpParsedAddress.getPreThoroughfareType();
      if (inStr != null) {
        builtBuf.append(' ');
        builtBuf.append(inStr);
        bChanged = true;
      }

      inStr = inpParsedAddress.getMainAddress();
      if (inStr != null) {
         StringWithTokens toks = new StringWithTokens(inStr);
         builtBuf.append(' ');
         builtBuf.append(inStr);
      }
      
      inStr = inpParsedAddress.getPostThoroughfareType();
      if (inStr != null) {
        builtBuf.append(' ');
        builtBuf.append(inStr);
        bChanged = true;
      }

      inStr = inpParsedAddress.getPostDirectional();
      if (inStr != null) {
        builtBuf.append(' ');
        builtBuf.append(inStr);
        bChanged = true;
      }
    
    if(bChanged)
      return builtBuf.toString().toUpperCase();

    return null;
   
  }

   
  /**
   * Replaces characters of the listed Unicode categories (unassigned, space and paragraph
   * separators, control, format and currency symbol) and the double quote with a space, and keeps
   * everything else. The result is trimmed, so '12', a tab, 'MAIN$' gives '12 MAIN'. A null field
   * is left null; any other field is set back, as an empty string when nothing remains.
   */
  private void RemoveBadChars(Address pa) {
		String[] Addresses = new String[2];
		StringBuffer[] newAddrs = new StringBuffer[2];
		Addresses[0] = pa.getMainAddress();
		Addresses[1] = pa.getGenericField1();
		Character thischar;
		for (int i = 0; i < 2; i++) {
			if (Addresses[i] == null) {
				continue;
			}
			for (int j = 0; j < Addresses[i].length(); j++) {
				thischar = Addresses[i].charAt(j);
				boolean isValidChar = true;
                                int ttype = Character.getType(thischar);
				switch ( ttype ) {
					// These characters become a space.

				case Character.UNASSIGNED:
				case Character.SPACE_SEPARATOR:
				case Character.PARAGRAPH_SEPARATOR:
				case Character.CONTROL:
				case Character.FORMAT:
                                case Character.CURRENCY_SYMBOL:
                                    if (newAddrs[i] != null) {
						newAddrs[i].append(' ');
					} else {
						newAddrs[i] = new StringBuffer();
						newAddrs[i].append(' ');
					}
					break;
				default:
                    isValidChar = (thischar != '\"' );

					if (newAddrs[i] == null) {
						newAddrs[i] = new StringBuffer("");
                        if(isValidChar)
						newAddrs[i].append(thischar);
                        else
                            newAddrs[i].append(' ');
					} else {
                        if(isValidChar)
						newAddrs[i].append(thischar);
                        else
                            newAddrs[i].append(' ');

					}
				
                }
			}
			String cleaned = (newAddrs[i] == null) ? "" : newAddrs[i].toString().trim();
			if (i == 0) {
				pa.setMainAddress(cleaned);
			} else {
				pa.setGenericField1(cleaned);
			}
        }
  }
  
  
  // Separates a number from an ordinal suffix that does not fit it (e.g. "21TH" -> "21 TH").
  // Returns null when nothing was changed.
  private String sepInvalidOrd(String str)
  {
    Pattern pat = Pattern.compile("(\\d+)(TH|ST|ND|RD)\\b");
    Matcher m = pat.matcher(str);
  
    if(m.find()) { 
      String newmain = null;
      String toReplace = m.group(0);

          String grp1 = m.group(1);
          String repl = grp1 + " " + m.group(2);
          // The suffix must fit the last digit, and a second-to-last digit of 1 calls for TH. So
          // '21TH' becomes '21 TH' and '11ST' becomes '11 ST', while '21ST' and '12TH' are left
          // alone and give null. Only the first number with a suffix is examined, and the pattern
          // matches upper-case suffixes only.
          Character caseVal = grp1.charAt(grp1.length()-1);

      // case could be like 10TH
      if(grp1.length()>1 && grp1.charAt(grp1.length()-2)=='1')
       caseVal = '0'; 
  
      switch(caseVal) 
      {
       case '1':
       if(!m.group(2).equals("ST")) {
        return str.replaceFirst(toReplace, repl);
       }
       break;

       case '2':
       if(!m.group(2).equals("ND")) {
        return str.replaceFirst(toReplace, repl);
       }
       break;

       case '3':
       if(!m.group(2).equals("RD"))  {
        return str.replaceFirst(toReplace, repl);
       }
       break;

       case '4':
       case '5':
       case '6':
       case '7':
       case '8':
       case '9':
       case '0':
       if(!m.group(2).equals("TH")) {
        return str.replaceFirst(toReplace, repl);
       }
       break;
      }
    }
            return null;
   
  }

  
  /**
   * Prepares the raw main line. It puts a space after 'NO.', splits a mismatched ordinal suffix
   * off its number, then splits the first number glued to a word of three or more letters unless
   * the glued text is a known abbreviation, so '123MAIN' becomes '123 MAIN'. A word starting with
   * E and ending in HWY, HIGHWAY or RANG keeps the E on the number, so '500EHWY' becomes '500E
   * HWY'.
   */
  private void separateNumberFromWords(Address adr)
  {
          String main = adr.getMainAddress();
          boolean hasMain = (main!=null);

          Matcher m1_main=null;
          String adj=null;

          if(hasMain)
          {      main = main.replace("NO.", "NO. ");
               adr.setMainAddress(main);
            m1_main = Number_Word_NotSeparatedPattern1.matcher(main);
             adj = sepInvalidOrd(main);
          }

        if (adj != null) {
            adr.setMainAddress(adj);
               m1_main = Number_Word_NotSeparatedPattern1.matcher(adj);
        }

    if (hasMain && m1_main.find()) {
            String wholegroup = m1_main.group();
            String abbr=CAN_Abbreviations.getAbbrFromValue(wholegroup);
            if(abbr==null) { 
                String grp2 = m1_main.group(2);
                String substr = null;
                String replace;
                boolean hwyTypeToConsider = false;
                
                if (grp2.charAt(0)=='E' || grp2.charAt(0)=='e') {
                    substr = grp2.substring(1);
                    hwyTypeToConsider = substr.endsWith("HWY")||substr.endsWith("HIGHWAY")||substr.endsWith("RANG");
                }
                
                if (hwyTypeToConsider)
                    replace=m1_main.group(1)+"E "+substr;
                else
                    replace=m1_main.group(1)+" "+m1_main.group(2);
        adr.setMainAddress(main.replace(m1_main.group(),replace));
            }
         }

  }
  
  /**
   * This will return the status of the m_addedDash
   */
  public boolean checkAddDash(){
    return m_addedDash;
  }
  
  /**
   * Station keywords that begin the station part after a PO box; 'STATION' is turned into 'STN'
   * before this test.
   */
  private boolean isStationInformation(String tok)
  {
    if(tok.equals("BDP")||tok.equals("CC")||tok.equals("CSP")||tok.equals("CDO")||
            tok.equals("CMC")||tok.equals("CPC")||tok.equals("LCD")||tok.equals("PDF")||
            tok.equals("PO")||tok.equals("RPO")||tok.equals("STN")||tok.equals("SUCC"))
    return true;
    return false;
  }
  

  /**
   * For a rural route line that began 'RR n' and had a PO box cut out, the words after 'RR n' in
   * the original line, box text included, become the display information, each followed by a
   * space. The saved box text is then cleared.
   */
  private void resetDisplayInformation(CAN_ParsedAddress pa,StringWithTokens subTokens) {
    String temp = "";
    
    if("RR".equals(pa.getPreThoroughfareType())&& "RR".equals(subTokens.getFirstToken()) && StringUtils.isNumeric(subTokens.getToken(1))&&(pa.getOriginalPOBOX() != null)) {
      for(int i =2;i<subTokens.size();i++) {
        temp = temp+ subTokens.getToken(i)+" ";
      }
      
      pa.setDisplayInformation(temp);
      pa.setOriginalPOBOX(null);
    }
  }
  

  /**
   * Counts dashes, returning 0 as soon as a dash directly follows another, so '190-6-12' gives 2
   * and '1--2' gives 0.
   */
  private int findHyphenatedCount(String s) {
    int count = 0;

    for(int i = 0; i < s.length(); i++) {
      if(s.charAt(i) == '-') {
        if((i > 0) && (count > 0) && (s.charAt(i-1) == '-'))
          return 0;

        count++;
      }
    }

    return count;
  }

}
