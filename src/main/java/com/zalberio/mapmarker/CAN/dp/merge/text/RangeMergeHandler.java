package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.CANPostStreet;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.MergeLogger;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.merge.ParitySequenceDivider;
import com.zalberio.mapmarker.CAN.dp.merge.RangeDataConsolidator;
import com.zalberio.mapmarker.CAN.dp.merge.RangeMergeOutput;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * implementation of IRangeMergeHandler. This handler will only match up range records with
 * one city (ranges marked leftover). It does build up the list of overlaps and apply the
 * rule of which street name scores best if there is a tie in overlap.
 *
 */
public class RangeMergeHandler implements IRangeMergeHandler
{
   /**
    * Always false here, so makeOverlapRange always fills in the LDU from the postal code.
    */
   private static final boolean m_bEmptyRangeUnitRangeLDUs = false;   // for now, remove the ldu from this logic

   private IMergeRecorder m_recorder;
   private StreetNameBuilder m_streetNameBuilder;
   private AccentsLookup m_accents;
   private boolean m_bUniqueStreetOverlap;
   private boolean m_bUniqueCityOutput;
   private boolean m_bAllowUnitsToMerge;
   private IPostalRecordFilter m_postalFilter;

   public RangeMergeHandler(IMergeRecorder recorder, AccentsLookup accents, IPostalRecordFilter postalFilter)
   {
      this(recorder, accents, false, postalFilter);
   }

   public RangeMergeHandler(IMergeRecorder recorder, AccentsLookup accents, boolean bUniqueCityOutput, IPostalRecordFilter postalFilter)
   {
      this(recorder, accents, bUniqueCityOutput, false, postalFilter);
   }

   public RangeMergeHandler(IMergeRecorder recorder, AccentsLookup accents, boolean bUniqueCityOutput, boolean bAllowUnitsToMerge, IPostalRecordFilter postalFilter)
   {
      m_recorder = recorder;
      m_streetNameBuilder = new StreetNameBuilder(accents);
      m_accents = accents;
      m_bUniqueCityOutput = bUniqueCityOutput;
      m_bAllowUnitsToMerge = bAllowUnitsToMerge;
      m_postalFilter = postalFilter;
   }

   public void requireUniqueStreetOverlap(boolean bFlag)
   {
      m_bUniqueStreetOverlap = bFlag;
   }

   public Collection<Overlap> getValidPostalData(IRangeDataSourceRecord inputRange, Collection<ICombinedRecord> postalRecords)
   {
      // Both ends missing means there is nothing to overlap. Returning null lets another handler
      // try the record.
      RangeDataSourceRecord range = (RangeDataSourceRecord)inputRange;
      if (!range.hasFrom() && !range.hasTo())
      {
         // don't handle this, see if something else can help out
         return null;
      }
      // A source range with units is matched against each postal record directly, not against the
      // recorder's remaining available pieces.
      boolean bHasUnits = hasUnits(range);
      if (bHasUnits && !m_bAllowUnitsToMerge)
      {
         // we don't merge up ranges that have units if we are told to allow only
         // simple merges (e.g. no units)
         return null;
      }
      // A missing or empty end is passed to ParsedNumber as is. getOverlap later rejects ends that
      // are not pure numbers.
      Range rng = new Range(new ParsedNumber(range.getFrom()), new ParsedNumber(range.getTo()), getOddEven(range));
      Iterator<ICombinedRecord> iterator = postalRecords.iterator();
      Collection<Overlap> valids = new LinkedList<Overlap>();
      boolean bFoundLeftOver = false;
      while (iterator.hasNext())
      {
         ICombinedRecord record = iterator.next();
         Collection<ICombinedRecord> availables;
         if (bHasUnits)
         {
            availables = Collections.singletonList(record);
         }
         else
         {
            // A null result means this record has nothing left to offer. If that holds for every
            // record, bFoundLeftOver stays false and the no-leftovers case is logged.
            availables = m_recorder.getAvailable(record);
         }
         if (availables != null)
         {
            bFoundLeftOver = true;
            Iterator<ICombinedRecord> availableIterator = availables.iterator();
            while (availableIterator.hasNext())
            {
               ICombinedRecord availableRecord = availableIterator.next();
                              IStreetElements availableElements = availableRecord.getStreetElements();
                              ParsedNumber from = new ParsedNumber(availableElements.getStreetAddressFromNumber());
                              ParsedNumber to = new ParsedNumber(availableElements.getStreetAddressToNumber());
                              // Postal from/to numbers can be stored in reverse order. Swapping
                              // them keeps from <= to, which the comparisons in getOverlap assume.
                              if (from.compareTo(to) > 0)
                              {
                                 // have to flip them
                                 ParsedNumber temp = from;
                                 from = to;
                                 to = temp;
                              }
                              Range postalRange = new Range(
                                 from,
                                 to,
                                 getOddEvenBoth(availableElements)
                              );
               Range overlap = rng.getOverlap(postalRange);
               if (overlap != null)
               {
                  // Each overlap is stored with the outer postal record, and one record may add
                  // several overlaps.
                  valids.add(new Overlap(record, overlap));
               }
            }
         }
      }
      if (!bFoundLeftOver)
      {
         MergeLogger.getLogger().logNoLeftOvers(SourceRecordDataIDProvider.getProvider().getCurrentID(), range.isLeft());
      }
      if (valids.isEmpty())
      {
         MergeLogger.getLogger().logNoMerge(SourceRecordDataIDProvider.getProvider().getCurrentID(), range.isLeft());
         return null;
      }
      return valids;
   }

