package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * This class handles taking consideration the input data when the address field has 2 streets.
 * <p>
 * Nearby street segments are taken as first candidates and accordingly sorting and ordering is done
 * <p>
 * at the output.
 * 
 * 
 */
public class NearByStreetHandler implements INearByStreet<InternalNearByStreetAddress> {

    private INearByStreetIdentifier _preThoroughFareIdentifier, _postThoroughFareIdentifier;

    /**
     *  Flag used to indicate the must match constraint for this operation
     */
    private boolean isMustMatch;

    /**
     * <p>
     * This method returns the sorted nearby street segments based on the distance of the nearby
     * street segments.
     * 
     * @param candidateList
     *            : Candidate list from the data manager.
     * @param dataManager
     *            : Data Manager
     * @param pAddr
     *            : Input parsed Address
     * @param internalOptions
     *            : Internal Geocode options Object
     * @return List<? extends InternalNearByStreetAddress> : List of nearby ranges.
     * @throws CGGEInternalException
     *             : General Exception
     * @throws DataFetchException
     *             : Data Fetch Exception
     */
    public List<? extends InternalNearByStreetAddress> getNearByStreetSegmentList(
            InternalCandidateList candidateList, IDataManager dataManager, ParsedAddress pAddr,
            GeocodeOptions internalOptions) throws CGGEInternalException, DataFetchException {

        /*
         * scoringAddressOne, scoringAddressSecond - contain the first and second candidate address
         * (for two street names in input) respectively. Initial nearByStreetAddresses to empty set
         * this would indicate that thought you have the two streets but if the values are not near by
         * return empty set. This would help us identify if any additional field needs to be setup
         */
        List<InternalNearByStreetAddress> nearByStreetAddresses = Collections.emptyList();
        InternalScoringAddress scoringAddressOne = null;
        InternalScoringAddress scoringAddressTwo = null;

        scoringAddressOne = getPrimaryStreetCandidate(candidateList, pAddr);

        /*
         * iterate through the candidates and get the first candidate which has a different value for
         * street name. we consider this as the second street. Note: Possibility that the candidate
         * will not change.
         */
        for (InternalScoringAddress candidateAddr : candidateList.getCandidateList()) {
            // The loop also visits scoringAddressOne itself, but equal street names are skipped,
            // so the second street always has a different name.
            if (!scoringAddressOne.getField(FieldType.STREET_NAME_FIELD_TYPE).equals(
                    candidateAddr.getField(FieldType.STREET_NAME_FIELD_TYPE))) {
                scoringAddressTwo = candidateAddr;
                break;
            }
        }

        /*
         * check if the first candidate matches closely. ( only then we consider using nearby street) 
         * go into the logic that uses points and determines how near are the two streets
         * near by calculation uses interpolated points and distance as the criteria.
         * 
         * If the must match address number constraint is set, near by street is calculated only
         * when the input does not have an address number.
         * 
         */
        if (scoringAddressOne.isCloseMatch() && scoringAddressTwo != null &&
        	  (internalOptions.getGeocodeConstraints().isMustMatchAddressNumber() == false ||  (pAddr.getProbableAddressNumbers() == null && pAddr.getAddressNumber() == null ) )) {

            DirectPosition point1 = null;
            DirectPosition point2 = null;

            setRangePoints(scoringAddressOne, dataManager);
            setRangePoints(scoringAddressTwo, dataManager);

            nearByStreetAddresses = new ArrayList<InternalNearByStreetAddress>();

            /*
             * For all the ranges of the first street candidate, fetch the geometries using data
             * manager and interpolate to get appropriate point on the line. Do the same for the
             * ranges of the second street candidate. This will be used for calculating the distance.
             */
            for (InternalScoringRange candAddr : scoringAddressOne.getRanges()) {

                point1 = Interpolator.interpolateShapePath(candAddr.getRange().getPoints());

                for (InternalScoringRange candAddr2 : scoringAddressTwo.getRanges()) {

                    point2 = Interpolator.interpolateShapePath(candAddr2.getRange().getPoints());

                    // Each range of the first street is paired with every range of the second, so
                    // n and m ranges give n*m distance entries.
                    double distance = ReverseGeocodeUtils.getDistance(point1, point2);

                    InternalNearByStreetAddress nearByStreetAddress = new InternalNearByStreetAddress();
                    nearByStreetAddress.setFirstCandSegment(candAddr);
                    nearByStreetAddress.setDistance(distance);
                    nearByStreetAddresses.add(nearByStreetAddress);

                }
            }
            // Sorting uses compareTo, so the pair with the smallest distance comes first;
            // setModifiedRanges relies on element 0 being the nearest segment.
            Collections.sort(nearByStreetAddresses);
            scoringAddressOne.setSecondaryStreetAddress(scoringAddressTwo);
            InternalCandidateList candidateListLocal = new InternalCandidateList();
            candidateListLocal.addCandidate(scoringAddressOne);
            // The primary candidate is removed from the list and inserted again at the front, so
            // it appears once and comes first for later steps.
            candidateList.getCandidateList().removeAll(candidateListLocal.getCandidateList());
            candidateList.getCandidateList().add(0, scoringAddressOne);
        }

        return nearByStreetAddresses;
    }

