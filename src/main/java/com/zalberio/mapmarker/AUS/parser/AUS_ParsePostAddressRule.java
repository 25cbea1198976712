package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills the post-address parts of the pre address (town in area3, state in area1, postcode in
 * postcode1) from the user row, and clears the post address when done.
 */
public class AUS_ParsePostAddressRule  implements IParseRule {
    public static final String SAVED_POSSIBLE_STATE = "SAVED_POSSIBLE_STATE";

    /**
     * Checked by isState with a case-insensitive match; unlike SINGLE_TOKEN_STATES it has the long
     * names but not "OT".
     */
    private static String[] states = {"QLD","NSW","VIC","NT","SA","TAS","WA", "ACT",
        "QUEENSLAND", "VICTORIA", "TASMANIA"};
    /**
     * Used to store a collection of words that validate the address as australia.
     */
    private static final Set<String> AUSTRALIA_TOKENS;
    /**
     * Used to store a collection of words that can signify another token consisting of two
     * words signifies a state as in WESTERN AUSTRALIA or SOUTH AUSTRALIA.
     */
    private static final Set<String>AUSTRALIA_STATE_FIRSTWORD_TOKENS;
    /**
     * Used to store the single-token names that are accepted as a state in the last line.
     */
    private static final Set<String> SINGLE_TOKEN_STATES;

    private static String WALES="WALES";
    private static String TERRITORY="TERRITORY";
    private static String TERRITORY_ABBR="TERR";

    /**
     * Name of POSSIBLE_PIA_SL_STATE
     */
    public static String POSSIBLE_PIA_SL_STATE = "POSSIBLE_PIA_SL_STATE";

    static {
        // The initial capacity is only a hint; each set grows past three entries as needed.
        HashSet<String> set = new HashSet<String>(3);
        set.add("AUSTRALIA");
        set.add("AUS");
        set.add("AU");
        AUSTRALIA_TOKENS = Collections.unmodifiableSet(set);

        set = new HashSet<String>(3);
        set.add("WESTERN");
        set.add("WEST");
        set.add("W");
        set.add("SOUTH");
        set.add("SO");
        set.add("S");
        AUSTRALIA_STATE_FIRSTWORD_TOKENS = Collections.unmodifiableSet(set);

        set = new HashSet<String>(3);
        set.add("QLD");
        set.add("QUEENSLAND");
        set.add("VICTORIA");
        set.add("ACT");
        set.add("WA");
        set.add("TAS");
        set.add("TASMANIA");
        set.add("SA");
        set.add("NT");
        set.add("VIC");
        set.add("NSW");
        set.add("OT");
        SINGLE_TOKEN_STATES = Collections.unmodifiableSet(set);
    }

