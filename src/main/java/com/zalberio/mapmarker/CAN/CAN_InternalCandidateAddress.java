/*
 * Matches a parsed Canadian address against one street segment and turns the result into an output
 * candidate. findBestRange picks a range (rural base range, RangeMatch scoring of number-in-range
 * hits on both sides, place name, then closest range) and copies the winner's side, scores and
 * city name into this object; scoreAreaNames and scorePostalInformation fill side-based scores
 * only when not yet set. toCandidateAddress then builds the formatted street and location lines,
 * match flags, a result code and additional fields. SERP mode is read from the SERP_MODE custom
 * string at the start of toCandidateAddress; in that mode formatting keeps input spellings and
 * marks CAN_ADDRESS_CHANGED when the output differs.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.CAN.parser.SaintReplacer;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.core.IPOBoxHandler;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public class CAN_InternalCandidateAddress extends InternalCandidateAddress
{
	/**
	 * Marker for "no side chosen"; real sides are 0 (left) and 1 (right), as in the
	 * getRangeCount(0) and getRangeCount(1) calls below.
	 */
	private static final int SEGMENT_SIDE_UNKNOWN = -1;
	/**
	 * Set once a closest side has been chosen; isSegmentSideDetermined also reports true whenever
	 * either side field holds a real side.
	 */
	private boolean							m_bSegmentSideDetermined;
	/**
	 * These two flags stop scorePostalInformation and scoreAreaNames from rescoring after a scorer
	 * or a RangeMatch transfer has already assigned the scores.
	 */
	private boolean							m_bPostalCodesScored;
	private boolean							m_bAreaNamesScored;
	/**
	 * True when the city score came from an alternate name rather than the preferred one;
	 * toCandidateAddress uses it to decide whether the city counts as matched.
	 */
	private boolean							m_bAreaName3ScoreBasedOnAlternate;
	/**
	 * Starts true and is cleared in computeScores when the input has neither unit type nor unit
	 * value; it gates copying the input unit in toCandidateAddress and choosing a unit PB key in
	 * assignPbkey.
	 */
	private boolean							m_bInputHasUnit = true;
	/**
	 * QC type names picked while formatting the street; fixOutputTypes copies them to the output,
	 * so it must run after getFormattedStreetAddress.
	 */
	private String								m_qcPreTypeName = null;
	private String								m_qcPostTypeName = null;
	/**
	 * Unit type and value are kept here because setUnitType, getUnitType, setUnitValue and
	 * getUnitValue are overridden to use these fields.
	 */
	private String								m_unitType = null;
	private String								m_unitValue = null;
	/**
	 * Input FSA and LDU (postal code parts 1 and 2), saved by toCandidateAddress just before
	 * buildPrecisionCode, which reads them to decide the Z letter.
	 */
	private String								m_FSA = null;
	private String								m_LDU = null;
	/**
	 * Used by isPerfectMatchExcludingCity: a city score strictly above 0.75 is accepted there.
	 */
	public static final double			AREANAME3_THRESHOLD = 0.75;				  
	public static final double			POSTALCODE1_THRESHOLD = 0.75;
	public static final double			POSTALCODE2_THRESHOLD = 0.90;
	/**
	 * Copied from the input at the start of toCandidateAddress; isPOBox reads them, so PO box
	 * checks made before that call see false.
	 */
	private boolean							m_isInputEnglishPOBox;
	private boolean							m_isInputFrenchPOBox;
	/**
	 * Station text from the scoring address, set in computeScores; for single-line input with an
	 * imperfect city, the part that overlaps the city name is cut off by removeOverlap.
	 */
	private String								m_outputStationInfo;
	/**
	 * When set, toCandidateAddress writes PR as the main address on both this object and the
	 * candidate.
	 */
	private boolean							m_isFrenchGD;
	/**
	 * Input additional route service number; formatting appends the range's route service type and
	 * number only when this is non-empty.
	 */
	private String								m_additionalRRNumber;
	/**
	 * Best range match so far across both segment sides; checkSegmentSide replaces it when a new
	 * match is better or an LVR match qualifies.
	 */
	private RangeMatch				m_bestRangeMatch;
	/**
	 * When set, getAreaName3 returns this instead of the inherited value; it comes from a
	 * RangeMatch transfer, the reverse-geocode municipality name or a kept SERP input city.
	 */
	private String								m_outputAreaName3;
	/**
	 * Last alternate municipality name that raised a city score in any RangeMatch; scoreAreaName3
	 * compares it with the match's output city in SERP mode.
	 */
	private String                m_alternateAreaName3;
	/**
	 * Set when the range was chosen by place name; getAddressNumber then returns the range's
	 * from-number.
	 */
	private boolean							m_isPlaceNameMatch;
	/**
	 * Set by fixSingleLineUnitType when the input unit type matches the first word of the
	 * candidate city; toCandidateAddress then does not carry the input unit type.
	 */
	private boolean							m_ignoreInputUnitType;
	
	/**
	 * Set when matchAddressNumber moved a reverse-geocode candidate to the other side;
	 * isFromCorrectStreetSide then returns false.
	 */
	private  boolean		   m_bOverrodeReverseGeocodeSegmentSide = false;
	/**
	 * Set when an S4 candidate reports the input house number; the street formatter then uses the
	 * input number instead of the candidate's.
	 */
	private  boolean           m_adjustS4;
	
	/**
	 * Scores are compared to this with ==, so lowering a score by 0.001 is enough to turn off a
	 * "matched" flag.
	 */
	private static final double PERFECT_SCORE = 1.0;
  /**
   * Post-directional score kept locally; the overridden getter and setter use it instead of the
   * inherited value.
   */
  private  double			   m_postDirectionalScore = 0.0;
  /**
   * Copied from the winning RangeMatch: true when the city matched an alternate from the
   * municipality record.
   */
  private  boolean			m_bAreaName3ScoreMuniAlternate= false;
  /**
   * Set in the dual-address case when no PO box match is in progress; isPOBox then returns false
   * and station info is not appended in the normal path.
   */
  private  boolean			m_ignoreStation;
  
  /**
   * Additional-field keys read from the input to detect PO boxes supplied as flags.
   */
  public static final String FRENCH_PO_BOX = "FRENCH_PO_BOX";
  public static final String ENGLISH_PO_BOX = "ENGLISH_PO_BOX";

  /**
   * Read by nearly every formatting step; only setSERPMode changes it.
   */
  private boolean m_SERPMode = false;
  /**
   * Parsed input; set on the first toCandidateAddress call and kept afterwards, so later calls
   * reuse the first input.
   */
  private CAN_ParsedAddress canInput = null;
  /**
   * Constraints saved by toCandidateAddress so the street formatter can check the
   * DualAddressParsedStreet object.
   */
  private IConstraints					canConstraints;
  private boolean bDummyLVRCand;
  /**
   * Flag placed in this object's additional fields by checkSegmentSide in SERP mode when a matched
   * range has one unit range.
   */
  public static final String POSSIBLE_SPECIAL_SERP_UNIT_REJECT_CASE = "POSSIBLE_SPECIAL_SERP_UNIT_REJECT_CASE";
  /**
   * When the USE_ORIG_MAIN custom string is present, toCandidateAddress restores types, main
   * address and number from the SAVED_PARSE object.
   */
  public static final String USE_ORIG_MAIN = "USE_ORIG_MAIN";
  public static final String SAVED_PARSE = "SAVED_PARSE";
  /**
   * Set by alterOriginalName when it moves an input type; it then keeps a post type added by
   * matching from marking the address changed.
   */
  private boolean bBypassScore = false;

  /**
   * A new CAN_StreetCandidateAddress is wrapped when no street candidate is supplied.
   */
  public CAN_InternalCandidateAddress()
	{
		this(new CAN_StreetCandidateAddress());
	}

	/**
	 * Both sides start unknown so that isSegmentSideDetermined is false until a range match or
	 * side scoring chooses one.
	 */
	public CAN_InternalCandidateAddress(CAN_StreetCandidateAddress addr)
	{
		super(addr);
		setSegmentSide(SEGMENT_SIDE_UNKNOWN);
		setClosestSegmentSide(SEGMENT_SIDE_UNKNOWN);
		// The post-directional score lives in a local field here, so it must be copied from the
		// wrapped candidate.
		setPostDirectionalScore(addr.getPostDirectionalScore());
	}

	/**
	 * @return true if this is an Address Point candidate (among other
	 *         candidates)
	 */
	public boolean isAPCandidate()
	{
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).isAPCandidate();
	}

	/**
	 * Return dictionary type associated with this candidate
	 */
	public CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType()
	{
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getDictionaryType();
	}

	/**
	 * Returns the Levenshtein distance divided by the longer length, so 0.0 means equal and 1.0
	 * means no characters in common; callers compare it with thresholds.
	 */
	private Double similarity(String s1, String s2)
	  {
	    int l1 = 0;
	    int l2 = 0;
	    Double result = 0.0;
	    
	    // A null on either side gives 0.0, the same value as two equal strings.
	    if ( s1 == null || s2 == null)
	      return 0.0;
	    
	    if (s1 != null)
	    	l1 = s1.length();
	    
	    if (s2 != null)
	    	l2 = s2.length();

	    int len;
	    if (l1 > l2) 
	      len = l1;
	    else
	      len = l2;

	    // Two empty strings give 1.0 rather than 0.0.
	    if (len == 0)
	      return 1.0;   // both strings are zero length
	    
	    // Example: "QC" against "QC" gives 0/2 = 0.0; "QC" against "ON" gives 2/2 = 1.0.
	    int Lev = StringUtils.getLevenshteinDistance(s1, s2);
	    result = (Double)(Double.valueOf(Lev)/ Double.valueOf(len));
	    // a completely different string that is the reverse of the other counts as a partial match
	    if (result == 1.0)
	    {
	      // A string that is the exact reverse of the other is lowered from 1.0 to 0.5, e.g. "ON"
	      // against "NO" gives 2/2 = 1.0, then 0.5.
	      StringBuilder sbR = new StringBuilder(s1);
	      String sR = sbR.reverse().toString();
	      if (sR.equals(s2))
	        result = 0.5;
	    }
	    // This pair is set to 0.5 whatever the distance, and only in this argument order.
	    if ( "BC".equals(s1) && "BRIT COL".equals(s2) )
	      result = 0.5;
	    
	    return result;
	  
	  }
	
	  /**
	   * Turns this internal candidate into the output CandidateAddress, and must run after scoring
	   * and range selection. It first applies constraint-driven overrides to the input and this
	   * object, copies units, PO box markers and accents, builds the formatted lines, sets match
	   * flags, the geocoded point and precision, the candidate ranges and the RESULT_CODE, then
	   * adds output type, census, PB key, record type and CAN_ADDRESS_CHANGED fields. Several
	   * steps also change this object (scores, main address, unit), so the order matters.
	   */
	  @Override
	  public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
		{
      // With this option, a non-point candidate whose house number score is not perfect is
      // finalized as a street-centroid fallback: the number is dropped from the street line and
      // moved to CLOSEST_HOUSE_NUMBER at the end.
      if (Boolean.valueOf(constraints.getCustomString("FALLBACK_TO_STREET_CENTROID", "false")))
      {
          if (!isPointLevelCandidate() && getAddressNumberScore() != PERFECT_SCORE)
          {
              finalizingStreetCentroidFallbackCandidate = true;
          }
      }
      
      // Must run first, because everything below branches on isSERPMode.
      setSERPMode(constraints);
      boolean setGld4ToStationInfo = false;
      // A dummy LVR candidate takes the input house number; when the input says the PO box sat in
      // the main address and has station info, that info becomes generic field 4 and is kept from
      // being cleared further down.
      if (isDummyLVRCand())
      {   
    	  setAddressNumber(input.getAddressNumber());
    	  if ("true".equals(input.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD)) && 
    			  !StringUtils.isEmpty(((CAN_ParsedAddress)input).getStationInformation()))
    	  {
    		  setGenericField4(((CAN_ParsedAddress) input).getStationInformation());
    		  setGld4ToStationInfo = true;
    	  }
      }
      // Restores the saved parse: a pre type wins over a post type, then main address and number;
      // both constraint objects are removed so later candidates do not reuse them.
      if (constraints.getCustomString(USE_ORIG_MAIN)!= null)
      {
    	  CAN_ParsedAddress pa = (CAN_ParsedAddress) constraints.getCustomObject(SAVED_PARSE);
    	  if (pa.getPreThoroughfareType() != null)
    		  setPreThoroughfareType(pa.getPreThoroughfareType());
    	  else if (pa.getPostThoroughfareType() != null)
    		  setPostThoroughfareType(pa.getPostThoroughfareType());
    	  
    	  setMainAddress(pa.getMainAddress());
    	  setAddressNumber(pa.getAddressNumber());
    	  
    	  constraints.removeCustomObject(SAVED_PARSE);
    	  constraints.removeCustomObject(USE_ORIG_MAIN);
      }
      // Passed on to setGeocodedPoint below.
      int debugLevel = DebugLevel.getDebugLevel(1);
			// The candidate is built from this object now, so later edits to this object are
			// mirrored with explicit candidate setters where needed.
			CandidateAddress candidate = new CandidateAddress(this);
		  // Only the first input is kept; later calls reuse it.
		  if (getCanInput() == null)
				  setCanInput((CAN_ParsedAddress) input);
      
			// if MODPARSE was used, get the modified parsed result from the constraint
		  if (constraints.getCustomObject("MODPARSE") != null)
		  {
			  // A modified parse replaces the input's types: a post type also becomes the type
			  // name and clears the pre type; a pre type clears the post type and the type name.
			  CAN_ParsedAddress cpa = (CAN_ParsedAddress) constraints.getCustomObject("MODPARSE");
			 
			  if (cpa.getPostThoroughfareType() != null)
			  {
				  canInput.setPostThoroughfareType(cpa.getPostThoroughfareType());
				  canInput.setPreThoroughfareType(null);
				  canInput.setTypeName(cpa.getPostThoroughfareType());
			  }
			  else if (cpa.getPreThoroughfareType() != null)
			  {
			  	  canInput.setPreThoroughfareType(cpa.getPreThoroughfareType());
				  canInput.setPostThoroughfareType(null);
				  canInput.setTypeName(null);
			  }
		  }
		  // In SERP mode the matched-name constraint object is removed here.
		  if (isSERPMode())
			  constraints.removeCustomObject(CAN_StreetCandidateAddress.MATCHED_NAME);
		  // Kept for the street formatter, which reads DualAddressParsedStreet from it.
		  canConstraints = constraints;
		  
		  // In this special case the candidate takes the matched range's from-number and the flag
		  // is removed from its fields; the flag's value also feeds CAN_ADDRESS_CHANGED later.
		  boolean NoInputHnrUsedLDUCase = "true".equalsIgnoreCase(this.getAdditionalFieldForKey("POBOX_LVR_SPECIAL_CASE")); 
		  if (NoInputHnrUsedLDUCase)
		  {
			  CAN_Range rng = (CAN_Range)this.getRange();
			  candidate.setAddressNumber(rng.getParsedFrom());
			  candidate.getAdditionalFields().remove("POBOX_LVR_SPECIAL_CASE");
		  }

		  // if the input number has a suffix and the matched range has none, carry the suffix to the candidate
		  if (canInput != null && canInput.getParsedAddressNumber() != null && 
				  !StringUtils.isEmpty(canInput.getParsedAddressNumber().getAddressSuffix()))
		  {
			  // A negative matched range number means no range matched, so no suffix is carried.
			  long mrn = this.getMatchedRangeNumber();
			  
			  if (mrn >= 0)
			  {
				  CAN_Segment sg1 = (CAN_Segment) this.getSegment();
				  List rangeList = sg1.getRanges(this.getSegmentSide());
				  CAN_Range range = (CAN_Range)rangeList.get((int)mrn);
				  String rangeSuffix =  range.getParsedFrom().getAddressSuffix();

				  // The suffix is copied only when the range's from-number has none; in SERP mode
				  // the input number must also be below the range's to-number. Example: input 12A
				  // against range 10-20 copies A; input 20A in SERP does not.
				  if (rangeSuffix.isEmpty() && ((!m_SERPMode) || (canInput.getParsedAddressNumber().getAddressNumber() < range.getParsedTo().getAddressNumber())))
				  {
					  ParsedNumber pn = this.getParsedAddressNumber(); 
					  pn.setAddressSuffix(canInput.getParsedAddressNumber().getAddressSuffix());
					  this.setAddressNumber(pn);
					  candidate.setAddressNumber(pn);
				  }
			  }
		  }
		  
		  // Save the PO Box and GD flags of the input here
		  m_isInputEnglishPOBox = canInput.isEnglishPOBox();
		  // These saved flags drive isPOBox and the CP and PR main-address rewrites below.
		  m_isInputFrenchPOBox = canInput.isFrenchPOBox();
		  m_isFrenchGD = canInput.isFrenchGD();
		  m_additionalRRNumber = canInput.getAdditionalRouteServiceNumber();
		  // Put french PO BOX only when it is also from poBoxHandler
		  boolean is_DualAddrCase = ((constraints.getHandler() instanceof IPOBoxHandler) && (((IPOBoxHandler)constraints.getHandler()).isDualAddress()));
		  boolean POB_MatchInProgress = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();

		  if (is_DualAddrCase && !POB_MatchInProgress)
		  {
			  m_ignoreStation = true;
		  }
		  
		  String checkBox = canInput.getAdditionalFieldForKey(FRENCH_PO_BOX);
		  // A French PO box in a dual address needs the input flag set to true, a dual address and
		  // a PO box match in progress.
		  boolean frenchDualAddress = checkBox != null && Boolean.valueOf(checkBox).booleanValue() && is_DualAddrCase && POB_MatchInProgress;
		  
			// French PO boxes in QC get CP as the main address on both this object and the
			// candidate.
			if ( (isInputFrenchPOBox() || frenchDualAddress) && candidate.getAreaName1().equals("QC"))
			{
				setMainAddress("CP");
				candidate.setMainAddress("CP");
		  }
		  
		  // Only the exact string "true" counts as an English PO box flag.
		  boolean englishBox = canInput.getAdditionalFieldForKey(ENGLISH_PO_BOX) != null && "true".equals(canInput.getAdditionalFieldForKey(ENGLISH_PO_BOX));
		  
			// PO box results are marked as validated when a range matched, otherwise general;
			// buildPrecisionCode turns these into B2 and B1 and removes the markers.
			if (POB_MatchInProgress && (is_DualAddrCase || frenchDualAddress || isInputEnglishPOBox() || isInputFrenchPOBox() || englishBox))
			{
				// Mark as PO BOX only if matched in range of PO BOX ranges 
				if (getMatchedRangeNumber() >= 0)
					candidate.addKeyValueToAdditionalFields("PO_BOX_VALIDATED", ""); 
				else
					candidate.addKeyValueToAdditionalFields("PO_BOX_GENERAL", ""); 
			}

		  // French general delivery gets PR as the main address.
		  if (isFrenchGD())
		  {
			  setMainAddress("PR");
			  candidate.setMainAddress("PR");
		  }
		  
		  // the city may be missing, so check before upper-casing
		  if (candidate.getAreaName3() != null){
			  // The city may be missing, so it is upper-cased only when present.
			  candidate.setAreaName3(candidate.getAreaName3().toUpperCase());
		  }

			//--------------------------------------------------------------------------
			//---------- Copy from internal to external data structures ----------------
			//--------------------------------------------------------------------------
			CAN_Range canRange = (CAN_Range) getRange();
			// True when the unit came from a matched range unit; the input unit is then not copied
			// below.
			boolean unitPopulated = false;
			// A range unit is used only when the range reports a matching unit, its index is
			// non-negative and the range has units.
			if ((canRange != null) && canRange.hasMatchingRangeUnit())
			  {
			    int idx = canRange.getMatchingRangeUnit();
			    CAN_RangeUnit cru = ((idx >= 0) && (canRange.getRangeUnitCount() > 0)) ? (CAN_RangeUnit) canRange.getRangeUnitAt(idx):null;
			    if (cru != null)
			    {
			      candidate.setUnitType(cru.getUnitType());
			      
			      // A range unit whose low and high are equal names a single unit, which is used
			      // as the value; otherwise the input's unit value is taken.
			      if (cru.getLowUnit() != null && cru.getLowUnit().equals(cru.getHighUnit()))
			      {
			    	  candidate.setUnitValue(cru.getLowUnit());
			      }
			      else
			    	  candidate.setUnitValue(canInput.getUnitValue());
			      
			      // The local unit type takes the input's type when the range unit has none,
			      // otherwise the range unit's type only if none is set yet.
			      if (StringUtils.isEmpty(cru.getUnitType()) && !(StringUtils.isEmpty(canInput.getUnitType())))
			    	  this.setUnitType(canInput.getUnitType());
			      else if ((getUnitType() == null) )
			    	  this.setUnitType(cru.getUnitType());
			      
			      // Mirrors the candidate's unit value locally so the street formatter sees it.
			      this.setUnitValue(candidate.getUnitValue());
			      
			      // Outside SERP, ordinals are stripped from the unit value on this object, and on
			      // the candidate when it has a value.
			      if (!isSERPMode() && getUnitValue() != null)
			      {
				      String str = AddressUtils.stripOrdinals(candidate.getUnitValue());
				      this.setUnitValue(str);
				      if (candidate.getUnitValue() != null)
				      {
				    	  candidate.setUnitValue(str);
				      }
			      }
			      unitPopulated = true;
			    }
			  }

			// save the original house number in case we modify it in the address scale
			if (candidate.getAddressNumber() != null)
			{
				// if a dash unit conversion was done, there was already a unit
				// so don't override
				if (!unitPopulated)
				{
					// only override if it actually had a unit type there to begin with
					// if the address was junk that came with address numbers, then we
					// won't use the convert dash unit to # format, so convert it back
					// to parsed address
					if (!m_ignoreInputUnitType && m_bInputHasUnit && input.getUnitType() != null && input.getUnitType().length() != 0)
					{
						// The input unit type is kept locally for the street line but removed from
						// the candidate; this is skipped when the input had no unit or when
						// fixSingleLineUnitType flagged the input type as part of the city.
						setUnitType(input.getUnitType());
						candidate.setUnitType(null);
					}
				}
				// here as well for unit value
				// only override if it actually had a unit value type there to begin with
				if (!unitPopulated) 
				{
					// Same for the unit value: kept locally for formatting, cleared on the
					// candidate.
					if (m_bInputHasUnit && input.getUnitValue() != null && input.getUnitValue().length() != 0)
					{
						setUnitValue(input.getUnitValue());
						candidate.setUnitValue(null);
					}
				}
			}
			else
			{
			  // With no address number, generic field 4 is cleared unless it was just set from
			  // station info for a dummy LVR candidate.
			  if (!setGld4ToStationInfo)
                  candidate.setGenericField4(null);
			}
			
			// In QC, when the candidate's main address is a directional and the original name has
			// more than one token ending in a directional, that last token becomes the main
			// address.
			if ( null != getAreaName1() && getAreaName1().equalsIgnoreCase("QC") && null != getOriginalName() && CAN_Directionals.isDirectional(candidate.getMainAddress()) )
			{// if there are multiple dir's which one should be the main address
				// Tokens of the original street name; only the last token is checked.
				StringWithTokens toks = new StringWithTokens( getOriginalName() );
				String last = toks.getLastToken();
				if( toks.size() > 1 && CAN_Directionals.isDirectional(last) )
				{
					candidate.setMainAddress( last );
				}
			}
			
			// fold a NO predirectional into the main address
			adjustForNO(candidate);
			  // Built after adjustForNO so a NO predirectional already sits in the main address;
			  // generic field 4 is appended to the line.
			  candidate.setFormattedStreetAddress(getFormattedStreetAddress(candidate.getGenericField4()));
			// Record which output lines need accents stripped at the end, after they are built.
			boolean bAccentsRemovedSA = false;
			boolean bAccentsRemovedLA = false;
			  // In SERP mode, an input written without accents makes the matching output fields
			  // lose their accents too.
			  if (isSERPMode())
			  {
				  String inCity  = canInput.getAreaName3();
				  String inPlaceName  = canInput.getPlaceName();
				  String inStreet = canInput.getMainAddress();
				  String inPreThroughfare = canInput.getPreThoroughfareType();
				  String inPostThroughfare = canInput.getPostThoroughfareType();
					  
				  // A missing input city is treated as empty, which skips the Saint comparison
				  // below.
				  if (inCity == null) {
					  inCity = "";
					  if (!StringUtils.isEmpty(candidate.getAreaName3()))
							  		  ;
				  }
				  
				  // Only an accent-free input city triggers the output city rewrite.
				  if (inCity != null && inCity.equals(StringUtils.stripAccents(inCity)))
				  {
					  	// A null candidate city stays null here, since stripAccents returns null
					  	// for null.
					  	String outCity = StringUtils.stripAccents(candidate.getAreaName3());
					  	
					  	// when the input and output cities differ only in the Saint abbreviation, keep the input city
						if(inCity.length()>0 && SaintReplacer.replace(inCity).equals(SaintReplacer.replace(outCity)))
						{
							// Input and output cities equal after SaintReplacer.replace keep the
							// input spelling, both on the candidate and as the output city of this
							// object.
							outCity = inCity;
							candidate.setAreaName3(inCity);
							setOutputAreaName3(inCity);
						}
						// when the input city is "LA SALLE" and the output city is LASALLE, keep the input city
						else if(inCity.equals("LA SALLE") && outCity.equals("LASALLE"))
						{
							// The two-word input spelling is kept over the one-word output.
							outCity = inCity;
							candidate.setAreaName3(inCity);
							setOutputAreaName3(inCity);
						}

						// The candidate gets the chosen, accent-free city.
						candidate.setAreaName3(outCity);
					  bAccentsRemovedLA = true;
					  
					  // A perfect city score with a different spelling drops to 0.999, so the
					  // city-matched flag below is not set, and the address is marked changed.
					  if (getAreaName3Score() == PERFECT_SCORE && !inCity.equals(outCity))
					  {
						  setAreaName3Score(getAreaName3Score() - 0.001);
						  setAddressChanged();
					  }
				  }
				  
				  // Place name follows the same accent rule as the city.
				  if (inPlaceName != null && inPlaceName.equals(StringUtils.stripAccents(inPlaceName)))
				  {
					  	candidate.setPlaceName(StringUtils.stripAccents(candidate.getPlaceName()));
					  	bAccentsRemovedLA = true;
				  }

				  // The street name loses accents when any of input main address, pre type or post
				  // type is written without them.
				  if ( (inStreet != null  && inStreet.equals(StringUtils.stripAccents(inStreet))) ||
						  			(inPreThroughfare != null && inPreThroughfare.equals(StringUtils.stripAccents(inPreThroughfare))) ||
						  			(inPostThroughfare != null && inPostThroughfare.equals(StringUtils.stripAccents(inPostThroughfare))))
				  {
					  	candidate.setMainAddress(StringUtils.stripAccents(candidate.getMainAddress()));
					  	bAccentsRemovedSA = true;
				  }
			  }
			  
			  // determine if it's a perfect match using the GOOD CRITERIA
			  // added a special check for qc scoring by comparing province input
			  // where input result is null when output result has a province result
			  
			  boolean bGood = false;
			  // Both sides written as CP count as equal main addresses for the check below.
			  String ciMainAddr = canInput.getMainAddress();
			  if (cmpString(candidate.getMainAddress(), "CP") && cmpString(canInput.getOrigPOBoxName(), "CP"))
				  ciMainAddr = "CP";
			  
			  // All listed fields must be equal after turning null into empty; a match also writes
			  // the acceptable province back onto the input.
			  if (isSERPMode() && canInput != null && canInput.getAcceptableProvince() != null &&
						cmpString(candidate.getPostCode1(), canInput.getPostCode1()) &&
						cmpString(candidate.getPostCode2(), canInput.getPostCode2()) &&
						cmpString(candidate.getAreaName3(), canInput.getAreaName3()) &&
						cmpString(candidate.getMainAddress(), ciMainAddr) &&
						cmpString(candidate.getPreDirectional(), canInput.getPreDirectional()) &&
						cmpString(candidate.getPostDirectional(), canInput.getPostDirectional())
						)
			  {
						bGood = true;
					    input.setAreaName1(canInput.getAcceptableProvince());
			  }
					
			  // The acceptable province is preferred; otherwise the input's area name 1.
			  String prov = canInput.getAcceptableProvince();
			  
			  if (prov == null)	
			  {
					prov = canInput.getAreaName1();
			  }

			  // In SERP mode an LVR range either takes the input location or uses the candidate's
			  // own.
			  CAN_Range cr = (CAN_Range) this.getRange();
			  if (isSERPMode() && cr != null && cr.isLVRRecord())
			  {
				  // similarity returns a normalized edit distance, so larger values mean more
				  // different strings. Example: candidate ON against input QC gives 1.0, above
				  // 0.5, so the input city, province and location line are used.
				  if(prov != null && !prov.isEmpty() && 
				          (similarity(candidate.getAreaName1(), prov) > 0.5 || similarity(candidate.getAreaName3(), canInput.getAreaName3()) > 0.3))
				  {
					  // keep this edge case of being acceptable as an LVR only match
					  candidate.setAreaName3(canInput.getAreaName3());
					  // The candidate city and province take the input values, and the location
					  // line is built from input fields only.
					  candidate.setAreaName1(prov);
					  candidate.setFormattedLocationAddress(getSERPLVRFormattedLocationAddress(canInput));
				  }
				 else
				 {
					  // use the candidate's own location
					 candidate.setFormattedLocationAddress(getFormattedLocationAddress());
				 }
			  }
			  else if (isSERPMode() && bGood)
			  {
				  // A good SERP match takes the input province, builds the location with the
				  // input's original province spelling and marks the province score perfect.
				  candidate.setAreaName1(prov);
				  candidate.setFormattedLocationAddress(getSERPFormattedLocationAddress());
				  this.setAreaName1Score(PERFECT_SCORE);
			  }
			  else
				  candidate.setFormattedLocationAddress(getFormattedLocationAddress());
			  
			  // In SERP mode a perfect number with a city or province differing from the input
			  // drops to 0.999, so the number-matched flag is not set; only LVR ranges also mark
			  // the address changed.
			  if (isSERPMode() && getAddressNumberScore() == PERFECT_SCORE
						  && (!StringUtils.equals(candidate.getAreaName3(),canInput.getAreaName3())||
							 !StringUtils.equals(candidate.getAreaName1(), canInput.getOrigProvince())) )
			  {
				  	// Example: 1.0 becomes 0.999, which fails the == PERFECT_SCORE test below.
				  	setAddressNumberScore(getAddressNumberScore() - 0.001);
					if(cr != null && cr.isLVRRecord())
						setAddressChanged();
			  }
				  
			  // Accents are stripped from the finished lines here because the lines were built
			  // after the fields were stripped.
			  if (bAccentsRemovedSA)
				  candidate.setFormattedStreetAddress(StringUtils.stripAccents(candidate.getFormattedStreetAddress()));
			  
			  if (bAccentsRemovedLA)
				  candidate.setFormattedLocationAddress(StringUtils.stripAccents(candidate.getFormattedLocationAddress()));
			  
			  // The street offset is reported as the source street id.
			  candidate.setSourceStreetID(getStreetOffset());
			  
			  // Candidates from a user dictionary also get the range or range unit additional
			  // fields.
			  if (fromUserDictionary())
			  {
				  candidate.setFromUserDictionary();
				  super.populateWithRangeOrRangeUnitAdditionalFields(candidate);
			  }
			  // Dictionary priority is zero-based, the configured number one-based.
			  candidate.setConfiguredDictionaryNumber(getDictionaryPriority()+1);
							
			  //---------------------------------------------------------------
			  //------------- Copy match results to candidate -----------------
			  //---------------------------------------------------------------
				if (isCloseMatch())
					candidate.setCloseMatch();
				// Only an exact perfect country score sets the flag.
				if (getCountryScore() == PERFECT_SCORE)
					candidate.setCountryMatched();

				// Parsed input number, used for the number flag here and passed to every candidate
				// range below.
				ParsedNumber num = new ParsedNumber(input.getAddressNumber());
				// Input without a number counts as a matched number.
				if (!num.isEmpty())
				{
					if (getAddressNumberScore() == PERFECT_SCORE)
						candidate.setAddressNumberMatched();
				}
				else
					candidate.setAddressNumberMatched();

				// Prefix and suffix are marked matched with no check.
				candidate.setStreetPrefixAndSuffixMatched();

				// The field checks below follow one pattern: an input field that is absent counts
				// as matched, otherwise only a perfect score does.
				if (!fieldExists(input.getMainAddress()))
				{
					candidate.setStreetNameMatched();
				}
				else if (getMainAddressScore() == PERFECT_SCORE)
					candidate.setStreetNameMatched();
	
				// A missing input directional counts as matched; the perfect-score checks below
				// can also set these flags.
				if (!fieldExists(input.getPreDirectional()))
					candidate.setPreDirectionalMatched();
	
				if (!fieldExists(input.getPostDirectional()))
					candidate.setPostDirectionalMatched();
	
				if (getPreDirectionalScore() == PERFECT_SCORE)
					candidate.setPreDirectionalMatched();
	
				if (getPostDirectionalScore() == PERFECT_SCORE)
					candidate.setPostDirectionalMatched();
	
				// Both type slots must pass for the type flag: absent in the input or scored
				// perfect.
				boolean bPreTypeMatched = ( !fieldExists(input.getPreThoroughfareType()) ||
																		getPreThoroughfareTypeScore() == PERFECT_SCORE);
	
				// The post type slot follows the same rule as the pre type slot.
				boolean bPostTypeMatched = ( !fieldExists(input.getPostThoroughfareType())
																		 || getPostThoroughfareTypeScore() == PERFECT_SCORE);
	
				// Only when both slots pass is the type flag set.
				if (bPreTypeMatched && bPostTypeMatched )
					candidate.setThoroughfareTypeMatched();
	
				  // A postal code the input marks as fixed does not count even with a perfect
				  // score; in SERP mode the input must also supply the field, so an absent code is
				  // not matched.
				  if ( (!fieldExists(input.getPostCode1()) || (!canInput.fixedPostCode1() && getPostCode1Score() == PERFECT_SCORE)) && (!isSERPMode() ||fieldExists(input.getPostCode1()) ) )
					candidate.setPostalCode1Matched();
	
				// The LDU follows the same rules as the FSA.
				if (( !fieldExists(input.getPostCode2()) || (!canInput.fixedPostCode2() && getPostCode2Score() == PERFECT_SCORE)) && (!isSERPMode() ||fieldExists(input.getPostCode2())) )
					candidate.setPostalCode2Matched();
	
				// In SERP mode an absent input province is not matched either.
				if ((!fieldExists(input.getAreaName1()) || getAreaName1Score() == PERFECT_SCORE) && (!isSERPMode() ||fieldExists(input.getAreaName1())) )
					candidate.setAreaName1Matched();
	
				// Area name 2 uses the plain absent-or-perfect rule in every mode.
				if (!fieldExists(input.getAreaName2()) || getAreaName2Score() == PERFECT_SCORE)
					candidate.setAreaName2Matched();
	
				  // outside SERP mode, a city matched on an alternate counts only when it came
				  // from the municipality alternate or there is no municipality record
				  boolean hasMuniRec = this.getRange() != null && ((CAN_Range) this.getRange()).getMunicipalityRecord() != null;
				  // Outside SERP, a city matched on an alternate is accepted when the alternate
				  // came from the municipality record or the range has no municipality record.
				  boolean bAcceptableCityAlt = !isSERPMode() && isAreaName3ScoreBasedOnAlternate() && (this.m_bAreaName3ScoreMuniAlternate || !hasMuniRec);
				  // in SERP mode, a city matched on an alternate counts only when it came
				  // from the municipality alternate
				  boolean bAcceptableCityAltSERP = isSERPMode() && isAreaName3ScoreBasedOnAlternate() && this.m_bAreaName3ScoreMuniAlternate;
				// The city needs presence or a perfect score, input presence in SERP mode, and
				// either a non-alternate score or one of the accepted alternate cases above.
				if (( !fieldExists(input.getAreaName3())  || getAreaName3Score() == PERFECT_SCORE ) && (!isSERPMode() || fieldExists(input.getAreaName3())) &&
						  (!isAreaName3ScoreBasedOnAlternate() || bAcceptableCityAlt || bAcceptableCityAltSERP))
					candidate.setAreaName3Matched();
	
				// Area name 4 and place name use the absent-or-perfect rule.
				if (!fieldExists(input.getAreaName4()) || getAreaName4Score() == PERFECT_SCORE)
					candidate.setAreaName4Matched();
	
				if (!fieldExists(input.getPlaceName()) || getPlaceNameScore() == PERFECT_SCORE)
					candidate.setPlaceNameMatched();
				
				// The input place name fills a candidate without one.
				if (fieldExists(input.getPlaceName()) && !fieldExists(candidate.getPlaceName()))
					candidate.setPlaceName(input.getPlaceName());

				// The override below adds post info when no location was found.
				setGeocodedPoint(candidate, debugLevel, constraints,loadResourceBundleForLocale(constraints.getClientLocale()));
				
				// Precision 16 can be replaced by the range's own precision code: "S5" maps to 1,
				// "S3" to 5, any other code is parsed as an integer.
				if (candidate.getLocationPrecision() == 16)
				{
					if ( cr != null )
					{
						// Codes here use the same mapping buildPrecisionCode reverses, e.g. "S5"
						// gives 1, which prints back as S5.
						String overridePrecision = cr.getLocationPrecisionCode();
						
						// An empty code leaves precision 16.
						if (!StringUtils.isEmpty(overridePrecision))
						{
							try
							{
								int newPrecision;
								
								// Only S5 and S3 are named; other letter codes fail parsing and
								// are ignored.
								if (overridePrecision.equals("S5"))
									newPrecision = 1;
                                else  if (overridePrecision.equals("S3"))
                                    newPrecision = 5;

                                else
                                    newPrecision = Integer.valueOf(overridePrecision).intValue();
								
								// A code that is not a number throws NumberFormatException and
								// leaves the precision unchanged.
								candidate.setLocationPrecision(newPrecision);
							}
							catch (NumberFormatException e)
							{
								// if bad code is there, ignore
							}
						}
					}
				}

				// A maximum of zero skips listing the ranges.
				int maxRanges = constraints.getMaxRanges();
				candidate.setNumberOfReturnableRanges(maxRanges);
				
				// Both sides of the segment are listed when ranges are allowed.
				Segment segment = getSegment();
				if(maxRanges != 0)
				{
				// Side 0 is the left side and side 1 the right.
				int numLeftRanges = segment.getRangeCount(0);
				int numRightRanges = segment.getRangeCount(1);
	
				// Left ranges are passed side number 1 and right ranges 2 when converted for the
				// output.
				for (int i = 0; i < numLeftRanges; i++)
				{
					Range range = segment.getRangeAt(i, 0);
					// Each range is converted against the parsed input number.
					CandidateRange candRange = ((CAN_Range) range).toCandidateRange(num, 1, constraints, segment);
					candidate.addCandidateRange(candRange);
				}
	
				// The right side follows with its own count.
				for (int i = 0; i < numRightRanges; i++)
				{
					Range range = segment.getRangeAt(i, 1);
					// Right ranges get side number 2.
					CandidateRange candRange = ((CAN_Range) range).toCandidateRange(num, 2, constraints, segment);
					candidate.addCandidateRange(candRange);
				}
				}

			// Set the postcode1 and postcode2
			m_FSA = input.getPostCode1();
			// Must be set before buildPrecisionCode, which reads both for the Z letter.
			m_LDU = input.getPostCode2();
			
			// The result code is built from the match flags set above and stored as RESULT_CODE.
			String geores = buildPrecisionCode(candidate);
					candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
		    // Census values come from the matched side, the closest side or both sides combined.
		    assignOutputCensusFields(candidate);
				// for qc and special types
				fixOutputTypes(candidate);
				// Segment values are added after the type fix.
				populateSegmentValues(candidate);
				  
			  // An S4 result with no candidate number, or a fallback candidate, reports the input
			  // number when the input had one.
			  if (candidate.getPrecisionCode().startsWith("S4") && (StringUtils.isEmpty(candidate.getAddressNumber()) || finalizingStreetCentroidFallbackCandidate) && getInputNumber() != null && !StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber()))
              {
                  // Defaults to true when the option is not set.
                  String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
                  
                  // Any value other than "true" keeps the candidate number.
                  if (Boolean.valueOf(returnInputHouse))
                  {
                      // Set before rebuilding the line so the formatter uses the input number.
                      m_adjustS4 = true;
                      // The rebuilt line has no generic field 4.
                      candidate.setFormattedStreetAddress(getFormattedStreetAddress());
                      // For the fallback case the candidate number is saved as the closest house
                      // before being replaced.
                      if (finalizingStreetCentroidFallbackCandidate)
                          candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", candidate.getAddressNumber());
                      // The candidate number is replaced by the combined input number.
                      candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
                  }
              }
			  
				// The vendor code is reported as StreetDataType.
				candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
				
				// for MLD point dictionaries, populate the PB Key
				if ( getDictionaryType() == CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS )
				{
					// Only MLD point dictionaries get a PB key.
					assignPbkey(candidate);
				}
				
				// Record type, building type and synthetic LDU come from the chosen range.
				assignRecordType(candidate);
				assignCPCBuildingType(candidate);
				assignSyntheticLDUFlag(candidate);
				
            // In SERP mode the change flag is overwritten with TRUE or FALSE from these sources
            // only: noise removal, the LDU special case, the flag already on the street candidate,
            // or the only-street-in-PC option.
            if (isSERPMode())
              {
                  // The input is assumed to be a CAN_ParsedAddress here.
                  boolean noiseRemoved = ((CAN_ParsedAddress) input).wasNoiseRemoved();
                  Boolean b = false;
                  if (getStreetCandidateAddress().getAdditionalFields() != null)
                  {
                      b = getStreetCandidateAddress().getAdditionalFields().containsKey("CAN_ADDRESS_CHANGED");
                  }
                  // The pieces are combined with OR into one flag.
                  boolean changed = noiseRemoved || NoInputHnrUsedLDUCase || b || (constraints.getCustomString("SERP_ONLY_STREET_IN_PC") != null);
                  // String.valueOf gives "true" or "false", upper-cased to TRUE or FALSE.
                  candidate.getAdditionalFields().put("CAN_ADDRESS_CHANGED", String.valueOf(changed).toUpperCase());
              }
            
              // Done last so the final street line is the one adjusted.
              adjustFormattedStreetFinal(candidate);
              
              // Non-empty dropped words are reported; outside SERP they are removed again below.
              if ( ((CAN_ParsedAddress)input).getDroppedWordsString() != null && !((CAN_ParsedAddress)input).getDroppedWordsString().equals(""))
                  candidate.getAdditionalFields().put("CAN_DROPPED_WORDS", ((CAN_ParsedAddress)input).getDroppedWordsString());

              // The database vintage comes from the constraints.
              candidate.getAdditionalFields().put("CAN_DB_VINTAGE", constraints.getCustomObject("CAN_DB_VINTAGE"));
              // USED_ADJUSTED_MAX is removed from every candidate.
              candidate.getAdditionalFields().remove("USED_ADJUSTED_MAX");

              // The three SERP-only fields are stripped outside SERP mode.
              if (!this.isSERPMode())
              {
                  candidate.getAdditionalFields().remove("CAN_ADDRESS_CHANGED");
                  candidate.getAdditionalFields().remove("CAN_DROPPED_WORDS");
                  candidate.getAdditionalFields().remove("CAN_DB_VINTAGE");
              }
              
              // For a fallback not already handled by the S4 step, the house number moves to
              // CLOSEST_HOUSE_NUMBER and is cleared from the candidate unless the S4 step replaced
              // it.
              if (finalizingStreetCentroidFallbackCandidate && candidate.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null)
              {
                  String house = candidate.getAddressNumber();
                  if (house != null)
                  {
                      if (!m_adjustS4)
                      {
                          candidate.setAddressNumber((ParsedNumber)null);
                      }
                      candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);                     
                  }
              }
              // The finished candidate is returned.
              return candidate;
		}
	  
    
    /**
     * In SERP mode with an original name, rewrites the finished street line so the directional and
     * street type use the input's original spelling when they are equivalent forms.
     */
    protected void adjustFormattedStreetFinal(CandidateAddress cand)
    {
        // Nothing is done without an original street name.
        String curOriginalName = ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getOriginalName();
        // This method works only in SERP mode.
        if (this.isSERPMode() && StringUtils.isNotEmpty(curOriginalName))
        {
            // Both rewrites work on tokens of this line.
            String formattedSt = cand.getFormattedStreetAddress();
            StringWithTokens stToks = new StringWithTokens(
                    formattedSt);
            // Set to the parsed input directional whose original spelling is restored.
            String parsedDir = null;
            // A post-directional in the input takes the post spelling; otherwise the pre spelling
            // is used.
            if (canInput.getPostDirectional() != null
                    || this.getPreDirectional() != null)
            {
                String inDirOrig;
                // The parsed post directional and its original spelling are used when present.
                if (canInput.getPostDirectional() != null)
                {
                    inDirOrig = canInput.getOrigPostDir();
                    parsedDir = canInput.getPostDirectional();
                } else
                {
                    inDirOrig = canInput.getOrigPreDir();
                    parsedDir = canInput.getPreDirectional();
                }
                // The original spelling must itself be a valid abbreviation or full name of a
                // directional.
                boolean inDirIsValidForm = (inDirOrig != null && (CAN_Directionals
                        .getAbbreviation(inDirOrig).equals(inDirOrig) || CAN_Directionals
                        .getFullName(inDirOrig).equals(inDirOrig)));

                // The scan starts at the end of the line.
                int start = stToks.size() - 1;
                // Invalid original spellings leave the line alone.
                if (inDirIsValidForm)
                {

                    // Tokens are scanned from the end; only the last directional token is looked
                    // at, because of the break below.
                    for (int i = start; i > -1; i--)
                    {
                        String tok = stToks.getToken(i);
                        // The first directional token from the end is checked.
                        if (CAN_Directionals.isDirectional(tok))
                        {
                            // The original spelling replaces the token when it differs and the
                            // parsed input directional has the same length as the token's
                            // abbreviation.
                            if (!tok.equals(inDirOrig)
                                    && parsedDir.length() == CAN_Directionals
                                            .getAbbreviation(tok).length())
                            {
                                // Insert at i then remove i+1 swaps the token in place.
                                stToks.insert(i, inDirOrig);
                                stToks.remove(i + 1);
                                cand.setFormattedStreetAddress(stToks
                                        .toString());
                            }
                            break;
                        }
                    }
                }
            }

            // The input post type wins; its presence also records that the type came after the
            // street.
            String inType = canInput.getPostThoroughfareType();
            boolean isInPostType = false;
            if (StringUtils.isNotEmpty(inType))
            {
                isInPostType = true;
            }
            // Otherwise the input pre type is used.
            if (StringUtils.isEmpty(inType))
            {
                inType = canInput.getPreThoroughfareType();
            }
            String expanded = null;
            String proper = null;
            boolean doType = false;
            boolean multiword = false;
            String origType = null;
            // The type is looked up only when the input had one.
            if (inType != null)
            {
                // The original type name is preferred, falling back to the parsed type name.
                origType = canInput.getOrigTypeName();
                if (origType ==null)
                {
                	origType = canInput.getTypeName();
                }
                // Lookup by preferred name first, then by type name.
                CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes
                        .lookupByPreferredName(inType);
                // Falls back to lookup by type name.
                if (info == null)
                {
                    info = CAN_NewThoroughfareTypes.lookupByTypeName(inType);
                }
                // Unknown types are left alone.
                if (info != null)
                {
                    expanded = info.getExpandedTypeName();
                    proper = info.getProperTypeName();
                    // The type is restored only when the input wrote the expanded form and it
                    // differs from the parsed type.
                    doType = origType != null && !origType.equals(inType) && origType.equals(expanded);
                    StringWithTokens toks  = new StringWithTokens(expanded);
                    // Multi-word expanded names are not restored.
                    multiword = toks.size() > 1;
                }
            }
          
            // Both conditions must hold for the type rewrite.
            if (doType && !multiword)
            {

                // Retokenizes the line as it was before the directional rewrite above.
                stToks = new StringWithTokens(
                        formattedSt);
                // The scan again starts from the end.
                int start = stToks.size() - 1;
                // This value is not read below.
                int nexToLast = stToks.size() > 1 ? stToks.size() - 2 : -1;
                for (int i = start; i > -1; i--)
                {
                    String tok = stToks.getToken(i);
                    // The first street-type token longer than one character, counted from the end,
                    // is the one considered.
                    if (tok.length() > 1 && CAN_NewThoroughfareTypes.isStreetType(tok))
                    {
                        // Its key info must be found by preferred or type name.
                        CAN_NewThoroughfareTypes.KeyInfo keyinfo = CAN_NewThoroughfareTypes.lookupByPreferredName(tok);
                        if (keyinfo == null)
                            keyinfo = CAN_NewThoroughfareTypes.lookupByTypeName(tok);
                        // The token must share the input type's expanded name.
                        boolean equiv = keyinfo.getExpandedTypeName().equals(expanded);
                        // The input had the type after the street while the candidate has it
                        // before.
                        boolean postToPre = isInPostType && cand.getPreThoroughfareType()!=null;
                        // Only a different spelling of an equivalent type is replaced.
                        if (!tok.equals(origType) && equiv)
                        {
                            // A type that moved from after to before is removed at i and the
                            // original type is placed at the end of the line.
                            if (postToPre)
                            {
                                // It goes before a trailing directional, or at the very end when
                                // there is none.
                                if (CAN_Directionals.isDirectional(stToks.getLastToken()))
                                {
                                    stToks.insert(stToks.size() - 1, origType);
                                }
                                else
                                    stToks.insert(stToks.size(), origType);
                                // Insertion happens at or after the end, so index i still points
                                // at the old token.
                                stToks.remove(i);
                            }
                            else
                            {
	                            // Otherwise the original spelling replaces the token in place.
	                            stToks.insert(i, origType);
	                            stToks.remove(i + 1);
                            }
                            cand.setFormattedStreetAddress(stToks.toString());
                        }
                        break;
                    }
                }
                    
                }
            }
    }
    
    /**
     * Cuts off the trailing part of initialString that starts a case-insensitive prefix of
     * overlapString, taking the earliest word-aligned position, and returns the rest trimmed.
     * Example: "STN A TORONTO" with "TORONTO" returns "STN A".
     */
    static String removeOverlap(String initialString, String overlapString)
    {
        // Empty or null arguments return the first string unchanged.
        if (StringUtils.isEmpty(overlapString) || StringUtils.isEmpty(initialString))
            return initialString;
        // Positions are tried from the left, so the longest overlapping tail is removed first.
        for (int i = 0; i < initialString.length(); i++)
        {
            // The tail from i to the end must match the start of overlapString.
            int regionLength = initialString.length() - i;
            // Example: "STN NORTH YORK" with "NORTH YORK EAST": at i=4 the tail "NORTH YORK"
            // matches, both ends fall on word boundaries, giving "STN".
            if (overlapString.regionMatches(true, 0, initialString, i, regionLength))
            {
                // make sure we're breaking on a word boundary in the initialString
                if (i == 0 || !Character.isLetter(initialString.charAt(i-1)))
                {
                    // and in the overlapString
                    if (overlapString.length()== regionLength || (!Character.isLetter(overlapString.charAt(regionLength))))
                    {
                        // The text before the overlap is returned trimmed.
                        return initialString.substring(0, i).trim();
                    }
                }
            }
        }
        // With no word-aligned overlap the string is returned unchanged.
        return initialString;
    }
	  
	/**
	 * Returns true when the combined address and additional-field scores are both perfect, or when
	 * the address, FSA, and area names 1, 2 and 4 are perfect and the city score is above 0.75.
	 * Example: a city score of 0.8 passes the second test, 0.75 does not.
	 */
	public boolean isPerfectMatchExcludingCity()
	{
		// consider this good even though some fields did not match if the scores
		// are anywhere near perfect to begin with
		if (getCombinedAddressScore() == PERFECT_SCORE && getCombinedAdditionalFieldScore() == PERFECT_SCORE)
		{
			return true;
		}
		else
		{
			// when areaname1,2,4,mainaddress are all perfect, and areaname3 > 0.75, we're good
			if (getCombinedAddressScore() == PERFECT_SCORE && getPostCode1Score() == PERFECT_SCORE && getAreaName1Score() == PERFECT_SCORE &&
					getAreaName2Score() == PERFECT_SCORE && getAreaName3Score() > AREANAME3_THRESHOLD && getAreaName4Score() == PERFECT_SCORE)
					return true;
		}
		return false;
	}

	/**
	 * Reads the original street name of the wrapped street candidate.
	 */
	public String getOriginalName()
	{
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getOriginalName();
	}

	/**
	 * The plain formatted street uses the original name and no generic field 4.
	 */
	@Override
	public String getFormattedStreetAddress()
	{
	  return getFormattedStreetAddress(true, null);
	}

	/**
	 * Same as above with generic field 4 appended to the line.
	 */
	protected String getFormattedStreetAddress(String genericField4)
	{
	  return getFormattedStreetAddress(true, genericField4);
	}

	/**
	 * Builds the street line from its parts instead of the original name.
	 */
	public String getFormattedStreetIgnoreOriginalName()
	{
	  return getFormattedStreetAddress(false, null);
	}

	/**
	 * Builds the one-line street address: optional unit dash, number, then the original name or
	 * predirectional, pre type, street, post type and postdirectional, then unit, generic field 4,
	 * station, display and route service text. In SERP mode it compares each part with the input,
	 * keeps input spellings where equivalent and calls setAddressChanged when they differ. It also
	 * changes state (scores, unit, types, input fields), so a second call can start from different
	 * values.
	 */
	private String getFormattedStreetAddress(boolean bUseOriginalName, String genericField4)
	{
	    // Passing false ignores the original name and builds the line from parts.
	    String originalName = bUseOriginalName ? getOriginalName() : null;
	    String orgName = "";
	    StringBuffer str = new StringBuffer();
	    boolean isRRactive = false;
	    boolean isQC = false;
	    boolean appendedPreType = false;
	    
	    if( getAreaName1() != null && getAreaName1().equalsIgnoreCase( "QC" ) )
	    {
	        isQC = true;
	    }
	    
	    // Dash form such as "12-345 MAIN ST" is used for unit type "#" with a value, no generic
	    // field 4, and not the number-after-ROAD case.
	    boolean bUseDashUnitFormat = false;
	    // Both unit type and value must be set for the dash form.
	    if ((getUnitType() != null) && (getUnitValue() != null))
	    {
	        if (getUnitType().equals("#") && (null==genericField4) && !isNumberAfterRoad(originalName))
	            bUseDashUnitFormat = true;
	    }
	    
	    // The S4 adjustment uses the input number; a fallback candidate prints no number.
	    String temp = getAddressNumber();

        // The S4 step set this flag in toCandidateAddress.
        if (m_adjustS4)
        {
            temp = getInputNumber().getCombinedAddressNumber();
        }
        else if (finalizingStreetCentroidFallbackCandidate)
        {
            temp = null;
        }
              
        // A PO box prints its number after the box name instead, further down.
        if ((temp != null) && !isPOBox())
	    {
	      
	        // The unit value goes before the number with a dash.
	        if (bUseDashUnitFormat)
	        {
	            str.append(getUnitValue());
	            str.append('-');
	            // In SERP mode, input that had no dash loses 0.001 on the number score.
	            if (isSERPMode() && !canInput.getDashSign())
	                setAddressNumberScore(getAddressNumberScore()-0.001);
	        }
	        else if (getUnitType() == null && getUnitValue() == null && canInput != null)
	        {
	            // With no unit at all, a numeric dropped word is used as the dash prefix.
	            String word = findDroppedWord(canInput);
	            if (word != null)
	            {
	                str.append(word);
	                str.append('-');
	            }
	        }
	        else if (this.isSERPMode() && getUnitValue() != null && canInput != null )
	        {
	        	// In SERP mode the unit names AP, UN and STE are written in dash form.
	        	String unitname = canInput.getUnitName();
	        	// Only these three input unit names take the dash form here.
	        	if (unitname != null && 
	        		(unitname.equals("AP") || unitname.equals("UN") || unitname.equals("STE")))
	        	{
	        		str.append(getUnitValue());
	        		str.append('-');
	        		// Unit type and value are cleared so the unit is not appended again at the end
	        		// of the line.
	        		setUnitType(null);
	        		setUnitValue(null);
	        		// A perfect number score drops to 0.999.
	        		if (getAddressNumberScore() == PERFECT_SCORE)
	        			setAddressNumberScore(getAddressNumberScore()-0.001);
	        	}
	        }
	        // A number different from the input's original house number marks the address changed.
	        if (this.isSERPMode() && canInput != null && !temp.equals(canInput.getOrigHouseNumber()))
	        	setAddressChanged();
	        str.append(temp);
	        str.append(' ');
	    }

			// In SERP mode the original name is first adjusted to input spellings.
			if (originalName != null && this.isSERPMode() && canInput != null)
			{
				// It can return null in the highway case, after which the line is built from
				// parts.
				originalName = this.alterOriginalName(originalName);
				StringWithTokens toks = new StringWithTokens(originalName);
				String lastToken = toks.getLastToken();
				String tmp = null;
				
				// A numeric first token joined with the second token that equals the original
				// input main address marks a change.
				if (StringUtils.isNumeric(toks.getFirstToken()) && toks.size()>2)
				{
					// The two tokens are joined with no space between them.
					tmp = toks.getFirstToken()+toks.getToken(1);
					if (canInput.getOrigMainAddress()!= null && tmp.equals(canInput.getOrigMainAddress()))
				  		setAddressChanged();
		  		}

				// When the name ends with the candidate's post type, a change is marked if the
				// input type name (other than STREET) differed from the input post type that the
				// name ends with.
				if (getPostThoroughfareType() != null  && getPostThoroughfareType().equals(lastToken))
		  		{
					// The input type name and post type are compared below.
					String orgTypeName = canInput.getTypeName();
					String inPostFareType = canInput.getPostThoroughfareType();
					// All five conditions must hold for a change.
					if (orgTypeName!=null && inPostFareType!= null && !"STREET".equals(orgTypeName) && !orgTypeName.equals(inPostFareType) && lastToken.equals(inPostFareType))
			  			setAddressChanged();
		  		}
				else if( getPostDirectional() != null && canInput.getPostDirectional() != null && canInput.getOrigPostDir() != null )
	        	{
		      		// Otherwise the post directional is compared with the input's parsed and
		      		// original forms.
		      		String outPostdir = getPostDirectional();
		      		String inPostdir = canInput.getPostDirectional();
		      		String inOrigPostdir = canInput.getOrigPostDir();
		      		
		      		// keep the original spelling of an NW post-directional
		      		if ( outPostdir.equals( inPostdir ) && inPostdir.equals( "NW" ) )
		      		{
		      			// For NW the last token is set back to the input's original spelling.
		      			toks.setToken( toks.size() - 1, inOrigPostdir );
	      				originalName = toks.toString();
		      		}
		      		else if ( !outPostdir.equals( inOrigPostdir )
		      				 && 	changedPostDirectional(outPostdir,inPostdir, inOrigPostdir,lastToken)
		      				)
			  			setAddressChanged();
	        	}
			}
			  
	    // The original name, possibly adjusted above, replaces the whole assembled street.
	    if (originalName != null)
	    {
	        str.append(originalName);
	        str.append(' ');
	    }
	    else
	    {
	        // Parts are assembled when there is no original name.
	        String tempStreet = getMainAddress();
	        String tempStreetPreType = null;
	        String tempPreDirectional = getPreDirectional();
	        // A predirectional is written in full when it has a full name.
	        if (tempPreDirectional != null)
	        {
	            // Directionals without a full name are written as stored.
	            String expanded = CAN_Directionals.getFullName(tempPreDirectional);
	            if (expanded != null)
	            {
	            	// The input's original predirectional spelling, if any.
	            	String orgPredir = canInput != null ? canInput.getOrigPreDir() : null;
					// In SERP mode the input's original spelling wins when it abbreviates to the
					// same directional.
					if(this.isSERPMode() && orgPredir != null && !orgPredir.equals(expanded) &&
							CAN_Directionals.getAbbreviation(orgPredir).equals(CAN_Directionals.getAbbreviation(tempPreDirectional)))
	            	{
			   			str.append(orgPredir);
	            	}
					else	            
	            	{
			   		// Otherwise in SERP mode the input pre type is written first and cleared from
			   		// the input and from this object's post type.
			   		if(this.isSERPMode() && canInput !=null && canInput.getPreThoroughfareType() != null){
			   			str.append(canInput.getPreThoroughfareType());
						str.append(" ");
						canInput.setPreThoroughfareType(null);
						this.setPostThoroughfareType(null);
					}	
	            	// The full name of the directional follows.
	            	str.append(expanded);
	            }}
	            else
	            {
	                str.append(tempPreDirectional);
	            }
	            str.append(' ');
	        }

	        // The pre type slot, including its QC and SERP cases.
	        String ttype = getPreThoroughfareType();
	        
	        if(ttype != null && ttype.length()!= 0)
	        {
	            // Only preferred names found in the type table get formatted.
	            CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes.lookupByPreferredName(ttype);
	            // RR or SS output from an input that wrote another type name marks a change.
	            if(ttype.equals("RR") && canInput != null && !"RR".equals(canInput.getOrigTypeName()) && !"RURAL ROUTE".equals(canInput.getOrigTypeName()) && !"ROUTE RURALE".equals(canInput.getOrigTypeName()))
	            	this.setAddressChanged();
	            else if(ttype.equals("SS") && canInput != null && !"SS".equals(canInput.getOrigTypeName()) && !"SUBURBAN SERVICE".equals(canInput.getOrigTypeName()))
	            	this.setAddressChanged();
	            
	            // Types not in the table are skipped.
	            if (info != null)
	            {
	                boolean done = false;
	                // QC gets its own handling; done tells the general code below to skip.
	                if(isQC)
	                {
	                  // In SERP mode with a street name the input's post type and type name decide
	                  // the QC layout.
	                  if (this.isSERPMode() && tempStreet != null && canInput != null)
	                  {
	                    String name = canInput.getTypeName();
	                    String fareType = canInput.getPostThoroughfareType();
	                    // In effect the branch needs post type ST, AVE or BD with a type name
	                    // other than STREET, AVENUE or BOULEVARD.
	                    if (name != null && fareType != null 
                                && ( 
                                        (fareType.equals("ST") && (name.equals("RUE")  || !name.equals("STREET"))) || 
                                        (fareType.equals("AVE") && (name.equals("AV") || name.equals("AVN") ||  !name.equals("AVENUE"))) ||
                                        (fareType.equals("BD") && (name.equals("BOUL")|| name.equals("BL") || name.equals("BLVD") || !name.equals("BOULEVARD"))) 
                                        ))
	                    {
	                      // QC special name for the input post type, used when the type goes
	                      // before the street.
	                      String stdName = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName(fareType); 
	
	                      // Accent-stripped street different from the input main address marks a
	                      // change.
	                      if (!StringUtils.stripAccents(tempStreet).equals(canInput.getMainAddress()))
	                        this.setAddressChanged();
	                      // Same street with type name equal to the post type, no special name, or
	                      // AVENUE, BLVD or BL: the type name goes after the street.
	                      if (StringUtils.stripAccents(tempStreet).equals(canInput.getMainAddress())&&
	                		  (name.equals(fareType) ||
	                            stdName == null || name.equals("AVENUE") || name.equals("BLVD") || name.equals("BL")))
	                      {
	                          // BL is written as BOUL before the street and marks a change.
	                          if (name.equals("BL")) {	
	                        	    str.append("BOUL " + SaintReplacer.replace(tempStreet) + " ");
	                                this.setAddressChanged();
	                            }
	                          else 
	                            str.append(SaintReplacer.replace(tempStreet) + " " + name + " ");	                          
	                      	// Clearing the street and setting done keeps the general code from
	                      	// writing them again.
	                      	tempStreet = null;
	                      	done = true;
	                      }         
	                      else 
	                      {
	                        // Otherwise the QC name goes before the street; a type name different
	                        // from the post type marks a change.
	                        str.append(stdName  + " " + SaintReplacer.replace(tempStreet) + " ");
	                        tempStreet = null;
	                        done = true;
	                        // Only a differing input type name is a change.
	                        if (!name.equals(fareType)) this.setAddressChanged();
	                      }
	                    }
	                    else if (canInput.getDroppedWords() != null && isQCFareType(info))
	                    {
                            // With dropped words and a QC type (isQCFareType may rewrite the pre
                            // type), the pre type is written before the street.
                            str.append(getPreThoroughfareType());
                            str.append(' ');
	                        str.append(SaintReplacer.replace(tempStreet));
	                        str.append(' ');
	                        tempStreet = null;
	                        done = true;
	                    }
	                    else if (canInput.getPreThoroughfareType() == null)
	                    {
	                      // Input without a pre type: the candidate type is rewritten or moved.
	                      done = true;
	                      // Without an input post type too, RTE becomes a post type and others are
	                      // respelled before the street.
	                      if (fareType == null) {
	                    	  // RTE moves to the post type slot.
	                    	  if (getPreThoroughfareType().equals("RTE"))
	                    	  {
	                    		  // The pre type becomes a post type.
	                    		  setPostThoroughfareType(ttype);
	                    		  setPreThoroughfareType(null);
	                    	  }
	                    		  else
	                    	  {
	                    	  		// BD, AVE and MTE are respelled as BOUL, AV and MONTEE.
	                    	  		if(getPreThoroughfareType().equals("BD"))
	                    	  			setPreThoroughfareType("BOUL");
	                    	  		else if (getPreThoroughfareType().equals("AVE"))
	                    	  			setPreThoroughfareType("AV");
	                    	  		else if (getPreThoroughfareType().equals("MTE"))
									  setPreThoroughfareType("MONTEE");
			      	  				// The respelled type and the street are written and the street
			      	  				// cleared.
			      	  				str.append(getPreThoroughfareType());
	                    		  	str.append(' ');
	                    		  	str.append(SaintReplacer.replace(tempStreet));
	                    		  	str.append(' ');
                    			  	tempStreet = null;
                    			  	// The pre type is non-null here, so the address is marked
                    			  	// changed.
                    			  	if (getPreThoroughfareType() != null)
                    			  		this.setAddressChanged();
	                    	  }
	
	                      } else 
	                      {
	                            // When the input had a post type, the candidate's pre type is
	                            // moved there.
	                            setPostThoroughfareType(ttype);
	                            setPreThoroughfareType(null);
	                      }
	                    }
					}	
	                  
					// try local special type (for QC)
	                String tmp = info.getProperTypeName();
	                // The QC special name is stored for fixOutputTypes even when the type was
	                // already written above.
	                m_qcPreTypeName = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName(tmp); 
					// It is written here only when nothing above handled the type.
					if( !done && m_qcPreTypeName != null)
	                {
	                	// In SERP mode AVENUE or BOULEVARD as written in the input replaces the
	                	// special name.
	                	if (this.isSERPMode())
                		{
	                		// The original type name is checked only in SERP mode.
	                		String origTypeName = canInput.getOrigTypeName();
	                		if (origTypeName != null)
	                		{
	                			// Only AVE with AVENUE and BD with BOULEVARD are switched.
	                			if (ttype.equals("AVE") && origTypeName.equals("AVENUE"))
	                				m_qcPreTypeName="AVENUE";
	                			else if (ttype.equals("BD") && origTypeName.equals("BOULEVARD"))
	                				m_qcPreTypeName="BOULEVARD";
	                		}
                		}
						
	                    // The chosen QC name is appended.
	                    str.append(m_qcPreTypeName);
	                    str.append(' ');
	                    done = true;
	                }

	            } // end of isQc
	
	                // General handling when QC did not handle the type.
	                if (!done)
	                {
	                	// RR is written as the input spelled it.
	                	if(ttype.equals("RR") && canInput != null)
	                {
						// The two long forms are kept as written.
						if ("RURAL ROUTE".equals(canInput.getOrigTypeName()))
	                    		str.append("RURAL ROUTE");
	                    	else if ("ROUTE RURALE".equals(canInput.getOrigTypeName()))
	                    		str.append("ROUTE RURALE");
	                    	else
	                    	{
	                            // In SERP mode, RR dropped words are placed around "RR <street>"
	                            // and the line is returned at once with the change flag cleared,
	                            // skipping units, station and route info.
	                            if (this.isSERPMode() && canInput != null && canInput.getRRDroppedWordsString() != null)
	                          {
	                                // The trimmed dropped-word text.
	                                String s = canInput.getRRDroppedWordsString().trim();
	                                // A leading @ puts the words after: "@SITE 3" gives "RR
	                                // <street> SITE 3"; otherwise they go before.
	                                if (s.charAt(0) == '@')
	                                    str.append(ttype + " " + this.getMainAddress() + " " + s.substring(1));
	                                else
	                                    str.append(s + " "  + ttype + " " + this.getMainAddress());
	                                // The early return leaves the flag cleared.
	                                this.clearAddressChanged();
	                                return str.toString().trim();
	                              }
	                            else {
			                    	// Plain RR also counts for the station check later.
			                    	str.append("RR");
			                    	isRRactive = true;
	                            }
	                    		// A "#" unit type with no value is dropped for RR.
	                    		if("#".equals(m_unitType) && m_unitValue == null)
			                    m_unitType = null;
	                    	}
	                    	
	                    }
	                else if(ttype.equals("SS") && canInput != null)
	                {
						// SS keeps the long form only when the input wrote it.
						if ("SUBURBAN SERVICE".equals(canInput.getOrigTypeName()))
	                    		str.append("SUBURBAN SERVICE");
	                    	else
	                    		str.append("SS");
	                    	
	                    }
	                    else{
							// Records that the pre type is already on the line, so the SERP code
							// below does not add it again.
							appendedPreType = true;
	                        str.append(info.getProperTypeName());
	                        
	                    }                
	                    str.append(' ');
	                }
	            }
	        }

			// The street slot; it is null when the QC code above already wrote it.
			if (tempStreet != null)
	        {
	            // handle PO Box
	            if (isPOBox())
	            {
					// Original PO box spelling from the input.
					String orgPoBox = canInput != null ? canInput.getOrigPOBoxName() : null;
                    // The input's original PO box text.
                    String m_originalPOBOX  = canInput != null ? canInput.getOriginalPOBOX() : null;
                    String m_origMainAddress = null;
					// In SERP mode an input CP, CASE POSTALE or PO BOX restarts the line with that
					// spelling.
					if (orgPoBox != null && this.isSERPMode() &&
							( orgPoBox.equals("CP") || orgPoBox.equals("CASE POSTALE") || orgPoBox.equals("PO BOX")))
					{
				  		// Anything already on the line is dropped.
				  		str.delete(0, str.length());
				  		str.append(SaintReplacer.replace(orgPoBox));
					}
					else
					{
						// an input given as BOX is written out as CP (QC) or PO BOX, keeping the original main address
						if( this.isSERPMode() && orgPoBox == null && m_originalPOBOX != null && m_originalPOBOX.substring(0,3).equals("BOX"))
						{
							// An input written as BOX becomes CP in QC or PO BOX elsewhere, and
							// the original main address is kept to append after the number.
							tempStreet = isQC ? "CP" : "PO BOX";
							m_origMainAddress = canInput != null ? canInput.getOrigMainAddress() : null;
						}
						else if(isQC && orgPoBox!=null && !orgPoBox.equals("PO BOX")) {
							// In QC, BOX without station info stays BOX in SERP mode; other non-PO
							// BOX names become CP.
							if(this.isSERPMode() && orgPoBox.equals("BOX") && canInput.getStationInformation() == null) {
								tempStreet = "BOX";
							} else {
								// Other QC box spellings become CP.
								tempStreet = "CP";
							}
						}
						// The box name is written after SaintReplacer.replace.
						str.append(SaintReplacer.replace(tempStreet));
						// In SERP mode this marks the address changed.
						if (!str.equals(orgPoBox)  && this.isSERPMode())
							setAddressChanged();
					}
					// The box number follows the name.
					str.append(' ');
	                // The box number uses the same source rules as at the start.
	                temp = getAddressNumber();
                     if (m_adjustS4)
                    {
                        temp = getInputNumber().getCombinedAddressNumber();
                    }
                    else if (finalizingStreetCentroidFallbackCandidate)
                    {
                        temp = null;
                    }        

					// No number is printed when the source is null.
					if (temp != null)
	                {
	                    str.append(temp);
	                    str.append(' ');
	                }
	                // The original main address is appended unless it starts with BOX; it must be
	                // at least three characters long to be checked.
	                if (this.isSERPMode() && m_origMainAddress != null && m_origMainAddress.length() > 2 && !m_origMainAddress.substring(0,3).equals("BOX"))
	                {
	                  str.append(m_origMainAddress);
	                  str.append(' ');
	                }
	            }
	            else
	            {
		            // Street name in SERP mode, compared with the input.
		            if (this.isSERPMode())
		            {
		                if (canInput != null)
		                {
		                    // GENERAL DELIVERY becomes GD or PR unless the input wrote it out in
		                    // full.
		                    if (tempStreet.equals("GENERAL DELIVERY"))
		                    {
		                    	// Input types other than GD or GENERAL DELIVERY mark a change.
		                    	if( !"GD".equals( canInput.getOrigTypeName() ) && !"GENERAL DELIVERY".equals( canInput.getOrigTypeName() ))
		                    		setAddressChanged();
								// The long form is kept only when the input used it.
								if(!"GENERAL DELIVERY".equals(canInput.getOrigTypeName()))
								{
									// A station starting with one of these French prefixes gives
									// PR, otherwise GD.
									String sSTN = getOutputStationInfo();
									// a French station type gives PR, otherwise GD
									if ( !"GD".equals( canInput.getOrigTypeName() ) && sSTN != null && ( sSTN.startsWith("SUCC ") || sSTN.startsWith("BDP ") || sSTN.startsWith("CSP ") || sSTN.startsWith("PDF ") || sSTN.startsWith("CPC ") || sSTN.startsWith("CC") ) )
		                    			tempStreet = "PR";
									else
										tempStreet = "GD";
								}
		                    }
		                    else if (tempStreet.equals("PR"))
		                    {
		                    	// PR is kept, or spelled POSTE RESTANTE when the input wrote that.
		                    	if( !"PR".equals(canInput.getOrigTypeName()) && !"POSTE RESTANTE".equals(canInput.getOrigTypeName()))
		                    		setAddressChanged();
								// The long form is kept only when the input used it.
								if("POSTE RESTANTE".equals(canInput.getOrigTypeName()))
		                    		tempStreet = "POSTE RESTANTE";
		                    	else
		                    		tempStreet = "PR";
		                    }
		                    else
		                    {
		                        // Input pre type with an output post type: swapThoroughfareType
		                        // builds "TYPE street", and the post type is cleared so it is not
		                        // written again.
		                        if (canInput.getPreThoroughfareType() != null && getPostThoroughfareType() != null)
		                        {
		                            // An empty result means no swap applies.
		                            String tmp = swapThoroughfareType(tempStreet, canInput);
		                            // Only a non-empty swap is used.
		                            if (tmp.length() != 0)
		                            {
		                                tempStreetPreType = tempStreet;
		                                tempStreet = tmp;
		                                setPostThoroughfareType(null);
		                            }
		                        }
		                        else if (getPreThoroughfareType() == null && getPostThoroughfareType() == null
		                                && canInput.getPreThoroughfareType() != null)
		                        {
		                            // the original type name is kept only here
		                            if (canInput.getOrigTypeName()!= null)
		                            {
		                            	// Neither output type but an input pre type: the street is
		                            	// followed by the input's original type name.
		                            	tempStreetPreType = tempStreet;
		                            	// The leading space is part of the value that gets
		                            	// appended.
		                            	tempStreet = " " + tempStreet + " " + canInput.getOrigTypeName();
		                            }
		                        }
		                        else if (canInput.getPreThoroughfareType() == null &&
		                        		canInput.getPostThoroughfareType() != null &&
	                            		getPreThoroughfareType() != null)
		                        {
		                        	// the type moved from post to pre, so restart the line and put the input type after the street
									if (canInput.getTypeName()!= null)
		                        	{
		                        		// Restarts the line with only the number, or empty when
		                        		// there is none.
		                        		str = new StringBuffer(temp != null ? temp : "");
		                        		// Input post type that became an output pre type: the line
		                        		// restarts with only the number and the street is followed
		                        		// by the input type name.
		                        		tempStreetPreType = tempStreet;
		                        		tempStreet = " " + tempStreet + " " + canInput.getTypeName();
		                        	}
		                        }
                                else if (!appendedPreType && canInput.getPreThoroughfareType() == null && canInput.getPostThoroughfareType()==null && getPreThoroughfareType()!= null)
                                {
                                    // No input type and an output pre type not yet written: the
                                    // pre type is put in front of the street.
                                    tempStreetPreType = getPreThoroughfareType();
                                    tempStreet = tempStreetPreType + ' ' + tempStreet ;
                                }
		                    }
		                }
		                // Change detection when no type was moved.
		                if (tempStreetPreType == null) 
		                {
			                // GD, POSTE RESTANTE and PR outputs are not compared when the input
			                // did not write GENERAL DELIVERY.
			                if (!"GENERAL DELIVERY".equals(canInput.getOrigTypeName()) && tempStreet.equals("GD") || 
			                	!"GENERAL DELIVERY".equals(canInput.getOrigTypeName()) && tempStreet.equals("POSTE RESTANTE") ||
			                	!"GENERAL DELIVERY".equals(canInput.getOrigTypeName()) && tempStreet.equals("PR"))
			                		;
			                else if (!StringUtils.stripAccents(tempStreet).equals(StringUtils.stripAccents(canInput.getMainAddress()))) {
								// For a street different from the input, a numeric part before the
								// last space is checked for spacing-only differences.
								int idx = tempStreet.lastIndexOf(' ');
								// Only a numeric part before the last space takes this path.
								if(idx != -1 && StringUtils.isNumeric(tempStreet.substring(0, idx))) {
									// Example: street "10 A" becomes "10A"; equal to the original
									// main address means changed, otherwise the input main address
									// is set to the street.
									String s = tempStreet.replaceAll("\\s", "");
									// the street differs from the original only by spacing
									if(s.equals(canInput.getOrigMainAddress())) {
										// A spacing-only difference marks a change.
										this.setAddressChanged();
									} else {
										// The input main address is set to the street.
										canInput.setMainAddress(tempStreet);
									}
                                } else
									this.setAddressChanged();
			                }
						} else if (tempStreetPreType != null) {
							// When a type was moved, the street before the move is compared
							// instead.
							if (!StringUtils.stripAccents(tempStreetPreType).equals(StringUtils.stripAccents(canInput.getMainAddress())))
								this.setAddressChanged();
						}
		            }
	                // The street is written after SaintReplacer.replace.
	                str.append(SaintReplacer.replace(tempStreet));
	                str.append(' ');
	            }
	        }

	        // The post type slot.
	        ttype = getPostThoroughfareType();
	        orgName = "";

	        // Empty post types are skipped.
	        if(ttype != null && ttype.length()!= 0)
	        {
	            // Only types found by preferred name are written.
	            CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes.lookupByPreferredName(ttype);
	            if(info != null) {
	                boolean done = false;
	    			// The input type name drives the SERP spelling checks.
	    			orgName  = canInput != null ? canInput.getTypeName() : null; 
	                // In QC a special post type name is used first.
	                if(isQC)
	                {
	                  	// Proper name used to look up the QC special name.
	                  	String tmp = info.getProperTypeName();

	                  // handle special type (for qc)
	                    m_qcPostTypeName = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName(tmp);
						// French ordinal input changes the QC rule below.
						boolean frenchOrdinal = (canInput != null) && canInput.hasFrenchOrdinal();

	                    // Outside SERP, or when the special name is AV, the QC name is written;
	                    // the input AVENUE spelling is kept.
	                    if( m_qcPostTypeName != null && (!isSERPMode() || m_qcPostTypeName.equals("AV")) )
	                    {
	                		// Input type names other than AVENUE, AVE or AV mark a change.
	                		if (orgName != null && !orgName.equals("AVENUE") && !orgName.equals("AVE") && !orgName.equals("AV"))
								this.setAddressChanged();
	                		
	                		// An input AVENUE is written as AVENUE.
	                		if(StringUtils.trimToEmpty(orgName).equals("AVENUE"))
	                			str.append(orgName);
	                		else
	                    str.append(m_qcPostTypeName);
	                    	
	                        str.append(' ');
	                        done = true;
	                    }
						else if (frenchOrdinal && m_qcPostTypeName != null && !m_qcPostTypeName.equals("AV"))
						{
							// With a French ordinal the QC name is written; a type moved to the
							// post position marks a change.
							if (canInput != null && canInput.getMovedFrenchTypeToPost())
			    	  			setAddressChanged();
							str.append(m_qcPostTypeName);
							str.append(' ');
							done = true;

						}
	                }
	              
	                // General post type handling.
	                if (!done)
	               {
		  				// ST and RUE count as the same type in either direction.
		  				boolean street_RUECase = false;
		  				CAN_NewThoroughfareTypes.KeyInfo orgNameKeyInfo = null;
		  				
		  				// The input type name is looked up by preferred name, then type name.
		  				if (!StringUtils.isEmpty(orgName))
		  				{
		  					// The lookup uses the preferred name first.
		  					orgNameKeyInfo = CAN_NewThoroughfareTypes.lookupByPreferredName(orgName);
		  					
		  					if(orgNameKeyInfo == null)
	                        {
		  						orgNameKeyInfo = CAN_NewThoroughfareTypes.lookupByTypeName(orgName);
                            }
	
			  				// One side ST and the other RUE sets this.
			  				street_RUECase = orgNameKeyInfo != null && info != null && ( ( info.getProperTypeName().equals( "ST" ) && orgNameKeyInfo.getProperTypeName().equals( "RUE" ) )
			  						|| ( info.getProperTypeName().equals( "RUE" ) && orgNameKeyInfo.getProperTypeName().equals( "ST" ) ) );
		  					
		  				}
		  				// Equivalent when both resolve to the same key info or form the ST/RUE
		  				// pair.
		  				boolean equivTypes = orgNameKeyInfo != null && info != null && ( orgNameKeyInfo.equals(info) || street_RUECase );
	
		  				// In SERP mode an equivalent input type keeps the input spelling where
		  				// allowed.
		  				if (this.isSERPMode() && equivTypes && !StringUtils.isEmpty(orgName))
		  				{
		                	// A QC special name equal to the input name is written as the input.
		                	if( isQC && m_qcPostTypeName != null && m_qcPostTypeName.equals(orgName) )
								str.append( orgName );
							else if( 	!isAddressChanged() && !orgName.equals("BD") && ( orgName.equals("AV") ||StringUtils.stripAccents(orgName).equals(StringUtils.stripAccents(orgNameKeyInfo.getPreferredTypeName()))
						            || StringUtils.stripAccents(orgName).equals(StringUtils.stripAccents(orgNameKeyInfo.getExpandedTypeName()))
						            || StringUtils.stripAccents(orgName).equals(StringUtils.stripAccents(orgNameKeyInfo.getProperTypeName())) ) )
							{
								// TRL is written as TRAIL and marks a change.
								if (orgName.equals("TRL")) {
									str.append("TRAIL");
									this.setAddressChanged();
								}
								else
									str.append(orgName);
							}
							else if( orgName.equals("AV") )
								str.append(orgName);
							else if( isQC )
							{
								// In QC the candidate's proper name is used, marking a change when
								// the spelling differs.
								str.append( info.getProperTypeName( ) );
								if (!StringUtils.stripAccents(orgName).equals(StringUtils.stripAccents(info.getProperTypeName( ))))
		                    		setAddressChanged();
							}
							else
							{
		                    	// Otherwise the input type's proper name is used, marking a change
		                    	// when the spelling differs.
		                    	str.append(orgNameKeyInfo.getProperTypeName());
  								if (!StringUtils.stripAccents(orgName).equals(StringUtils.stripAccents(orgNameKeyInfo.getProperTypeName())))
                    				setAddressChanged();
							}
		  				}
		                else
		                {
		                	// In SERP mode a type not equivalent to the input marks a change.
		                	if (this.isSERPMode() && !equivTypes)
		                	{
								setAddressChanged();
							}
		                	// The candidate's proper name is written.
		                	str.append(info.getProperTypeName());
		                }
	                str.append(' ');
	                }
	            } 
	        }

	        // Post directional, adjusted to the input's original spelling in SERP mode.
	        temp = getPostDirectional();
	        if (temp != null)
	        {
				
				// The original input spelling is only checked in SERP mode.
				if(this.isSERPMode() && canInput != null)
				{
					// chkDirectionVariation returns the original spelling when it is an accepted
					// variant, e.g. E with original EST gives EST.
					temp = this.chkDirectionVariation(canInput.getOrigPostDir(), temp);
					// A null original spelling fails equals and marks a change.
					if (!temp.equals(canInput.getOrigPostDir()))
							setAddressChanged();
				}
				str.append(temp);
	            str.append(' ');
			}
	    }
	    // Units are written here unless they were already written in dash form.
	    if (!bUseDashUnitFormat)
	    {
	    	// Both values are trimmed before use.
	    	String unitType = getUnitType();
	    	String unitVal = getUnitValue();
	    	
	    	// Nulls stay null.
	    	unitType = unitType != null ? unitType.trim() : null;
	    	unitVal = unitVal != null ? unitVal.trim() : null;
	    	
			// The input's unit name as written.
			orgName = canInput != null ? canInput.getUnitName() : null;
	        // In SERP mode the input unit name is kept unless the unit table lists it as a
	        // misspelling, in which case its abbreviation is used and a change is marked.
	        if(this.isSERPMode() && unitType != null && unitType.length()!=0 && orgName != null)
	        {
	        	// Unknown unit names leave the type unchanged.
	        	CAN_UnitType info = CAN_UnitTypes.getUnitType(orgName);
	        	if (info != null) 
	        	{
	        		// A misspelling is replaced by the abbreviation.
	        		if (info.isMisspelling() == true)
	        		{
	        			unitType = info.getAbbreviation();
	                    setAddressChanged();
	        		}
	        		else
	        			unitType = orgName;
	        	}
	        }
	        // In QC, when the input unit name differs, English types are written in French.
	        if (isQC && orgName != null && !orgName.equals(unitType))
	        {
	        	// APARTMENT, APT and SUITE become APPARTEMENT, APP and BUREAU.
	        	if ("APARTMENT".equals(unitType) )
	        		unitType = "APPARTEMENT";
	        	else if ("APT".equals(unitType) )
	        		unitType = "APP";
	        	else if ("SUITE".equals(unitType) )
	        		unitType = "BUREAU";
	        }
			
			// FL with value MAIN or GROUND is written value first, e.g. "MAIN FL".
			if(!StringUtils.isEmpty(unitType) && "FL".equals(unitType) && ("MAIN".equals(unitVal) || "GROUND".equals(unitVal))){
				str.append(unitVal);
				str.append(' ');
				str.append(unitType);
				str.append(' ');
			}else{
	        // Otherwise the type comes before the value.
	        if (unitType != null)
	        {
	            str.append(unitType);
	            str.append(' ');
	        }
                
			// The value follows the type.
			if (unitVal != null)
	        {
                str.append(unitVal);
	            str.append(' ');
			}
	    }
            
            // Generic field 4 is appended only on this non-dash path.
            if (genericField4 != null)
            {
	            str.append(genericField4);
	            str.append(' ');
	        }
 
		    }
	        
			// Station info from scoring; named input here, the SERP code may switch it to the
			// candidate's delivery installation.
			String sInputStationInfo = getOutputStationInfo();
			// Starts equal to the input and may be replaced below.
			String sOuputStationInfo = sInputStationInfo; 

			// SERP mode compares input and candidate station info.
			if (this.isSERPMode())
			{
				// prefer the delivery installation of the candidate when it carries more than the major type
				CAN_StreetCandidateAddress a = (CAN_StreetCandidateAddress) this.getStreetCandidateAddress();
				
				// The candidate's delivery installation can replace the station text.
				if (a!= null)
				{
					// A single-token value is discarded.
					String sOuputStationInfoCA = a.getDeliveryInstallationInfo();
		    		
					// Tokenized to count its words.
					StringWithTokens toks = new StringWithTokens(sOuputStationInfoCA);
					
					// if only major type, forget it
					if (toks.size() == 1)
					{
						// A value with only one token is discarded.
						sOuputStationInfoCA = "";
					}
					else  if (!StringUtils.startsWith(sOuputStationInfo + " " , sOuputStationInfoCA + " "))
					{
						// A multi-token value replaces the output unless the current text already
						// starts with it.
						sOuputStationInfo = sOuputStationInfoCA;
					}
				}
				
				// The first tokens of both values are compared below.
				StringWithTokens  inToks = new StringWithTokens(sInputStationInfo);
		   		StringWithTokens  outToks = new StringWithTokens(sOuputStationInfo);
		   		
		   		String inFirst = "";
		   		String outFirst = "";
		   		
		   		if (inToks.size()> 0)
		   		{
		   			inFirst = inToks.getFirstToken();
		   		}

		   		if (outToks.size() > 0)
		   		{
		   			outFirst = outToks.getFirstToken();
		   		}

		   		// English and French forms of the same station type keep the input form
		   		if ( !inFirst.isEmpty() && !outFirst.isEmpty() && (eitherOr(inFirst, "STN", outFirst, "SUCC") ||
						  eitherOr(inFirst, "PO", outFirst, "BPD") || 
						  eitherOr(inFirst, "CC", outFirst, "CDO")||
						  eitherOr(inFirst, "RPO", outFirst, "CSP") ||
						  eitherOr(inFirst, "LCD", outFirst, "PDF") ||
						  eitherOr(inFirst, "MCM", outFirst, "CPC"))
			   		)
				{
					// English and French forms of the same station type keep the input text, e.g.
					// STN with SUCC in either order.
					sOuputStationInfo = getOutputStationInfo();
				} 
			
		   		// Input station differing from a non-empty output station marks a change.
		   		if (sInputStationInfo != null && !sInputStationInfo.equals(getOutputStationInfo()) && !StringUtils.isEmpty(getOutputStationInfo()))
					setAddressChanged();
			}
		    
	        // Further SERP comparison with the input's original station text.
	        if (this.isSERPMode() && canInput != null)
	        {
		  		// A differing original station marks a change.
		  		if (!StringUtils.isEmpty(canInput.getOriginalStationInfo()) && !StringUtils.isEmpty(sOuputStationInfo) && !sOuputStationInfo.equals(canInput.getOriginalStationInfo()))
		  		{
			  		// The change is marked here.
			  		setAddressChanged();
		  		}
				else if (StringUtils.endsWith(str, sInputStationInfo + " "))
					sInputStationInfo = null;
				else if (StringUtils.isEmpty(sOuputStationInfo) && !StringUtils.isEmpty(sInputStationInfo))
				{
					// Otherwise, when the line already ends with the station it is not counted as
					// input; an empty output station is filled from the input and marks a change.
					sOuputStationInfo = sInputStationInfo; 
					setAddressChanged();
				}
	        }
	
			// Station text is appended unless it is empty or the station is ignored.
			if ( !StringUtils.isEmpty(sOuputStationInfo) && !m_ignoreStation)
			{
				// In SERP mode a different station turns a full GENERAL DELIVERY or POSTE RESTANTE
				// line into GD or PR.
				if (this.isSERPMode() && getOutputStationInfo() != null && !getOutputStationInfo().equals(sOuputStationInfo))
		  		{
		      		// Only lines that are exactly the long form are shortened.
		      		if(str.toString().equals("GENERAL DELIVERY "))
		      		{
		      			// The line is restarted with the short form.
		      			str.delete(0, str.length());
		      			str.append("GD ");
		      		}
		      		else if(str.toString().equals("POSTE RESTANTE "))
		      		{
		      			str.delete(0, str.length());
		      			str.append("PR ");
		      		}
		      		else if(str.toString().contains("ROUTE RURALE "))
			  		{
		      			// The first 12 characters, the length of "ROUTE RURALE", become RR.
		      			str.replace(0, 12, "RR");
			  		}
		  		}
	
			// The station is appended only if at least one of these holds: input station, dropped
			// words, display info, RR with a main address longer than three characters, a
			// dual-address parsed street, or a municipality with more than one station.
			if ( 
				!StringUtils.isEmpty(sInputStationInfo) ||
				!StringUtils.isEmpty(canInput.getDroppedWords()) ||
				!StringUtils.isEmpty(canInput.getDisplayInformation())  ||
				(isRRactive && (canInput.getMainAddress().length() > 3)) ||
				(canConstraints != null && canConstraints.getCustomObject("DualAddressParsedStreet") != null) ||
				(this.getRange() != null && 
					((CAN_Range)this.getRange()).getMunicipalityRecord() != null &&
					(((CAN_Range)this.getRange()).getMunicipalityRecord().getStationCount() >1) )
				)
			{
				// The station text is appended.
				str.append(sOuputStationInfo);
				str.append(' ');
				// A station absent before marks a change; display info equal to the last station
				// token is cleared from the input.
				if (getOutputStationInfo() == null)
				{
					setAddressChanged();
					// Used to compare the last token with the display info.
					StringWithTokens toks = new StringWithTokens(sOuputStationInfo);
					// Display info from the input.
					String displayinfo = canInput.getDisplayInformation();
					// It is cleared so it is not written again below.
					if (displayinfo != null && toks.size() > 1 && toks.getLastToken().equals(displayinfo))
						canInput.setDisplayInformation(null);
				}
				else if (!getOutputStationInfo().equals(sOuputStationInfo))
					setAddressChanged();
			}
		}
		else if (this.isSERPMode() && this.isPOBox())
		{
			// With no station text, a SERP PO box appends the candidate's multi-word delivery
			// installation.
			CAN_StreetCandidateAddress a = (CAN_StreetCandidateAddress) this.getStreetCandidateAddress();
			if (a != null)
			{
				// Only values containing a space are used.
				String tmp = a.getDeliveryInstallationInfo();
				// A single word is skipped.
				if (tmp != null && tmp.indexOf(' ') != -1)
				{
					str.append(tmp);
					str.append(' ');
					setAddressChanged();
				}
			}
		}
		
		// In SERP mode an ignored station is still appended and marks a change.
		if (this.isSERPMode() && m_ignoreStation && !StringUtils.isEmpty(sOuputStationInfo))
		{
			str.append(sOuputStationInfo);
			str.append(' ');
			setAddressChanged();
		}
        // In SERP mode the input's display information goes next.
        if (this.isSERPMode() && canInput != null)
            if (!StringUtils.isEmpty(canInput.getDisplayInformation()))
            {
                str.append(canInput.getDisplayInformation());
                str.append(' ');
            }
		// With an input route service number, the range's route service type and number are
		// appended when in SERP mode or when the numbers agree.
		if (getAdditionalRRNumber() != null && getAdditionalRRNumber().length() > 0)
		{
			// Nothing is written without a range.
			CAN_Range bestRange = (CAN_Range)this.getRange();
			
			if (bestRange != null)
			{
				// Type and number come from the chosen range.
				String type = ((CAN_Range)getRange()).getRouteServiceType();
				String num = ((CAN_Range)getRange()).getRouteServiceNumber();
				if (num != null && num.length() > 0)
				{
					// Outside SERP a mismatched number writes nothing.
					if (this.isSERPMode() || num.equals(getAdditionalRRNumber()))
					{
						str.append(type);
						str.append(' ');
						str.append(num);
						str.append(' ');
				  		// In SERP mode a different number marks a change.
				  		if (this.isSERPMode() && !num.equals(getAdditionalRRNumber()))
		      				setAddressChanged();
		      			}
				}
        		else if (isSERPMode())
	    	    		setAddressChanged();
			}
		}
		else if (this.isSERPMode() && canInput != null )
		{
			// Without an input number, SERP mode appends the input's route service type.
			if (!StringUtils.isEmpty(canInput.getAdditionalRouteServiceType()))
			{
				str.append(canInput.getAdditionalRouteServiceType());
				str.append(' ');
			}
		}
		
		// Last SERP checks, only while nothing has marked a change; the else-if chain below stops
		// at the first match.
		if (this.isSERPMode() && !this.isAddressChanged() && canInput!= null)
		{
			// This check is separate from the chain below.
			if (canInput.getSplitHashSign())
				setAddressChanged();
			// The chain: type dropped, directional added, pre types differ, post type added
			// (unless bBypassScore), or main address differs.
			if (getPostThoroughfareTypeScore() == 0.0 && getPostThoroughfareType() == null && canInput.getTypeName() != null)
				setAddressChanged();
			else if (this.getPostDirectional() != null && canInput.getPostDirectional() == null)
				setAddressChanged();
			else if (this.getPreDirectional() != null && canInput.getPreDirectional() == null)
				setAddressChanged();
			else if (canInput.getPreThoroughfareType() != null && getPreThoroughfareType()!=null && !canInput.getPreThoroughfareType().equals(this.getPreThoroughfareType()))
				setAddressChanged();
			else if (canInput.getPostThoroughfareType() == null && getPostThoroughfareType() != null)
			{
				// A post type moved by alterOriginalName is not treated as added.
				if (!bBypassScore)
					setAddressChanged();
			}
			else if (!isQC && !isPOBox() && !isFrenchGD())
			{
				// Outside QC, PO box and French GD, a different accent-free main address marks a
				// change.
				String inputName = StringUtils.stripAccents(canInput.getMainAddress());
				String sEd = "";
				
				// A null input name skips the comparison.
				if (inputName != null && !inputName.equals(StringUtils.stripAccents(getMainAddress())))
					setAddressChanged();
			}
			else if (!isPOBox() && canInput.getMainAddress() != null && getMainAddress() != null) // can't be "pr" when pobox, can be pr with generaldelivery/poste restante
			{
				// Otherwise, except for PO boxes, the accent-free names are compared.
				String inAddr = StringUtils.stripAccents(canInput.getMainAddress());
				String outAddr = StringUtils.stripAccents(getMainAddress());
				// an output of PR is not reported as a change
				if (!outAddr.equals("PR"))
				{
					// PR output is not reported as a change.
					if (!inAddr.equals(outAddr))
						setAddressChanged();
				}
			}
		}

		// Dropped words mark a change in every mode.
		if (canInput != null && canInput.getDroppedWords() != null)
		{
			this.setAddressChanged();
		}
		
		// The trailing space is trimmed away.
		return str.toString().trim();
	}
	  
	/**
	 * Joins city, province, FSA and LDU with spaces, skipping nulls, e.g. "CITY PR FSA LDU".
	 */
	@Override
	public String getFormattedLocationAddress()
	{
		StringBuffer str = new StringBuffer();
		String tmp;
				  
		tmp = getAreaName3();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
				  
		tmp = getAreaName1();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
				  
		tmp = getPostCode1();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		tmp = getPostCode2();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		// Removes the trailing space left by the last appended part.
		int len = str.length();
		if (len != 0)
			str.deleteCharAt(len-1);
				  
		return str.toString();
	}
	  
	/**
	 * Same as getFormattedLocationAddress but the province is the input's original spelling, or
	 * its parsed province when that is null.
	 */
	public String getSERPFormattedLocationAddress()
	{
		StringBuffer str = new StringBuffer();
		String tmp;
				  
		tmp = getAreaName3();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		// The input's original province spelling is preferred.
		tmp = canInput.getOrigProvince();
		if (tmp == null)
			tmp = canInput.getAreaName1();

		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
				  
		tmp = getPostCode1();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		tmp = getPostCode2();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		int len = str.length();
		if (len != 0)
			str.deleteCharAt(len-1);
				  
		return str.toString();
	}
	
	/**
	 * Builds the whole location line from the input's city, province and postal code, for the LVR
	 * case in toCandidateAddress.
	 */
	public String getSERPLVRFormattedLocationAddress(CAN_ParsedAddress input)
	{
		StringBuffer str = new StringBuffer();
		String tmp;
				  
		tmp = input.getAreaName3();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		tmp = input.getOrigProvince();
		if (tmp == null)
			tmp = input.getAreaName1();

		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
				  
		tmp = input.getPostCode1();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		tmp = input.getPostCode2();
		if (tmp != null)
		{
			str.append(tmp);
			str.append(' ');
		}
		int len = str.length();
		if (len != 0)
			str.deleteCharAt(len-1);
				  
		return str.toString();
	}
	  
  /**
   * Falls back to the segment's left province, then the right, when no province is set.
   */
  @Override
  public String getAreaName1()
  {
    // The inherited province is returned when present.
    String areaName1 = super.getAreaName1();
    
    // Only a null province uses the segment.
    if (areaName1 == null)
    {
      Segment segment = getSegment();
      if(segment != null)
		{
    		String left = segment.getLeftAreaName1();
    		if(left != null)
    			return left;
    		else
    			return segment.getRightAreaName1();
      }
    }
    
    return areaName1;
  }
  
  /**
   * The output city chosen during range matching or reverse geocoding replaces the inherited city.
   */
  @Override
  public String getAreaName3()
  {
    if( m_outputAreaName3 != null )
      return m_outputAreaName3;
    
    return super.getAreaName3();
  }
  
  /**
   * Returns the matched range on the matched side, else the closest range on the closest side,
   * else null.
   */
  private Range getRange()
  {
	 // A negative matched range number or unknown side is expected to give null here.
	 Range rng = getSegment().getRangeAt( getMatchedRangeNumber(), getSegmentSide() );
	  
	 // Falls back to the closest range when no range matched.
	 if ( rng == null && getClosestRangeNumber() >= 0 )
	   rng = getSegment().getRangeAt( getClosestRangeNumber(), getClosestSegmentSide() );
	 
	 return rng;
  }

	/**
	 * The LDU comes from the chosen range, not the inherited field; without a range it is null.
	 */
	@Override
  public String getPostCode2()
  {
  	// The chosen range supplies the LDU.
  	Range rng = getRange();
  	
  	if ( rng != null )
  		return ((CAN_Range)rng).getLDU();
  	
    return null;
  }

  /**
   * Picks the closest segment side when no house number chose one, and stores the postal and city
   * scores of the winning side.
   */
  private void determineClosestSegmentSideWithoutHouse(ScoringAddress parsedAddress)
  {
    // The segment is assumed to be a CAN_Segment.
    CAN_Segment segment = (CAN_Segment)getSegment();
  
    //if there is geoinforec on both sides and has the same postalcode1, consider it as one sided
	if ((segment.getLeftGeoInfoRecord() != null) && (segment.getLeftGeoInfoRecord() == segment.getRightGeoInfoRecord())
		&& (segment.getLeftPostCode1() != null) && segment.getLeftPostCode1().equals(segment.getRightPostCode1()))
	{
		// One geo-info record on both sides with the same FSA makes the left side the choice.
		setClosestSegmentSide(0);
		setSegmentSideDetermined(true);
	}
    //check to determine if closest side can be determined
    //  assumption is that if both sides are present, they are populated
	if (segment.getLeftAreaName3() == null && segment.getRightAreaName3() != null)
	{
		// A city on only one side selects that side and can override the choice above.
		setClosestSegmentSide(1);
		setSegmentSideDetermined(true);
	}
	else if (segment.getLeftAreaName3() != null && segment.getRightAreaName3() == null)
	{
		// Left has a city and right does not.
		setClosestSegmentSide(0);
		setSegmentSideDetermined(true);
	}
    
	// Scoring is skipped once a side is known.
	if (isSegmentSideDetermined())
		return;    
    
    // first check the left side
    setClosestSegmentSide(0);
    // The scorer reads getPostCode1, getPostCode2 and the city of the closest side, so the side is
    // set just before building it.
    CAN_SegmentAttributeScorer leftScorer = new CAN_SegmentAttributeScorer(getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(), getAlternateAreaName3Collection());
    leftScorer.score(parsedAddress);
    // Perfect FSA and city, not from an alternate, settle the left side at once.
    if ((leftScorer.getPostalCode1Score() == PERFECT_SCORE) && (leftScorer.getAreaName3Score() == PERFECT_SCORE) && (leftScorer.isAreaName3ScoreBasedOnAlternate() == false))
    {
      setSegmentSideDetermined(true);
      assignPostalCodeScores(leftScorer);
      assignAreaNameScores(leftScorer);
      return;
    }

    // check right side
    setClosestSegmentSide(1);
    // The right side is tried the same way.
    CAN_SegmentAttributeScorer rightScorer = new CAN_SegmentAttributeScorer(getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(), getAlternateAreaName3Collection());
    rightScorer.score(parsedAddress);
    if ((rightScorer.getPostalCode1Score() == PERFECT_SCORE) && (rightScorer.getAreaName3Score() == PERFECT_SCORE) && (rightScorer.isAreaName3ScoreBasedOnAlternate() == false))
    {
      setSegmentSideDetermined(true);
      assignPostalCodeScores(rightScorer);
      assignAreaNameScores(rightScorer);
      return;
    }

    // now compare the scores on the two sides
    //  - check areaName3 first - if a tie, the side not based on an alternate wins
    //  - then check postalcode1, the left side wins a tie
    boolean bUseLeft = false;
    // Neither side was perfect, so the scores are compared.
    boolean bUseRight = false;
    // Reset so no side is kept while comparing.
    setClosestSegmentSide(SEGMENT_SIDE_UNKNOWN);
    // Higher city score wins; on a tie the non-alternate side wins, then the higher FSA score,
    // with left winning equal FSA scores. Example: both cities 0.9, left from an alternate and
    // right not, gives right.
    if (leftScorer.getAreaName3Score() == rightScorer.getAreaName3Score())
    {
      if ((leftScorer.isAreaName3ScoreBasedOnAlternate() == false) && (rightScorer.isAreaName3ScoreBasedOnAlternate() == true))
        bUseLeft = true;
      else if ((leftScorer.isAreaName3ScoreBasedOnAlternate() == true) && (rightScorer.isAreaName3ScoreBasedOnAlternate() == false))
        bUseRight = true;
      else if (leftScorer.getPostalCode1Score() >= rightScorer.getPostalCode1Score())
        bUseLeft = true;
      else
        bUseRight = true;
    }
    else if (leftScorer.getAreaName3Score() > rightScorer.getAreaName3Score())
      bUseLeft = true;
    else
      bUseRight = true;

    // A side is always chosen at this point.
    setSegmentSideDetermined(true);
    
    if (bUseLeft)
    {
      setClosestSegmentSide(0);
      assignPostalCodeScores(leftScorer);
      assignAreaNameScores(leftScorer);
    }
    if (bUseRight)
    {
      setClosestSegmentSide(1);
      assignPostalCodeScores(rightScorer);
      assignAreaNameScores(rightScorer);
    }
  }
  
  /**
   * Sets the flag read by isSegmentSideDetermined.
   */
  protected void setSegmentSideDetermined(boolean flag)
  {
    m_bSegmentSideDetermined = flag;
  }

  /**
   * Reports a side as determined when the flag is set or either side field is not unknown.
   */
  protected boolean isSegmentSideDetermined()
  {
	// Either side field being set counts.
	if (!m_bSegmentSideDetermined && (getSegmentSide() != SEGMENT_SIDE_UNKNOWN || getClosestSegmentSide() != SEGMENT_SIDE_UNKNOWN))
	{
		return true;
	}
    return m_bSegmentSideDetermined;
  }
  
  protected void setPostalCodesScored(boolean flag)
  {
    m_bPostalCodesScored = flag;
  }
  
  protected boolean arePostalCodesScored()
  {
    return m_bPostalCodesScored;
  }
  
  protected void setAreaNamesScored(boolean flag)
  {
    m_bAreaNamesScored = flag;
  }

  protected boolean areAreaNamesScored()
  {
    return m_bAreaNamesScored;
  }
  
  /**
   * Chooses a side first if needed, then scores area names unless a side choice or range transfer
   * already did.
   */
  @Override
  public void scoreAreaNames(ScoringAddress scoringAddress)
  {
    // The side choice may also assign the area name scores.
    if (!isSegmentSideDetermined())
      determineClosestSegmentSideWithoutHouse(scoringAddress);

    // A scorer is built only when scores are still missing.
    if (!areAreaNamesScored())
    {
    	// The scorer uses the current side's values.
    	CAN_SegmentAttributeScorer scorer = new CAN_SegmentAttributeScorer(getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(), getAlternateAreaName3Collection());
		scorer.scoreAreaNames(scoringAddress);
		assignAreaNameScores(scorer);
    }
  }

  /**
   * Same pattern for postal codes.
   */
  @Override
  public void scorePostalInformation(ScoringAddress scoringAddress)
  {
    // The side choice may also assign the postal scores.
    if (!isSegmentSideDetermined())
      determineClosestSegmentSideWithoutHouse(scoringAddress);

    // A range transfer sets this flag only when the LDU matched.
    if (!arePostalCodesScored())
    {
    	CAN_SegmentAttributeScorer scorer = new CAN_SegmentAttributeScorer(getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(), getAlternateAreaName3Collection());
		scorer.scorePostalCodes(scoringAddress);
		assignPostalCodeScores(scorer);
    }
  }

  /**
   * Read by toCandidateAddress and set by scorers and range transfers.
   */
  protected void setAreaName3ScoreBasedOnAlternate(boolean flag)
  {
    m_bAreaName3ScoreBasedOnAlternate = flag;
  }

  public boolean isAreaName3ScoreBasedOnAlternate()
  {
    return m_bAreaName3ScoreBasedOnAlternate;
  }

  /**
   * Alternate city names from the geo-info record of the matched side, else the closest side; an
   * empty list when none.
   */
  protected Collection<String> getAlternateAreaName3Collection()
  {
  	CAN_GeoInfoRecord geoInfo = null;
  	// The matched side wins over the closest side.
  	if (getSegmentSide() == 0)
		geoInfo = (CAN_GeoInfoRecord)((CAN_Segment)getSegment()).getLeftGeoInfoRecord();
	else if (getSegmentSide() == 1)
		geoInfo = (CAN_GeoInfoRecord)((CAN_Segment)getSegment()).getRightGeoInfoRecord();
	else if (getClosestSegmentSide() == 0)
		geoInfo = (CAN_GeoInfoRecord)((CAN_Segment)getSegment()).getLeftGeoInfoRecord();
	else if (getClosestSegmentSide() == 1)
		geoInfo = (CAN_GeoInfoRecord)((CAN_Segment)getSegment()).getRightGeoInfoRecord();

	// With no record an empty list is returned.
	if (geoInfo != null)
		return geoInfo.getAlternateAreaName3s();
	else
		return Collections.emptyList();
  }

  /**
   * Copies province and city scores from a scorer and marks area names scored.
   */
  private void assignAreaNameScores(CAN_SegmentAttributeScorer scorer)
  {
		setAreaName1Score(scorer.getAreaName1Score());
		setAreaName3Score(scorer.getAreaName3Score());
		setAreaName3ScoreBasedOnAlternate(scorer.isAreaName3ScoreBasedOnAlternate());
		setAreaNamesScored(true);
  }

  /**
   * Copies FSA and LDU scores and marks postal codes scored.
   */
  private void assignPostalCodeScores(CAN_SegmentAttributeScorer scorer)
  {
		setPostCode1Score(scorer.getPostalCode1Score());
		setPostCode2Score(scorer.getPostalCode2Score());
		setPostalCodesScored(true);
  }
  
  /**
   * Stored locally; the constructor copies the initial value from the street candidate.
   */
  @Override
  public void setPostDirectionalScore(double score)
  {
  	m_postDirectionalScore = score;
  }
  
  @Override
  public double getPostDirectionalScore()
  {
  	return m_postDirectionalScore;
  }
  /**
   * Compute scores for a range-based segment
   *
   * @param scoringAddress
   */
  @Override
  public void computeScores(ScoringAddress scoringAddress, String charsToIgnore)
	 {
	   // Records whether the input has any unit, runs inherited scoring, then refines station info
	   // and the city score for single-line input.
	   if ((scoringAddress.getUnitType() == null || scoringAddress.getUnitType().length() == 0) &&
	       (scoringAddress.getUnitValue() == null || scoringAddress.getUnitValue().length() == 0))
		   m_bInputHasUnit = false;
	 
	   // Inherited scoring runs before the station and city adjustments.
	   super.computeScores(scoringAddress, charsToIgnore);
	 
	   // Station text comes from the scoring address.
	   m_outputStationInfo = ((CAN_ScoringAddress)scoringAddress).getStationInformation();
	   // For single-line input with an imperfect or alternate city, the city overlap is cut from
	   // the station text and the unit type is checked against the city.
	   if (((CAN_ScoringAddress)scoringAddress).isSingleLine() && 
	       (getAreaName3Score() < PERFECT_SCORE || isAreaName3ScoreBasedOnAlternate()))
	     {
	       // See removeOverlap for how the trailing overlap is cut.
	       m_outputStationInfo = removeOverlap(getOutputStationInfo(),
	                                           getAreaName3());
	       // fixSingleLineUnitType may set m_ignoreInputUnitType.
	       fixSingleLineUnitType(((CAN_ScoringAddress)scoringAddress));
	     }
       // if the city is not perfect, try it with the post-directional in front of the input city
	if (((CAN_ScoringAddress)scoringAddress).isSingleLine() &&
	    !StringUtils.isEmpty(scoringAddress.getPostDirectional()) &&
	    (getPostDirectionalScore() != PERFECT_SCORE) &&
	    (getAreaName3Score() != PERFECT_SCORE))
	  {
	    // For single-line input whose city starts with the post directional, the city is re-scored
	    // with the expanded directional in front.
	    String inputDirectional = scoringAddress.getPostDirectional();
	    // Expanded form of the input directional.
	    String expandedDirectional = CAN_Directionals.getFullName(inputDirectional);
	    String candidateCity = getAreaName3();
	    // The candidate city must start with the expanded form or the short form followed by a
	    // space.
	    if (candidateCity != null &&
	        (candidateCity.startsWith(expandedDirectional) ||
	         candidateCity.startsWith(inputDirectional+' ')))
	    {
	      // The input city is saved.
	      String originalCity = scoringAddress.getAreaName3();
	      // The input city is temporarily set to "<expanded directional> <city>".
	      scoringAddress.setAreaName3(expandedDirectional+' '+originalCity);
	      // The candidate city is scored against the changed input.
	      double updatedCityScore = scoringAddress.scoreAreaName3(getAreaName3());
	      // A better score replaces the city score, clears the alternate flag and makes the post
	      // directional score perfect.
	      if (updatedCityScore > getAreaName3Score())
	        {
	          setAreaName3ScoreBasedOnAlternate(false);
	          setAreaName3Score(updatedCityScore);
	          setPostDirectionalScore(PERFECT_SCORE);
	        }
	      // The input city is restored whatever the outcome.
	      scoringAddress.setAreaName3(originalCity);
	    }
	}
	  }

  /**
   * When single-line input has a unit type but no value and the candidate has no unit type, checks
   * whether the first word of the candidate city is that unit type.
   */
  private void fixSingleLineUnitType(CAN_ScoringAddress scoringAddress)
  {
    // Nothing to check without a candidate city.
    if (StringUtils.isEmpty(getAreaName3()) )
      return;

    String canUnitType = getUnitType();
    String inputUnitVal = scoringAddress.getUnitValue();
    String inputUnitType = scoringAddress.getUnitType();
    // Only this combination of values is checked.
    if (StringUtils.isEmpty(inputUnitVal) && 
       (!StringUtils.isEmpty(inputUnitType)) && 
       StringUtils.isEmpty(canUnitType))
      {
        // check for munged single line style
        int spaceIdx = getAreaName3().indexOf(' ');
        // The first word is the text before the first space, or the whole city.
        String firstWord;
        if (spaceIdx > 0)
          firstWord = getAreaName3().substring(0, spaceIdx);
        else 
          firstWord = getAreaName3();
        // The unit table may not know the word.
        CAN_UnitType unitTypeFromArea3 = CAN_UnitTypes.getUnitType(firstWord);
        // The input type must equal that unit's abbreviation.
        if ((unitTypeFromArea3 != null) && (inputUnitType.equals(unitTypeFromArea3.getAbbreviation())))
        {
          // toCandidateAddress then keeps the input unit type off the output.
          m_ignoreInputUnitType = true;
         }     
     }
  }
  /**
   *
   * @return double
   */
  @Override
  public double getPreDirectionalScore() {
	// Read from the wrapped street candidate.
	return getStreetCandidateAddress().getPreDirectionalScore();
}
  
  /**
   * Find the best matching range for the given scoring address
   *
   * @param parsedAddress contains the input address attributes
   */
  @Override
  public void findBestRange(ScoringAddress parsedAddress) {
    
	  // Picks the best range via the rural base range check or chooseBestRange, then counts a
	  // matching number suffix as one more matched number field.
	  ParsedNumber pn = parsedAddress.getParsedAddressNumber();
	  // A rural base range takes priority over number matching.
	  boolean ruralMatch = checkForRuralBaseRange((CAN_ScoringAddress)parsedAddress);
	  if (ruralMatch)
		{
		  // if it was a rural base range match, make sure the number fields are cleared out, it could have been part of a failed rngMatch
		  if (pn != null && !pn.isEmpty())
		    setCntAddressNumberFieldsMatched(0);
		}
	  else
		{
		  // Number, place name and closest range matching.
		  chooseBestRange((CAN_ScoringAddress)parsedAddress);
		}

	  // A suffix adds one only when at least one number field already matched.
	  int cnt = getCntAddressNumberFieldsMatched();
	  // a matching number suffix counts as one more matched number field
	  if ((pn != null) && (pn.getAddressSuffix() != null) && (cnt > 0))
	  {
		  // In SERP mode a non-empty suffix adds one only when the number lies in [from, to) of
		  // the matched range; an empty suffix, or any suffix outside SERP, adds one.
		  if (!pn.getAddressSuffix().equals("") && isSERPMode())
		  {
			  CAN_Segment sg1 = (CAN_Segment) this.getSegment();
			  // The matched range is read from the matched side.
			  long mrn = this.getMatchedRangeNumber();
			  List rangeList = sg1.getRanges(this.getSegmentSide());
			  CAN_Range range = (CAN_Range) rangeList.get((int)mrn);
			  long from = range.getParsedFrom().getAddressNumber();
			  long to = range.getParsedTo().getAddressNumber();

				// Example: 15B in range 10-20 raises the count; 20B does not.
				if ((pn.getAddressNumber() >= from) && (pn.getAddressNumber() < to))
				{
					cnt++;
					setCntAddressNumberFieldsMatched(cnt);
				}
			  }
			  else
			  {
				  // The count is raised by one.
				  cnt++;
				  setCntAddressNumberFieldsMatched(cnt);
			  }
	  }
  }
  
  /**
   * Match the ranges on a segment only by placename
   * 
   * @param scoringAddress
   */
	private void chooseBestRangeByPlaceName(CAN_ScoringAddress scoringAddress)
	{
		// Chooses a range by place name alone and accepts it when its score is at least 0.76.
		if (StringUtils.isEmpty(scoringAddress.getPlaceName()))
			return;
		
		Segment segment = getSegment();
		if(segment == null)
			return;
		
		// Earlier matches are discarded before scanning.
		m_bestRangeMatch = null;
		
		// Both sides are scanned into m_bestRangeMatch.
		chooseBestRangeByPlaceName(scoringAddress, 0);
		chooseBestRangeByPlaceName(scoringAddress, 1);
		
		// Below 0.76 the result is dropped and nothing is transferred.
		if (m_bestRangeMatch != null && m_bestRangeMatch.getPlaceNameScore() >= 0.76)
		{
			// The transfer sets the matched side and range; the flag then makes getAddressNumber
			// return the range's from-number.
			m_bestRangeMatch.transferAsBestRange();
			m_isPlaceNameMatch = true;
		}
		else
			m_bestRangeMatch = null;
	}

	/**
	 * for the given concorded place name, find the range with the best matching placename 
	 * 
	 * @param scoringAddress
	 * @param side
	 */
	private void chooseBestRangeByPlaceName(CAN_ScoringAddress scoringAddress, int side)
	{
		// Scores the range and range-unit place names on one side and keeps the best match in
		// m_bestRangeMatch.
		Segment segment = getSegment();
		int rangeCount = segment.getRangeCount(side);
		for (int i = 0; i < rangeCount; i++)
		{
			CAN_Range range = (CAN_Range) segment.getRangeAt(i, side);
			// Best place score of this range and its units.
			double bestPlaceScore = 0.0;
			
			// get range placename score
			if (!StringUtils.isEmpty(range.getPlaceName()))
			{
				// The range's own place name is scored first.
				bestPlaceScore = scoringAddress.scorePlaceName(range.getPlaceName());
			}

			// find best placename score for rangeunits
			int bestUnit = -1;
			// A unit beats the range only with a strictly higher score.
			int unitCount = range.getRangeUnitCount();
			for (int j = 0; j < unitCount; j++)
			{
				CAN_RangeUnit unit = (CAN_RangeUnit)range.getRangeUnitAt(j);
				if (!StringUtils.isEmpty(unit.getPlaceName()))
				{
					double unitPlaceScore = scoringAddress.scorePlaceName(unit.getPlaceName());
					// Strictly higher scores replace the best.
					if (unitPlaceScore > bestPlaceScore)
					{
						bestPlaceScore = unitPlaceScore;
						bestUnit = j;
					}
				}
			}
			
			// The best-scoring unit becomes the range's matching unit.
			if (bestUnit >= 0)
			{
				range.setMatchingRangeUnit(bestUnit);
			}
 			
			// find the rangematch with the most number of matching fields from this range. 
			RangeMatch match = new RangeMatch(range, side, i, 0, scoringAddress);
			
			// tally up each range matched and find the best rangematch
			if (m_bestRangeMatch == null || match.isBetterThan(m_bestRangeMatch, scoringAddress))
				m_bestRangeMatch = match;
		}
	}
	
	public boolean isPlaceNameMatch()
	{
		return m_isPlaceNameMatch;
	}

  /**
   * Handles segments whose ranges are 0-0 base ranges and transfers one as the best range with one
   * number field matched; returns true when this happened.
   */
  private boolean checkForRuralBaseRange(CAN_ScoringAddress parsedAddress)
  {
	  // look for a 0 range that matches the city and preceeds something else
	  CAN_Segment seg = (CAN_Segment) this.getSegment();
	  // Index of the chosen base range on the left side.
	  int rangeNumber = 0;
	  boolean bGotLDUMatch = false;
	  
	  // Exactly one left range and none on the right: a pure numeric 0-0 range matches.
	  if (seg.getRangeCount(0) == 1 && seg.getRangeCount(1) == 0)
	  {
		  CAN_Range range = (CAN_Range) seg.getRangeAt(0, 0);
		
		  // Both endpoints must be pure numeric zeros.
		  if (range.getParsedFrom().isPureNumeric() && range.getParsedTo().isPureNumeric() && 
				  range.getParsedFrom().getAddressNumber() == 0 && range.getParsedTo().getAddressNumber() == 0)
		{
			// good match
			RangeMatch rMatch = new RangeMatch(range, 0, 0, 1, parsedAddress);
			// Transferred directly, without comparing against other ranges.
			rMatch.transferAsBestRange();
			
			return true;
		}
	  }
	  else 
	  {
		  // Two or more left ranges and none on the right: only the first two are checked.
		  if (seg.getRangeCount(0) >= 2 && seg.getRangeCount(1) == 0)
		  {
			  CAN_Range baseRange = null;
			  // Only indexes 0 and 1 are examined.
			  for (int i = 0; i < 2; i++)
			  {
				  CAN_Range range = (CAN_Range) seg.getRangeAt(i, 0);
				  // Only record types 52 and 42 count here.
				  boolean GD_RR_recType = "52".equals(range.getRecordType()) || "42".equals(range.getRecordType());
				  
				  // Same 0-0 endpoint test as above.
				  if (range.getParsedFrom().isPureNumeric() && range.getParsedTo().isPureNumeric() && 
						  range.getParsedFrom().getAddressNumber() == 0 && range.getParsedTo().getAddressNumber() == 0 
							&& GD_RR_recType)
				  {
					  // The first range is the default; the second is taken only when its LDU
					  // matches.
					  if (i == 0)
					  {
					    baseRange = range;
					    rangeNumber = i;
					  }
							
					  // prefer to scan both records and find one that has
					  // an LDU match
					  if (parsedAddress.getPostCode2() != null && parsedAddress.getPostCode2().equals(range.getLDU()) && !bGotLDUMatch)
					  {
						  baseRange = range;
						  rangeNumber = i;
						  bGotLDUMatch = true;
					  }
				  }
			  }
			// Example: range 0 with LDU X and range 1 with LDU Y, input LDU Y: range 1 is chosen.
			if (baseRange != null)
			{
				// good match
				RangeMatch rMatch = new RangeMatch(baseRange, 0, rangeNumber, 1, parsedAddress);
				rMatch.transferAsBestRange();
				  
				return true;
			}
			}
	  }
	  
	  // No base range was found.
	  return false;
  }

  /**
   * Scans both sides, transfers the best range match, and falls back to place name and then the
   * closest range.
   */
  private void chooseBestRange(CAN_ScoringAddress scoringAddress)
  {
    Segment segment = getSegment();

    if (segment == null)
      return;

    // Each side may replace m_bestRangeMatch or set the matched range directly.
    checkSegmentSide(scoringAddress, 0);
    checkSegmentSide(scoringAddress, 1);
    // A best match from either side is transferred.
    if (m_bestRangeMatch != null)
      m_bestRangeMatch.transferAsBestRange();
    else
	{
		// Without a match, place name is tried.
		chooseBestRangeByPlaceName(scoringAddress);
		
		// The closest range is used when place name did not match either.
		if(!getRangeMatchedFlag())
		{
			super.findClosestRange();
		}
	}
  }

  /**
   * Scores every range on one side against the input number and updates m_bestRangeMatch; LVR PO
   * boxes may instead be matched by LDU.
   */
  protected void checkSegmentSide(CAN_ScoringAddress scoringAddress, int side)
  {
    // An LVR PO box is an input that is both LVR and a PO box.
    boolean isLVRPOBOX = scoringAddress.isLVR() && scoringAddress.isPOBox();
    
    // Without an input number only LVR PO boxes continue.
    if (super.isInputNumberNull() && !isLVRPOBOX)
      return;

    Segment segment = getSegment();
    
    // if it is an LVR PO BOX, look for the LDU match immediately
    if ( isLVRPOBOX &&  (super.isInputNumberNull() || (scoringAddress.getAdditionalFields().get("TRY_POB_NUM_CORRECTION") != null))
    	)
	{
    	CAN_Segment canSeg = (CAN_Segment) segment;
    	// The segment looks up a range on this side for the input LDU.
    	int idx = canSeg.findMatchingRangeForPoBoxLVRCorrectableHnrCase(scoringAddress.getPostCode2(), side);

    	// A found index is set as the matched range directly, without a RangeMatch.
    	if (idx != -1)
    	{
			setSegmentSide(side);
			setClosestSegmentSide(side);
			setSegmentSideDetermined(true);
		
			// The matched range number is set from the index.
			setMatchedRangeNumber(idx);
		
			return;
    	}
    	else if (super.isInputNumberNull())
    		return;
    	
    	
	}
    
    // Number matching over each range on this side.
    int rangeCount = segment.getRangeCount(side);
	int unitcount = 0;
    for (int i = 0; i < rangeCount; i++)
    {
      CAN_Range range = (CAN_Range) segment.getRangeAt(i, side);
      
	  // SERP LVR PO box with noise removed: FSA equal to the segment's left FSA and LDU equal to
	  // the range's counts as one number field.
	  if(isSERPMode() && isLVRPOBOX &&  scoringAddress.wasNoiseRemoved() && 
			  scoringAddress.getPostCode1().equals(segment.getLeftPostCode1()) &&
			  scoringAddress.getPostCode2().equals(range.getLDU()))
	  {
      	// One number field is counted for this case.
      	int numberFieldsMatched = 1;
         RangeMatch match = new RangeMatch(range, side, i, numberFieldsMatched, scoringAddress);

         // A better match also sets the input number to the range's from-number.
         if (m_bestRangeMatch == null || match.isBetterThan(m_bestRangeMatch, scoringAddress))
		 {
		 	// The input number is set to the range's from-number.
		 	scoringAddress.setAddressNumber(range.getParsedFrom());
          	m_bestRangeMatch = match;
         }
	  }
	  
	  // In SERP mode the range is told a SERP match is in progress.
	  if(isSERPMode())
	  {
		  range.setSerpInProgress(true);
	  }
      // check the odd/even flag
      if (range.getOddEven() == 0 || range.getOddEven() == scoringAddress.getParsedAddressNumber().isRangeOddEvenBoth())
      {
		// Counts how many number fields fall within the range.
		int numberFieldsMatched = range.isNumberInRange(scoringAddress.getParsedAddressNumber());
		// SERP mode also needs the trailer and suffix checks to pass.
		if ((!isSERPMode() && numberFieldsMatched > 0) ||
		    (isSERPMode() && numberFieldsMatched > 0 && isTrailerOK(scoringAddress, range, numberFieldsMatched) && isSuffixOK(scoringAddress, range, numberFieldsMatched)))
		{
       		// The matching unit is chosen from the input unit value, type and LDU.
       		range.findMatchingRangeUnit(scoringAddress.getParsedUnitValue(), scoringAddress.getUnitType(), scoringAddress.getPostCode2());
			// With several ranges, units whose LDU equals the input LDU are counted across the
			// side.
			if (this.isSERPMode() && rangeCount > 1)
			{
				// Count for this range alone.
				int curCount = getCountRangeUnitsWithMatchingLDUOnRange(scoringAddress, range);
				// count the units across the ranges that match the input LDU
				unitcount += curCount;
			}
			// Set once when a matched range has one unit range.
			if (this.isSERPMode() && getAdditionalFields().get(POSSIBLE_SPECIAL_SERP_UNIT_REJECT_CASE) == null && range.isHasOneUnitRange())
				getAdditionalFields().put(POSSIBLE_SPECIAL_SERP_UNIT_REJECT_CASE, "true");
			
    		// The match computes its field counts and city score.
    		RangeMatch match = new RangeMatch(range, side, i, numberFieldsMatched, scoringAddress);
    	
    		// PO box input records that a number fell in range.
    		if (scoringAddress.isPOBox())
    		   scoringAddress.getAdditionalFields().put("POB_INRANGE", "");
    		   
    	   // in SERP mode, stop when the LDU did not match and the post types differ
	       if( isSERPMode() && !match.m_bLDUMatched &&  !StringUtils.isEmpty(scoringAddress.getPostCode2()) && !StringUtils.isEmpty(getPostThoroughfareType()) && !StringUtils.isEmpty(scoringAddress.getPostThoroughfareType()) &&
	    		   !scoringAddress.getPostThoroughfareType().equals(getPostThoroughfareType()))
	    	   return;
	
    		// The new match replaces the best when better or when there is none.
    		if (m_bestRangeMatch == null || match.isBetterThan(m_bestRangeMatch, scoringAddress))
    		{
    			m_bestRangeMatch = match;
    		}
    		
    		// try to get lvr
    		if ((isSERPMode() && range.isLVRRecord() && match.m_bFSAMatched && match.m_bLDUMatched && !match.m_bAreaName3ScoreBasedOnMuniRecord))
    			m_bestRangeMatch = match;
		}
		else
		{
			// Out of range: the offset to this range is computed, and a SERP LVR range with the
			// input LDU can still win.
			range.computeOffsetFromRange(scoringAddress.getParsedAddressNumber());
			// Only SERP LVR ranges with the input LDU are considered.
			if (isSERPMode() && range.isLVRRecord() && range.getLDU().equals(scoringAddress.getPostCode2()))
			{
		      // The match counts the number fields found above.
		      RangeMatch match = new RangeMatch(range, side, i, numberFieldsMatched, scoringAddress);
		      
		    // try to get lvr
		      if (match != null && (isSERPMode() && range.isLVRRecord() && match.m_bFSAMatched && match.m_bLDUMatched))
		    	  m_bestRangeMatch = match;
			}
		}
      }
    }
	// Units with the input LDU found on more than one range set this flag once; an early return
	// above skips it.
	if ( isSERPMode() &&  getAdditionalFields().get("DASHED_UNITVAL_SPECIAL_CASE") == null	&& unitcount > 1 )
	{
		getAdditionalFields().put("DASHED_UNITVAL_SPECIAL_CASE", "true");
	}
  }

	/**
	 * Counts range units whose LDU equals the input LDU; zero outside SERP or without an input
	 * LDU.
	 */
	protected int getCountRangeUnitsWithMatchingLDUOnRange(
			ScoringAddress scoringAddress, CAN_Range rng) {
		int curCount = 0;
		if ( this.isSERPMode() && StringUtils.isNotEmpty(scoringAddress.getPostCode2())  )
		{
			String inLDU = scoringAddress.getPostCode2();
			List<CAN_RangeUnit> units = rng.getRangeUnits();
			if (units != null && units.size() > 0)
			{
				for (CAN_RangeUnit cru : units)
				{
					if (inLDU.equals(cru.getLDU()))
						curCount++;
				}
			}
		}
		return curCount;
	}

  
	  /**
	   * For a place name match or the PO box LVR special case, returns the chosen range's
	   * from-number instead of the inherited value.
	   */
	  @Override
	  public String getAddressNumber()
	  {
		  // Only the exact string "true" triggers the special case.
		  if (isPlaceNameMatch() || (canInput != null  && "true".equals(canInput.getAdditionalFields().get("POBOX_LVR_SPECIAL_CASE"))    ))
		  {
			  return getRange().getParsedFrom().getCombinedAddressNumber();
		  }

          return super.getAddressNumber();
	  }

  /**
   * Stored locally, not in the inherited object.
   */
  @Override
  public void setUnitType(String unitType)
  {
    m_unitType = unitType;
  }
  
  @Override
  public String getUnitType()
  {
    return m_unitType;
  }
  @Override
  public void setUnitValue(String unitValue)
  {
    m_unitValue = unitValue;
  }
  
  @Override
  public String getUnitValue()
  {
    return m_unitValue;
  }
  
  /**
   * With several ranges on a side, computes the position of the target number across the whole
   * span of the side's ranges.
   */
  @Override
  protected double getHouseNumberPercentage(int segmentSide, int rangeNumber, ParsedNumber targetHouse )
  {
          // A single range uses the inherited calculation.
          int rangeCount = getSegment().getRangeCount(segmentSide);
          if (rangeCount == 1)
	    return super.getHouseNumberPercentage(segmentSide, rangeNumber,targetHouse);
          
	  // Ranges of this side.
	  List ranges = getSegment().getRanges(segmentSide);
	  int oddEven;
	  Range r = (Range)ranges.get(0);
	  // The first range's odd/even flag is the reference.
	  oddEven = r.getOddEven();
	  // if all ranges are even or all are odd
	  int divisionFactor;
	  if (oddEven != 0) // if its a odd or even then come up with a factor of 2 (used for odd even flag)
	    divisionFactor = 2;
	  else
	    divisionFactor = 1;
	      
          // number of addresses in segment = High house number -low house number divided by 2 if all even or all odd
          // get the 1st ranges high and low
          ParsedNumber lowestHouseNumber = ((Range)ranges.get(0)).getParsedRange().getLowEndpoint();
          ParsedNumber highestHouseNumber = ((Range)ranges.get(0)).getParsedRange().getHighEndpoint();
          // The lowest low and highest high across all ranges are found; a range with a different
          // odd/even flag sets the factor to 1.
          for (int i = 0; i < rangeCount; i++)
            {
	      r = (Range)ranges.get(i);
	      // Example: ranges 2-10 and 12-20 with the same non-zero flag keep factor 2; mixing flags
	      // 2 and 0 gives 1.
	      if ((divisionFactor != 1) && (r.getOddEven() != oddEven))
	        divisionFactor = 1;
	      ParsedNumber currentLow = r.getParsedRange().getLowEndpoint();
              if (lowestHouseNumber.compareTo(currentLow)>0)
                 lowestHouseNumber = currentLow;
              ParsedNumber currentHigh = r.getParsedRange().getHighEndpoint();
              if (highestHouseNumber.compareTo(currentHigh)<0)
                 highestHouseNumber = currentHigh;
            }

	  // Span and target position use the same lowest number and factor.
	  long totalAddresses = highestHouseNumber.computeDifference(lowestHouseNumber,divisionFactor);
          long targetAddressPosition = targetHouse.computeDifference(lowestHouseNumber,divisionFactor);
	  // The two counts are turned into a percentage.
	  return calculateSegmentPercentage(totalAddresses, targetAddressPosition);
  }
  


	/**
	 * Builds the result code: a precision prefix (1 S5, 2 S4, 5 S3, 3 S1, 0 S0, 17 S7, 16 or 19
	 * S8, 18 SC, other values none) then H P N T S C Z and U or A, with "-" for each miss.
	 * Example: precision 2 matching house, name, type, city and postal code gives "S4H-NT-CZA".
	 */
	public String buildPrecisionCode(CandidateAddress cand) {
		// Letters are appended in a fixed order.
		StringBuffer tempGeoResult = new StringBuffer();
		
		// Location Precision Code
		if (cand.getLocationPrecision() == 1)
			tempGeoResult.append("S5");
		else if (cand.getLocationPrecision() == 2)
			tempGeoResult.append("S4");
    else if (cand.getLocationPrecision() == 5)
			tempGeoResult.append("S3");
		else if (cand.getLocationPrecision() == 3)
			tempGeoResult.append("S1");
		else if (cand.getLocationPrecision() == 0)
			tempGeoResult.append("S0");
		else if (cand.getLocationPrecision() == 17)
			tempGeoResult.append("S7");
		else if ((cand.getLocationPrecision() == 16) || (cand.getLocationPrecision() == 19))
			tempGeoResult.append("S8");
		else if (cand.getLocationPrecision() == 18)
			tempGeoResult.append("SC");
		
		// House Number Match - H
		if (cand.doesAddressNumberMatch())
			tempGeoResult.append("H");
		else
			tempGeoResult.append("-");
    
		// Pre-directional Match - P
		if (cand.doesPreDirectionalMatch())
			tempGeoResult.append('P');
		else
			tempGeoResult.append('-');
    
		// Street Name Match - N
		if (cand.doesStreetNameMatch())
			tempGeoResult.append('N');
		else
			tempGeoResult.append('-');
    
		// Street Type Match - T
		if (cand.doesThoroughfareTypeMatch())
			tempGeoResult.append('T');
		else
			tempGeoResult.append('-');
    
		// Post-directional Match - S
		if (cand.doesPostDirectionalMatch())
			tempGeoResult.append('S');
		else
			tempGeoResult.append('-');
    
		// Community Match - C
		if (cand.doesAreaName3Match())
			tempGeoResult.append("C");
		else
			tempGeoResult.append("-");
    
		// Postal Code Match - Z
		if ((m_FSA == null && m_LDU == null && cand.getPostCode1() != null && cand.getPostCode2() != null) ||	// from result we have FSA + LDU
		(m_FSA != null && m_LDU == null && cand.doesPostalCode1Match() && cand.getPostCode2() != null) || // has input FSA, matched, and result's two postcodes are populated
		(m_FSA != null && m_LDU != null && cand.doesPostalCode1Match() && cand.doesPostalCode2Match()))		// has input FSA and LDU, and both are matched
			tempGeoResult.append("Z");
		else
		  tempGeoResult.append("-");

		// Source Indicator - U for User Defined Dictionary, A for Default Dictionary
		if (cand.fromUserDictionary())
			tempGeoResult.append("U");
		else
			tempGeoResult.append("A");
		
	    // PO Box matches return B1 or B2 and keep the regular code as the legacy result code
        boolean poboxGeneral = cand.getAdditionalFieldForKey("PO_BOX_GENERAL") != null;
	    // PO box markers set in toCandidateAddress replace the code.
	    boolean poboxValidated = cand.getAdditionalFieldForKey("PO_BOX_VALIDATED") != null;
			
	    // The normal code is kept as LEGACY_RESULT_CODE and the marker removed; general (B1) wins
	    // when both markers exist.
	    if(poboxGeneral || poboxValidated)
	    {
	        cand.getAdditionalFields().put("LEGACY_RESULT_CODE", tempGeoResult.toString());
	    
				// B1 for a general PO box match.
				if (poboxGeneral)
	        {
				    cand.getAdditionalFields().remove("PO_BOX_GENERAL");				  
					return "B1";
				 }
	        else
	        {
				    cand.getAdditionalFields().remove("PO_BOX_VALIDATED");
					return "B2";
				}
	    }
		return tempGeoResult.toString();
	}
	
	public boolean isInputFrenchPOBox()
	{
		return m_isInputFrenchPOBox;
	}

	public boolean isFrenchGD()
	{
		return m_isFrenchGD;
	}
	
	public boolean isInputEnglishPOBox()
	{
		return m_isInputEnglishPOBox;
	}
	
	/**
	 * False when the station is ignored; otherwise true for an input English or French PO box or a
	 * street candidate PO box.
	 */
	public boolean isPOBox()
	{
		// The ignored station overrides all PO box sources.
		if (m_ignoreStation)
			return false;
		
		return isInputFrenchPOBox() || isInputEnglishPOBox() || ((CAN_StreetCandidateAddress) this.getStreetCandidateAddress()).isPOBox();
	}

	private String getOutputStationInfo()
	{
		return m_outputStationInfo;
	}

  public String getAdditionalRRNumber()
	{
		return m_additionalRRNumber;
	}

  private void setOutputAreaName3(String outputAreaName3)
  {
    m_outputAreaName3 = outputAreaName3;
  }
	
	/*
	 * Let the super class set the point, then for Canada add the post info when no location was found
	 */
