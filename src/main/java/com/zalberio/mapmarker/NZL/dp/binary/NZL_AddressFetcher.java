/*
 * Specialises the EMEA binary address fetcher for New Zealand by swapping in NZ object types and
 * reading extra fields after each base population step. Factory methods create NZL segments,
 * ranges, range units, street candidates and internal candidates. Each populate override calls
 * super first and then casts to the matching NZ type, so each factory and its populate method must
 * stay paired. Street candidates get extra strings copied into their additional fields map.
 * Segments and ranges get mesh block ids, segments and range units get a unique id, and ranges may
 * also get an original point. Postal codes are formatted as exactly four digits.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_AddressFetcher;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.NZL.NZL_Range;
import com.zalberio.mapmarker.NZL.NZL_RangeUnit;
import com.zalberio.mapmarker.NZL.NZL_StreetCandidateAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.LongPoint;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Properties;

/**
 * Address fetcher for New Zealand.
 *
 */
public class NZL_AddressFetcher extends EMEA_AddressFetcher {

  /**
   * New Zealand uses special formatter for the postal codes. The formatter gets the 
   * values in the following format depending on the digits in the postal code 
   *          0077
   *          0877
   *          1277
   *
   */
  private static final ThreadLocal<NumberFormat> POSTAL_FORMATTER = ThreadLocal.withInitial(() -> {
			// Each thread gets its own formatter, since NumberFormat instances are not
			// synchronized; getInstance uses the default locale's number format.
			NumberFormat format = NumberFormat.getInstance();
			// With at least and at most four integer digits, short codes are zero padded and
			// higher digits are dropped: 77 becomes 0077, 877 becomes 0877, and 12345 would print
			// as 2345.
			format.setMinimumIntegerDigits(4);
  			format.setMaximumIntegerDigits(4);
			// Grouping is turned off so that a code such as 1277 prints without a thousands
			// separator.
			format.setGroupingUsed(false);
			return format;
		});
  
  /**
   * Constructor
   * @param localSettings the Properties that this fetcher derives the localization settings from.
   * @param localStrings  the Properties that this fetcher derives the localization strings from.
   */
  public NZL_AddressFetcher(Properties localSettings, Properties localStrings) {
    super(localSettings, localStrings);
  }

  @Override
  public NumberFormat getPostalFormatter() {
    // The returned instance belongs to the calling thread.
    return POSTAL_FORMATTER.get();
  }

  @Override
  protected void populateCandidateFromData(StreetCandidateAddress cand,
      IDataFileDataItem street, long streetOffset, MMJDataFileMetadata metadata)
      throws LocalizationException, IOException {

    // Base population runs first; the NZ step then adds its strings to the candidate's additional
    // fields map.
    super.populateCandidateFromData(cand, street, streetOffset, metadata);
    privatePopulateCandidateFromData(cand, street, streetOffset, metadata);
  }
  private void privatePopulateCandidateFromData(StreetCandidateAddress cand,
      IDataFileDataItem street, long streetOffset, MMJDataFileMetadata metadata)
      throws LocalizationException, IOException {

    // A key is added only when the street holds a string under the given numeric id, so missing
    // entries never put null into the map.
    HashMap adFields = cand.getAdditionalFields();
    GenericStreet genericStreet = (GenericStreet) street;
    // Get the extra fields
    
    fillAdditionalFields(adFields, genericStreet, 
        34, "address.common.pre.main");
    
    fillAdditionalFields(adFields, genericStreet,
        37, "pre_addr_common");
    
    fillAdditionalFields(adFields, genericStreet,
        38, "post_addr_common");
    
    fillAdditionalFields(adFields, genericStreet,
        42, "PRE_DIRECTIONAL_SEPARATOR");
    
    fillAdditionalFields(adFields, genericStreet,
        40, "POST_TT_SEPARATOR");
    
    fillAdditionalFields(adFields, genericStreet,
        41, "PRE_TT_SEPARATOR");
    
    fillAdditionalFields(adFields, genericStreet,
        39, "POST_MAIN_SEPARATOR");
    
    fillAdditionalFields(adFields, genericStreet,
        32, "address.start");
    
    fillAdditionalFields(adFields, genericStreet,
        33, "address.end");
    
    fillAdditionalFields(adFields, genericStreet,
        35, "address.common.post.st_type");
    
    fillAdditionalFields(adFields, genericStreet,
        36, "is.major.road");
  }

  /**
   * Puts the string stored under intKey into fields as strKey, replacing any existing entry for
   * that key; if the street has no string for intKey, nothing is written.
   */
  private void fillAdditionalFields(HashMap fields, GenericStreet genericStreet,
      int intKey, String strKey) throws LocalizationException {

    if (genericStreet.hasString(intKey)) {
      String value = GenericDataItemAccessor.getDataString(intKey, genericStreet);
      fields.put(strKey, value);
    }
  }

  /**
   * Both factories return NZL_InternalCandidateAddress; the two-argument form builds it from the
   * given street candidate.
   */
  public InternalCandidateAddress makeInternalCandidateAddress() {
      return new NZL_InternalCandidateAddress();
  }

  protected InternalCandidateAddress makeInternalCandidateAddress (StreetCandidateAddress street, IConstraints constraints){
    return new NZL_InternalCandidateAddress(street);
  }

  @Override
  protected void populateSegmentFromData (Segment segment, GenericSegment genericSegment, long segmentOffset, MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment) throws  LocalizationException, IOException{

    // The base class fills the segment first, and the NZ steps below then work on that result.
    super.populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);