   public RangeMergeOutput makeOutput(String inputName, IRangeDataSourceRecord inputRange, Collection<Overlap> overlaps, SegmentDataSourceRecord segment)
   {
      LinkedList<TempMergeResult> tempResults = new LinkedList<TempMergeResult>();
      Iterator<Overlap> overlapsIterator = overlaps.iterator();
      while (overlapsIterator.hasNext())
      {
         Overlap overlap = overlapsIterator.next();
         CANPostStreet street = m_streetNameBuilder.makeStreet(overlap.getRecord());
         if (street == null)
         {
            // can't use this record -- forget this record completely
            continue;
         }
         TempMergeResult result = new TempMergeResult(street, overlap);
         // Overlaps whose records build the same street are grouped into one result, so scoring is
         // done per street name and not per postal record.
         int previousIndex = tempResults.indexOf(result);
         if (previousIndex < 0)
         {
            tempResults.add(result);
         }
         else
         {
            TempMergeResult previous = tempResults.get(previousIndex);
            previous.addRecord(overlap);
         }
      }
      if (tempResults.isEmpty())
      {
         // no overlap produced a usable street
         return null;
      }
      // With a unique street overlap required, any second distinct street rejects the input
      // outright, before any scoring happens.
      if (m_bUniqueStreetOverlap && tempResults.size() > 1)
      {
         return null;
      }
      if (tempResults.size() > 1)
      {
         Iterator<TempMergeResult> tempsIterator = tempResults.iterator();
         while (tempsIterator.hasNext())
         {
            TempMergeResult result = tempsIterator.next();
                        DataCreationLogger.getLogger().logStatus("\tScoring input: " + inputName + " against: " + result.getStreet().getStreetName());
            double score = MergeUtilities.score(inputName, result.getStreet().getStreetName());
                        if (score == 1.0 && inputName.equalsIgnoreCase(result.getStreet().getStreetName()))
            {
                           // if the score is a full match and the inputName matches exactly, boost its score
               score = 1.1d;
            }
                        DataCreationLogger.getLogger().logStatus("\t\tscore: " + score);
            result.setScore(score);
         }
         Collections.sort(tempResults);
         TempMergeResult r1 = tempResults.get(0);
         TempMergeResult r2 = tempResults.get(1);
         // Only the top two are compared. Exact equality of scores means no candidate is clearly
         // best, and the whole input range is dropped instead of guessing.
         if (r1.getScore() == r2.getScore())
         {
           // there is a tie -- we can't pick a winner, so just toss this entry
           DataCreationLogger.getLogger().logStatus("Unable to choose between:");
           DataCreationLogger.getLogger().logStatus('\t' + r1.toString());
           DataCreationLogger.getLogger().logStatus('\t' + r2.toString());
           return null;
         }
         DataCreationLogger.getLogger().logStatus("\t\tbest name: " + tempResults.get(0));
      }

      TempMergeResult mergeResult = tempResults.get(0);
      // Even a clear winning street is rejected in unique-city mode when its grouped overlaps span
      // more than one municipality.
      if (m_bUniqueCityOutput && !hasUniqueMunicipality(mergeResult))
      {
         return null;
      }
      Collection ranges = applyOverlaps((RangeDataSourceRecord)inputRange, mergeResult.getRecords(), segment);
      if (ranges.isEmpty())
      {
         return null;
      }
      RangeMergeOutput output = new RangeMergeOutput(
         mergeResult.getStreet().getStreetName(),
         mergeResult.getStreet().getOriginalName(),
         mergeResult.getStreet().getDeliveryInstallationInfo(),
         RangeDataConsolidator.consolidate(ranges)
      );

      // A point with a missing house number should map to one range. More than one after
      // consolidation is logged, but the output is still returned.
      if (((RangeDataSourceRecord)inputRange).getPoint() != null && output.getRanges().size() > 1)
      {
         // we had a point that was missing a house number, and we assigned to it multiple overlaps
         // something seems wrong. Spew this to the outlog log file
         DataCreationLogger.getLogger().logInternalError("Had multiple overlaps in final consolidated range output");
         DataCreationLogger.getLogger().logInternalError("source ID: " + SourceRecordDataIDProvider.getProvider().getCurrentID());
         DataCreationLogger.getLogger().logInternalError("note that some of the following overlaps may not have been applied, but at least two were");
         Iterator<Overlap> iter = overlaps.iterator();
         while (iter.hasNext())
         {
            Overlap overlap = iter.next();
            DataCreationLogger.getLogger().logInternalError('\t' + overlap.getRecord().getUniqueIDElement().getUniqueID());
         }
      }

      return output;
   }

