/*
 * Builds the candidate addresses returned for GBR data from scored internal addresses by
 * overriding steps of the base candidate convertor. convertCandidate may set a PO box custom
 * string on the constraints and then runs the base conversion. After that it rewrites the result
 * code from a location-precision flag on the first range and removes that flag from every range.
 * copyAddressFields adjusts the post code extension score and a leading LA word, copies four named
 * dataset fields into additional fields and derives a unit type and value from the sub building
 * text by regex. copyMatchFlags, handleStreetNameMatchFlags, doS3 and interpolate tighten or relax
 * match flags, S3 and location. Static state is the compiled patterns and two lazily resolved
 * grid-coordinate field types.
 */
package com.zalberio.mapmarker.GBR.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GBR.GBR_Utils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The static grid field types below are set by the first call that resolves them and are then
 * reused by every later call on every instance.
 */
public class GBR_CandidateConverter extends CGGECandidateConvertor {

    /**
     * SRS name that interpolate compares, ignoring case, with the client coordinate system; it is
     * also stamped on candidates that are located from stored grid coordinates.
     */
    private static final String BNG_COORDINATE = "epsg:27700";
    /**
     * Null until getBNGCoordinatesFromAdditioanlFields resolves both types from the metadata of
     * the first scoring address it sees.
     */
    private static FieldType BNG_LONGITUDE = null;
    private static FieldType BNG_LATITUDE = null;
//    Flag to set the location Precision
    private static final String FLAG_LOCATION_PRECISION = "LOCATION_PRECISION";

    /**
     * Keys in the additional fields under which createFieldsWithUK_Name stores dataset values;
     * addToUnitFields reads SUB_BUILDING back.
     */
    public static String ORGANIZATION = "ORGANIZATION";
    public static final String SUB_BUILDING = "SUB_BUILDING";
    public static final String BUILDING = "BUILDING";
    public static final String DEPARTMENT = "DEPARTMENT";

    /**
     * Reports the range's from number as the matched number and ignores both the input number and
     * its score; a range without a from number yields null.
     */
    @Override
    protected String getMatchedAddressNumber(final InternalScoringRange range, final AddressNumber inputNum, final AddressNumberScore addrNumScore) {
        final AddressNumber rangeNum = range.getFrom();
        return (rangeNum == null) ? null : rangeNum.toString();
    }

    /**
     * Anchored at both ends, so the whole value must match; group 1 is that whole value, and it
     * becomes the unit value with no type.
     */
    private static String simpleSubBlgUnitStr = "^([a-z]{1}|([a-z]{1}\\s*)?\\d+([a-z]{1})?|\\d+/\\d+|\\d+\\s*-\\s*\\d+)$"; // a123 | a 123 | a123b | a | 1 | 12/4 | 12 - 24
    /**
     * Group 1 is the unit keyword and group 3 is the optional value after it: a range such as 4a -
     * 6, a number with optional letters, or a word. For example, UNIT 12B gives type UNIT and
     * value 12B. Only the start is anchored.
     */
    private static String standardUnitSubBldgPatStr = "^(APARTMENT|BASEMENT|BUILDING|FLAT|LEVEL|MAISONETTE|OFFICE|PENTHOUSE|PLOT|ROOM|SITE|STUDIO|SUITE|UNIT)(\\s+(\\d+([a-z]{1})?\\s*-\\s*\\d+([a-z]{1})?|([a-z]{1})?\\d+([a-z]{1})?|[a-z]{1,}))?\\b";
    /**
     * Group 1 is the plural keyword and group 2 is a required range joined by -, AND or TO. For
     * example, FLATS 1 TO 4 gives type FLATS and value 1 TO 4.
     */
    private static String pluralUnitsSubBldgPatStr = "^(APARTMENTS|ROOMS|UNITS|FLATS)\\s+(\\d+([a-z]{1})?\\s*((-|AND\\s+|TO\\s+)\\s*\\d+([a-z]{1})?\\b))";
    /**
     * Tried before the standard pattern; otherwise BASEMENT FLAT would match that pattern as type
     * BASEMENT with value FLAT.
     */
    private static String specialStrUnitPatStr = "^(BASEMENT\\s+FLAT|MOBILE\\s+HOME\\s+)(\\d+|\\d+\\s*-\\d+|[a-z]{1,})?\\b"; // mobile home 21 -> group1 = "mobile home ", group2 = "21"
    /**
     * Whole-string match. Group 1 is an optional leading word of five or more letters, group 3 is
     * the FLOOR keyword, and group 4 is a direction or a number. Group 5 is the direction word and
     * group 6 is the tail of a range.
     */
    private static String floorPatStr = "^([a-z]{5,}\\s+)?((Floor$|Floor\\s+)((NORTH|SOUTH|EAST|WEST|FRONT|REAR)|\\d+((\\s*-|\\s+AND\\s+|\\s+TO\\s+)\\s*\\d+)?)?$)";

