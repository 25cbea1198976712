package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Defines a CHE GeographicGeocoder. Uses a CoreGeographicGeocoder
 */
public final class CHE_GeographicGeocoder
implements IGeographicGeocoder
{
    // private vars
    private IGeographicGeocoder m_GeographicGeocoder;

    /**
     * Holds expanded forms of an abbreviated first AN3 word that are still to be tried; case 4
     * drains it one entry per retry before moving on.
     */
    private List<String> abbreviationsIter = new ArrayList<String>();

    /**
     * Index of the next fallback case in generateNewCase; it only grows, except case 4 resets it
     * to 4 while abbreviations remain, so one instance walks the cases once and is not reusable
     * across addresses.
     */
    private int m_currentCase;

    /**
     * all we do is alias a CoreGeographicGeocoder()
     */
    public CHE_GeographicGeocoder()
    {
        m_GeographicGeocoder = new CoreGeographicGeocoder();
        m_currentCase = 0;
    }

    /**
     * @see com.zalberio.mapmarker.core.geographic.IGeographicGeocoder#geocodeGeographic(com.zalberio.mapmarker.IConstraints)
     */
    public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        // Snapshot of the parse before any fallback case edits it, so later cases can read the
        // untouched AN1 and AN3 values.
        Address originalAddress = new AddressImpl( constraints.getHandler().getParsedAddress());
        if( constraints.containsCustomObjectKey("ORIGINAL_SINGLE_LINE") ){
            String orig = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
            if( !StringUtils.isEmpty(orig))
                constraints.getHandler().getParsedAddressArray()[0].getAdditionalFields().put("ORIGINAL_SINGLE_LINE", orig);
        }
        // The first call always tries the plain geocode before any fallback case.
        return this.geocodeGeographic(constraints, originalAddress, true);
    }

    /**
     * @param constraints
     * @param originalAddress
     * @param tryagain
     * @return
     */
    public GeocodeResult geocodeGeographic( IConstraints constraints, Address originalAddress, boolean tryagain)
    throws MapMarkerInternalException, MMInternalFatalException
    {
        GeocodeResult geoResult = new GeocodeResult();

        if( tryagain ){
            // Each retry geocodes again with the parsed address that generateNewCase has just
            // changed in place.
            geoResult = m_GeographicGeocoder.geocodeGeographic( constraints );
            if( geoResult.getNumberCloseCandidates() == 0 ){
                // then we might consider trying another case.
                tryagain = this.generateNewCase(constraints,originalAddress);
            } else {
                // Any close candidate ends the retries, even if a later case might have scored
                // better.
                tryagain = false;
            }
        }

        // Recursion depth is bounded because every case advances m_currentCase, and case 4 repeats
        // only while abbreviationsIter shrinks.
        if( tryagain )
            return this.geocodeGeographic( constraints, originalAddress, tryagain );

        return geoResult;
    }

    /**
     * @param constraints
     * @param originalAddress
     * @return
     */
    public boolean generateNewCase(final IConstraints constraints, final Address originalAddress)
    {
        boolean tryAgain = false;
        final Address searchParsedAddress = constraints.getHandler().getParsedAddress();
        switch( m_currentCase )
        {
        // Cases fall through on purpose: a case that cannot apply drops into the next one, so one
        // call makes at most one change.
        case 0:
            ++m_currentCase;
            // try to split a dashed single line into AN3 and AN1
            String single = (searchParsedAddress.getAdditionalFields() == null) ? null
                    : (String) searchParsedAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE");
            if( single != null ){
                // we are in trouble now folks. It only likely that we have the result in a <name><space>-<something> format
                int dashIdx = single.indexOf('-');
                // For "Bern West-Zürich" the dash is at 9 and the space at 4, so AN3 becomes "Bern
                // West" and AN1 becomes "Zürich".
                if( dashIdx > 0 ){
                    int spaceIdx = single.indexOf(' ');
                    if( spaceIdx > 0 && spaceIdx < dashIdx ){
                       // bingo probably a dash separator
                       searchParsedAddress.setAreaName3(single.substring(0, dashIdx));
                       searchParsedAddress.setAreaName1(single.substring(dashIdx + 1));
                       tryAgain = true;
                       break;
                    }
                 }
            }

        case 1:
            ++m_currentCase;
            // if there's an AN1, it may really be a <probable An3> from the line classifier
            String probableAn3 = originalAddress.getAreaName1();
            if (!StringUtils.isEmpty(probableAn3)) {
                // set this back into AN3
                searchParsedAddress.setAreaName3(probableAn3);
                tryAgain = true;
                break;
            }

        case 2:
            ++m_currentCase;
            // this is a catastrophic loss in searching. Worth a try.
            // attempt a town an3 and a thoroughfare search 
            String areaName3 = originalAddress.getAreaName3();
            if( areaName3 != null ){
                String[] token = areaName3.split(" ");
                // Needs at least three words, so at least one word is left for the town after the
                // last two are taken off.
                if( token.length > 2 ){
                    // so if there are more than two words. We try the last two as "Gemeindefreies Gebiet" and the rest as the Town name.
                    int last = token.length - 1;
                    StringBuilder sb = new StringBuilder(token[last - 1]);
                    sb.append(' ');
                    sb.append(token[last]);

                    final StringScorer scorer = ((ICoreStreetGeocoder) constraints.getHandler()).getScoringHelper().makeStringScorer();
                    final double score = scorer.scoreString(sb.toString(), "GEMEINDEFREIES GEBIET");
                    // Fuzzy match; for "Foo Gemeindefreies Gebiet" the AN3 becomes "Foo", and for
                    // four tokens it keeps tokens 0 and 1.
                    if( score > 0.85 ){
                        sb = new StringBuilder(token[0]);
                        for( int i = 1 ; i < last - 1 ; ++i ){
                            sb.append(' ');
                            sb.append(token[i]);
                        }

                        searchParsedAddress.setAreaName3(sb.toString());
                        tryAgain = true;
                        break;
                    }
                }
            }

        case 3:
            ++m_currentCase;
            areaName3 = originalAddress.getAreaName3();
            if( !StringUtils.isEmpty(areaName3) ){
                // split a hyphenated AN3 into AN4-AN3
                String[] token = areaName3.split("-");
                // Only one hyphen is handled; "A-B-C" gives three tokens and is skipped.
                if( token.length == 2 ){
                    searchParsedAddress.setAreaName4(token[0]);
                    searchParsedAddress.setAreaName3(token[1]);
                    tryAgain = true;
                    break;
                }
            }

        case 4:
            ++m_currentCase;
            // Later visits take the next queued expansion; m_currentCase is set back to 4 while
            // more remain, so case 4 runs again on the next retry.
            if( !abbreviationsIter.isEmpty()) {
                final String expanded = abbreviationsIter.remove(0);
                searchParsedAddress.setAreaName3(expanded);
                if( !abbreviationsIter.isEmpty() )
                    m_currentCase = 4;
                tryAgain = true;
                break;
            }
            if (originalAddress.getAreaName3() != null) {
                final StringTokenizer st = new StringTokenizer(originalAddress.getAreaName3(), "- .");
                // Only the first token is looked up; the rest is joined with single spaces, so
                // "St. Gallen" becomes word + " Gallen" for each expansion.
                if (st.countTokens() > 1 && originalAddress.getAreaName3().length() > 4) {
                    final String test = st.nextToken();
                    final ArrayList<String> words = CHE_Abbreviations.getWordsForAbbreviation(test);
                    if (!words.isEmpty()) {
                        final StringBuilder sb = new StringBuilder();
                        while (st.hasMoreTokens()) {
                            sb.append(' ');
                            sb.append(st.nextToken());
                        }

                        final String tail = sb.toString();

                        for( final String word : words )
                            abbreviationsIter.add(word + tail);

                        final String expanded = abbreviationsIter.remove(0);
                        searchParsedAddress.setAreaName3(expanded);
                        if( !abbreviationsIter.isEmpty() )
                            m_currentCase = 4;
                        tryAgain = true;
                        break;
                    }
                }
            }

        case 5:
            ++m_currentCase;
            // getAdditionalFields is not null-checked here, unlike cases 0, 7, 8 and 9.
            boolean singeLine = searchParsedAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE") != null;
            // a street name is not allowed.
            boolean noType = (searchParsedAddress.getPostThoroughfareType() == null
                    && searchParsedAddress.getPreThoroughfareType() == null);
            String AN3 = searchParsedAddress.getAreaName3();
            String main = searchParsedAddress.getMainAddress();
            StringWithTokens mainToks = (main != null) ? new StringWithTokens(main) : null;
            // this is a catastrophic loss in searching. Lets try and re-address.
            // critera is the original address was a single line and we have no AN3
            // we have a main address and the main address is a single token.

            if( singeLine && AN3 == null && noType && mainToks != null && mainToks.size() == 1 ){
                //so lets try than an3 be the mainaddress token
                searchParsedAddress.setAreaName3(mainToks.getFirstToken());
                searchParsedAddress.setMainAddress(null);
                tryAgain = true;
                break;
            }

        case 6:
            ++m_currentCase;
            probableAn3 = originalAddress.getAreaName1();
            if (!StringUtils.isEmpty(probableAn3)) {
                //then we have a pseudo parse of the <name><space><an1> but we have a parse problem in 
                // so it could be that <name> was really an3 so set it up.
                probableAn3 = probableAn3.trim();
                int idx = probableAn3.indexOf(' ');
                if( idx > 0 ){
                    searchParsedAddress.setAreaName3(probableAn3.substring(0, idx));
                    // substring(idx) keeps the leading space on AN1.
                    searchParsedAddress.setAreaName1(probableAn3.substring(idx));
                    tryAgain = true;
                    break;
                }
            }

        case 7:
            ++m_currentCase;
            single = (searchParsedAddress.getAdditionalFields() == null) ? null
                    : (String) searchParsedAddress.getAdditionalFields().get("ORIG_POSTADDRESS");
            if( single != null ){
                // we are in trouble now folks. It only likely that we have the result in a <name><space><name> format
                // so we now check for that and take the first <name> token
                int dashIdx = single.indexOf(' ');
                if( dashIdx > 0 ){
                    searchParsedAddress.setAreaName3(single.substring(0, dashIdx));
                    searchParsedAddress.setAreaName1(single.substring(dashIdx + 1));
                    tryAgain = true;
                    break;
                }
            }

        case 8:
            ++m_currentCase;
            // try the last non-numeric token of the single line as the town

            single = (searchParsedAddress.getAdditionalFields() == null) ? null
                    : (String) searchParsedAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE");
            if( single != null ){
                // ok so this might, just get us back a result. if it doesn't maybe nothing else will do!
                String last = getLastNonNumericToken(single);
                if( last != null ){
                    searchParsedAddress.setAreaName3(last);
                    tryAgain = true;
                    break;
                }
            }

        case 9:
            ++m_currentCase;

            // this case is to try to take the original single line
            // and calling it a town. dice!!

            single = (searchParsedAddress.getAdditionalFields() == null) ? null
                    : (String) searchParsedAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE");
            // Last resort: the whole single line becomes AN3 and AN1 and the main address are
            // cleared.
            if( single != null ){
                // ok so lets give making it the AN3 a try.
                searchParsedAddress.setAreaName3(single);
                searchParsedAddress.setAreaName1(null);
                searchParsedAddress.setMainAddress(null);
                tryAgain = true;
                break;
            }

        // When all cases are used up the retries stop and the last empty result is returned.
        default:
            tryAgain = false;
        }
        return tryAgain;
    }

    /**
     * Returns the rightmost whitespace token that has no digit, e.g. "Bern 3000" gives "Bern";
     * returns null if every token has a digit or the input is null.
     */
    protected String getLastNonNumericToken( final String input )
    {
        if( input == null )
            return input;

        final List tokens = StringUtilities.tokensToList(new StringTokenizer(input));
        for( int i = tokens.size() - 1 ; i >= 0 ; --i ){
            final String token = (String) tokens.get(i);
            if( !StringUtils.containsAny(token, "1234567890") )
                return token;
        }

        return null;
    }
}