   /**
    * A single overlap trivially has one municipality, so the set is not built.
    */
   private boolean hasUniqueMunicipality(TempMergeResult mergeResult)
   {
      Collection records = mergeResult.getRecords();
      if (records.size() == 1)
      {
         return true;
      }

      return hasUniqueMunicipality(records);
   }
   private boolean hasUniqueMunicipality(Collection<Overlap> overlaps)
   {
      Set<String> municipalities = new HashSet<String>();
      Iterator<Overlap> recordIterator = overlaps.iterator();
      while (recordIterator.hasNext())
      {
         Overlap overlap = recordIterator.next();
         municipalities.add(overlap.getRecord().getStandardElements().getMunicipalityName());
      }
      // Names are compared exactly, so names that differ only by case or accents count as
      // different municipalities.
      return municipalities.size() == 1;
   }

   /**
    * Sequence code '1' means odd and '2' means even. Any other code, including a blank one, covers
    * both sides.
    */
   private int getOddEvenBoth(IStreetElements elements)
   {
      switch (elements.getStreetAddressSequenceCode())
      {
         case '1':
            return Range.ODD;
         case '2':
            return Range.EVEN;
         default:
            return Range.BOTH;
      }
   }

   /**
    * Status "0" means even and "1" means odd. Any other status counts as both, unless from equals
    * to and is a plain integer. Example: "12".."12" is EVEN, while "12A".."12A" fails parsing and
    * stays BOTH.
    */
   private int getOddEven(RangeDataSourceRecord range)
   {
      if ("0".equals(range.getStatus()))
      {
         // even only
         return Range.EVEN;
      }
      else if ("1".equals(range.getStatus()))
      {
         // odd only
         return Range.ODD;
      }

      if (range.getFrom().equals(range.getTo()))
      {
         try
         {
            return Integer.parseInt(range.getFrom())%2 == 0 ? Range.EVEN : Range.ODD;
         }
         catch (NumberFormatException exception)
         {
            // not a plain number, treat as both
         }
      }
      return Range.BOTH;
   }