    /**
     * The parse method parses the incoming UserRowAccess object assuming that it contains
     * values for the incoming fields.  The post address of the pre address is set to null
     * upon completion.
     * @param ura the row access object to read values from.
     * @param pa the pre address access object to write updates to.
     * @param constraints the user constraints for this matching operation.
     * @exception throws a ParserException if any difficulties arise.
     */
    @Override
    public void parse(Address ura, Address pa, IConstraints constraints)
                        throws ParserException {
        //Initialisation
        String postcode = null;
        String town = null;
        StringBuffer parsedTown=new StringBuffer();
        String state = null;

        // Reset post1 to null first to avoid having numbers under postcode1.
        pa.setPostCode1(null);

        // Save the standardized postcode.
	    postcode = this.standardizePostalCode(
                            AUS_StringUtilities.standardize(ura.getPostCode1(),true),
                            constraints
                    );
        
        //Check if town/Suburb/Locality is in Areaname3
        if (ura.getAreaName3() != null && ura.getAreaName3().trim().length() > 0) {
            town = AUS_StringUtilities.standardize(ura.getAreaName3(), true);
        }
        
        // Abbreviate the state held in the area1 field.
        if (ura.getAreaName1() != null && ura.getAreaName1().trim().length() > 0) 
            state = abbrState(
                        AUS_StringUtilities.standardize(ura.getAreaName1(), true)
                    );
        
        /* If the state is numeric, save it as a possible state and clear it.
         */
        boolean stateChangedToNull = false;
        // A numeric state is kept under SAVED_POSSIBLE_STATE so later rules can still use it, and
        // the flag stops the town step below from overwriting that saved value.
        if(state!=null && StringUtils.isNumeric(state)){
            pa.getAdditionalFields().put(SAVED_POSSIBLE_STATE, state);
            state = null;
            pa.setAreaName1(null);
            stateChangedToNull = true;
        }
        
        // When the row already gives both town and postcode, the free-text post address is not
        // parsed and is left as it is.
        if (town != null && postcode != null) {
            pa.setAreaName3(town.trim());
            pa.setPostCode1(postcode.trim());
            if (state != null) pa.setAreaName1(state.trim());
            return;
        }
        
        //Get the Post Address.
        if((ura.getPostAddress() == null) || (ura.getPostAddress().trim().length()<1)){
            // no location
        }
        else {
            ///////////////////Australian Special Parser///////////////
            StringTokenizer tokens = new StringTokenizer(AUS_StringUtilities.standardize(ura.getPostAddress(), true));
            // A standardized string of only delimiters yields no tokens, so nothing is written and
            // the post address is not cleared.
            if (tokens.countTokens() == 0) {
                // no location
                return;
            }
            // list must not include null elements
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            if (listOfTokens == null || listOfTokens.size() < 1) return;
            int tokenCount = listOfTokens.size();
            // A lone token is a postcode when it has four digits, a padded postcode when it has
            // three characters and some digit, and otherwise a town unless it names the country or
            // a state.
            if (tokenCount == 1) {
                // for one word, a town by default
                String token = (String) listOfTokens.getFirst();
                token = token.trim();
                if (isPostalCode(token)) {
                    pa.setPostCode1(token);
                } else if (StringUtilities.hasNumeric(token)) {
                    // Example: "800" becomes "0800"; a three-character token with a non-digit
                    // fails isPostalCode after padding and is dropped.
                    if (token.length() == 3) {
                        token = "0" + token;
                        if (isPostalCode(token)) {
                            pa.setPostCode1(token);
                        }
                    }
                } else {
                    if (!(AUSTRALIA_TOKENS.contains(token.trim()))
                                && !SINGLE_TOKEN_STATES.contains(token.trim()))
                        pa.setAreaName3(token.trim());
                }
            } else {
                this.parseLastlineTokens(pa, listOfTokens);
            }
        }

        //If we have no PostCode in preaddress, use the one in the user row access
        if (pa.getPostCode1() == null)
            pa.setPostCode1(postcode);

        //If there is a town in the user row access, use it
        if (town != null)
            pa.setAreaName3(town.trim());

        /* The town can contain spaces, so drop a trailing "0" token from it.
         */
        if (StringUtils.isNotEmpty(ura.getPostAddress()) && pa.getAreaName3() != null) {                        
            // A town ending in a lone "0" token loses that token, for example "DARWIN 0" becomes
            // "DARWIN".
            StringWithTokens cityToks = new StringWithTokens(pa.getAreaName3());
            if (cityToks.getLastToken().equals("0")) {
                cityToks.removeLast();
                pa.setAreaName3(cityToks.toString());
            }            
        }
        
        
        /* If no state is known, a trailing numeric token of the town is saved as
         * a possible state and removed from the town.
         */
        if(pa.getAreaName3()!=null && !stateChangedToNull && state==null && pa.getAreaName1()==null){
            String an3 = pa.getAreaName3();
            StringWithTokens toks = new StringWithTokens(an3);
            // Taken together the two flags only require more than one token and a numeric last
            // token, so "SMITHTON 7330" stores "7330" and leaves "SMITHTON".
            boolean OneNumericsInCity = toks.size()>1 && !StringUtils.isNumeric(toks.getToken(toks.size()-2)) 
                && StringUtils.isNumeric(toks.getLastToken());
            boolean twoNumericsInCity = toks.size()>1 && StringUtils.isNumeric(toks.getToken(toks.size()-2))
                && StringUtils.isNumeric(toks.getLastToken());
            if(OneNumericsInCity || twoNumericsInCity){                
                pa.getAdditionalFields().put(SAVED_POSSIBLE_STATE, toks.getLastToken());
                toks.removeLast();
                pa.setAreaName3(toks.toString());
            }           
        }

        
        //Finally add the real state to preaddress
        if (state != null)
            pa.setAreaName1(abbrState(state.trim()));

        else if(ura.getPostAddress()!=null && isState(ura.getPostAddress().trim().toUpperCase())){
            // Used only when the whole post address is a state name and the row had no state; it
            // is saved aside rather than set as area1.
            pa.getAdditionalFields().put(
                POSSIBLE_PIA_SL_STATE, 
                abbrState(ura.getPostAddress().trim().toUpperCase())
            );
        }
            

        //Finally set PostAddress to null
        pa.setPostAddress(null);
    }

