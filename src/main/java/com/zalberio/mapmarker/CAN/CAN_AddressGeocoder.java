package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IIntersectionParser;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds Canada-specific post-processing to the results of an injected core
 * address geocoder.
 * 
 * @see com.zalberio.mapmarker.core.address.CoreAddressGeocoder
 * @see com.zalberio.mapmarker.core.address.ICoreAddressGeocoder
 * @see com.zalberio.mapmarker.core.address.IAddressGeocoder
 */
public class CAN_AddressGeocoder implements IAddressGeocoder 
{
    /**
     * Main addresses containing any of these markers are always kept as intersections and never
     * re-geocoded as plain street addresses.
     */
    private static final String[] SAFE_INTERSECTION_TYPES = { "&&", "@" };
	private final IAddressGeocoder m_coreGeocoder;
	
    public CAN_AddressGeocoder() {
    	this(new CoreAddressGeocoder());
    }
    
    protected CAN_AddressGeocoder(IAddressGeocoder baseGeocoder) {
    	m_coreGeocoder = baseGeocoder;
    }
    
     /**
     * Geocode a single address using the core geocoder, then apply the
     * Canada-specific post-processing.
     * @param preferences The constraints used to geocode the address,
     *        including handler and callback information.
     * @param bundle the resource bundle passed to the core geocoder.
     * @return the result of the geocode process.
     * @throws MMInternalFatalException on internal fatal geocoding error
     * @throws MapMarkerInternalException on internal geocoding error
     */
    @Override
    public GeocodeResult geocode(IConstraints preferences, ResourceBundle bundle)
            throws MMInternalFatalException, MapMarkerInternalException {
    	// delegate core geocode behavior
        GeocodeResult gr = m_coreGeocoder.geocode(preferences, bundle);
       
       // if this geocode interpreted the address as an intersection address, it could be
       // a false positive (i.e. the address portions may be unrelated). to combat this, we re-parse
       // the input address without intersection parsing and re-geocode.
       if(shouldAttemptAsNonIntersection(gr, preferences)) {
          // The handler now holds the re-parsed address, so the second geocode below runs against
          // it instead of the original intersection parse.
          reparse(preferences);
          ((ICoreAddressGeocoder) preferences.getHandler()).setPostalFallbackOccured(false);
          ((ICoreAddressGeocoder) preferences.getHandler()).setGeoFallbackOccured(false);
          // The fallback flags are cleared first so the second pass starts without flags left from
          // the first pass.
          gr = m_coreGeocoder.geocode(preferences, bundle);
       }
        
        // Captured before the dummy candidate is added, so a close candidate created by
        // handleCreateDummyLVR never turns SERP checks on.
        boolean hadCloseOriginally = gr.getNumberCloseCandidates() > 0;
        
        handleCreateDummyLVR(gr, preferences);
       
        if ("true".equalsIgnoreCase(preferences.getCustomString("SERP_MODE")) && hadCloseOriginally) {
            List<CAN_InternalCandidateAddress> cands = preferences.getHandler().getMatchResults();
            // Safe only because a close count above zero implies at least one match result.
            CAN_InternalCandidateAddress cand = cands.get(0);
            boolean makeNonClose = false; // are we going to cancel this?
            
            // 1) check for initial type (is there a street type at the beginning?)
            CAN_ParsedAddress pa = (CAN_ParsedAddress) preferences.getHandler().getParsedAddress();
            // A type name that differs from the whole main address means a street type was parsed
            // at the start of the input.
            boolean hadInitialType = pa.getTypeName() != null &&
                !pa.getMainAddress().equals(pa.getTypeName());
            
            int matchRangeNum = cand.getMatchedRangeNumber();
            CAN_Range rng = null;
            // A negative matched range number means no range was matched, which leaves rng null
            // and every unit condition false.
            if (matchRangeNum >= 0) {
                Segment segment = cand.getSegment();
                if (segment != null) {
                    rng = (CAN_Range) segment.getRangeAt(matchRangeNum, cand.getSegmentSide());
                }
            }
            
            // input has a numeric unit, but the matched range has no unit ranges
            boolean unitConditionPart1 = StringUtils.isNotEmpty(pa.getUnitValue())
                    && rng != null  // shouldn't be necessary, but it may be
                    && ! rng.hasMatchingRangeUnit()
                    && rng.getRangeUnitCount() == 0
                    && ! AddressUtils.containsAlpha(pa.getUnitValue());
            
            // A range whose from and to share one combined number is a single address, so the unit
            // is not treated as a mismatch.
            boolean ignore = unitConditionPart1 && 
                rng.getParsedFrom().getCombinedAddressNumber().equals(
                    rng.getParsedTo().getCombinedAddressNumber());
            // the unit is ignored when the range's from and to are a single value
            boolean specialUnitCase = !ignore && unitConditionPart1 && 
                preferences.getCustomString("ISLVR") == null &&
                cand.getAdditionalFieldForKey("POSSIBLE_SPECIAL_SERP_UNIT_REJECT_CASE") != null &&
                gr.getNumberCloseCandidates() == 1;
                
            // 2) check for street type mismatch (A ST vs A RUE)
            String streetType = cand.getPostThoroughfareType();
            if (streetType == null) {
                streetType = cand.getPreThoroughfareType();
            }
        
            // A single close match is cancelled when the input had a leading type but no pre or
            // post type, while the candidate has a street type.
            if (specialUnitCase || (gr.getNumberCloseCandidates() == 1 && hadInitialType &&
                    streetType != null && pa.getPostThoroughfareType() == null && pa.getPreThoroughfareType() == null))
            {   // we now know there was no end type
                makeNonClose = true;
            }
            
            else if (gr.getNumberCloseCandidates() > 1) {
                CAN_InternalCandidateAddress cand2 = cands.get(1);
                String streetType2 = cand2.getPostThoroughfareType();
                if (streetType2 == null) {
                    streetType2 = cand2.getPreThoroughfareType();
                }
                
                // ST and RUE count as the same type across the two top candidates, so that pair
                // alone never cancels the close matches.
                boolean street_RUECase = ("ST".equals(streetType) && "RUE".equals(streetType2)) ||
                        ("ST".equals(streetType2) && "RUE".equals(streetType));
                if (!street_RUECase && streetType != null && !streetType.equals(streetType2)) {
                    makeNonClose = true;
                }
                
                // only bother with second steps if no unique match found:
                if (!gr.isUniqueMatchFound()) {
                    // the main address score doesn't favour the first candidate
                    if (cand.getRawMainAddressScore() != 1.0 || cand2.getRawMainAddressScore() == 1.0) {
                        // nor does the AreaName3 score -- set all to non-close
                        if (cand.getAreaName3Score() != 1.0 || cand2.getAreaName3Score() == 1.0) {
                            // Only the count is zeroed here, and the close flags on candidates
                            // stay set unless makeNonClose also runs below.
                            gr.setNumberCloseCandidates(0);
                        }
                    }
                }
            }
            
            if (makeNonClose) {
                int close = gr.getNumberCloseCandidates();
                // The bound on cands.size() keeps a close count larger than the list from running
                // past its end.
                for (int i = 0; i < close && i < cands.size(); i++) {
                    cands.get(i).setCloseMatchFlag(false);
                }
                gr.setNumberCloseCandidates(0);
            }
        }
        
        return gr;
    }
    