   private Collection applyOverlaps(RangeDataSourceRecord range, Collection<Overlap> overlaps, SegmentDataSourceRecord segment)
   {
      Collection<RangeDataSourceRecord> outputRanges = new LinkedList<RangeDataSourceRecord>();
      ParsedNumber from = new ParsedNumber(range.getFrom());
      ParsedNumber to = new ParsedNumber(range.getTo());
      ParitySequenceDivider originalRangeSequence = new ParitySequenceDivider((int)from.getAddressNumber(), (int)to.getAddressNumber(), getOddEven(range));

      // Applies only to point inputs with several overlaps. A single overlap, or any plain range,
      // is applied unchanged.
      if (range.getPoint() != null && overlaps.size() > 1)
      {
         // we naively simply assign our output ranges directly from the overlaps in order, which relies on the underlying data to not have
         // any overlap. this is a correct assumption in the case of ranges, but points whose house numbers are missing can cause a very
         // 'generous' range assignment to multiple streets. so we try to sort out the data so it isn't overlapped: we choose the single range
         // (if there is one) that has a house number range equal to exactly 1. if no such range exists, we fall back to the overlaps without
         // number suffixes, and log an internal error if that doesn't settle it either
         overlaps = fixPointHouseOverlaps(range, overlaps, segment);
         if (overlaps.isEmpty())
         {
            // alright, we flagged the conversion condition, and fixPointHouseOverlaps has already
            // put up the appropriate error handling, so just return -- we have no output to deliver
            return outputRanges;
         }
      }
      // The overlaps are removed from the source range first. What remains stays with the source
      // record, and each overlap is then added as its own postal-backed range. The output
      // therefore holds the leftover pieces followed by the overlap pieces.
      Iterator<Overlap> overlapsIterator = overlaps.iterator();
      // remove each overlappping area from the original range. this should result in a city range with a 'hole' in it
      // and any number of range overlaps from the CAN post data
      while (overlapsIterator.hasNext())
      {
         Overlap overlap = overlapsIterator.next();
         originalRangeSequence.removeRange
         (
            (int)overlap.getOverlap().getFrom().getAddressNumber(),
            (int)overlap.getOverlap().getTo().getAddressNumber(), overlap.getOverlap().getOddEvenBoth()
         );
      }

      Collection<ParitySequenceDivider.IntegerSegment> leftOvers = originalRangeSequence.getRemainingRanges();
      if (leftOvers != null)
      {
         Iterator<ParitySequenceDivider.IntegerSegment> leftOversIterator = leftOvers.iterator();
         while (leftOversIterator.hasNext())
         {
            ParitySequenceDivider.IntegerSegment intSegment = leftOversIterator.next();
            outputRanges.add
            (
               new RangeDataSourceRecord
               (
                  String.valueOf(intSegment.getStart()),
                  String.valueOf(intSegment.getEnd()),
                  convertStatus(intSegment.getOddEvenBoth()),
                  range.isLeft()
               )
            );
         }
      }

      // A fresh iterator is needed here because the first loop used up the previous one.
      overlapsIterator = overlaps.iterator();

      RangeDataSourceRecord overlapRange;

      while (overlapsIterator.hasNext())
      {
         Overlap overlap = overlapsIterator.next();
         overlapRange = makeOverlapRange(overlap, range.isLeft());
         if (range.getPoint() != null)
         {
            // we had a point, make the overlap have the same point info
            overlapRange.setPoint(range.getPoint());
         }
         if (range.getPlaceName() != null)
         {
            // we had a placename, keep it
            if (overlapRange.getPlaceName() != null)
            {
               // overlap is destroying a valid one, log it
               DataCreationLogger.getLogger().logStatus("CANPost placeName of: " + overlapRange.getPlaceName() + " superceded by source placeName: " + range.getPlaceName());
            }
            overlapRange.setPlaceName(range.getPlaceName());
         }
         // Units from the source are copied onto the overlap only when the overlap has none of its
         // own. If both have units, the overlap's units win and the source units are left out.
         if (hasUnits(range))
         {
            if (hasUnits(overlapRange))
            {
               // both records have units, WTF? We were to ensure that only input records that didn't have units made it to this point
               // don't keep the input records units, but just dump the overlap ranges units
               DataCreationLogger.getLogger().logStatus("source record had units and overlap has units, not keeping source");
               DataCreationLogger.getLogger().logStatus("source ID: " + SourceRecordDataIDProvider.getProvider().getCurrentID());
               DataCreationLogger.getLogger().logStatus("overlap ID: " + overlap.getRecord().getUniqueIDElement().getUniqueID());
            }
            else
            {
               Collection<UnitDataSourceRecord> units = range.getUnits();
               Iterator<UnitDataSourceRecord> unitIterator = units.iterator();
               while (unitIterator.hasNext())
               {
                  overlapRange.addUnit(unitIterator.next());
               }
            }
         }
         if (range.getPbkey() != null)
         {
            overlapRange.setPbkey(range.getPbkey());
         }
         if (range.hasLocationCode())
         {
            overlapRange.setLocationCode(range.getLocationCode());
         }
         outputRanges.add(overlapRange);
         // Each applied overlap is reported to the recorder, presumably so that number range is no
         // longer offered by getAvailable for later input ranges.
         recordMerge(overlap);
      }

      return outputRanges;
   }