@Override
public void setGeocodedPoint(CandidateAddress addr, int debugLevel, IConstraints constraints, ResourceBundle bundle)
{
	// After inherited placement, a candidate with precision 0 asks the data manager for post info;
	// a found location is converted from WGS84 to the client coordinate system.
	super.setGeocodedPoint(addr, debugLevel, constraints, bundle);
	
	// no location was found, manually add PostInfo to it
	if (addr.getLocationPrecision() == 0)
	{
		// A DataAccessException below is caught and ignored.
		try
		{
			((CAN_DataManager)constraints.getHandler().getDataManager()).addPostInfoTo(addr, constraints, getDictionaryPriority());

			if (addr.getLocationPrecision() != 0)
			{
				// The point is transformed and the SRS name of the client system recorded.
				addr.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(),
			                                                                         addr.getLocationPoint()));
		    	  addr.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
			}
		}
		catch (DataAccessException e)
		{ }
	}
	return;
}
  
  /*
   * QC special types take priority; other types are converted to their output form
   */
	private void fixOutputTypes(Address output)
	{
		// QC names captured while formatting win; otherwise table types are converted to their
		// output forms.
		if (m_qcPreTypeName != null)
		{
			output.setPreThoroughfareType(m_qcPreTypeName);
		}
		else
		{
			// Empty pre types are left as they are.
			if (!StringUtils.isEmpty(output.getPreThoroughfareType()))
			{
				CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes
						.lookupByPreferredName(output.getPreThoroughfareType());
				if (info != null)
				{
				    output.setPreThoroughfareType(CAN_NewThoroughfareTypes.getPreTypeForOutput(info.getProperTypeName()));
				}
			}
		}

		// Post types follow the same pattern using the proper name.
		if (m_qcPostTypeName != null)
		{
			output.setPostThoroughfareType(m_qcPostTypeName);
		}
		else
		{
			if (!StringUtils.isEmpty(output.getPostThoroughfareType()))
			{
				CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes
						.lookupByPreferredName(output.getPostThoroughfareType());
				if (info != null)
				{
					output.setPostThoroughfareType(info.getProperTypeName());
				}
			}
		}
	}