    /**
     * Only runs when nothing matched closely and ISLVR is set. Any existing match results are
     * replaced by one close dummy candidate built from the parsed address.
     */
    protected void handleCreateDummyLVR(GeocodeResult gr, IConstraints constraints) {
        if (gr.getNumberCloseCandidates() == 0 && constraints.getCustomString("ISLVR") != null) {
        List<CAN_InternalCandidateAddress> cands = constraints.getHandler().getMatchResults();
        if (cands == null) {
            cands = new ArrayList<CAN_InternalCandidateAddress>();
            constraints.getHandler().setMatchResults(cands);
        }
        else {
            cands.clear();
        }
        CAN_ParsedAddress pa = (CAN_ParsedAddress) constraints.getHandler().getParsedAddress();
        CAN_InternalCandidateAddress candAddr = new CAN_InternalCandidateAddress(new CAN_StreetCandidateAddress(pa));
        candAddr.setCloseMatchFlag(true);
        candAddr.setDummyLVRCand(true);
        
        // Create a fake segment with the requested range number:
        CAN_Segment cs = new CAN_Segment();
        // now create a range (used for both sides):
        CAN_Range cr = new CAN_Range();
        // From and to both take the input number, so the dummy range covers exactly that one
        // address on both sides.
        String hnr = pa.getAddressNumber();
        cr.setFrom(hnr);
        cr.setTo(hnr);
        cr.setRecordType(pa.getAdditionalFieldForKey("LVR_RECTYPE_FOR_DUMMY"));
        cr.setLDU(pa.getPostCode2());
        cr.setMatchedRangeNumber(new ParsedNumber(hnr));
        cs.addRange(cr, 0);
        cs.addRange(cr, 1);
        // fill in the segment postcodes:
        cs.setLeftPostCode1(pa.getPostCode1());
        cs.setRightPostCode1(pa.getPostCode1());
        
        candAddr.setSegment(cs);
        // Range index 0 and side 0 point at the range added at side 0 above.
        candAddr.setMatchedRangeNumber(0);
        candAddr.setSegmentSide(0);
        
        // Fake candidate we created:
        cands.add(candAddr);
        
        
        gr.setNumberCloseCandidates(1);
        gr.setNumberCandidates(1);
        
        // Removing ISLVR means a repeat call on the same constraints cannot create a second dummy.
        constraints.removeCustomObject("ISLVR");    // to make it safe to redo!
        }
    }
    