   /**
    * Narrows the overlaps for a point input in this order of preference. First, the filter's
    * city-matched overlaps, when the filter returns any. Next, all overlaps, when they share one
    * municipality. Then single-house overlaps, reduced further to suffix-free ones when more than
    * one remains. Last, exactly one suffix-free overlap. An empty result means nothing is applied,
    * and the reason has already been logged.
    */
   private Collection<Overlap> fixPointHouseOverlaps(RangeDataSourceRecord range, Collection<Overlap> overlaps, SegmentDataSourceRecord segment)
   {
      // see if we have a filtered single hit for this overlap
      Collection<Overlap> cityFilteredOverlaps = filterMatchingCityOnly(overlaps, segment, range.isLeft());
      if (!cityFilteredOverlaps.isEmpty())
      {
         return cityFilteredOverlaps;
      }

      if (hasUniqueMunicipality(overlaps))
      {
         // all the overlaps are in the same city, we are done (there is no distinction between 'right' and 'wrong' overlaps)
         return overlaps;
      }

      Collection<Overlap> resultOverlaps = getSingleHouseOverlaps(overlaps);
      if (resultOverlaps.isEmpty())
      {
         resultOverlaps = getNonAlphaOverlaps(overlaps);
         if (resultOverlaps.isEmpty())
         {
            // nothing usable -- bail out
            DataCreationLogger.getLogger().logInternalError("Had multiple overlaps, none of which were 'non-alpha' matches, no overlaps will be applied");
            DataCreationLogger.getLogger().logInternalError("source ID: " + SourceRecordDataIDProvider.getProvider().getCurrentID());
            Iterator<Overlap> iter = overlaps.iterator();
            while (iter.hasNext())
            {
               Overlap overlap = iter.next();
               DataCreationLogger.getLogger().logInternalError('\t' + overlap.getRecord().getUniqueIDElement().getUniqueID());
            }
         }
         else if (resultOverlaps.size() > 1)
         {
            // More than one suffix-free candidate is as ambiguous as none, so the result is
            // emptied on purpose.
            resultOverlaps = Collections.emptyList();
            DataCreationLogger.getLogger().logInternalError("Had multiple 'non-alpha' overlaps, no overlaps will be applied");
            DataCreationLogger.getLogger().logInternalError("source ID: " + SourceRecordDataIDProvider.getProvider().getCurrentID());
            Iterator<Overlap> iter = overlaps.iterator();
            while (iter.hasNext())
            {
               Overlap overlap = iter.next();
               DataCreationLogger.getLogger().logInternalError('\t' + overlap.getRecord().getUniqueIDElement().getUniqueID());
            }
         }
      }
      else if (resultOverlaps.size() > 1)
      {
         // we can try to filter again, keeping only the overlaps without number suffixes
         Collection<Overlap> subResultOverlaps = getNonAlphaOverlaps(resultOverlaps);
         // The suffix-free subset is used only when it is non-empty. Otherwise all of the
         // single-house overlaps are kept.
         if (!subResultOverlaps.isEmpty())
         {
            resultOverlaps = subResultOverlaps;
         }
      }

      return resultOverlaps;
   }

   private Collection<Overlap> getSingleHouseOverlaps(Collection<Overlap> overlaps)
   {
      ArrayList<Overlap> resultOverlaps = new ArrayList<Overlap>();
      Iterator<Overlap> iter = overlaps.iterator();
      while (iter.hasNext())
      {
         Overlap overlap = iter.next();
         // A record counts as a single house when its from and to strings are equal, for example
         // "12" and "12".
         if (overlap.getRecord().getStreetElements().getStreetAddressFromNumber().equals(overlap.getRecord().getStreetElements().getStreetAddressToNumber()))
         {
            resultOverlaps.add(overlap);
         }
      }
      return resultOverlaps;
   }

   private Collection<Overlap> getNonAlphaOverlaps(Collection<Overlap> overlaps)
   {
      ArrayList<Overlap> resultOverlaps = new ArrayList<Overlap>();
      Iterator<Overlap> iter = overlaps.iterator();
      while (iter.hasNext())
      {
         Overlap overlap = iter.next();
         IStreetElements elements = overlap.getRecord().getStreetElements();
         if
         (
            elements.getStreetAddressNumberSuffix(elements.getStreetAddressNumberSuffixFromCode()) == null &&
            elements.getStreetAddressNumberSuffix(elements.getStreetAddressNumberSuffixToCode()) == null
         )
         {
            resultOverlaps.add(overlap);
         }
      }
      return resultOverlaps;
   }

   private Collection<Overlap> filterMatchingCityOnly(Collection<Overlap> overlaps, SegmentDataSourceRecord segment, boolean bLeft)
   {
      if (m_postalFilter == null)
      {
         return Collections.emptyList();
      }
      // A copy is passed so the filter cannot change the caller's collection. A null result is
      // treated like no match.
      Collection<Overlap> resultOverlaps = m_postalFilter.filterNoAlternates(new ArrayList<Overlap>(overlaps), segment, bLeft);
      if (resultOverlaps != null)
      {
         return resultOverlaps;
      }
      return Collections.emptyList();
   }