    /**
     * Every pattern here ignores case except otherToKeepPat, so lower-case sub building text also
     * matches these.
     */
    private static Pattern standardUnitSubBldgPat = Pattern.compile(standardUnitSubBldgPatStr, Pattern.CASE_INSENSITIVE);
    private static Pattern pluralUnitsSubBldgPat = Pattern.compile(pluralUnitsSubBldgPatStr, Pattern.CASE_INSENSITIVE);
    private static Pattern specialStrUnitPat = Pattern.compile( specialStrUnitPatStr, Pattern.CASE_INSENSITIVE );
    private static Pattern floorPat = Pattern.compile(floorPatStr, Pattern.CASE_INSENSITIVE);

    private static Pattern simpleSubBlgUnitPat = Pattern.compile(simpleSubBlgUnitStr, Pattern.CASE_INSENSITIVE);
    /**
     * Case-sensitive; matches text ending in FLAT, or FLAT followed by an optional comma and a
     * final number.
     */
    private static Pattern otherToKeepPat = Pattern.compile("FLAT$|FLAT\\s+,?\\s*\\d+$");
    /**
     * Not anchored, so it can match inside longer text; group 2 exists only for FRONT OF or REAR
     * OF followed by a word of four or more letters.
     */
    private static Pattern FrontRearPat = Pattern.compile("(FRONT|REAR)(\\s+OF(\\s+[a-z]{4,}))?", Pattern.CASE_INSENSITIVE);


    /**
     * Before the base copy, a matched post code is marked unmatched when the extension word it
     * points at is missing or shorter than three characters. This edits the FieldScore object held
     * by the scoring address, so the base copy sees the change. After the base copy, three GBR
     * passes may raise the thoroughfare-type, address-number and street-name flags.
     */
    @Override
    protected void copyMatchFlags(final CandidateAddress candAddr, final InternalScoringAddress scoringAddr, final boolean isIntersection) {
        FieldScore score = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
        if (score != null && score.m_matched) {
            InternalFieldValue candValue = scoringAddr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
            AddressWord word = null;
            if (candValue != null){
                // A matched alternate index picks the first word of that alternate value; an index
                // of -1 falls back to the first word of the primary value.
                word = (score.m_matchedAltIndex >= 0) ? candValue.getAlternateValues()[score.m_matchedAltIndex][0] : candValue.getFieldValue()[0];
            }
            if (word == null || word.getWordLength() < 3){
                score.m_matched = false;
            }
        }
        super.copyMatchFlags(candAddr, scoringAddr, isIntersection);

        this.noInStreetTypeAndNoCandStreetType(candAddr, scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE), isIntersection);
        this.recalculateAddressNumberMatch(candAddr, scoringAddr);