    /**
     * Swaps in a pass-through intersection parser for one parse. The finally block restores the
     * original even if parse throws, so later geocodes still parse intersections.
     */
    private void reparse(IConstraints preferences) throws ParserException {
        IHandler handler = preferences.getHandler();
        IIntersectionParser originalIntersectionParser = ((ICoreParser)handler).getIntersectionParser();
        ((ICoreParser)handler).setIntersectionParser(new NoOpParser());
        try {
            Address[] parse = ((ICoreParseHandler)handler).getParser().parse(handler.getInputAddress(), preferences);
            handler.setParsedAddressArray(parse);
        } finally {
            ((ICoreParser)handler).setIntersectionParser(originalIntersectionParser);
        }
    }
    
    /**
     * True only for an intersection parse whose input has no safe marker and whose first
     * candidate, if any, is not an intersection match.
     */
    private boolean shouldAttemptAsNonIntersection(GeocodeResult gr, IConstraints preferences) {
        boolean wasIntersection = preferences.getHandler().isParsedIntersection();
        if (!wasIntersection) {
            return false;
        }
        String inputMain = preferences.getHandler().getInputAddress().getMainAddress();
        if (!StringUtils.isEmpty(inputMain)) {
            for (String safeIntersectionType : SAFE_INTERSECTION_TYPES) {
                if (inputMain.contains(safeIntersectionType)) {
                    return false;
                }
            }
        }
        
        // If the first candidate is an intersection match, accept it:
        if (gr.getNumberCandidates() > 0) {
            // Only the first match result is checked. An intersection match there keeps the
            // intersection reading.
            ICandidate cand = (ICandidate)preferences.getHandler().getMatchResults().get(0);
            if (cand instanceof InternalIntersectionCandidateAddress) {
                return false;
            }
        }
        return true;
    }
    
    /*
     * Use NoOpParser to accept intersection address as non-intersection.
     */
    private static class NoOpParser implements IIntersectionParser {
        /**
         * Returns the input as its only element, so the parser treats it as one non-intersection
         * address.
         */
        public Address[] getIntersectionAddresses(Address addrIn) {
            return new Address[] { addrIn };
        }
    }
}