   private void recordMerge(Overlap overlap)
   {
      // The parity is cast to byte, which is lossless for the Range constants 0, 1 and 2.
      m_recorder.record
      (
         (int)overlap.getOverlap().getFrom().getAddressNumber(),
         (int)overlap.getOverlap().getTo().getAddressNumber(),
         (byte)overlap.getOverlap().getOddEvenBoth(),
         overlap.getRecord()
      );
   }

   private RangeDataSourceRecord makeOverlapRange(Overlap overlap, boolean bLeft)
   {
      // When the record has a unit, its place name travels with the unit and the range's place
      // name stays null.
      UnitDataSourceRecord unit = getUnit(overlap.getRecord());
      RangeDataSourceRecord outputRecord = new RangeDataSourceRecord
      (
         overlap.getOverlap().getFrom().getCombinedAddressNumber(),
         overlap.getOverlap().getTo().getCombinedAddressNumber(),
         convertStatus(overlap.getOverlap().getOddEvenBoth()),
         bLeft,
         overlap.getRecord().getStandardElements().getRecordTypeCode(),
         m_bEmptyRangeUnitRangeLDUs ? null : getLDU(overlap.getRecord().getStandardElements()),
         null,
         unit == null ? getPlaceName(overlap.getRecord()) : null,
         overlap.getRecord().getStandardElements().getProvinceCode(),
         getMunicipalityName(overlap.getRecord().getStandardElements()),
         MergeUtilities.getBuildingTypeIndicator(overlap.getRecord()),
         unit,
         overlap.getRecord().getRouteServiceElements()
      );
      return outputRecord;
   }

   /**
    * Inverse of getOddEven's status codes. ODD gives "1", EVEN gives "0", and BOTH or any unknown
    * value gives "2". The Range constants use different numbers (ODD=1, BOTH=0, EVEN=2), so they
    * must not be written out directly.
    */
   private String convertStatus(int oddEvenBoth)
   {
      switch (oddEvenBoth)
      {
         case Range.ODD:
            return "1";
         case Range.EVEN:
            return "0";
         case Range.BOTH:
         default:
            // fall through, return the default
            break;
      }
      return "2";
   }

   /**
    * Precedence is building name, then LVR name, then department name. Null means none of them is
    * set.
    */
   private String getPlaceName(ICombinedRecord record)
   {
      IBuildingElements building = record.getBuildingElements();
      if (building != null && building.getBuildingName() != null)
      {
         return building.getBuildingName();
      }
      ILVRElements LVR = record.getLVRElements();
      if (LVR != null && LVR.getLVRName() != null)
      {
         return LVR.getLVRName();
      }
      IGovernmentElements government = record.getGovernmentElements();
      if (government != null && government.getDepartmentName() != null)
      {
         return government.getDepartmentName();
      }

      return null;
   }

   /**
    * Returns the postal code from index 3 onward. A code shorter than three characters throws
    * StringIndexOutOfBoundsException.
    */
   private String getLDU(IStandardElements elements)
   {
      return elements.getPostalCode().substring(3);
   }

   private String getMunicipalityName(IStandardElements elements)
   {
      if (elements.getMunicipalityNameAccentIndicator())
      {
         return m_accents.get(elements.getMunicipalityName());
      }
      return elements.getMunicipalityName();
   }