    /**
     * Assuming the last line of an address, parse each token to see if it should be a state
     * or a postcode.
     */
    protected void parseLastlineTokens(Address pa, LinkedList listOfTokens) {
        /* loop once through the tokens attempting to parse their most probable identity.
         * multi-word attempts are made in order from the end of the list to the beginning.
         * once a state or postcode is found, populate those pieces of the pre address.
         * All leftover words are concatenated into the identity of the city.
         */
        boolean bFoundFullState = false;
        LinkedList<String> townTokens = new LinkedList<String>();
         
        // Tokens are scanned from last to first so multi-word states like "NEW SOUTH WALES" can be
        // matched by looking backward, and i is stepped past the words consumed.
        for(int i=listOfTokens.size()-1;i>=0;i--) {
            // postcode and 3 abbr states
            String token = (String) listOfTokens.get(i);
            // A trailing 3-digit postcode starting with 8 is padded with a leading zero
            String prePend = (i==listOfTokens.size()-1 && token.length()==3 && token.startsWith("8")) ? 
                "0"+token : null;
            // Every four-digit token overwrites postcode1, so the one nearest the front of the
            // line wins.
            if (isPostalCode(token)) {
                pa.setPostCode1(token);
            }
            
            else if(prePend!=null && isPostalCode(prePend)){
                pa.setPostCode1(prePend);
            }
            
            else if(!bFoundFullState && SINGLE_TOKEN_STATES.contains(token)){
                pa.setAreaName1(token);
                bFoundFullState = true;
            }

            // full word state
            else if (!bFoundFullState && (AUSTRALIA_TOKENS.contains(token)) && i>0) {
                String test = (String) listOfTokens.get(i-1);
                if (AUSTRALIA_STATE_FIRSTWORD_TOKENS.contains(test)) {
                    bFoundFullState = true;
                    i--;
                    // The first-word set only has entries starting with W or S, so W means Western
                    // and anything else means South.
                    if (test.charAt(0) == 'W')
                        pa.setAreaName1("WA");
                    else
                        pa.setAreaName1("SA");
                }
            }
            
            else if(!bFoundFullState && StringUtils.equals(WALES, token) && i>1){
                String testSouth = (String)listOfTokens.get(i-1);
                String testNew = (String)listOfTokens.get(i-2);
                if("NEW".equals(testNew) && ("SOUTH".equals(testSouth) || "S".equals(testSouth))){
                    pa.setAreaName1("NSW");
                    bFoundFullState = true;
                    i-=2;
                }
                else {
                    townTokens.add(token);
                }
            }

            
            else if(!bFoundFullState && i>0 && 
                    (StringUtils.equals(TERRITORY, token) || StringUtils.equals(TERRITORY_ABBR, token))){
                String testTerritory = (String)listOfTokens.get(i-1);
                if("NORTHERN".equals(testTerritory)){
                    pa.setAreaName1("NT");
                    bFoundFullState = true;
                    i--;
                }
                else if("CAPITAL".equals(testTerritory) && i>1){
                    String testAustralian = (String)listOfTokens.get(i-2);
                    if("AUSTRALIAN".equals(testAustralian) || AUSTRALIA_TOKENS.contains(testAustralian)){
                        pa.setAreaName1("ACT");
                        bFoundFullState = true;
                        i-=2;
                    }
                    else{
                        townTokens.add(token);
                       
                    }
                }
                else{
                    townTokens.add(token);
                   
                }
            }
            
            else {
                // assumed to be town
                townTokens.add(token);
            }
        }

        // townTokens were collected in reverse, so they are read backwards to restore the input
        // order.
        StringBuilder townBuf = new StringBuilder();
        for(int i=townTokens.size()-1;i>=0;i--){
            townBuf.append(townTokens.get(i));
            if(i!=0) {
                townBuf.append(' ');
            }
        }
        
        // define city
        pa.setAreaName3(townBuf.toString());
    }
    