        checkDependentStreet(candAddr, scoringAddr, isIntersection);
    }

    /**
     * Applies only to a non-intersection candidate that has a formatted street but an unmatched
     * thoroughfare type. If the candidate has no pre or post type and none of the input street
     * words is tagged as a type, the type is treated as matched. A candidate with a type, or a
     * null score, leaves the flag unchanged.
     */
    protected void noInStreetTypeAndNoCandStreetType(final CandidateAddress candAddr, final FieldScore score, final boolean isXsect){
        if (!isXsect && !candAddr.doesThoroughfareTypeMatch() && StringUtils.isNotEmpty(candAddr.getFormattedStreetAddress())){
            boolean hasType = StringUtils.isNotEmpty(candAddr.getPreThoroughfareType()) || StringUtils.isNotEmpty(candAddr.getPostThoroughfareType());
            if (!hasType && score != null){
                AddressWord[] words = score.getInputWords();
                boolean foundType = false;
                for (AddressWord wd : words){
                    if (wd.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE){
                        foundType = true;
                        break;
                    }
                }
                if (!foundType){ // what's in the incoming street has no type => mark type as OK
                    candAddr.setThoroughfareTypeMatched();
                }
                return;
            }
        }
    }

    /**
     * Raises the address number flag only when it is unmatched and the candidate has no address
     * number field (no score, or m_candidateFieldPresent false). In that case hasExactRangeMatch
     * must accept the building-level fields instead.
     */
    void recalculateAddressNumberMatch(final CandidateAddress candAddr, final InternalScoringAddress scoringAddr){
        if (!candAddr.doesAddressNumberMatch()){
            FieldScore addrNumScore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            if (addrNumScore == null || !addrNumScore.m_candidateFieldPresent){
                if (this.hasExactRangeMatch(scoringAddr)){
                    candAddr.setAddressNumberMatched();
                }
            }
        }
    }

    /**
     * When the street name did not match but the candidate carries a DEPENDENT_STREET field, this
     * finds the score keyed by a field type of that name. It reapplies handleStreetNameMatchFlags
     * with that score, so a match on the dependent street can set the street flags. If no such key
     * exists, nothing changes.
     */
    void checkDependentStreet(final CandidateAddress candAddr, final InternalScoringAddress scoringAddr, final boolean isIntersection){
        if (!candAddr.doesStreetNameMatch() && candAddr.getAdditionalFieldForKey("DEPENDENT_STREET") != null){ // there is dep. street from the candidate
            if (scoringAddr.getFieldScores().keySet().size() > 0){
                for (FieldType type : scoringAddr.getFieldScores().keySet()){
                    if ("DEPENDENT_STREET".equals(type.getName())){
                        FieldScore score = scoringAddr.getFieldScore(type);
                        handleStreetNameMatchFlags(score, candAddr, isIntersection);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true only when at least one of range place name, sub building or, in the last case,
     * firm name is present on the candidate and none that is present fails. Example: a matched
     * place name plus an unmatched sub building scoring 0.3 gives true, because the weak input
     * counts as missing; a sub building scoring 0.7 gives false.
     */
    boolean hasExactRangeMatch(final InternalScoringAddress scoredAddr){
        boolean atLeastOneRangeFieldAvailable = false;
        FieldScore score = scoredAddr.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
        if (!isMissingField(score)){
            atLeastOneRangeFieldAvailable = true;
            if (!(score.m_matched)){
                return false;
            }
        }
        // A place-name mismatch has already returned false, so at this point the place name either
        // matched or was absent.
        FieldType subBuildingField = getSubBuildingFieldType(scoredAddr);
        if (subBuildingField != null){
            score = scoredAddr.getFieldScore(subBuildingField);
            if (!isMissingField(score)){
                if (!score.m_matched){
                    if (atLeastOneRangeFieldAvailable && considerInputAsMissing(score)){
                        atLeastOneRangeFieldAvailable = true;
                    }
                    else{
                        return false;
                    }
                }
                else{
                    atLeastOneRangeFieldAvailable = true;
                }
            }
        }
        // Firm name counts only when neither earlier field was present and the first range has no
        // from number. Inside this branch atLeastOneRangeFieldAvailable is false, so an unmatched
        // firm name returns false whatever its score.
        if (!atLeastOneRangeFieldAvailable && !this.hasAddressNumber(scoredAddr)){
            FieldType firmType = getFirmNameFieldType(scoredAddr);
            if (firmType != null){
                score = scoredAddr.getFieldScore(firmType);
                if (!isMissingField(score)){
                    if (!score.m_matched){
                        if (atLeastOneRangeFieldAvailable && considerInputAsMissing(score)){
                            atLeastOneRangeFieldAvailable = true;
                        }
                        else{
                            return false;
                        }
                    }
                    else{
                        atLeastOneRangeFieldAvailable = true;
                    }
                }
            }
        }
        return atLeastOneRangeFieldAvailable;
    }

    /**
     * Looks only at the first range; an address with no ranges counts as having no number.
     */
    private boolean hasAddressNumber(final InternalScoringAddress addr){
        if (addr.getRangeCount() > 0){
            InternalScoringRange range = addr.getRangeAt(0);
            return range.getFrom() != null;
        }
        return false;
    }

    /**
     * Looked up by name in the dataset metadata; hasExactRangeMatch skips the field when this
     * returns null.
     */
    FieldType getSubBuildingFieldType(final InternalScoringAddress addr){
        return addr.getDataSetInfo().getMetaData().getFieldForName("sub_building_name");
    }

    FieldType getFirmNameFieldType(final InternalScoringAddress addr){
        return addr.getDataSetInfo().getMetaData().getFieldForName("firm_name");
    }

    /**
     * A null score and a score whose candidate lacks the field both count as missing.
     */
    private boolean isMissingField(final FieldScore score){
        return score == null || !score.m_candidateFieldPresent;
    }

    /**
     * A score below 0.5 is treated as if the input held nothing for the field.
     */
    private boolean considerInputAsMissing(final FieldScore score){
        return score == null || score.m_value < .5;
    }

    /**
     * Starts from the base decision. If it is true and the post code check allows, GBR_Utils is
     * asked whether every range shares one UPRN. If they do, S3 is turned off and HASGEOM is
     * removed from the candidate's additional fields.
     */
    @Override
    protected boolean doS3(final CandidateAddress cand, final IDataManager dataManager, final InternalScoringAddress originalScoringAddress, final boolean originalDoS3Value) throws Exception {
        boolean s3cand = super.doS3(cand, dataManager, originalScoringAddress, originalDoS3Value);
        if(shouldCheckAllRangesHasSameUPRN(s3cand,originalScoringAddress)) {
            if(GBR_Utils.doesAllRangesHasSameUPRN(originalScoringAddress, dataManager)) {
                s3cand = false;
                cand.getAdditionalFields().remove("HASGEOM");
            }
        }
        return s3cand;

    }

    /**
     * Returns false when S3 is already off or when a post code score exists below 0.9. For
     * example, 0.85 blocks the UPRN check, while 0.9 or a missing score allows it.
     */
    protected boolean shouldCheckAllRangesHasSameUPRN(boolean s3cand, InternalScoringAddress scoringAddress) {
        if ( s3cand == false){
              return false ;
        }
        boolean hasPCFieldscore = scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE ) != null;
        if (hasPCFieldscore && scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE ).m_value < 0.9 ){
             return false;
        }
        return true;
    }

    /**
     * For address type 1 requested in the SRS named by BNG_COORDINATE, this tries stored grid
     * coordinates from the range's additional fields. The base interpolation runs only when those
     * coordinates cannot be used: no fields, or either value null.
     */
    @Override
    protected void interpolate(final CandidateAddress candAddr, final InternalScoringAddress scoringAddress, final IDataManager dataManager, final InternalScoringRange scoringRange, final IConstraints constraints) throws Exception {
        boolean isCoordSysConverted = false;
        CoordSys toSys = constraints.getClientCoordinateSystemObject();
        String srsName = CoordSysUtilities.getSRSName(toSys);

        if (scoringAddress.getAddressType() == 1 && srsName.equalsIgnoreCase(BNG_COORDINATE)) {
            String[] coordinates = getBNGCoordinatesFromAdditioanlFields(scoringAddress, scoringRange, dataManager, getBNGLongtitueFieldType(scoringAddress));
            isCoordSysConverted = assignBNGCoordSysToWGS(candAddr, scoringRange, constraints, coordinates);
        }

        if (!isCoordSysConverted) {
            super.interpolate(candAddr, scoringAddress, dataManager, scoringRange, constraints);
        }
    }

    /**
     * Resolves both field types on the first call, when both are still null. It then fetches the
     * additional fields of the range's internal address through the data manager. It returns [x,
     * y] as strings, either of which may be null, or returns null when there are no additional
     * fields or their map is null.
     */
    private String[] getBNGCoordinatesFromAdditioanlFields(final InternalScoringAddress candAddress, final InternalScoringRange scoringRange, final IDataManager manager, final FieldType additionalFieldKey) throws DataFetchException {
        if (BNG_LONGITUDE == null && BNG_LATITUDE == null) {
            BNG_LONGITUDE = getBNGLongtitueFieldType(candAddress);
            BNG_LATITUDE = getBNGLatitudeFieldType(candAddress);
        }
        InternalAddress add = scoringRange.getInternalAddress();
        AdditionalFields addFields = manager.getAdditionalFields(add);
        if(addFields != null) {
            Map<FieldType, String> field = new HashMap<>();
            field = addFields.getAdditionalFields();
            if (field != null) {
                String[] coordinates = new String[2];
                    coordinates[0] = field.get(BNG_LONGITUDE);
                    coordinates[1] = field.get(BNG_LATITUDE);
                    return coordinates;
            }
        }
        return null;
    }

    /**
     * Dataset field names holding the X and Y grid values, resolved through the metadata.
     */
    FieldType getBNGLongtitueFieldType(final InternalScoringAddress addr){
        return addr.getDataSetInfo().getMetaData().getFieldForName("LONGITUDE_BNG_X");
    }
    FieldType getBNGLatitudeFieldType(final InternalScoringAddress addr){
        return addr.getDataSetInfo().getMetaData().getFieldForName("LATITUDE_BNG_Y");
    }

    /**
     * Needs both strings. It parses them as doubles, so non-numeric text throws
     * NumberFormatException. It stores the point in BNG_COORDINATE with location precision 16 and
     * returns true so that interpolate skips the base interpolation.
     */
    private boolean assignBNGCoordSysToWGS(final CandidateAddress candAddr, final InternalScoringRange scoringRange, final IConstraints constraints, final String[] coordinates) {
        if(coordinates != null && coordinates[0] != null && coordinates[1] != null) {
            DirectPosition point = new DirectPosition();
            point.setX(Double.parseDouble(coordinates[0]));
            point.setY(Double.parseDouble(coordinates[1]));
            candAddr.setCoordSysString(BNG_COORDINATE);
            candAddr.setLocation(point);
            candAddr.setLocationPrecision(16);
            return true;
        }
        return false;
    }

    /**
     * When the street has at least two words and the first is LA in any case tagged as a post
     * thoroughfare type, it is retagged as street name. The change sets m_wordType on the word
     * object itself. A one-word LA street is left alone.
     */
    protected void adjustForFrenchLaMisIdentifiedAsLane(InternalScoringAddress scoringAddr){
        InternalFieldValue streetIfv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        AddressWord[] stWords = (streetIfv == null || streetIfv.isEmpty()) ? null : streetIfv.getFieldValue();

        if ( stWords != null && stWords.length > 1 ){
            String first = stWords[0].getWord();
            if (first.equalsIgnoreCase("LA") ){
                boolean taggedAsType = stWords[0].m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE;
                if (taggedAsType){
                    stWords[0].m_wordType = FieldType.STREET_NAME_FIELD_TYPE;
                }
            }
        }
    }

    /**
     * A full match outside an intersection sets all five street flags. Otherwise, when some
     * candidate words matched perfectly, the loop walks the candidate words and skips delimiters.
     * A type word sets the type flag when matched, and a leading exact LA always sets it. An
     * unmatched directional first or last word clears its directional flag, and any other
     * unmatched word with positive weight clears the name flag. With no perfect matches nothing is
     * set.
     */
    @Override
    protected void handleStreetNameMatchFlags(final FieldScore score, final CandidateAddress candAddr, final boolean isIntersection) {

        if (score != null){
            if (score.m_matched && !isIntersection){
                candAddr.setStreetNameMatched();
                candAddr.setStreetPrefixAndSuffixMatched();
                candAddr.setPostDirectionalMatched();
                candAddr.setPreDirectionalMatched();
                candAddr.setThoroughfareTypeMatched();
            }
            else{
                AddressWord streetWords[] = score.m_candWords;
                // Null candidate words count as zero, so the loop body never runs.
                int wordCount = (streetWords == null) ? 0 : streetWords.length;
                IntArray perfectMatches = score.m_perfectCandWords;
                ICGGEParserTerms parserTerms = getParser().getParserTerms();
                boolean streetNameMatched = true;
                boolean preDirectionalMatched = true;
                boolean postDirectionalMatched = true;
                boolean tftFound = false;
                if (perfectMatches != null && perfectMatches.size() > 0){
                    for (int i=0; i < wordCount; i++){
                        final AddressWord word = streetWords[i];
                        if (CodedWord.isDelimiter(word.getAttributes())){
                            continue;
                        }
                        boolean wordMatched = perfectMatches.contains(i);
                        final boolean laIsFrenchLaNotLanrCase = i == 0 && word.getWord().equals("LA");
                        if (word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE || laIsFrenchLaNotLanrCase){ // a leading LA is treated like a thoroughfare type
                            if (wordMatched || laIsFrenchLaNotLanrCase){
                                candAddr.setThoroughfareTypeMatched();
                            }
                            tftFound = true;
                        }
                        else if (i == 0 && parserTerms.isDirectionalWord(word.getWord())){
                            if(! wordMatched){
                                preDirectionalMatched = false;
                            }
                        }
                        else if (i == (wordCount-1) && parserTerms.isDirectionalWord(word.getWord())){
                            if (!wordMatched){
                                postDirectionalMatched = false;
                            }
                        }
                        else if (!wordMatched && word.m_weight > 0){
                            streetNameMatched = false;
                        }
                    }

                    // The name flags are withheld for intersections even when every word matched,
                    // while the directional flags are set either way.
                    if (streetNameMatched && !isIntersection){
                        candAddr.setStreetNameMatched();
                        candAddr.setStreetPrefixAndSuffixMatched();
                    }
                    if (preDirectionalMatched){
                        candAddr.setPreDirectionalMatched();
                    }
                    if (postDirectionalMatched){
                        candAddr.setPostDirectionalMatched();
                    }
                }
            }
        }
    }

    /**
     * checkPC and the LA retag run before the base copy so that it works on the adjusted scoring
     * address. PB_KEY is mirrored under PBKEY. addToUnitFields runs last because it reads the
     * SUB_BUILDING value that createFieldsWithUK_Name has just written.
     */
    @Override
    protected void copyAddressFields(final CandidateAddress candAddr, final InternalScoringAddress scoringAddr, final CGGEFormatter formatter, final IDataManager dataManager, final boolean intersection, final IConstraints constraints) throws DataFetchException, CGGEInternalException {
        checkPC(scoringAddr);

        adjustForFrenchLaMisIdentifiedAsLane(scoringAddr);
        super.copyAddressFields(candAddr, scoringAddr, formatter, dataManager, intersection, constraints);
        createFieldsWithUK_Name(candAddr, scoringAddr);
        final String value = candAddr.getAdditionalFieldForKey("PB_KEY");
        if (value != null)
        {
            candAddr.getAdditionalFields().put("PBKEY", value);
        }
        this.addToUnitFields(candAddr);
    }

    /**
     * Tries the patterns in a fixed order and uses the first that matches: special, plural,
     * standard, floor, plain, front/rear, keep. Only non-null results are written, trimmed. Empty
     * sub building text, or text no pattern matches, leaves unit type and value as they were.
     */
    protected void addToUnitFields(CandidateAddress cand){

        String subBuilding = cand.getAdditionalFieldForKey(SUB_BUILDING);

        if (StringUtils.isNotEmpty(subBuilding)){
            Matcher matcherSpecial = specialStrUnitPat.matcher(subBuilding);

            Matcher matcherPlurals = pluralUnitsSubBldgPat.matcher(subBuilding);
            Matcher matcherStandard = standardUnitSubBldgPat.matcher(subBuilding);
            Matcher matcherFloor = floorPat.matcher(subBuilding);
            Matcher matcherPlain = simpleSubBlgUnitPat.matcher(subBuilding);
            Matcher matcherKeep = otherToKeepPat.matcher(subBuilding);
            Matcher matchFrontRear = FrontRearPat.matcher(subBuilding);
            String unitType = null;
            String unitValue = null;

            if (matcherSpecial.find()){
                unitType = matcherSpecial.group(1);
                unitValue = matcherSpecial.group(2);
            }
            else if (matcherPlurals.find()){
                unitType = matcherPlurals.group(1);
                unitValue = matcherPlurals.group(2);
            }
            else if (matcherStandard.find()){
                unitType = matcherStandard.group(1);
                unitValue = matcherStandard.group(3);
            }
            else if (matcherFloor.find()){
                // Examples: FLOOR 2 gives type FLOOR and value 2; FIRST FLOOR gives value FIRST
                // FLOOR and no type; FLOOR alone gives type FLOOR and no value.
                unitValue = matcherFloor.group(4);
                unitType = matcherFloor.group(3);
                if (matcherFloor.group(1) != null){
                    unitValue = matcherFloor.group(1).trim() + " FLOOR";
                    unitType = null;
                }
                if (matcherFloor.group(6) != null || (matcherFloor.group(1) != null && matcherFloor.group(5) != null)){
                    // Group 6 is the tail of a range such as " - 4", group 5 a direction word; the
                    // whole range or direction is appended to a value built from a leading word, and
                    // the type is dropped because a range has no single floor.
                    unitValue = (matcherFloor.group(1) != null) ? unitValue + " " + matcherFloor.group(4) : matcherFloor.group(4);
                    unitType = null;
                }
            }
            else if (matcherPlain.find()){
                // For example, A123 or 12 - 24 sets only a value, with no type.
                unitValue = matcherPlain.group(1);
            }
            else if (matchFrontRear.find()){

                // REAR OF HOUSE keeps the whole text as the value; a bare REAR becomes the unit
                // type with no value.
                if (matchFrontRear.group(2) != null){
                    unitValue = subBuilding;
                }
                else{
                    unitType = matchFrontRear.group(1);
                }
            }
            else if (matcherKeep.find()){
                // For example, GARDEN FLAT matches no earlier pattern, so the whole text is kept
                // as the value.
                unitValue = subBuilding;
            }

            if (unitType != null){
                cand.setUnitType(unitType.trim());
            }
            if (unitValue != null){
                cand.setUnitValue(unitValue.trim());
            }
        }
    }

    /**
     * Copies four dataset fields, looked up by name, into additional fields under ORGANIZATION,
     * BUILDING, DEPARTMENT and SUB_BUILDING. A field that is absent from the metadata, absent at
     * its level or empty is skipped, which leaves any earlier value under that key.
     */
    protected void createFieldsWithUK_Name(final CandidateAddress candAddr, final InternalScoringAddress scoringAddr){
        final IDictionaryMetaData metaData = scoringAddr.getDataSetInfo().getMetaData();
        if (metaData != null){
            String t = "additional:firm_name";
            FieldType fieldType = this.getFieldForName(t, metaData);
            if (fieldType != null){
                InternalFieldValue fv = this.getInternalFieldValue(scoringAddr, fieldType);
                if (fv != null && !fv.isEmpty()){
                    candAddr.getAdditionalFields().put(ORGANIZATION, fv.toString().trim());
                }
            }

            t = "additional:range_place_name";
            fieldType = this.getFieldForName(t, metaData);
            if (fieldType != null){
                InternalFieldValue fv = this.getInternalFieldValue(scoringAddr, fieldType);
                if (fv != null && !fv.isEmpty()){
                    candAddr.getAdditionalFields().put(BUILDING, fv.toString().trim());
                }
            }

            t = "additional:department_name";
            fieldType = this.getFieldForName(t, metaData);
            if (fieldType != null){
                InternalFieldValue fv = this.getInternalFieldValue(scoringAddr, fieldType);
                if (fv != null && !fv.isEmpty()){
                    candAddr.getAdditionalFields().put(DEPARTMENT, fv.toString().trim());
                }
            }

            t = "additional:sub_building_name";
            fieldType = this.getFieldForName(t, metaData);
            if (fieldType != null){
                InternalFieldValue fv = this.getInternalFieldValue(scoringAddr, fieldType);
                if (fv != null && !fv.isEmpty()){
                    candAddr.getAdditionalFields().put(SUB_BUILDING, fv.toString().trim());
                }
            }
        }
    }

    /**
     * A name beginning with additional: is looked up without that prefix; any other name is looked
     * up as given.
     */
    private FieldType getFieldForName(final String name, final IDictionaryMetaData metaData){
        return (containsAdditionalFieldIndicator(name))
                ? metaData.getFieldForName(name.substring("additional:".length()))
                : metaData.getFieldForName(name);
    }

    private boolean containsAdditionalFieldIndicator(final String str){
        return str.startsWith("additional:");
    }

    /**
     * Street and postal fields come from the address itself. A range-level field comes from the
     * first range unless there are no ranges or range level is ignored; it then falls through to
     * the unit level. The unit level reads the first unit of the first range. With no range or no
     * unit the result is null.
     */
    private InternalFieldValue getInternalFieldValue(final InternalScoringAddress addr, final FieldType fieldType) {
        FieldType.FieldLevel level = fieldType.getLevel();
        switch( level )
        {
        case LEVEL_STREET:
        case LEVEL_POSTAL:
            return addr.getField(fieldType);
        case LEVEL_RANGE:
            if (addr.getRangeCount() > 0 && !addr.getIgnoreRangeLevel() )
            {
                InternalScoringRange range = addr.getRangeAt(0);
                return range.getField(fieldType);
            }
            // falls through to the unit level
        case LEVEL_UNIT:
            if (addr.getRangeCount() > 0)
            {
                InternalScoringRange range = addr.getRangeAt(0);
                if (range.getUnitCount() > 0)
                {
                    return range.getUnitAt(0).getField(fieldType);
                }
            }
        default:
            return null;
        }
    }

    //Records the post code extension score using the best alternate post code unit.
    private void checkPC(final ScoringItem scoringAddr){
        // An extension score is written only when the post code matched through an alternate
        // (index >= 0). The new score has value 1 and points at the index from getBestAltPCUnit,
        // replacing any earlier extension score.
        final FieldScore pcScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
        if (pcScore != null && pcScore.m_matchedAltIndex >= 0 ){
            FieldScore score = new FieldScore();
            score.m_value = 1;
            score.m_matchedAltIndex = getBestAltPCUnit(pcScore, scoringAddr);
            scoringAddr.setFieldScore(FieldType.POST_CODE_EX_FIELD_TYPE, score);
        }
    }

    /**
     * Returns -1 when the post code did not match and the internal address lacks a full post code;
     * otherwise it returns the post code's own alternate index.
     */
    private int getBestAltPCUnit(final FieldScore pcScore, final ScoringItem scoringAddr){
        if (pcScore.m_matched == false && !GBR_Utils.hasFullPostCode(scoringAddr.getInternalAddress())){
            return -1;
        }
        return pcScore.m_matchedAltIndex;
    }

    /**
     * To Change the location precision based on the flag code
     * rebuild the precisionCode accordingly and set it to result code
     * The flag code is read from the first range
     */
    @Override
    protected CandidateAddress convertCandidate(final InternalScoringAddress scoringAddress, final IDataManager dataManager, final CGGEFormatter formatter, final IConstraints constraints) throws Exception {
        // Sets the custom string only when the scoring address is flagged and the constraints do
        // not already say true. Nothing here clears it, so it stays on this constraints object
        // after the call.
        if("true".equals(scoringAddress.getAdditionalInfo("POBOX_MATCH_IN_PROGRESS")) && !"true".equals(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS")))
        {
            constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "true");
        }
        // The base conversion runs first because the precision rewrite needs its ranges and
        // precision code; the flag is removed only after it has been read.
        CandidateAddress candidateAddress = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);
        candidateAddress = rebuildPrecisionCodeBasedOfFlagInUnits(scoringAddress, candidateAddress);
        cleanLocationPrecisionFlag(candidateAddress);
        return candidateAddress;
    }

    /**
     * The location precision flag is taken from the additional fields of the first range,
     * so we have to rebuild the precision code depending upon the value of the field.
     */
    private CandidateAddress rebuildPrecisionCodeBasedOfFlagInUnits(InternalScoringAddress scoringAddress, CandidateAddress candidateAddress) {
        String precisionCode = candidateAddress.getPrecisionCode();
        if (candidateAddress.getNumberOfCandidateRangesFound() > 0) {
            // Flag 5 replaces the whole code with B2. Flags 2 and 3 replace S8 with S3 inside the
            // code. Both cases set location precision 5. Any other value, including a missing or
            // non-numeric flag read as -1, keeps the code. RESULT_CODE is written whenever at
            // least one range exists, even when the code is unchanged.
            String flag_string = (String) candidateAddress.getRangeAt(0).getAdditionalField(FLAG_LOCATION_PRECISION);
            int flag = -1;
            if (MMUtils.isNumber(flag_string)) {
                flag = Integer.parseInt(flag_string);
            }
            switch (flag) {
                case 5:
                    precisionCode = "B2";
                    candidateAddress.setLocationPrecision(5);
                    break;
                case 2:
                case 3:
                    precisionCode = precisionCode.replace("S8", "S3");
                    candidateAddress.setLocationPrecision(5);
                    break;
            }
            candidateAddress.getAdditionalFields().put("RESULT_CODE", precisionCode);
        }
        return candidateAddress;
    }

    /**
     * Remove the precision flag from final candidate Address
     */
    private void cleanLocationPrecisionFlag(CandidateAddress candidateAddress){
        // Runs over every range, not only the first one that was read, so no returned range keeps
        // the flag.
        for(int i= 0 ; i < candidateAddress.getNumberOfCandidateRangesFound() ; i++){
            CandidateRange range = candidateAddress.getRangeAt(i);
            range.getAdditionalFields().remove(FLAG_LOCATION_PRECISION);
        }
    }
}