   private UnitDataSourceRecord getUnit(ICombinedRecord record)
   {
      ISuiteElements suite = record.getSuiteElements();
      if (suite == null)
      {
         return null;
      }
      String lowUnit = suite.getSuiteFromNumber();
      String highUnit = suite.getSuiteToNumber();
      if (lowUnit != null && highUnit != null)
      {
         return new UnitDataSourceRecord(lowUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
      }
      // When only one end of a suite range is present, it is logged and used as a one-unit range,
      // for example "5" to "5".
      if (highUnit != null)
      {
         DataCreationLogger.getLogger().logInternalError("High unit only -- " + highUnit);
         return new UnitDataSourceRecord(highUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
      }
      if (lowUnit != null)
      {
         DataCreationLogger.getLogger().logInternalError("Low unit only -- " + lowUnit);
         return new UnitDataSourceRecord(lowUnit, lowUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
      }
      return null;
   }

   /**
    * Only the first unit is examined. A unit counts only when its low, high or type is both
    * present and non-empty.
    */
   private boolean hasUnits(RangeDataSourceRecord range)
   {
      if (range.getUnits() == null || range.getUnits().size() <= 0)
      {
         return false;
      }
      UnitDataSourceRecord unit = (UnitDataSourceRecord)range.getUnits().get(0);
      return
         unit.hasLowUnit() && !StringUtils.isEmpty(unit.getLowUnit()) ||
         unit.hasHighUnit() && !StringUtils.isEmpty(unit.getHighUnit()) ||
         unit.hasUnitType() && !StringUtils.isEmpty(unit.getUnitType());
   }

   static class Range
   {
      static final int ODD = 1;
      static final int BOTH = 0;
      static final int EVEN = 2;

      private ParsedNumber m_from;
      private ParsedNumber m_to;
      private int m_oddEvenBoth;

      public Range(ParsedNumber from, ParsedNumber to, int oddEvenBoth)
      {
         m_from = from;
         m_to = to;
         m_oddEvenBoth = oddEvenBoth;
      }

      public ParsedNumber getFrom()
      {
         return m_from;
      }

      public ParsedNumber getTo()
      {
         return m_to;
      }

      public int getOddEvenBoth()
      {
         return m_oddEvenBoth;
      }

      /**
       * Returns the part of the two ranges that lies in both, under one parity, or null if there
       * is none. A BOTH side is first narrowed to the other side's parity. Two sides with opposite
       * fixed parities never overlap. The result keeps the narrowed parity, so recordMerge and
       * removeRange get a range whose ends already match that parity.
       */
      public Range getOverlap(Range that)
      {
         Range thisRange, thatRange;
         if (m_oddEvenBoth == that.m_oddEvenBoth)
         {
            // equal classifications, evaluate directly
            thisRange = this;
            thatRange = that;
         }
         else if (m_oddEvenBoth == BOTH)
         {
            // make this equal to that
            thatRange = that;
            if (that.m_oddEvenBoth == EVEN)
            {
               // make this even
               thisRange = makeEvenRange(this);
            }
            else
            {
               // make this odd
               thisRange = makeOddRange(this);
            }
         }
         else if (that.m_oddEvenBoth == BOTH)
         {
            // make that equal to this
            thisRange = this;
            if (m_oddEvenBoth == EVEN)
            {
               // make that even
               thatRange = makeEvenRange(that);
            }
            else
            {
               // make that odd
               thatRange = makeOddRange(that);
            }
         }
         else
         {
            // we are odd and that is even or vice versa
            return null;
         }
         if (thisRange == null || thatRange == null)
         {
            // if one of them was LESS than 1 unit, it can no longer be used
            return null;
         }

                  // Only this side is checked for suffixes. Any input range whose ends are not
                  // pure numbers yields no overlap at all, even when the postal side is numeric.
                  boolean alphaNumericThis = !thisRange.getFrom().isPureNumeric() || !thisRange.getTo().isPureNumeric();
                  if (alphaNumericThis)
                  {
                     // anything with a 'mixed' number of any kind is nonsense
                     return null;
                  }

         // Containment is tested in both directions first, so the two partial cases below only see
         // ranges that cross one end. Example: this 10..20 and that 4..30 give 10..20, and this
         // 10..20 and that 16..40 give 16..20. Ranges that do not touch fall through to null.
         if (thisRange.m_from.compareTo(thatRange.m_from) <= 0 && thisRange.m_to.compareTo(thatRange.m_to) >= 0)
         {
            // that is completely bounded by this -- return entire that
            return new Range(thatRange.m_from, thatRange.m_to, thatRange.m_oddEvenBoth);
         }
         if (thatRange.m_from.compareTo(thisRange.m_from) <= 0 && thatRange.m_to.compareTo(thisRange.m_to) >= 0)
         {
            // this is completely bounded by that -- return entire this
            return new Range(thisRange.m_from, thisRange.m_to, thisRange.m_oddEvenBoth);
         }
         if (thisRange.m_from.compareTo(thatRange.m_from) >= 0 && thisRange.m_from.compareTo(thatRange.m_to) <= 0)
         {
            // u-shaped this/that -- return from:(this) to:(that)
            return new Range(thisRange.m_from, thatRange.m_to, thisRange.m_oddEvenBoth);
         }
         if (thisRange.m_to.compareTo(thatRange.m_from) >= 0 && thisRange.m_to.compareTo(thatRange.m_to) <= 0)
         {
            // u-shaped that/this -- return from:(that) to:(this)
            return new Range(thatRange.m_from, thisRange.m_to, thisRange.m_oddEvenBoth);
         }

         return null;
      }

      /**
       * Narrows a BOTH range to even house numbers by moving each odd end inward by one. Example:
       * 3..9 becomes 4..8, 4..9 becomes 4..8, and 4..10 is kept as is. A single odd number such as
       * 7..7 returns null, because it has no even member, and the caller treats null as no
       * overlap. The new ends are built from the plain address number, so any suffix on a moved
       * end is dropped.
       */
      private Range makeEvenRange(Range that)
      {
         boolean bFromEven = that.m_from.isRangeOddEvenBoth() == EVEN;
         boolean bToEven = that.m_to.isRangeOddEvenBoth() == EVEN;
         if (!bFromEven && !bToEven && that.getFrom().equals(that.getTo()))
         {
            // single isolated odd range -- cannot adjust to even, so return this range as
            // invalid. Note that we don't log this condition
            return null;
         }
         // make the range 'even': if the from is even, leave it, if the upper is even, leave it
         if (bFromEven && bToEven)
         {
            return new Range(that.m_from, that.m_to, EVEN);
         }
         else if (!bFromEven && !bToEven)
         {
            // move both in by one digit
            return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1), new ParsedNumber(that.m_to.getAddressNumber() - 1), EVEN);
         }
         else if (bFromEven)
         {
            // from is good, chop off the upper
            return new Range(that.m_from, new ParsedNumber(that.m_to.getAddressNumber() - 1), EVEN);
         }
         // otherwise the upper is good, and the from gets moved in by one digit
         return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1), that.m_to, EVEN);
      }