    /**
     * <p>
     * This method removes the nearby street segment from the candidate and re-order the range based
     * on distance so that the primary street and the nearby street becomes starting address fields
     * in the candidate list.
     * 
     * @param nearByStreetAddresses
     *            : List of nearby ranges sorted based on distance.
     * @param candidateList
     *            : Candidate list from the data manager.
     * @throws CGGEInternalException
     */
    public void setModifiedRanges(List<? extends InternalNearByStreetAddress> nearByStreetAddresses,
            InternalCandidateList candidateList) throws CGGEInternalException {

        if (!nearByStreetAddresses.isEmpty() && !candidateList.getCandidateList().isEmpty()) {
            /**
             * We consider only the first candidate as we do not apply near by street processing for
             * multiple candidates. The first candidate has the nearest two streets
             * (nearBystreetAddress) so we consider that the rest of the candidates' street name is
             * valid.
             */
            InternalScoringAddress firstCand = candidateList.getCandidateList().get(0);
            // The nearest segment is moved to the front of the first candidate's ranges, and the
            // other ranges keep their order.
            InternalScoringRange firstRangeAddress = nearByStreetAddresses.get(0)
                    .getFirstCandSegment();
            InternalScoringRange[] scoringRange = firstCand.getRanges();

            InternalScoringRange[] modifiedRanges = new InternalScoringRange[scoringRange.length];

            modifiedRanges[0] = firstRangeAddress;

            int nearestIndex = 0;
            for (int i = 1; i < scoringRange.length; i++) {
                if (scoringRange[i] == firstRangeAddress) {
                    nearestIndex = i;
                    break;
                }
            }
            System.arraycopy(scoringRange, 0, modifiedRanges, 1, nearestIndex);

            // This assumes the first candidate has at least one range, or the copy length of -1
            // throws.
            System.arraycopy(scoringRange, nearestIndex + 1, modifiedRanges, nearestIndex + 1,
                    scoringRange.length - nearestIndex - 1);
            firstCand.setRanges(modifiedRanges);
        }
    }

    private void setRangePoints(InternalScoringAddress scoringAddress, IDataManager dataManager)
            throws DataFetchException {

        List<InternalRangeAddress> rangeListAdd = scoringAddress.getInternalStreetAddress()
                .getRangeList();
        List<DirectPosition> nearByGeometry = new ArrayList<DirectPosition>();


            for (InternalRangeAddress range : rangeListAdd) {

                // Geometry is fetched only for ranges without points, so points already loaded are
                // reused and not fetched again.
                if (!range.arePointsAssigned()) {

                    range.setPoints(dataManager.getGeometry(range));
                }
                addEndPoints(range.getPoints(), nearByGeometry);

            }
    }

    private void addEndPoints(List<DirectPosition> rangePonits,
            List<DirectPosition> nearByGeometryPoints) {

        if (!rangePonits.isEmpty()) {

            nearByGeometryPoints.add(rangePonits.get(0));

            if (rangePonits.size() > 1) {

                nearByGeometryPoints.add(rangePonits.get(rangePonits.size() - 1));
            }
        }
    }

    /**
     * This method sets additional field value for the ranges for near by streets.
     * 
     * @param candidateAddress
     *            : Candidate Address Object
     * @param scoringAddress
     *            : Scoring Address
     * @param parser
     *            ::ICGGEParser interface
     * @throws CGGEInternalException
     *             : General Exception
     */
    public void setAdditionalFiledValuesRanges(CandidateAddress candidateAddress,
            InternalScoringAddress scoringAddress, ICGGEParser parser) throws CGGEInternalException {

        if (scoringAddress.getSecondaryStreetAddress() != null) {

            /**
             * check for null, as the address may not be having a field of that type parsedAddress
             * .getField(FieldType.STREET_NAME_FIELD_TYPE) might return null.
             */
            if (scoringAddress.getSecondaryStreetAddress().getFieldScore(
                    FieldType.STREET_NAME_FIELD_TYPE) != null) {
                AddressWord[] nearByAddressWords = scoringAddress.getSecondaryStreetAddress()
                        .getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_candWords;
                String nearByString = parser.reconstructFieldValue(nearByAddressWords);
                candidateAddress.addKeyValueToAdditionalFields("NEAR_BY_STREET", nearByString);
            }
        }
    }

