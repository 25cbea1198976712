/*
 * Produces, one per call, a sequence of rewritten versions of a parsed street address so that a
 * street search can be retried after earlier attempts fail. generateNewCase keeps a step counter
 * and a snapshot of the handler's parsed address. Each call first restores the snapshot, then
 * walks the switch from the current step, letting steps that do not apply fall through. The first
 * step that changes something pushes the variant to the handler as both search and parsed address
 * and returns true. Variants split numbers out of the street name, expand abbreviations, drop
 * words, move area names, strip directional or thoroughfare-type parts and finally relax the city,
 * while candidate-list merging and de-duplication are passed to a core geocoder.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.parser.FIN_ParseMainAddressRule;
import com.zalberio.mapmarker.FIN.parser.FIN_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FIN_StreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder {

    /**
     * Used only to delegate candidate-list merging and duplicate removal.
     */
    protected IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
    /**
     * Re-parses the main address after abbreviation expansion in step 2, writing the result back
     * into the same Address it reads.
     */
    protected FIN_ParseMainAddressRule m_mainAddressParserRule;
    /**
     * Receives every variant through setSearchParsedAddress and setParsedAddress.
     */
    protected CoreHandler m_handler;
    protected IScoringHelper m_scoringHandler;
    
    /**
     * Index of the next step to try. Each step entered increments it, including steps that fall
     * through, and nothing shown resets it, so once it passes 17 every call returns false.
     */
    private int m_currentCase;
    
    /**
     * True after a call returned a variant. The next call then restores the snapshot first, so
     * each variant is built from the same starting address rather than from the previous variant.
     */
    private boolean resetParsedAddress;
    
    /**
     * Snapshot taken on a call that needs no restore, which includes the first call; later
     * variants are rebuilt from a new AddressImpl made from it.
     */
    private Address savedParsedAddress;
    
    /**
     * Delimiters for StringTokenizer are hyphen, space, comma and slash. Runs of delimiters yield
     * no empty tokens, and the delimiters themselves are not returned.
     */
    protected static final String TOKENIZERS = "- ,/";

    /**
     * The handler passed in must be both a CoreHandler and an ICoreStreetGeocoder, or the casts
     * below throw ClassCastException.
     */
    public FIN_StreetSingleAddressGeocoder(IHandler handler){
        m_mainAddressParserRule = new FIN_ParseMainAddressRule();
        m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
        m_currentCase = 0;
        m_handler = (CoreHandler)handler;
        m_scoringHandler = ((ICoreStreetGeocoder)handler).getScoringHelper();
        if (m_scoringHandler == null) {
        }
        m_currentCase = 0;
    }
    
    /**
     * Returns true when a new variant has been handed to the handler and the caller should search
     * again, and false when the steps are used up. Each step tests main and city, which are read
     * once after the restore, and edits pa only when it is about to return.
     */
    public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException{
        boolean tryAgain = true;

        // With the flag clear, the current parsed address is snapshotted. Otherwise the handler is
        // reset from the snapshot and the flag is cleared, so the flag stays clear if this call
        // returns false.
        if (!resetParsedAddress) {
            savedParsedAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
        } else {
            setParsedAddress(new AddressImpl(savedParsedAddress));
            resetParsedAddress = false;
        }

        Address pa = constraints.getHandler().getParsedAddress();
        String city = pa.getAreaName3();
        String main = pa.getMainAddress();
        // A step whose condition fails falls through to the next case, so one call may advance
        // m_currentCase several times before it returns.
        switch (m_currentCase) {
        // Step 0 resubmits the address unchanged, with the constraint string
        // KEY_SAC_MUSTMATCH_GEO_AND_POSTAL set to false.
        case 0:
            m_currentCase++;
            setSearchParsedAddress( pa);
            setParsedAddress( pa);
            resetParsedAddress = true;

            constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "false");

            return tryAgain;
        case 1:
            m_currentCase++;
            // If a street_suffix field is present, this retry only removes it.
            Object suffix = pa.getAdditionalFields().get("street_suffix");
            if (suffix != null) {
                pa.getAdditionalFields().remove("street_suffix");
                resetParsedAddress = true;
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                return tryAgain;
            }

            if (main != null) {
                // See if there is a block number built in:
                StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
                // Needs at least three tokens. For example, "Abcdefg 12 B" with house number 5
                // gives main "Abcdefg", number "12" and street_suffix "B 5". "Abcdefg A B" clears
                // the number instead and gives the suffix "A B 5".
                if (st.countTokens() > 2) {
                    String first = st.nextToken();
                    String next = st.nextToken();
                    if (first.length() > 5 && next.length() < 3) {
                        // long street name followed by 1-2 number
                        pa.setMainAddress(first);
                        boolean grabNextToken = false;
                        String oldHouse = pa.getAddressNumber();
                        if (StringUtils.isNumeric(next)) {
                            pa.setAddressNumber(next);
                            grabNextToken = true;
                        } else {
                            pa.setAddressNumber((String) null);
                        }

                        // A numeric token was taken as the house number, so the suffix starts at
                        // the token after it, or is absent.
                        if (grabNextToken) {
                            if (st.hasMoreTokens()) {
                                next = st.nextToken();
                            } else {
                                next = null;
                            }
                        }
                        if (next != null) {
                            StringBuilder sb = new StringBuilder(next);
                            while (st.countTokens() > 0) {
                                sb.append(' ');
                                sb.append(st.nextToken());
                            }
                            // The previous house number is appended to the suffix so it is not
                            // lost.
                            if (oldHouse != null) {
                                sb.append(' ');
                                sb.append(oldHouse);
                            }
                            pa.getAdditionalFields().put("street_suffix", sb.toString());
                        } else {
                            if (oldHouse != null) {
                                pa.getAdditionalFields().put("street_suffix", oldHouse);
                            }
                        }
                        resetParsedAddress = true;
                        setSearchParsedAddress(pa);
                        setParsedAddress(pa);
                        return tryAgain;
                    }
                }
            }
        case 2:
            m_currentCase++;
            // Step 2 applies only when KEY_ORIG_MAIN is stored on the address. The expanded text
            // replaces the main address, and post type, number and pre-directional are cleared
            // before the rule re-parses pa in place.
            if (pa.hasAdditionalFields() && pa.getAdditionalFields().containsKey("KEY_ORIG_MAIN")) {
                String origmain = (String) pa.getAdditionalFields().get("KEY_ORIG_MAIN");
                String alt = FIN_AddressUtils.expandAbbreviations(origmain, true);
                // If expansion changes nothing, this step falls through to step 3 rather than
                // repeating the same search.
                if (!StringUtils.equals(origmain, alt)) {
                    pa.setMainAddress(alt);
                    pa.setPostThoroughfareType(null);
                    pa.setAddressNumber((String) null);
                    pa.setPreDirectional(null);
                    m_mainAddressParserRule.parse(pa, pa, constraints);
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    tryAgain = true;
                    return tryAgain;
                }
            }

        case 3:
            m_currentCase++;
            if (main != null) {
                // take the first word and keep the rest
                StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
                // Step 3 example: "Abc Def-Ghi" becomes "Def-Ghi". Unlike steps 6 and 7, the rest
                // keeps its original delimiters because it is cut from main by position, which
                // assumes a single delimiter right after the first token.
                if (st.countTokens() > 1) {
                    String token = st.nextToken();
                    String test = main.substring(token.length() + 1);
                    pa.setMainAddress(test);
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    return tryAgain;
                }
            }
        case 4:
            m_currentCase++;
            // Steps 4 and 5 both try street_suffix as the whole main address. Step 5 also passes
            // it through checkTypes to peel a thoroughfare type off its end.
            String test = (String) pa.getAdditionalFields().get("street_suffix");
            if (test != null) {
                pa.getAdditionalFields().remove("street_suffix");
                pa.setPostThoroughfareType(null);
                pa.setMainAddress(test);
                resetParsedAddress = true;
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                return tryAgain;
            }
        case 5:
            m_currentCase++;
            test = (String) pa.getAdditionalFields().get("street_suffix");
            if (test != null) {
                pa.getAdditionalFields().remove("street_suffix");
                pa.setPostThoroughfareType(null);
                test = checkTypes(test, pa);
                pa.setMainAddress(test);
                resetParsedAddress = true;
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                return tryAgain;
            }
        case 6:
            m_currentCase++;
            if (main != null) {
                // drop the first two words and keep the rest
                StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
                // Step 6 example: "A-B C/D E" becomes "C D E", rejoined with single spaces.
                if (st.countTokens() > 2) {
                    st.nextToken();
                    st.nextToken();
                    StringBuilder sb = new StringBuilder(main.length());
                    while (st.hasMoreTokens()) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }
                        sb.append(st.nextToken());
                    }
                    pa.setMainAddress(sb.toString());
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    return tryAgain;
                }
            }
        case 7:
            m_currentCase++;
            if (main != null) {
                // drop the last word and keep the rest
                StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
                // Step 7 example: "Abc Def Ghi" drops "Ghi" to give "Abc Def". checkTypes may then
                // move a trailing type from that text into the post thoroughfare type.
                if (st.countTokens() > 1) {
                    StringBuilder sb = new StringBuilder(main.length());
                    int sz = st.countTokens();
                    for (int i = 0; i < sz - 1; i++) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }
                        sb.append(st.nextToken());
                    }
                    pa.setPostThoroughfareType(null);
                    test = sb.toString();
                    test = checkTypes(test, pa);
                    pa.setMainAddress(test);
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    return tryAgain;
                }
            }
        case 8:
            m_currentCase++;
            // Step 8 splits a city at its first space. For "Abc Def" the city becomes "Abc", and
            // "Def" goes to the first empty one of area names 1, 2 and 4, or is dropped if all
            // three are set. Requiring idx > 0 means a leading space does not split.
            int idx = (city == null) ? -1 : city.indexOf(' ');
            if (idx > 0) {
                if (pa.getAreaName1() == null) {
                    pa.setAreaName1(city.substring(idx).trim());
                } else {
                    if (pa.getAreaName2() == null) {
                        pa.setAreaName2(city.substring(idx).trim());
                    } else {
                        if (pa.getAreaName4() == null) {
                            pa.setAreaName4(city.substring(idx).trim());
                        }
                    }
                }
                pa.setAreaName3(city.substring(0, idx));
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                resetParsedAddress = true;
                return tryAgain;
            }
        case 9:
            m_currentCase++;

            // Step 9 is the mirror image: "Abc Def" puts "Abc" into the first empty area slot and
            // keeps "Def" as the city.
            idx = (city == null) ? -1 : city.indexOf(' ');
            if (idx > 0) {
                if (pa.getAreaName1() == null) {
                    pa.setAreaName1(city.substring(0, idx).trim());
                } else {
                    if (pa.getAreaName2() == null) {
                        pa.setAreaName2(city.substring(0, idx).trim());
                    } else {
                        if (pa.getAreaName4() == null) {
                            pa.setAreaName4(city.substring(0, idx).trim());
                        }
                    }
                }
                pa.setAreaName3(city.substring(idx).trim());
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                resetParsedAddress = true;
                return tryAgain;
            }

        case 10:
            m_currentCase++;

            // Step 10 runs only when there is no city: area name 4 is promoted to city and then
            // cleared.
            if (city == null && ! StringUtils.isEmpty(pa.getAreaName4())) {
                pa.setAreaName3(pa.getAreaName4());
                pa.setAreaName4(null);
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                resetParsedAddress = true;
                tryAgain = true;
                return tryAgain;
            }
        // Step 11 changes nothing and always falls through to step 12.
        case 11:
            m_currentCase++;

        case 12:
            m_currentCase++;
            if (main != null) {
                // Step 12 example: "NORRAXYZ" matches a prefix of length 5, so the pre-directional
                // becomes "NORRA" and the main address "XYZ". A space after the prefix stays at
                // the start of the new main address.
                int start = findDirectionalIndex(main);
                if (start > 0) {
                    pa.setMainAddress(main.substring(start));
                    pa.setPreDirectional(main.substring(0, start));
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    tryAgain = true;
                    return tryAgain;
                }
            }
        case 13:
            m_currentCase++;
            String postcode = pa.getPostCode1();
            // Step 13 pads a four-character postcode, for example "0100" to "00100". Only the
            // length is checked, not whether the characters are digits.
            if (postcode != null && postcode.length() == 4) {
                pa.setPostCode1("0" + postcode);
                resetParsedAddress = true;
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                tryAgain = true;
                return tryAgain;
            }

        case 14:
            m_currentCase++;
            // Step 14 applies to one space-free word of two or more characters that has no type.
            // "ABCT" becomes main "ABC" with post type "tie", and toUpperCase makes a trailing
            // lower-case t match too.
            if (pa.getPostThoroughfareType() == null && main != null && main.length() > 1
                    && main.indexOf(' ') < 0) {
                if (main.toUpperCase().endsWith("T")) {
                    pa.setPostThoroughfareType("tie");
                    pa.setMainAddress(main.substring(0, main.length() - 1));
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    tryAgain = true;
                    return tryAgain;
                }
            }
        case 15:
            m_currentCase++;

            // Step 15 moves the last space-separated word into an empty post address: "Abc Def
            // Ghi" gives main "Abc Def" and post address "Ghi".
            if (pa.getPostAddress() == null && main != null && main.indexOf(' ') > 0) {
                idx = main.lastIndexOf(' ');
                pa.setPostAddress(main.substring(idx + 1));
                pa.setMainAddress(main.substring(0, idx));
                resetParsedAddress = true;
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                tryAgain = true;
                return tryAgain;
            }
        case 16:
            m_currentCase++;
            // Step 16 takes the last five characters as the type when the first of them is V or G
            // in either case. "ABCGATAN" has length 8 and charAt(3) = 'G', so it gives type
            // "GATAN" and main "ABC".
            if (pa.getPostThoroughfareType() == null && main != null && main.length() > 5) {
                char check = main.charAt(main.length() - 5);
                String gatanVagan = "VvGg";
                if (gatanVagan.indexOf(check) >= 0) {
                    pa.setPostThoroughfareType(main.substring(main.length() - 5));
                    pa.setMainAddress(main.substring(0, main.length() - 5));
                    resetParsedAddress = true;
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    tryAgain = true;
                    return tryAgain;
                }
            }
        case 17:
            m_currentCase++;
            // Step 17, the last, drops the city so the postcode alone locates the address, but
            // only when neither area 3 nor the input must match. If that does not apply, the
            // sequence ends with false.
            if (!constraints.isMustMatchArea3() && !constraints.isMustMatchInput() && pa.getPostCode1() != null
                    && city != null) {
                pa.setAreaName3(null);
                resetParsedAddress = true;
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                tryAgain = true;
                return tryAgain;
            }
            tryAgain = false;
            break;
        default:
            tryAgain = false;
            break;
        }
        return tryAgain;
    }
    
    @Override
    public void combineCandidateLists(List savedCandidates, List newCandidates){
        m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates, newCandidates); 
    }      
    
    @Override
    public void removeDuplicateCandidates(List candidates){
        m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);       
    }
    
    /**
     * Each variant goes through both setters, so the search and the stored parse use the same
     * address.
     */
    protected void setSearchParsedAddress( Address pa ){
        m_handler.setSearchParsedAddress(pa);
    }
    
    protected void setParsedAddress( Address pa ){
        m_handler.setParsedAddress(pa);
    }
    
    /**
     * Strings of two characters or fewer come back unchanged. A type found by
     * FIN_ThoroughfareTypes is cut off by its length, which assumes it ends test. Otherwise a
     * final upper-case G, T or V alone is read as GATAN, TIE or VAGEN, so "ABCV" gives "ABC" with
     * type VAGEN.
     */
    protected String checkTypes(String test, Address pa) {
        int len = test.length();
        if (len > 2) {
            String attachedType = FIN_ThoroughfareTypes.findAttachedType(test);
            if (attachedType != null) {
                pa.setPostThoroughfareType(attachedType);
                test = test.substring(0, len - attachedType.length());
            } else {
                switch (test.charAt(test.length() - 1)) {
                case 'G':
                    pa.setPostThoroughfareType("GATAN");
                    test = test.substring(0, test.length() - 1);
                    break;
                case 'T':
                    pa.setPostThoroughfareType("TIE");
                    test = test.substring(0, test.length() - 1);
                    break;
                case 'V':
                    pa.setPostThoroughfareType("VAGEN");
                    test = test.substring(0, test.length() - 1);
                    break;
                default:
                    break;
                }
            }
        }
        return test;
    }    
            
    /**
     * Read-only set of prefixes. None is a prefix of another, so the unordered HashSet iteration
     * in findDirectionalIndex cannot change the result.
     */
    protected static final Set<String> commonDirectionals;
    static {
        HashSet<String> tmp = new HashSet<>();
        tmp.add("NORRA");
        tmp.add("SODRA");
        tmp.add("OSTRA");
        tmp.add("VASTRA");
        tmp.add("SÖDRA");
        tmp.add("ÖSTRA");
        tmp.add("VÄSTRA");
        commonDirectionals = Collections.unmodifiableSet(tmp);
    }

    /**
     * Returns the length of the matching prefix, or -1. Matching is case-sensitive and needs more
     * than five characters, so a bare "NORRA" is not split.
     */
    protected int findDirectionalIndex(String mainaddr) {
        if (!StringUtils.isEmpty(mainaddr) && mainaddr.length() > 5) {

            Iterator<String> it = commonDirectionals.iterator();
            while (it.hasNext()) {
                String check = it.next();
                if (mainaddr.startsWith(check)) {
                    return check.length();
                }

            }
        }
        return -1;
    }    
}
