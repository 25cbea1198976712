/*
 * Turns a stored house-number range into a CandidateRange for one input number. The result carries
 * the low and high addresses, side, odd/even flag, place name, range units and additional fields,
 * plus an offset that ranks how closely the input fits. toCandidateRange builds the base result
 * with localToCandidateRange and, for address-point ranges, recomputes the offset from
 * address-suffix and trailer-separator checks. isNumberInRange narrows the inherited test: when
 * intermediate records are attached, a hit counts only if one record's house number equals the
 * input's combined number.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class CHE_Range extends Range {

   private byte m_houseNumberPrecision;
   private long m_streetPointID;
   /**
    * Set only by the one-argument constructor. When true, toCandidateRange overrides the offset,
    * and localToCandidateRange uses computeOffsetFromRange instead of the odd/even test.
    */
   private boolean m_isAPRange;

   public CHE_Range() {
   }

   public CHE_Range(boolean isAPRange) {
      m_isAPRange = isAPRange;
   }

   public void sethouseNumberPrecision(byte bprecision) {
      this.m_houseNumberPrecision = bprecision;
   }

   public byte getHouseNumberPrecesion() {
      return m_houseNumberPrecision;
   }

   public void setpointID(long pointID) {
      this.m_streetPointID = pointID;
   }

   public long getPointID() {
      return m_streetPointID;
   }

   @Override
   public CandidateRange toCandidateRange(ParsedNumber inputHouseNumber,
                                          int side, ParsedNumber inputUnitNumber, IConstraints constraints) {
      // The base result comes first; when m_isAPRange is false, its offset is returned unchanged.
      CandidateRange candRange = localToCandidateRange(inputHouseNumber,
            side, inputUnitNumber, constraints);
      int numberOfFieldsMatched = 0;
      if (m_isAPRange) {
         // Ranged input such as "12-14" skips the in-range test, so numberOfFieldsMatched stays 0
         // and control takes the else branch below.
         if (!isInputNumberRanged(inputHouseNumber))
            numberOfFieldsMatched = isNumberInRange(inputHouseNumber);
         if (numberOfFieldsMatched > 0) {
            if (inputHouseNumber.hasAddressSuffix()
                  && getParsedFrom().hasAddressSuffix()
                  && numberOfFieldsMatched > 1) {
               candRange.setOffset(-1L);
            } else if (numberOfFieldsMatched == 1
                  && !inputHouseNumber.hasAddressSuffix()) {
               // Exactly one field matched and the input has no suffix: a trailer separator on
               // either the input or the range start gives 0, otherwise -1.
               if (getParsedFrom().hasTrailerSeparator() || inputHouseNumber.hasTrailerSeparator()) {
                  candRange.setOffset(0L);
               } else {
                  candRange.setOffset(-1L);
               }
            } else {
               candRange.setOffset(0L);
            }
         } else {
            // No field matched. The same address number with suffixes on both sides gives 0, other
            // non-empty input uses CHE_AddressUtils.computeOffsetDifference, and null or empty
            // input gets the low-endpoint fallback.
            if (inputHouseNumber != null
                  && inputHouseNumber.hasAddressSuffix()
                  && getParsedFrom().hasAddressSuffix()
                  && numberOfFieldsMatched == 0
                  && inputHouseNumber.getAddressNumber() == getParsedFrom().getAddressNumber()) {
               candRange.setOffset(0L);
            }
            else if (inputHouseNumber != null
                  && !inputHouseNumber.isEmpty()) {
               long offset = CHE_AddressUtils.computeOffsetDifference(inputHouseNumber, this);
               candRange.setOffset(offset);
            } else {
               // For a low endpoint of 12 this is Long.MIN_VALUE + 12, a large negative value that
               // still orders by the low endpoint.
               candRange.setOffset(Long.MIN_VALUE
                     + getParsedRange().getLowEndpoint().getAddressNumber());
            }
         }
      }
      return candRange;
   }

   /**
    * True only for non-null input whose combined number contains '-' or '/', e.g. "12-14" or
    * "5/7"; null input or a null combined number gives false.
    */
   private boolean isInputNumberRanged(ParsedNumber inputnumber) {
      boolean isnumberRanged = false;
      if (inputnumber != null) {
         String hnr = inputnumber.getCombinedAddressNumber();
         if (hnr != null) {
            if (hnr.indexOf("-") > -1 || hnr.indexOf("/") > -1)
               isnumberRanged = true;
         }
      }
      return isnumberRanged;
   }

   public CandidateRange localToCandidateRange(
         ParsedNumber inputHouseNumber, int side,
         ParsedNumber inputUnitNumber, IConstraints constraints) {
      CandidateRange candRange = new CandidateRange();
      // Runs before getLowNumber and getHighNumber are read below; keep this order.
      computeLowHighNumber();
      candRange.setLowAddress(getLowNumber().getCombinedAddressNumber());
      candRange.setHighAddress(getHighNumber()
            .getCombinedAddressNumber());
      candRange.setOddEvenIndicator(getOddEven());
      candRange.setLeftRightIndicator(side);
      candRange.setPlaceName(getPlaceName());
      // For ranged input no offset is set here.
      if (!isInputNumberRanged(inputHouseNumber)) {
         if (isNumberInRange(inputHouseNumber) > 0) {
            candRange.setOffset(0L);
         } else if (inputHouseNumber != null && !inputHouseNumber.isEmpty()) {
            if(!m_isAPRange)
            {
               // Odd/even test: getOddEven() 2 with an even number, or 1 with an odd number, gives
               // 0, otherwise 1. With odd/even 2, input 14 gives 0 and input 15 gives 1.
               if ((getOddEven() == 2 && (inputHouseNumber
                  .getAddressNumber() & 1) == 0)
                  || getOddEven() == 1
                  && (inputHouseNumber.getAddressNumber() & 1) == 1) {
               candRange.setOffset(0L);
            } else {
               candRange.setOffset(1L);
            }
            }
            else
            {
               candRange.setOffset(this.computeOffsetFromRange(inputHouseNumber));
            }
            
         } else {
            candRange.setOffset(Long.MIN_VALUE
                  + getParsedRange().getLowEndpoint().getAddressNumber());
         }
      }
      candRange.setNumberOfAddresses(computeAddressesInRange());

      int rangeUnitCount = getRangeUnitCount();

      // A null constraints keeps the range's own unit count as the limit.
      int maxRangeUnits = rangeUnitCount;
      if (constraints != null) {
         maxRangeUnits = constraints.getMaxRangeUnits();
      }      
      candRange.setNumberOfReturnableRangeUnits(maxRangeUnits);
      // A limit of 0 adds no units; any other limit adds all rangeUnitCount units and is only
      // recorded through setNumberOfReturnableRangeUnits.
      if (maxRangeUnits != 0) {
         for (int i = 0; i < rangeUnitCount; ++i) {
            candRange.addRangeUnit(getRangeUnitAt(i).toCandidateRangeUnit(inputUnitNumber));
         }
      }

      if (this.getAdditionalFields() != null) {
         // The fields go into a new HashMap, so the candidate holds its own map instance rather
         // than the range's.
         HashMap<String, String> hMap = new HashMap<String, String>();
         hMap.putAll(this.getAdditionalFields());
         candRange.setAdditionalFields(hMap);
      }
      return candRange;
   }

   /**
    * Returns the first record whose getHnr equals the input's combined number under
    * StringUtils.equals, where two nulls count as equal. Returns null when there are no records,
    * the input is null, or nothing matches.
    */
   public IIntermediateDataRecord getMatchingRecord(ParsedNumber inputNumber) {
      IIntermediateDataRecord[] records = this.getIntermediateRecordArray();
      if (records != null && inputNumber != null) {
         String inputStr = inputNumber.getCombinedAddressNumber();
         for (IIntermediateDataRecord record : records) {
            if (StringUtils.equals(inputStr, record.getHnr())) {
               return record;
            }
         }
         return null;
      } else
         return null;
   }

   @Override
   public int isNumberInRange(ParsedNumber inputNumber) {
      int num = super.isNumberInRange(inputNumber);     
      // A positive inherited result becomes 0 when records exist but none has the exact
      // house-number string. With no record array, the inherited result stands.
      if (num > 0 && this.getIntermediateRecordArray() != null) {
         IIntermediateDataRecord possible = this.getMatchingRecord(inputNumber);
         if (possible == null) {
            return 0;
         }
      }
      return num;
   }
}