    private InternalScoringAddress getPrimaryStreetCandidate(InternalCandidateList candidateList,
            ParsedAddress pAddr) {

        InternalScoringAddress scoringAddressOne = null;

        scoringAddressOne = candidateList.getCandidateList().get(0);

        String probablePrimaryStreet = pAddr.getProbablePrimaryStreet();

        if (!StringUtils.isEmpty(pAddr.getNearByStreetHNR())) {

            // replaceAll treats the house number as a regular expression, and every occurrence of
            // it is removed from the probable primary street.
            probablePrimaryStreet = probablePrimaryStreet.replaceAll(pAddr.getNearByStreetHNR(), "")
                    .trim();
        }

        if (probablePrimaryStreet != null && probablePrimaryStreet.trim().length() > 0) {

            for (InternalScoringAddress candidateAddr : candidateList.getCandidateList()) {

                if (candidateAddr.getField(FieldType.STREET_NAME_FIELD_TYPE) != null) {

                    FieldScore score = candidateAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                    String streetValue = getStreetValue(score);

                    if (!StringUtils.isEmpty(streetValue)
                            && !StringUtils.isEmpty(probablePrimaryStreet))
                    {
                        // A candidate matches on equal text ignoring case, on containing the
                        // probable street, or on being equal once spaces are removed, e.g. "Main
                        // St" and "MainSt".
                        if (probablePrimaryStreet.equalsIgnoreCase(streetValue)
                                || streetValue.toLowerCase().contains(
                                        probablePrimaryStreet.toLowerCase())
                                || probablePrimaryStreet.replaceAll(" ", "")
                                        .equalsIgnoreCase(streetValue.replaceAll(" ", ""))) {
                            // identify the candidate which matches with
                            // probablePrimaryStreet string
                            scoringAddressOne = candidateAddr;
                            return scoringAddressOne;
                        }
                    }
                }
            }
        }

        // When no candidate matches, the first candidate in the list is used as the primary
        // street.
        return scoringAddressOne;
    }

    private String getStreetValue(FieldScore score) {
        String value = "";
        StringBuffer buf = new StringBuffer();
        if (null == score) {
            return value;
        }

        AddressWord[] addrWrds = score.m_inputWords; // Array of input word
                                                     // strings without
        // delimiters
        IntArray matchedInputWords = score.m_matchedInputWords; // Array of
                                                                // indexes of
        // matched input
        // words in field
        // value
        if ((addrWrds != null) && (matchedInputWords != null)) {
            int[] matchedWords = matchedInputWords.asArray();
            if (null != matchedWords) {
                for (int i = 0; i < matchedWords.length; i++) {
                    // Only input words whose indexes were matched are joined, in matched order, to
                    // build the street value that is compared.
                    AddressWord addrwrd = addrWrds[matchedWords[i]];
                    buf = buf.append(addrwrd.getWord()).append(" ");
                }

            }
        }
        value = buf.toString().trim();
        return value;

    }

    public INearByStreetIdentifier getNearByTTStreetTypeIdentifier(String inputStreet,
            ICGGEParser parser) {

        // A street that starts with a thoroughfare type gets the pre identifier and every other
        // street gets the post one; both are created lazily once and reused.
        if (parser.getThoroughfareTypeHandler().isThoroughfareTypeAtStart(inputStreet)) {
            if (null == _preThoroughFareIdentifier) {
                _preThoroughFareIdentifier = new PreThoroughFareTypeStreets();
            }

            return _preThoroughFareIdentifier;
        }

        if (null == _postThoroughFareIdentifier) {
            _postThoroughFareIdentifier = new PostThoroughFareTypeStreets();
        }

        return _postThoroughFareIdentifier;
    }

    /**
     * This method return true if the must match constraint needs to apply for this operation
     * @return 	true is must match is set.
     */
	public boolean isMustMatchConstraintSet() {
		return this.isMustMatch;
	}

	/**
	 * This method sets weather the must match constraint needs to apply for this operation
	 * @param isMustMatch 
	 */
	public void setMustMatchConstraint(boolean isMustMatch) {
		this.isMustMatch = isMustMatch;
	}
}