    /** A utility method used to check if the given string represents a State. Returns true if it does,
     * false otherwise.
     */
    public static boolean isState(String state) {
        for(int i=0;i<states.length;i++) {
            if(state.equalsIgnoreCase(states[i])) return true;
        }
        return false;
    }
    
    /** A utility method used to transliterate the state to its abbreviation.
     */
    private String abbrState(String state) {
        // Names of three characters or less are returned unchanged; longer ones are mapped by
        // their first three letters and unknown ones pass through.
        if(state.trim().length()>3){
            if(state.startsWith("QUE")) state = "QLD";
            else if(state.startsWith("NEW")) state = "NSW";
            else if(state.startsWith("VIC")) state = "VIC";
            else if(state.startsWith("SOU")) state = "SA";
            else if(state.startsWith("TAS")) state = "TAS";
            else if(state.startsWith("NOR")) state = "NT";
            else if(state.startsWith("WES")) state = "WA";
            else if(state.startsWith("AUS")) state = "ACT";            
        }
        return state;
    }
    
    /** Check if given string represents a postal code. Returns true if it does,
     * false otherwise.
     */
    private boolean isPostalCode(String pc) {
        // Only exactly four digits count, so "0800" passes but "800" and "08000" do not.
        if (pc == null || pc.length() == 0)
            return false;

        // numeric?
        if (StringUtils.isNumeric(pc) == false)
            return false;

        // check for 4 digits
        if (pc.length() == 4)
            return true;

        // fail
        return false;
    } 
    
    /*
     * Used to standardize the postal code.
     */
    private String standardizePostalCode(String postalCode,
		                                 IConstraints constraints) {
        // Returns a four-digit string or null; for example "800" gives "0800", "002000" gives
        // "2000", and "102000" gives null because an extra leading digit is not zero.
        if (StringUtils.isEmpty(postalCode)) return null;
        postalCode = postalCode.trim();
        /* A postcode longer than 4 digits is accepted only when the extra
         * leading digits are all zeros.
         */
        if (postalCode.length() == 4) {
            if (StringUtils.isNumeric(postalCode) == false)
                return null;
            else
                return postalCode;
        }
        // 3 digit postcodes are padded with a leading zero.
        else if(postalCode.length()==3){
            if (StringUtils.isNumeric(postalCode) == false)
                return null;
            else{
            	StringBuffer buf = new StringBuffer(4);
            	buf.append('0');
            	buf.append(postalCode);
            	return buf.toString();
            }
        }
        else if(postalCode.length()>4) {
        	int additionalCount = postalCode.length()-4;
        	// we'll check all the way for 0
        	for(int index=0;index<additionalCount;index++) {
        		if (postalCode.charAt(index) != '0') {
        			return null;
        		}
        	}
        	String subStr = postalCode.substring(additionalCount,postalCode.length());
        	if (StringUtils.isNumeric(subStr)) {
        		return subStr;
        	}
        }        
        return null;
    }

	/**
	 * Any digit in the name makes it invalid; null handling depends on StringUtilities.hasNumeric.
	 */
	public static boolean isValidTownName(String town) {
		return !(StringUtilities.hasNumeric(town));
	}
}