    // This cast assumes the segment came from makeSegment; any other type fails here with
    // ClassCastException.
    NZL_Segment nzlsegment = (NZL_Segment) segment;
    // default the left and right postcodes to empty strings when missing
    if (nzlsegment.getLeftPostCode1() == null) {
        // Each side is defaulted on its own, so a code present on one side is kept.
        nzlsegment.setLeftPostCode1("");
    }
    if (nzlsegment.getRightPostCode1() == null) {
        nzlsegment.setRightPostCode1("");
    }
    // Get the extra fields
    //Checks if 43 is populated and assign same value to both left and right mesh blockID
    if (doesMeshBlockFieldExist(nzlsegment, genericSegment, 43)) {
        // When field 43 is present, both sides receive the same string, and fields 44 and 45 are
        // not read even if they exist.
        nzlsegment.setMeshBlockIdLeft(GenericDataItemAccessor.getDataString(43, genericSegment));
        nzlsegment.setMeshBlockIdRight(GenericDataItemAccessor.getDataString(43, genericSegment));
    }
    //If 43 is empty then 44, 45 could consist respective left and right mesh blockID
    else {
        // Fields 44 and 45 are checked independently, so one side can be set while the other keeps
        // whatever value it already had.
        if (doesMeshBlockFieldExist(segment, genericSegment, 44)) {
            ((NZL_Segment) segment).setMeshBlockIdLeft(GenericDataItemAccessor.getDataString(44, genericSegment));
        }
        if (doesMeshBlockFieldExist(segment, genericSegment, 45)) {
            ((NZL_Segment) segment).setMeshBlockIdRight(GenericDataItemAccessor.getDataString(45, genericSegment));
        }
    }

    // The unique id is tested with hasInteger rather than hasString; when field 46 is missing, the
    // segment's id is left unchanged.
    if (doesUniqueIdFieldExist(nzlsegment, genericSegment, 46)) {
      nzlsegment.setUniqueId(GenericDataItemAccessor.getDataInt(46, genericSegment));
    }
  }

  @Override
  protected Segment makeSegment() {
    return new NZL_Segment();
  }
  
  /**
   * Returns false when the field is missing or the object is not the NZ type, so the caller skips
   * the setter instead of casting.
   */
  private boolean doesMeshBlockFieldExist(Segment segment, GenericSegment genericSegment, int maskId){
    return (genericSegment.hasString(maskId) && (segment instanceof NZL_Segment));
  }

  private boolean doesMeshBlockFieldExist(Range range, GenericRange genericRange, int maskId){
    return (genericRange.hasString(maskId) && (range instanceof NZL_Range));
  }
  
  /**
   * Like the other factories here, this returns the NZ subtype that the populate overrides expect.
   */
  protected StreetCandidateAddress getStreetCandidateAddressObject(){
    return new NZL_StreetCandidateAddress();
  }
  
  @Override
  protected RangeUnit makeRangeUnit() {
    return new NZL_RangeUnit();
  }

  @Override  protected void populateRangeUnitFromData(RangeUnit unit, GenericUnit genericUnit, MMJDataFileMetadata metadata, IDataDictionary dict, RangeUnit lastUnit) throws LocalizationException, IOException {
    super.populateRangeUnitFromData(unit, genericUnit, metadata, dict, lastUnit);
    // The cast relies on makeRangeUnit returning NZL_RangeUnit.
    NZL_RangeUnit nzlRangeUnit = (NZL_RangeUnit)unit;
    // This follows the same pattern as the segment unique id, but reads field 49 from the unit.
    if (doesUniqueIdFieldExist(nzlRangeUnit, genericUnit, 49)) {
      nzlRangeUnit.setUniqueId(GenericDataItemAccessor.getDataInt(49, genericUnit));
    }
  }

  private boolean doesUniqueIdFieldExist(RangeUnit rangeUnit, GenericUnit genericUnit, int maskId){
      return (genericUnit.hasInteger(maskId) && (rangeUnit instanceof NZL_RangeUnit));
  }

  private boolean doesUniqueIdFieldExist(Segment segment, GenericSegment genericSegment, int maskId){
      return (genericSegment.hasInteger(maskId) && (segment instanceof NZL_Segment));
  }

    /**
     * This must keep returning NZL_Range, because populateRangeFromData casts to it.
     */
    protected Range makeRange() {
        return new NZL_Range();
    }

    @Override
    protected void populateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange) throws LocalizationException, IOException
    {
        super.populateRangeFromData(range, genericRange, metadata, dict, lastRange);
        NZL_Range nzlRange = (NZL_Range)range;
        // The point is set only when both 47 and 48 hold longs; if either one is missing, no point
        // is set. The first LongPoint argument comes from 47 and the second from 48.
        if (genericRange.hasLong(47) && genericRange.hasLong(48)) {
            nzlRange.setOriginalPoint(new LongPoint(
                GenericDataItemAccessor.getDataLong(47, genericRange),
                GenericDataItemAccessor.getDataLong(48, genericRange))
            );
        }

        // Uses the same order as for segments: field 50 fills both sides; otherwise 51 fills the
        // left side and 52 the right, each on its own.
        if (doesMeshBlockFieldExist(range, genericRange, 50)) {
            nzlRange.setMeshBlockIdLeft(GenericDataItemAccessor.getDataString(50, genericRange));
            nzlRange.setMeshBlockIdRight(GenericDataItemAccessor.getDataString(50, genericRange));
        }else{
        	if (doesMeshBlockFieldExist(range, genericRange, 51)) {
                nzlRange.setMeshBlockIdLeft(GenericDataItemAccessor.getDataString(51, genericRange));
            }	

            if (doesMeshBlockFieldExist(range, genericRange, 52)) {
                nzlRange.setMeshBlockIdRight(GenericDataItemAccessor.getDataString(52, genericRange));
            }
        }
    }
}