      /**
       * Mirror of makeEvenRange for odd numbers. Example: 2..10 becomes 3..9, and a single even
       * number such as 8..8 returns null.
       */
      private Range makeOddRange(Range that)
      {
         boolean bFromOdd = that.m_from.isRangeOddEvenBoth() == ODD;
         boolean bToOdd = that.m_to.isRangeOddEvenBoth() == ODD;
         if (!bFromOdd && !bToOdd && that.getFrom().equals(that.getTo()))
         {
            // single isolated even range -- cannot adjust to odd, so return this range as
            // invalid. Note that we don't log this condition
            return null;
         }
         // make the range 'odd': if the from is odd, leave it, if the upper is odd, leave it
         if (bFromOdd && bToOdd)
         {
            return new Range(that.m_from, that.m_to, ODD);
         }
         else if (!bFromOdd && !bToOdd)
         {
            // move both in by one digit
            return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1), new ParsedNumber(that.m_to.getAddressNumber() - 1), ODD);
         }
         else if (bFromOdd)
         {
            // from is good, chop off the upper
            return new Range(that.m_from, new ParsedNumber(that.m_to.getAddressNumber() - 1), ODD);
         }
         // otherwise the upper is good, and the from gets moved in by one digit
         return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1), that.m_to, ODD);
      }
   }

   public static class Overlap
   {
      private ICombinedRecord m_record;
      private Range m_range;

      public Overlap(ICombinedRecord record, Range range)
      {
         m_record = record;
         m_range = range;
      }

      public ICombinedRecord getRecord()
      {
         return m_record;
      }

      public Range getOverlap()
      {
         return m_range;
      }
	}


   private static class TempMergeResult implements Comparable
   {
      private CANPostStreet m_street;
      private double m_score;
      private Collection<Overlap> m_records;

      public TempMergeResult(CANPostStreet street, Overlap record)
      {
         m_street = street;
         m_records = new LinkedList<Overlap>();
         m_records.add(record);
      }

      public CANPostStreet getStreet()
      {
         return m_street;
      }

      public void addRecord(Overlap record)
      {
         m_records.add(record);
      }

      public Collection<Overlap> getRecords()
      {
         return m_records;
      }

      public void setScore(double score)
      {
         m_score = score;
      }

      public double getScore()
      {
         return m_score;
      }

      /**
       * Sorts in descending order of score, so after Collections.sort the best-scoring street is
       * at index 0.
       */
      public int compareTo(Object that)
      {
         return -1 * Double.compare(m_score, ((TempMergeResult)that).m_score);
      }

      /**
       * Equality depends only on the street, so indexOf in makeOutput groups every overlap that
       * builds the same street under one result. It assumes the argument is a TempMergeResult.
       */
      public boolean equals(Object that)
      {
         return m_street.equals(((TempMergeResult)that).m_street);
      }

      public String toString()
      {
          return m_street.toString() + "\tscore: " + m_score;
      }
	}


}