/**
 * Writes census fields from the matched side, else the closest side, else a combination of both
 * sides.
 */
void assignOutputCensusFields(Address output)
{
    CAN_Segment cs = (CAN_Segment) getSegment();
    CAN_CensusInfo census;

    // The matched side is used first.
    if (getSegmentSide() == 0)
      census = cs.getLeftCensusInfo();
    else if (getSegmentSide() == 1)
      census = cs.getRightCensusInfo();
	else if (getClosestSegmentSide() == 0)
	{
        census = cs.getLeftCensusInfo();
	}
	else if (getClosestSegmentSide() == 1)
	{
        census = cs.getRightCensusInfo();
	}
	else 
	{
		// Unknown sides use a combined record of both sides.
		census = CAN_CensusInfo.makeShared(cs.getLeftCensusInfo(), cs.getRightCensusInfo());
	}

    if (census != null)
      census.output(output);
}

  /**
   * Reverse-geocode output: after inherited conversion, applies range precision 19, the range's
   * municipality name and the same output fields as forward matching.
   */
  @Override
  public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException
  {
	  // Inherited conversion runs first.
	  ReverseGeocodeCandidateAddress candidate = super.toCandidateAddress(location, constraints);

	  // determine the location precision based on range precision
	  Range range = getRange();

	  // Only CAN ranges carry these values.
	  if (range != null && range instanceof CAN_Range)
	  {
	    String precStr = ((CAN_Range) range).getLocationPrecisionCode();
	    // Non-numeric or empty codes give -1 and are ignored.
	    int newPrec = StringUtils.isNotEmpty(precStr) && StringUtils.isNumeric(precStr) ? Integer.valueOf(precStr).intValue() : -1;

      // Only precision 19 from the range is applied.
      if (candidate.getLocationPrecision() != 19 && newPrec == 19)
        {
          candidate.setLocationPrecision(newPrec);
        }
	    // The range's municipality record, if any.
	    MunicipalityRecord muniRec = ((CAN_Range) range).getMunicipalityRecord();

	    // apply city matched by range record
	    if (muniRec != null)
	    {
	      // The accented name is preferred; it is kept in m_outputAreaName3, so later getAreaName3
	      // calls return it.
	      m_outputAreaName3 = muniRec.getMunicipalityWithAccents();
	      
	      if (m_outputAreaName3 == null)
	        m_outputAreaName3 = muniRec.getMunicipality();
	    
	      // The candidate city and location line are updated only with a name.
	      if (m_outputAreaName3 != null)
	      	{
	        candidate.setAreaName3(m_outputAreaName3);
	        candidate.setFormattedLocationAddress(getFormattedLocationAddress());
      }
        
	    }
	  }
	  // for qc and special types
	  fixOutputTypes(candidate);
    
	  // Census, PB key, record type, synthetic LDU and building type follow, as in forward
	  // matching.
	  assignOutputCensusFields(candidate);	  
	  // Only MLD point dictionaries get a PB key.
	  if (getDictionaryType() == CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS)
		  	assignPbkey(candidate);
	  
	  assignRecordType(candidate);
	  assignSyntheticLDUFlag(candidate); 
	  assignCPCBuildingType(candidate);
	  
	  return candidate;
  }

  /*
   * when no house number matched and the chosen side has no city information,
   * switch to the other side of the segment
   */
  @Override
  public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
  {
	  // When no house number matched and the chosen side has neither city nor geo-info record, the
	  // other side becomes the closest side and the override is recorded.
	  super.matchAddressNumber(location, constraints);

	  // Only candidates without a house number are adjusted.
	  if (getAddressNumber() == null )
	  {
		  // Side 0 switches to 1; any other side value checks the right side and switches to 0.
		  if (getSegmentSide() == 0)
		  {
			  // Left has neither city nor geo-info record.
			  if (StringUtils.isEmpty(getSegment().getLeftAreaName3()) && 
					  ((CAN_Segment)getSegment()).getLeftGeoInfoRecord() == null)
			  {
				  setSegmentSide(SEGMENT_SIDE_UNKNOWN);
				  setClosestSegmentSide(1);
				  m_bOverrodeReverseGeocodeSegmentSide = true;
			  }
		  }
		  else if (StringUtils.isEmpty(getSegment().getRightAreaName3()) && 
				   ((CAN_Segment)getSegment()).getRightGeoInfoRecord() == null)
		  {
			  // Same check for the right side.
			  setSegmentSide(SEGMENT_SIDE_UNKNOWN);
			  setClosestSegmentSide(0);
			  m_bOverrodeReverseGeocodeSegmentSide = true;
		  }
	  }
  }

  /* special handling -- if side was overriden, the candidate is not from the correct street side
   */
  @Override
  public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
  {
	  		// Overridden sides are reported as the wrong side.
	  		if (m_bOverrodeReverseGeocodeSegmentSide)
	  			return false;
	  		else
	  			return super.isFromCorrectStreetSide(location, constraints);
  
  }

  public double getRawMainAddressScore()
  {
      return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getRawMainAddressScore();
  }
  
  /**
   * Stores the PB key of the matched unit when the input had a unit and the unit has a key, else
   * the range's key, under both PB_KEY and PBKEY.
   */
  void assignPbkey(Address address)
  {
	  // get the number of ranges per side
	  Segment segment = getSegment();
	  segment.getRangeCount(0);
	  
	  String pbkey = "";
	  // Nothing is written without a range.
	  CAN_Range range = (CAN_Range) getRange();
	 
	  if (range == null)
		  return;
	  
	  CAN_RangeUnit unit = null;
	  
	  // if the range has a unit
	  if (this.m_bInputHasUnit && range.hasMatchingRangeUnit())
	  {
		  unit = (CAN_RangeUnit) range.getRangeUnitAt(range.getMatchingRangeUnit());
	  }
	  
	  // if we found a unit, use the PB key of the unit
	  if ((unit != null) && (unit.getPbkey()!=null))
	  		pbkey = unit.getPbkey();
	  // failing that, use the PB key of the range
	  else
		  	pbkey = range.getPbkey(); 
	  // Both key names get the same value.
	  address.getAdditionalFields().put("PB_KEY", pbkey);
	  address.getAdditionalFields().put("PBKEY", pbkey);
  }
  
  /**
   * Stores the range's record type; without a range, a GENERAL DELIVERY main address uses the
   * first range on the left, else the right.
   */
  void assignRecordType(Address address)
  {
	  CAN_Range range = (CAN_Range)getRange();
	  
	  if ( range == null )
	  {
		  // Only GENERAL DELIVERY uses the fallback.
		  if ( this.getMainAddress() != null && this.getMainAddress().equals( "GENERAL DELIVERY" ) )
		  {
			   // First left range, then first right range.
			   range = (CAN_Range) this.getSegment().getRangeAt(0,0);
			   if ( range == null )
				   range = (CAN_Range)this.getSegment().getRangeAt(0,1);
			   
			   if ( range != null )
				   	address.getAdditionalFields().put("CPC_RECORD_TYPE", range.getRecordType());
		  }
	  }
	  else
	  {
	  	address.getAdditionalFields().put("CPC_RECORD_TYPE", range.getRecordType());
	  }
  }

  /**
   * Building type is written only when the range has one.
   */
  void assignCPCBuildingType(Address addr)
  {
    CAN_Range range = (CAN_Range) getRange();

    if (range != null && range.getBuildingTypeIndicator() != null)
      addr.getAdditionalFields().put("CPC_BUILDING_TYPE", range.getBuildingTypeIndicator());
  }
  
  /**
   * The flag is written only when the range has a synthetic LDU.
   */
  void assignSyntheticLDUFlag(Address addr)
  {
    CAN_Range range = (CAN_Range) getRange();

    if (range != null && range.hasSyntheticLDU())
      addr.getAdditionalFields().put("SYNTHETIC_LDU", "true");
  }
  
  /**
   * Utility class used to summarize matches of candidate range versus input address.
   */
  private class RangeMatch
  {
		/**
		 * RangeMatch scores one range against the input when it is built, counting matched and
		 * ignored fields, and is compared with isBetterThan; the winner copies its results to the
		 * outer object. A segment or geo-info city score must beat the municipality score by more
		 * than 0.1 to be used, e.g. 0.95 against 0.8.
		 */
		private static final double MUNI_TO_SEGMENT_DELTA = 0.1;	// threshold above segment to prefer muni-matched area name 3
		/**
		 * Area name 2 scores below 0.8 are treated as zero.
		 */
		private static final double AREANAME2_THRESHOLD_SCORE	= 0.8;
		/**
		 * An area name 2 score must beat the municipality score by more than 0.25.
		 */
		private static final double AREANAME2_SCORE_DELTA = 0.25;	// threshold above muni match to prefer areaname2-based area name 3
		/**
		 * Seven slots: province, city, FSA, LDU, place name, route service type and number;
		 * matched plus ignored slots reach seven when every slot passes.
		 */
		private static final int MAX_FIELDS_MATCHED = 7;
		private CAN_Range	m_range;
		private int	m_segmentSide;
		private int m_rangeNumber;
		private int		m_numberFieldsMatched;
		private long		m_numberOfAddresses;
		private boolean	m_bFSAMatched;
		private boolean	m_bAreaName1Matched;
		private boolean	m_bNoInputAreaName3;
		private double		m_areaName3Score;
		/**
		 * True when the chosen city score came from the range's municipality record.
		 */
		private boolean	m_bAreaName3ScoreBasedOnMuniRecord;
		private boolean	m_bAreaName3MuniScoreBasedOnAlternate;
		private boolean	m_bAreaName3GeoInfoScoreBasedOnAlternate;
		/**
		 * True when the city was matched against the segment's area name 2.
		 */
		private boolean	m_bAreaName3ScoreBasedOnAreaName2;
        private boolean m_bRouteServiceTypeMatched;
        private boolean m_bRouteServiceNumberMatched;
		private boolean	m_bLDUMatched;
		private boolean	m_bNoInputPlaceName;
		private double		m_placeNameScore;
		private String		m_outputAreaName3;
		/**
		 * Matched plus ignored fields; isBetterThan compares these first.
		 */
		private int		m_fieldsMatched;
		/**
		 * Each input field that is absent adds one, so missing input does not count against a
		 * range.
		 */
		private int		m_fieldsIgnored;
	    /**
	     * Set when the input has no unit and the range has a matching unit; used during transfer.
	     */
	    private boolean m_matchedUnitFromLDU;
	    private String m_rangeMatchUnitType;
	    private String m_rangeMatchUnitValue;

        /**
         * Creates and scores the match for one range on a side.
         */
        private RangeMatch(CAN_Range range, int segmentSide, int rangeNumber, int numberFieldsMatched,
                           CAN_ScoringAddress scoringAddress)
		{
			this.m_range = range;
			this.m_segmentSide = segmentSide;
			this.m_rangeNumber = rangeNumber;
			this.m_numberFieldsMatched = numberFieldsMatched;
			// Range size, used to prefer smaller ranges on ties.
			this.m_numberOfAddresses = m_range.computeAddressesInRange();
		
			// compute scores
			evalateSegmentFields(scoringAddress);
			// Segment fields run first because checkLDU and the area name 2 step in scoreAreaName3
			// read the FSA result; the count comes after all scores.
			evaluateRangeFields(scoringAddress);
			// City scoring.
			scoreAreaName3(scoringAddress);
			// The LDU is compared only after a matched FSA.
			checkLDU(scoringAddress);
			// Place name scoring follows.
			scorePlaceName(scoringAddress);
			
			// tally up the number of matched fields
			countMatchedFields();
		    
			// determine suburban unit case
			determineMatchedUnitFromLDU(range, scoringAddress);

		}
		
		/**
		 * With no input unit at all and a matching unit on the range, records "#" and the range's
		 * unit value for the transfer step.
		 */
		private void determineMatchedUnitFromLDU(CAN_Range range, CAN_ScoringAddress scoringAddress)
		{
            // Both unit value and type must be empty in the input.
            if (StringUtils.isEmpty(scoringAddress.getUnitValue()) && StringUtils.isEmpty(scoringAddress.getUnitType()))
            {
                // The matching unit was chosen earlier by findMatchingRangeUnit.
                if (range.hasMatchingRangeUnit())
                {
                   m_matchedUnitFromLDU = true;
                   m_rangeMatchUnitType = "#";
                   // The unit value is read for an empty number.
                   m_rangeMatchUnitValue = range.getUnitValue(new ParsedNumber(""));
                }
            }
		}
		 /**
		   * Determine if this range match is better than another range matched.
		   * <li>first check the number of matched fields
		   * <li>then house number suffixes
		   * <li>then the matching units, city sources, house number fields matched,
		   *     range size and place names
		   *
		   * @param thatRangeMatch range to use as a basis for compare
		   * @param scoringAddress address contains input to use as a basis for compare
		   * @return boolean indicator
		   */
		  private boolean isBetterThan(RangeMatch thatRangeMatch, CAN_ScoringAddress scoringAddress)
		  {
			  // Ranks this match against another: more matched fields wins at once; then suffix
			  // rules; a SERP single-unit check; then tie-breaks for full matches (7 fields) or
			  // for other equal counts. The suffix rule that returns true is checked before ties,
			  // so it can prefer a match with fewer fields; with fewer fields and no rule firing
			  // the result is false.
			  String inSuffix = "";
			  String thatSuffix = "";
			  String thisSuffixFrom = "";
			  String thisSuffixTo = "";
			  // More matched fields wins outright.
			  if (m_fieldsMatched > thatRangeMatch.m_fieldsMatched)
			      return true;
			  
            // Suffixes default to empty strings.
            if (scoringAddress != null && scoringAddress.getParsedAddressNumber() != null)
			  	inSuffix = scoringAddress.getParsedAddressNumber().getAddressSuffix();

			  if (m_range.getParsedFrom() != null)
			  		thisSuffixFrom = m_range.getParsedFrom().getAddressSuffix();

			  if (m_range.getParsedTo() != null)
			  		thisSuffixTo = m_range.getParsedTo().getAddressSuffix();

			  // The other match's suffix is read from its range's matched number.
			  if (thatRangeMatch.m_range.getMatchedRangeNumber() != null)
			  		thatSuffix = thatRangeMatch.m_range.getMatchedRangeNumber().getAddressSuffix();
		  
			  // A range with a from suffix loses when the input has none.
			  if (!thisSuffixFrom.isEmpty() && inSuffix.isEmpty())
			  		return false;
			  
			  // An input without suffix prefers this suffix-less range over another whose matched
			  // number has one.
			  if (inSuffix.isEmpty() && !thatSuffix.isEmpty() && thisSuffixFrom.isEmpty())
			  		return true;
			  
			  // With both suffixes present, an input suffix outside the range's from and to
			  // suffixes loses. Example: 12B against 10A-20C passes; 12D loses.
			  if (!inSuffix.isEmpty() && !thisSuffixFrom.isEmpty())
			  {
				  // Case is ignored in these comparisons.
				  if (inSuffix.compareToIgnoreCase(thisSuffixFrom) != 0 && inSuffix.compareToIgnoreCase(thisSuffixTo) != 0) 
				  {

					  // A suffix strictly between the two ends passes.
					  if (inSuffix.compareToIgnoreCase(thisSuffixFrom) > 0 && inSuffix.compareToIgnoreCase(thisSuffixTo) < 0)
					  {
					
					  }
					  else 
					  {
						  return false;
					  }
				  }
			  }
			 
			  // True when the input has no unit value.
			  boolean noInUnit = StringUtils.isEmpty(scoringAddress.getUnitValue());
			  // a single-unit range loses when the input unit is a different one
			  if (isSERPMode())
			  {
				  // In SERP mode, a range whose first unit is a single unit different from the
				  // input unit loses against a range without units.
				  if (thatRangeMatch.m_range.getRangeUnits() == null && m_range.getRangeUnits() != null)
					  {
						  String slow = ((CAN_RangeUnit) m_range.getRangeUnits().get(0)).getLowUnit(); 
						  String shigh = ((CAN_RangeUnit) m_range.getRangeUnits().get(0)).getHighUnit(); 
						  
						  // Low equal to high means a single unit.
						  if (slow.equals(shigh) && !noInUnit)
						  {
							  if (!slow.equals(scoringAddress.getUnitValue()))
								  return false;
						  }
					  }
			  }

			  // Tie-breaks when both matches reached all seven fields.
			  if (m_fieldsMatched == thatRangeMatch.m_fieldsMatched && m_fieldsMatched == MAX_FIELDS_MATCHED)
			  {
			    // if one had a placekey and the other doesn't, the one with the placekey wins
			    if (this.m_range.hasMatchingRangeUnit() && !thatRangeMatch.m_range.hasMatchingRangeUnit())
			    	return true;
			    // With no input unit, a range without units beats one with units.
			    if (noInUnit && !this.m_range.hasMatchingRangeUnit() && !thatRangeMatch.m_range.hasMatchingRangeUnit() && this.m_range.getRangeUnitCount() == 0 &&   thatRangeMatch.m_range.getRangeUnitCount() > 0)
			    	return true;
			    // City from a municipality record beats city from elsewhere; between two
			    // municipality scores the non-alternate wins; between two others the non-alternate
			    // geo-info score wins.
			    if (m_bAreaName3ScoreBasedOnMuniRecord && 
			    		(!thatRangeMatch.m_bAreaName3ScoreBasedOnMuniRecord))
			    {
			    	return true;
			    }
			    else if (m_bAreaName3ScoreBasedOnMuniRecord && 
			    		(thatRangeMatch.m_bAreaName3ScoreBasedOnMuniRecord))
			    {
			    	// Both municipality based: the non-alternate wins.
			    	if (!m_bAreaName3MuniScoreBasedOnAlternate && thatRangeMatch.m_bAreaName3MuniScoreBasedOnAlternate)
			    		return true;
			    }
			    else if (!m_bAreaName3ScoreBasedOnMuniRecord && 
			        (!thatRangeMatch.m_bAreaName3ScoreBasedOnMuniRecord))
			    {
			    	// Neither municipality based: the non-alternate geo-info score wins.
			    	if (!m_bAreaName3GeoInfoScoreBasedOnAlternate && thatRangeMatch.m_bAreaName3GeoInfoScoreBasedOnAlternate)
			    		return true;
			    }
			    // Then a city not from area name 2 wins, then more number fields, then the smaller
			    // range when its units suit the input, then a place name on a house segment.
			    if (!m_bAreaName3ScoreBasedOnAreaName2 && thatRangeMatch.m_bAreaName3ScoreBasedOnAreaName2)
			    {
			    	return true;
			    }
			    else if (m_numberFieldsMatched > thatRangeMatch.m_numberFieldsMatched)
			    {
			      return true;
			    }
			    else if (m_numberOfAddresses < thatRangeMatch.m_numberOfAddresses && ((noInUnit && m_range.getRangeUnitCount() == 0) ||	(!noInUnit && m_range.getRangeUnitCount() > 0)))
			    {
			    	return true;
			    }
                else if (getSegment().isHouseSegment() && (!StringUtils.isEmpty(m_range.getPlaceName())) && StringUtils.isEmpty(thatRangeMatch.m_range.getPlaceName()))
                {
                    return true;
                }
                else if( isSERPMode() )
                {
                	// In SERP mode, a unit-less range beats a range with one single unit other
                	// than the input's, and a range whose first unit has a type but empty low and
                	// high wins.
                	if ( m_range.getRangeUnits() == null && thatRangeMatch.m_range.getRangeUnits() != null && thatRangeMatch.m_range.getRangeUnits().size() == 1 )
						{
					    	  	String slow = ((CAN_RangeUnit) thatRangeMatch.m_range.getRangeUnits().get(0)).getLowUnit();
							String shigh = ((CAN_RangeUnit) thatRangeMatch.m_range.getRangeUnits().get(0)).getHighUnit();

							if (slow.equals(shigh) && !slow.equals(scoringAddress.getUnitValue()))
								return true;
	                }
					else if ( m_range.getRangeUnits() != null &&  ((CAN_RangeUnit) m_range.getRangeUnits().get(0)).getLowUnit().length() == 0 && 
					     ((CAN_RangeUnit) m_range.getRangeUnits().get(0)).getHighUnit().length() == 0 && ((CAN_RangeUnit) m_range.getRangeUnits().get(0)).getUnitType().length() != 0 )
					{
						return true;
					    }
                }
			  }
			  else if (m_fieldsMatched == thatRangeMatch.m_fieldsMatched)
			  {
			    // if the cities are no noise and FSA tied, the FSA wins this one
			    if (m_bFSAMatched && !thatRangeMatch.m_bFSAMatched)
			    	return true;
			    else if (!(m_bNoInputAreaName3) && m_areaName3Score > thatRangeMatch.m_areaName3Score)
			    {
			      return true;
			    }
			    // For other equal counts the order is FSA match, higher city score (with an input
			    // city), matching unit, unit-less range, place name score, number fields, range
			    // size, place name on a house segment.
			    if (this.m_range.hasMatchingRangeUnit() && !thatRangeMatch.m_range.hasMatchingRangeUnit())
			    	return true;
			    // With no input unit, a range without units beats one with units.
			    if (noInUnit && !this.m_range.hasMatchingRangeUnit() && !thatRangeMatch.m_range.hasMatchingRangeUnit() && this.m_range.getRangeUnitCount() == 0 &&   thatRangeMatch.m_range.getRangeUnitCount() > 0)
			    	return true;
			    else if (!m_bNoInputPlaceName && m_placeNameScore > thatRangeMatch.m_placeNameScore)
			    {
			      return true;
			    }
			   
			    else if (m_numberFieldsMatched > thatRangeMatch.m_numberFieldsMatched)
			    {
			      return true;
			  }
			    else if (m_numberOfAddresses < thatRangeMatch.m_numberOfAddresses && ((noInUnit && m_range.getRangeUnitCount() == 0) ||	(!noInUnit && m_range.getRangeUnitCount() > 0)))
			    {
			    	return true;
			    }
          else if (getSegment().isHouseSegment() && (!StringUtils.isEmpty(m_range.getPlaceName())) && StringUtils.isEmpty(thatRangeMatch.m_range.getPlaceName()))
          {
              return true;
          }
				// for a PO Box without route service input, prefer the range without a route service type
				if (scoringAddress.isPOBox() && StringUtils.isEmpty(scoringAddress.getRouteServiceType()) &&
					!StringUtils.isEmpty(thatRangeMatch.m_range.getRouteServiceType()) &&
					StringUtils.isEmpty(this.m_range.getRouteServiceType()))
                {
					return true;
                }
			  }

			  // No rule preferred this match.
			  return false;
		  }
		  
		  private String fmtUnit(CAN_RangeUnit ru)
		  {
			  if (ru == null)
				  return "null";
			  return "[" + ru.getLowUnit()+"," + ru.getLowUnit()+"]";
		  }
				 
		/**
		 * Copies this match into the outer object: side, range number, number fields, city score
		 * and name, and perfect scores for matched province, FSA and LDU. Area names are marked
		 * scored; postal codes only when the LDU matched, so scorePostalInformation can still run
		 * otherwise.
		 */
		private void transferAsBestRange()
		{
			CAN_InternalCandidateAddress.this.setSegmentSide(m_segmentSide);
			CAN_InternalCandidateAddress.this.setMatchedRangeNumber(m_rangeNumber);
			CAN_InternalCandidateAddress.this.setCntAddressNumberFieldsMatched(m_numberFieldsMatched);
			CAN_InternalCandidateAddress.this.setAreaName3Score(m_areaName3Score);
			// Marking area names scored stops scoreAreaNames from overwriting the city score.
			CAN_InternalCandidateAddress.this.setAreaNamesScored(true);
			CAN_InternalCandidateAddress.this.setOutputAreaName3(m_outputAreaName3);
			if (m_bAreaName1Matched)
				CAN_InternalCandidateAddress.this.setAreaName1Score(PERFECT_SCORE);
			if (m_bFSAMatched)
				CAN_InternalCandidateAddress.this.setPostCode1Score(PERFECT_SCORE);
			// Only an LDU match marks the postal codes scored.
			if (m_bLDUMatched)
			{
				CAN_InternalCandidateAddress.this.setPostCode2Score(PERFECT_SCORE);
				CAN_InternalCandidateAddress.this.setPostalCodesScored(true);
			}
			CAN_InternalCandidateAddress.this.setPlaceNameScore(m_placeNameScore);
			// The alternate flag is set only, never cleared, when the city came from a
			// municipality alternate, area name 2 or a geo-info alternate.
			if ((m_bAreaName3ScoreBasedOnMuniRecord && m_bAreaName3MuniScoreBasedOnAlternate))
				CAN_InternalCandidateAddress.this.setAreaName3ScoreBasedOnAlternate(true);
				else if ( m_bAreaName3ScoreBasedOnAreaName2 )
				  CAN_InternalCandidateAddress.this.setAreaName3ScoreBasedOnAlternate(true);
			else if ((!m_bAreaName3ScoreBasedOnMuniRecord && m_bAreaName3GeoInfoScoreBasedOnAlternate))
				CAN_InternalCandidateAddress.this.setAreaName3ScoreBasedOnAlternate(true);
			// Read by toCandidateAddress when deciding whether an alternate city counts.
			CAN_InternalCandidateAddress.this.m_bAreaName3ScoreMuniAlternate = m_bAreaName3MuniScoreBasedOnAlternate;

			// hoist up the unit found from the LDU when it is a single unit
		    if (this.m_matchedUnitFromLDU && m_range.hasMatchingRangeUnit())
		    {
		        // A unit found from the LDU is copied up only when it covers exactly one unit.
		        RangeUnit unit = m_range.getRangeUnitAt(m_range.getMatchingRangeUnit());
		        // The unit must exist and cover one unit.
		        if ( unit != null && unit.getNumberOfUnits() == 1 )
		        {
		            CAN_InternalCandidateAddress.this.setUnitType(m_rangeMatchUnitType);
		            CAN_InternalCandidateAddress.this.setUnitValue(m_rangeMatchUnitValue);
		        }
		    }
		}
		  
		/**
		 * Compares input FSA and province with the values on this match's segment side by exact
		 * equality; absent input fields are counted as ignored.
		 */
		private void evalateSegmentFields(CAN_ScoringAddress scoringAddress)
		{
			// An absent input FSA counts as ignored.
			if (fieldExists(scoringAddress.getPostCode1()))
			{
				// The FSA of this match's side.
				String FSA = m_segmentSide == 0 ? getSegment().getLeftPostCode1() : getSegment().getRightPostCode1();

			m_bFSAMatched = scoringAddress.getPostCode1().equals(FSA);
			}
			else
				m_fieldsIgnored++;
			
			if (fieldExists(scoringAddress.getAreaName1()))
			{
				String areaName1 = m_segmentSide == 0 ? getSegment().getLeftAreaName1() : getSegment().getRightAreaName1();
			m_bAreaName1Matched = scoringAddress.getAreaName1().equals(areaName1);
			}
			else
				m_fieldsIgnored++;
		}
		
		/**
		 * Route service type and number are compared exactly with the range's; absent input fields
		 * count as ignored.
		 */
		private void evaluateRangeFields(CAN_ScoringAddress scoringAddress)
		{
			if (fieldExists(scoringAddress.getRouteServiceType()))
			{
		  	m_bRouteServiceTypeMatched = scoringAddress.getRouteServiceType().equals(m_range.getRouteServiceType());
			}
			else
				m_fieldsIgnored++;
			
			if (fieldExists(scoringAddress.getRouteServiceNumber()))
			{
		  	m_bRouteServiceNumberMatched = scoringAddress.getRouteServiceNumber().equals(m_range.getRouteServiceNumber());
			}
			else
				m_fieldsIgnored++;
		}
		
		/**
		 * Tries city sources in order and stops at the first perfect one: municipality record,
		 * geo-info record, segment city, then area name 2 when the FSA matched or the input had
		 * none. Otherwise the best score is used, with municipality winning ties and unless
		 * another source beats it by the delta.
		 */
		private void scoreAreaName3(CAN_ScoringAddress scoringAddress)
		{
			// An absent input city counts as ignored.
			if (fieldExists(scoringAddress.getAreaName3()))
			{
				String areaName3Entity = null;
				// Also sets the output city name.
				double muniScore = getAreaName3ScoreForMuniRecord(scoringAddress);
				if (muniScore == PERFECT_SCORE)
				{
					m_areaName3Score = muniScore;
					m_bAreaName3ScoreBasedOnMuniRecord = true;
					// In SERP mode a perfect alternate that differs from the output name drops to
					// 0.999; m_alternateAreaName3 is the outer field, last written by any match.
					if (isSERPMode() && m_bAreaName3MuniScoreBasedOnAlternate && !CAN_InternalCandidateAddress.this.m_alternateAreaName3.equals(m_outputAreaName3)) {
						m_areaName3Score -= 0.001;
					}
					return;
				}
	
				// check geoInfo popular city
				double geoInfoScore = getAreaName3ScoreForGeoInfo(scoringAddress);
				// A perfect geo-info score is used.
				if (geoInfoScore == PERFECT_SCORE)
				{
					m_areaName3Score = geoInfoScore;
					return;
				}
				
				// The city of this match's segment side.
				areaName3Entity = m_segmentSide == 0 ? getSegment().getLeftAreaName3() : getSegment().getRightAreaName3();
				double areaName3Score = scoringAddress.scoreAreaName3(areaName3Entity);
				if (areaName3Score == PERFECT_SCORE)
				{
					m_areaName3Score = areaName3Score;
					return;
				}
				
				// Zero means area name 2 is not considered.
				double areaName2Score = 0.0;  // if zero, won't be used below
				// Area name 2 is tried only with a matched FSA or no input FSA.
				if( m_bFSAMatched || scoringAddress.getPostCode1() == null )
				{
					String areaName2Entity = m_segmentSide == 0 ? getSegment().getLeftAreaName2() : getSegment().getRightAreaName2();
					areaName2Score = scoringAddress.scoreAreaName3(areaName2Entity);
					if ( areaName2Score == PERFECT_SCORE )
					{
						m_areaName3Score = areaName2Score;
						m_bAreaName3ScoreBasedOnAreaName2 = true;
						return;
					}
					// Below 0.8 area name 2 is ignored.
					if ( areaName2Score < AREANAME2_THRESHOLD_SCORE ) 
						areaName2Score = 0.0;			// it's not good enough
				}

				// Best of the four scores.
				double bestScore = max(muniScore, max(geoInfoScore, max(areaName3Score, areaName2Score)));
				
				// Example: municipality 0.7, segment 0.85 gives the segment score (0.15 > 0.1);
				// municipality 0.8, segment 0.85 keeps 0.8 from the municipality.
				if (bestScore == muniScore)
				{
					m_areaName3Score = muniScore;
					m_bAreaName3ScoreBasedOnMuniRecord = true;
				}
				else if (bestScore == areaName3Score && ((areaName3Score - muniScore) > MUNI_TO_SEGMENT_DELTA))
				{
					m_areaName3Score = areaName3Score;
				}
				else if (bestScore == geoInfoScore && ((geoInfoScore - muniScore) > MUNI_TO_SEGMENT_DELTA))
				{
					m_areaName3Score = geoInfoScore;
				}
				else if ( bestScore == areaName2Score && ((areaName2Score -muniScore) > AREANAME2_SCORE_DELTA) )
				{
					m_areaName3Score = areaName2Score;
					m_bAreaName3ScoreBasedOnAreaName2 = true;
				}
				else
				{
					// No source beat the municipality by enough, so its score is used.
					m_areaName3Score = muniScore;
					m_bAreaName3ScoreBasedOnMuniRecord = true;
				}
			}
			else
			{
				m_bNoInputAreaName3 = true;
				m_fieldsIgnored++;
			}
		}

		/**
		 * Scores the input city against the range's municipality name, then its alternates, and
		 * sets the output city name (accented name preferred).
		 */
		private double getAreaName3ScoreForMuniRecord(CAN_ScoringAddress scoringAddress)
		{
			double bestScore = 0.0;
			
			MunicipalityRecord muniRecord = m_range.getMunicipalityRecord();
			if (muniRecord != null)
			{
		  	// The accented name is preferred.
		  	m_outputAreaName3 = muniRecord.getMunicipalityWithAccents();
		  	if (m_outputAreaName3 == null)
			  	m_outputAreaName3 = muniRecord.getMunicipality();

				// score the preferred muni name first
				bestScore = scoringAddress.scoreAreaName3(muniRecord.getMunicipality());
				
				// Alternates are scored only when the main name is not perfect.
				if (bestScore < PERFECT_SCORE)
				{
					// score the alternates if preferred name doesn't match
					Collection alternates = muniRecord.getAlternates();
					if (alternates != null)
					{
						Iterator altsIterator = alternates.iterator();
						// The loop stops as soon as a perfect score is found.
						while (bestScore < PERFECT_SCORE && altsIterator.hasNext())
						{
							AlternateItem alt = (AlternateItem) altsIterator.next();
							// An alternate tied to another FSA is skipped.
							if (alt.getFSA() != null && !alt.getFSA().equals(scoringAddress.getPostCode1()))
								continue;
							double tempScore = scoringAddress.scoreAreaName3(alt.getAlternate());
							if (tempScore > bestScore)
							{
								bestScore = tempScore;
								m_bAreaName3MuniScoreBasedOnAlternate = true;
								CAN_InternalCandidateAddress.this.m_alternateAreaName3 = alt.getAlternate();
							}
							// A perfect alternate marked valid becomes the output city name.
							if (bestScore == 1.0 && alt.isAlternateValid())
							{
								m_outputAreaName3 = alt.getAlternate();		// prefer the alternate which is marked valid
								m_bAreaName3MuniScoreBasedOnAlternate = true;
							}
						}
					}
				}
			}
			return bestScore;
		}

		/**
		 * Scores the input city against this side's geo-info city and then its alternates,
		 * stopping at a perfect score.
		 */
		private double getAreaName3ScoreForGeoInfo(CAN_ScoringAddress scoringAddress)
		{
			double bestScore = 0.0;
			CAN_GeoInfoRecord geoInfo = (CAN_GeoInfoRecord)(m_segmentSide == 0 ? ((CAN_Segment)getSegment()).getLeftGeoInfoRecord() : ((CAN_Segment)getSegment()).getRightGeoInfoRecord());
			if (geoInfo != null)
			{
				bestScore = scoringAddress.scoreAreaName3(geoInfo.getAreaName3());
				
				if (bestScore < PERFECT_SCORE)
				{
					// score the alternates if preferred name doesn't match
					Collection alternates = geoInfo.getAlternateAreaName3s();
					if (alternates != null)
					{
						Iterator altsIterator = alternates.iterator();
						// The alternate flag is set when an alternate raises the score.
						while (bestScore < PERFECT_SCORE && altsIterator.hasNext())
						{
                            double tempScore = scoringAddress.scoreAreaName3((String)altsIterator.next());
                            if (tempScore > bestScore)
							{
								m_bAreaName3GeoInfoScoreBasedOnAlternate = true;
								bestScore = tempScore;
							}
						}
					}
				}
			}
			return bestScore;
		}
	
		/**
		 * Compares the input LDU only after a matched FSA; otherwise the LDU slot counts as
		 * ignored, even when the input has an FSA that did not match.
		 */
		private void checkLDU(CAN_ScoringAddress scoringAddress)
		{
			// A missing or unmatched FSA makes the LDU slot ignored.
			if ( m_bFSAMatched && fieldExists(scoringAddress.getPostCode1()) )
			{
        if (fieldExists(scoringAddress.getPostCode2()))
				{
					// The range's own LDU is tried first.
					m_bLDUMatched = scoringAddress.getPostCode2().equals(m_range.getRangeLDU());
					// With a matching range unit, the LDU from getLDU is tried next.
					if ( !m_bLDUMatched && m_range.hasMatchingRangeUnit() )
						m_bLDUMatched = scoringAddress.getPostCode2().equals(m_range.getLDU());
			  }
			  else
				  m_fieldsIgnored++;
			}
			else
				m_fieldsIgnored++;
		}
		
		/**
		 * Scores the range place name; an absent input place name counts as ignored.
		 */
		private void scorePlaceName(CAN_ScoringAddress scoringAddress)
		{
			if (fieldExists(scoringAddress.getPlaceName()))
			{
				m_placeNameScore = scoringAddress.scorePlaceName(m_range.getPlaceName());
			}
			else
			{
				m_fieldsIgnored++;
				m_bNoInputPlaceName = true;
			}
		}
		
		/**
		 * Counts the matched slots and adds the ignored ones.
		 */
		private void countMatchedFields()
		{
		  // A perfect city counts only when the province matched.
		  if (m_bAreaName1Matched)
		  {
		  	m_fieldsMatched++;
		  	if (m_areaName3Score == PERFECT_SCORE)
		  		m_fieldsMatched++;
		  }
		  // The LDU counts only when the FSA matched.
		  if (m_bFSAMatched)
		  {
			  m_fieldsMatched++;
			  if (m_bLDUMatched)
				  m_fieldsMatched++;
		  }
			  
		  if (m_placeNameScore == PERFECT_SCORE)
		    m_fieldsMatched++;
		  if (m_bRouteServiceTypeMatched)
		  {
			  m_fieldsMatched++;
			  if (m_bRouteServiceNumberMatched)
				  m_fieldsMatched++;
		  }
			  
		  // Example: all seven input fields present and matched gives 7; with no postal code in
		  // the input, FSA and LDU count as two ignored slots.
		  m_fieldsMatched += m_fieldsIgnored;
		}
		
		/**
		 * Ties return the first argument.
		 */
		private double max(double d1, double d2)
		{
		  return (d1 >= d2 ) ? d1 : d2;
		}
				  
		public double getPlaceNameScore()
		{
		  return m_placeNameScore;
		}
  }
  
  /* SERP */
  public void setSERPMode(IConstraints constraints)
  {
      // Only the exact value "true" turns SERP mode on; anything else, or no value, turns it off.
      String value = constraints.getCustomString("SERP_MODE");
      
      if (value != null && "true".equals(value))
          this.m_SERPMode = true;
      else
          this.m_SERPMode = false;
  }

  /**
   * isSERPMode
   *
   * @return boolean
   */
  public boolean isSERPMode()
  {
      return m_SERPMode;
  }
  
	public void setCanInput(CAN_ParsedAddress pa)
	{
		this.canInput = pa;
	}

	public CAN_ParsedAddress getCanInput()
	{
		return this.canInput;
	}
  
	public boolean isDummyLVRCand() {
	  return bDummyLVRCand;
	}

	public void setDummyLVRCand(boolean dummyLVRCand) {
	  bDummyLVRCand = dummyLVRCand;
	}
	
	/**
	 * Treats null as empty, so null equals "".
	 */
	private boolean cmpString(String s1, String s2)
	{
		s1 = s1 == null ? "" : s1;
				  
		s2 = s2 == null ? "" : s2;
				  
		if (s1.equals(s2))
			return true;
				  
		return false;
	}	

	/**
	 * True when (s1, s3) equals (s2, s4) in either order, e.g. STN with SUCC or SUCC with STN.
	 */
	private boolean eitherOr (String s1, String s2, String s3, String s4)
	{
		if ( (s1.equals(s2 ) && s3.equals(s4)) ||
			 (s1.equals(s4) && s3.equals(s2)) )
			return true;
		return false;
	}
	
	public CAN_StreetCandidateAddress getCAN_StreetCandidateAddress()
	{
		return (CAN_StreetCandidateAddress) this.getStreetCandidateAddress();
	}
	
	/**
	 * SERP-only suffix check for a number within a range; zero matched fields fails.
	 */
	protected boolean isSuffixOK(CAN_ScoringAddress scoringAddress, CAN_Range range, int fieldsMatched)
	{
		if (!isSERPMode())
			return true;		// only applies to SERP
			
		if (fieldsMatched > 0)
		{
			String inSuffix = scoringAddress.getParsedAddressNumber().getAddressSuffix();
			long inRange = scoringAddress.getParsedAddressNumber().getAddressNumber();
		
			
			String suffixFrom = range.getParsedFrom().getAddressSuffix();
			String suffixTo = range.getParsedTo().getAddressSuffix();
			long rangeFrom = range.getParsedFrom().getAddressNumber();
			long rangeTo = range.getParsedTo().getAddressNumber();
			
			
			// An input without suffix always passes.
			if (inSuffix.isEmpty())
				return true; 

			// With range suffixes, the input suffix must sort between them inclusive, e.g. B
			// within A to C.
			if (!inSuffix.isEmpty() && !suffixFrom.isEmpty())
			{
				if (inSuffix.compareTo(suffixFrom) >= 0 && inSuffix.compareTo(suffixTo) <= 0)
					return true;
			}
			
			// A range without suffix passes when the number is in [from, to), e.g. 15A in 10-20
			// passes, 20A fails.
			if (!inSuffix.isEmpty() && suffixFrom.isEmpty())
			{
				if (inRange >= rangeFrom && inRange < rangeTo)
				return true;
			}
		}
		// Also reached with zero matched fields.
		return false;
	}

	/**
	 * SERP-only trailer check: passes when no trailers exist anywhere or the input trailer equals
	 * the from or to trailer.
	 */
	protected boolean isTrailerOK(CAN_ScoringAddress scoringAddress, CAN_Range range, int fieldsMatched)
	{
		if (!isSERPMode())
			return true;		// only applies to SERP
			
		if (fieldsMatched > 0)
		{
			String inTrailer = scoringAddress.getParsedAddressNumber().getAddressTrailer();
		
			
			String trailerFrom = range.getParsedFrom().getAddressTrailer();
			String trailerTo = range.getParsedTo().getAddressTrailer();
			
			// Trailer equality with each end.
			boolean matchesFrom = !StringUtils.isEmpty(inTrailer) && !StringUtils.isEmpty(trailerFrom) && inTrailer.equals(trailerFrom);
			boolean matchesTo =  !StringUtils.isEmpty(inTrailer) && !StringUtils.isEmpty(trailerTo) && inTrailer.equals(trailerTo);
			boolean noTrailers =  StringUtils.isEmpty(inTrailer) && StringUtils.isEmpty(trailerFrom) && StringUtils.isEmpty(trailerTo);
			
			// Any trailer present without an equal one fails.
			if (!noTrailers && (!matchesFrom && !matchesTo))
				return false;
		}
		return true;
	}
	
	// true when the string has only letters and digits, and at least one of each
	private boolean isAlphaNumeric(String str)
	{
		// Null and empty fail.
		if (StringUtils.isEmpty(str))
			return false;
		
	    int sz = str.length();
	    boolean bFoundLetter = false;
	    boolean bFoundDigit = false;
	    
	    for (int i = 0; i < sz; i++) 
	    {
	        if (!Character.isLetterOrDigit(str.charAt(i)))
	        {
	            return false;
	        }
	        else
	        {
	        	if (Character.isLetter(str.charAt(i)))
	        	{
	        		bFoundLetter = true;
	        	}
	        	else
	        		bFoundDigit = true;
	        }
	    }
	    if ( bFoundDigit && bFoundLetter)
	    	return true;
	    else
	    	return false;
	}
	

		/**
		 * Adjusts the candidate's original street name in SERP mode so types use the input form
		 * and position; returns null in the highway case so the caller builds the name from parts.
		 */
		private String alterOriginalName(String originalName)
		{
			// Candidate pre type and input post type.
			String preFare = this.getPreThoroughfareType();
			String inPostFare = this.canInput.getPostThoroughfareType();
			
			// a numbered HWY given with the type after the number keeps the type as post type
			if ((StringUtils.isNumeric(this.getMainAddress()) || isAlphaNumeric(this.getMainAddress())) && preFare != null 
					&& inPostFare != null && preFare.equals("HWY") && inPostFare.equals(preFare))
			{
				// A numeric or alphanumeric highway name with HWY before in the output and after
				// in the input moves the type after the street.
				this.setPostThoroughfareType(inPostFare);
				this.setPreThoroughfareType(null);
				// Null makes the caller assemble the street.
				return null;
			}
			
			String tmp = "";
			String postFare = this.getPostThoroughfareType();
			
			String inPreFare = this.canInput.getPreThoroughfareType();
			
			// Both sides have a post type.
			if (postFare != null && inPostFare != null)
			{
				// Only the last whole type token is replaced, not letters inside the street name.
				if (inPostFare.equals("RUE") && postFare.equals("ST"))
					return replaceLastTypeToken(originalName, postFare, inPostFare);
				else if (inPostFare.equals("BOUL") && postFare.equals("BLVD"))
					return replaceLastTypeToken(originalName, postFare, inPostFare);
				else if (inPostFare.equals("AVE") && postFare.equals("AVE"))
				{
					// AVE on both sides with type name AVENUE: the AVE (else AV) key is replaced
					// by the input type name.
					String inputTypeName = this.canInput.getTypeName();
					String orgInputTypeName = this.canInput.getOrigTypeName();
					// Only the AVENUE type name takes this path.
					if (inputTypeName != null && inputTypeName.equals("AVENUE"))
					{
						String srchky = "AVE";
						// AVE is searched first, then AV.
						int idx = originalName.lastIndexOf(srchky);
						
						if (idx == -1)
						{
							srchky = "AV";
							idx =  originalName.lastIndexOf(srchky);
						}
						
						// String.replace substitutes every occurrence of the key.
						if (idx != -1)
							return originalName.replace(srchky, this.canInput.getTypeName());
						else
						{
							// Without the key, the post type is removed and the input type name
							// appended.
							tmp = originalName.replace(postFare, "");
							return tmp + " " + this.canInput.getTypeName();
						}
					}
					else if (inputTypeName == null && orgInputTypeName != null)
					{
						// Without a type name, the original type name is put first.
						return orgInputTypeName + " " + originalName.replace(orgInputTypeName, "").trim();
					}
						
				}
			}
			else if (postFare != null && inPreFare != null)
			{
				// Input RUE before the street, output ST after: the last ST token is dropped and
				// RUE is put in front; bBypassScore is set.
				if (inPreFare.equals("RUE") && postFare.equals("ST"))
				{
					// Suppresses the added-post-type change check.
					bBypassScore = true;
					tmp = replaceLastTypeToken(originalName, postFare, "").trim();
					return inPreFare + " " + tmp;
				}
				else if (inPreFare.equals("BOUL") && postFare.equals("BLVD"))
				{
					bBypassScore = true;
					tmp = replaceLastTypeToken(originalName, postFare, "").trim();
					return inPreFare + " " + tmp;
				}
				else if (inPreFare.equals("AVE") && postFare.equals("AVE"))
				{
					// AVE both sides: the type is removed and spacing collapsed.
					tmp = originalName.replace(postFare, "").trim().replaceAll("( )+", " ");
					// An input that wrote AV gets special handling.
					if (this.canInput.getOrigTypeName() != null && this.canInput.getOrigTypeName().equals("AV"))
					{
						String wd = this.canInput.getDroppedWordsString();
						String ma = this.canInput.getOrigMainAddress();
						
						// Dropped words contained in the original main address are cleared.
						if (wd != null && ma != null && ma.indexOf(wd) != -1)
							this.canInput.addDroppedWordString(null); 
						
						// The name without AV, used for the ordinal check.
						String tmp2 = originalName.replace("AV", " ").trim().replaceAll("( )+", " ");
						
						// ordinal streets keep the name without the type
						boolean isOrdinal = checkOrinalStreet(tmp2); 
						
						// Ordinal names are returned without the type.
						if (isOrdinal)
							return tmp;
						
						// Otherwise "AV <name>" is returned and bBypassScore set.
						bBypassScore = true;
						return "AV " + tmp2;
					}
						
					// Other cases put the input pre type first.
					return inPreFare + " " + tmp;
				}
			}
			else if (preFare != null && inPostFare != null)
			{
				// The output pre type equals the input post type: the type goes after the main
				// address for AVENUE or PROM.
				if (preFare.equals(inPostFare))
				{
					// the input type after the street is kept after the main address
					if (this.canInput.getTypeName() != null && this.canInput.getTypeName().equals("AVENUE"))
					{
						// Main address followed by the input type name.
						return this.getMainAddress() + ' ' + this.canInput.getTypeName();
					}
					else if (inPostFare.equals("PROM"))
					{
						return this.getMainAddress() + ' ' + inPostFare;
					}
				}
			}
			
			return originalName;
		}
		
	/**
	 * Replaces the last whole token equal to type, so letters inside other words are not touched;
	 * returns the name unchanged when no token matches.
	 */
	private String replaceLastTypeToken(String name, String type, String replacement)
	{
		StringWithTokens toks = new StringWithTokens(name);
		for (int i = toks.size() - 1; i >= 0; i--)
		{
			if (type.equals(toks.getToken(i)))
			{
				toks.setToken(i, replacement);
				return toks.toString();
			}
		}
		return name;
	}

	/**
	 * True for an alphanumeric string containing E; the other patterns all contain E, so E alone
	 * decides. Example: "2E" gives true, "5" false.
	 */
	private boolean checkOrinalStreet(String tmp2)
	{
		if (!StringUtils.isAlphanumeric(tmp2))
			return false;
		
		// Checks for any of the patterns.
		if (tmp2.indexOf("E") == -1 &&
			tmp2.indexOf("ER") == -1 &&
			tmp2.indexOf("RE") == -1 &&
			tmp2.indexOf("EME") == -1)
			return false;
				
		return true;
	}

	/**
	 * When the candidate has only a pre type and the input has no type, sets the pre type to its
	 * QC form (proper names starting A, B or S) and returns true.
	 */
	private boolean isQCFareType(CAN_NewThoroughfareTypes.KeyInfo info)
    {
        // All four conditions are needed.
        if(this.getPreThoroughfareType()!=null && this.getPostThoroughfareType()==null && this.canInput.getPreThoroughfareType()==null && this.canInput.getPostThoroughfareType()==null )
        {
            String stdName = info.getProperTypeName();
            
            // Names starting A, B or S are converted.
            if (stdName.charAt(0)=='A' ||
                stdName.charAt(0)=='B' ||
                stdName.charAt(0)=='S')    
                stdName = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName(stdName);
            
            this.setPreThoroughfareType(stdName);
            return true;
        }
        return false;
    }

	/**
	 * Returns the input's original directional spelling when it is an accepted variant of the
	 * output, e.g. output E with original EST returns EST; otherwise the output unchanged.
	 */
	private String chkDirectionVariation(String originalDir,String temp)
	{
		int len = temp.length();
				
		switch(temp.charAt(0))
		{
			case 'E':
				if (len == 1 && "EST".equals(originalDir))
		    		temp = originalDir;
				break;
			case 'N':
				if (len == 1 && "NORD".equals(originalDir))
		    		temp = originalDir;
		    	else if(temp.equals("NE") && ("NORD-EST".equals(originalDir) || "NORTHEAST".equals(originalDir) || "NORTH EAST".equals(originalDir)))
		    		temp = originalDir;
		    	else if(temp.equals("NW") && ("NORD-OUEST".equals(originalDir) || "NO".equals(originalDir) || "NORTHWEST".equals(originalDir) || "NORTH WEST".equals(originalDir)))
		    		temp = originalDir;
				break;
			case 'O':
				if (len == 1 && ("E".equals(originalDir) || "OUEST".equals(originalDir) || "W".equals(originalDir)))
		    		temp = originalDir;
				break;
			case 'S':
		    	if (len == 1 && "SUD".equals(originalDir))
		    		temp = originalDir;
		    	else if(temp.equals("SE") && ("SUD-EST".equals(originalDir) || "SOUTHEAST".equals(originalDir) || "SOUTH EAST".equals(originalDir)))
		    		temp = originalDir;
		    	else if(temp.equals("SW") && ("SUD-OUEST".equals(originalDir) || "SO".equals(originalDir) || "SOUTHWEST".equals(originalDir) || "SOUTH WEST".equals(originalDir)))
		    		temp = originalDir;
				break;
			case 'W':
				if (len == 1 && ("OUEST".equals(originalDir) || "O".equals(originalDir)))
		    		temp = originalDir;
				break;
		}
		return temp;
	}
	  		
	/**
	 * The flag is stored as "TRUE" in this object's additional fields; isAddressChanged checks for
	 * that exact value.
	 */
	private void setAddressChanged()
	{
		this.getAdditionalFields().put("CAN_ADDRESS_CHANGED", "TRUE");
	}

	private void clearAddressChanged()
	{
		this.getAdditionalFields().remove("CAN_ADDRESS_CHANGED");
	}
	
	/**
	 * Only the exact value "TRUE" counts.
	 */
	private boolean isAddressChanged()
	{
		if ("TRUE".equals(this.getAdditionalFieldForKey("CAN_ADDRESS_CHANGED")))
			return true;
		
		return false;
	}

	/**
     * Find any dropped words which should really be prepended to the unit value
     * @param canInput
     */
	private String findDroppedWord(CAN_ParsedAddress canInput)
    {
		// A numeric last dropped word is taken out and returned; the input's dropped-word string
		// is given the remaining tokens.
		if (canInput.getDroppedWordsString() != null)
		{
			StringWithTokens toks = new StringWithTokens(canInput.getDroppedWordsString());
			// Only a numeric last token is used.
			if (StringUtils.isNumeric(toks.getLastToken()))
			{
				String s = toks.getLastToken();
				toks.removeLast();
				// The input's dropped words are reset and given the remaining tokens.
				canInput.addDroppedWordString(null);
				canInput.addDroppedWordString(toks.toString());
				return s;
			}
		}
		// if the mainaddress is not accurate because it was further parsed with notmatchedwords
		if (isSERPMode() && canInput.getOrigMainAddress() != null && getMainAddress() != null )
		{
			// In SERP mode an original main address with more tokens than the candidate's, ending
			// in a number, yields that number. Example: original "MAIN ST 4" against main "MAIN
			// ST" gives "4".
			StringWithTokens tok1 = new StringWithTokens(canInput.getOrigMainAddress());
			StringWithTokens tok2 = new StringWithTokens(getMainAddress());
			// The candidate main must have at least two tokens.
			if (tok2.size() >= 2)
			{
				if (tok1.size() > tok2.size())
				{
					if (StringUtils.isNumeric(tok1.getLastToken()))
						return tok1.getLastToken();
				}
			}
		}
		
        return null;
    }
	
	/**
	 * Returns false for pairs treated as the same post-directional (W/O, NW/NO, last token equal
	 * to the original, E/EST, O/OUEST) or when any argument is null; true otherwise.
	 */
	private boolean changedPostDirectional(String outPostdir, String inPostdir, String inOrigPostdir, String lastToken)
	{
		if (outPostdir != null && inPostdir != null && inOrigPostdir != null && lastToken != null)	
		{
			// Each listed pair counts as unchanged.
			if (outPostdir.equals("W") && inPostdir.equals("O") ||
				(outPostdir.equals("NW") && inPostdir.equals("NO")) ||
				lastToken.equals(inOrigPostdir) ||
				(lastToken.equals("E") && inOrigPostdir.equals("EST")) ||
				lastToken.equals("O") && inOrigPostdir.equals("OUEST"))
				return false;
			
			return true;
		}
		
		return false;
	}
	
    /**
     * Builds "TYPE street" for input pre type and output post type pairs that are the same type;
     * returns an empty string when no rule applies.
     */
    private String swapThoroughfareType(String tempStreet, CAN_ParsedAddress canInput)
    {
        String tmp = "";
        String inputPreThoroughfareType = canInput.getPreThoroughfareType();
        String outputPostThoroughfareType = this.getPostThoroughfareType();

        // Dispatch on the first letter of the input pre type.
        switch (inputPreThoroughfareType.charAt(0))
        {
        case 'A':
            if (inputPreThoroughfareType.equals("AVE") &&
                    canInput.getOrigTypeName() != null)
            {
                if (canInput.getOrigTypeName().equals("AV"))
                    tmp = "AV " + tempStreet;
                else if (canInput.getOrigTypeName().equals("AVENUE"))
                    tmp = "AVENUE" + " " + tempStreet;
            }
            break;
        case 'B':
            if (inputPreThoroughfareType.equals("BOUL") &&
                    (outputPostThoroughfareType.equals("BLVD") ||
                    outputPostThoroughfareType.equals("BOUL")))
            {
                // BOUL against BLVD or BOUL.
                tmp = inputPreThoroughfareType + ' ' + tempStreet;
                break;
            }
            // other B types (BD) fall through to the check below
        case 'C':
            // Other B types reach here: BD with BD or CF with CF use the original type name when
            // there is one.
            if (inputPreThoroughfareType.equals("BD") &&
                    outputPostThoroughfareType.equals("BD") ||
                    (inputPreThoroughfareType.equals("CF") &&
                    outputPostThoroughfareType.equals("CF")))
            {
                // The original input type name is preferred.
                if (canInput.getOrigTypeName() != null)
                    inputPreThoroughfareType = canInput.getOrigTypeName();
                tmp = inputPreThoroughfareType + ' ' + tempStreet;
            }
            break;
        case 'R':
            // RUE against ST or RUE.
            if (inputPreThoroughfareType.equals("RUE") &&
                    (outputPostThoroughfareType.equals("ST") ||
                    outputPostThoroughfareType.equals("RUE")))
                tmp = inputPreThoroughfareType + ' ' + tempStreet;
            break;
        default:
            break;
        }
        // Empty when no rule applied.
        return tmp;
    }
    
	
    // a number after ROAD that was taken as the unit value is dropped from the unit
    private boolean isNumberAfterRoad(String originalName)
    {
        // A null name is not this case.
        if(originalName == null)
            return false;
        StringWithTokens tokens = new StringWithTokens(originalName);
        int size = tokens.size();
        // Example: "12 CONCESSION ROAD 7" with unit value 7 matches: number first, ROAD before a
        // last token equal to the unit value.
        if ((size > 2) && 
            StringUtils.isNumeric(tokens.getFirstToken()) && 
            tokens.getLastToken().equals(this.getUnitValue()) && 
            tokens.getToken(size-2).equals("ROAD"))
        {
            // The unit is cleared as a side effect, so it is not written later.
            this.setUnitValue(null);
            this.setUnitType(null);
            return true;
        }
        return false;
    }
    
    /**
     * When the candidate has the predirectional NO, move it into the main address.
     * 
     * @param cand the candidate
     */
    protected void adjustForNO(CandidateAddress cand)
    {
    	// Only the exact predirectional NO is moved.
    	if (cand != null  && "NO".equals(cand.getPreDirectional()))
    	{
    		// Example: NO with main "X" gives main "NO X", on both the candidate and this object.
    		String newMain = cand.getPreDirectional() + " " + cand.getMainAddress();
			cand.setMainAddress(newMain);
			cand.setPreDirectional(null);
			this.setPreDirectional(null);
			this.setMainAddress(newMain);
			
			// was a perfect match, adjust the scores
			if (canInput != null && canInput.getOrigMainAddress() != null && canInput.getOrigMainAddress().startsWith(newMain))
				this.setMainAddressScore(PERFECT_SCORE);
    	}
   }

    @Override
    public boolean isPointLevelCandidate()
    {
        // The four point dictionary types are point level; others defer to the inherited rule.
        CAN_DataDictionary.DICTIONARY_TYPE dictionary_type = getDictionaryType();
        boolean isPoint = dictionary_type == CAN_DataDictionary.DICTIONARY_TYPE.PARCEL || 
                          dictionary_type == CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS || 
                          dictionary_type == CAN_DataDictionary.DICTIONARY_TYPE.NAVTEQ_POINTS ||
                          dictionary_type == CAN_DataDictionary.DICTIONARY_TYPE.TOMTOM_POINTS;
        // A point dictionary returns true here.
        if (isPoint) return isPoint;
        
        return super.isPointLevelCandidate();
    }
}
