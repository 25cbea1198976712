/*
 * Adds an extra result code to a converted candidate when the base conversion gives precision code
 * Z1 and the candidate's post code is eight characters long.
 */
package com.zalberio.mapmarker.ARG.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ARGCandidateConvertor extends CGGECandidateConvertor {
  private static final String EXTENDED_POST_CODE = "Z3";
  private static final String POST_CODE_PRE_VALUE = "Z1";
  private static final int EIGHT_DIGIT_LENGTH = 8;

  @Override
  public CandidateAddress covertCandidate(InternalScoringAddress cand,
      IDataManager dataMgr, GeocodeOptions options) throws Exception {
    CandidateAddress address = super.covertCandidate(cand, dataMgr, options);

    // The precision comparison ignores case, so z1 qualifies as well as Z1.
    String precisionCode = address.getPrecisionCode();
    if (!StringUtils.isEmpty(precisionCode)
        && precisionCode.equalsIgnoreCase(POST_CODE_PRE_VALUE)) {

      InternalFieldValue ifv = cand.getFields()
          .get(FieldType.POST_CODE_FIELD_TYPE);

      if (ifv != null) {
        AddressWord[] addressWords = ifv.getFieldValue();

        if (addressWords != null && addressWords.length > 0) {
          // Only the first post code word is checked: a first word 12345678 has length 8 and puts
          // RESULT_CODE Z3 into the map from getAdditionalFields, while a first word 1234 adds
          // nothing.
          String value = addressWords[0].getWord();

          if (!StringUtils.isEmpty(value)
              && value.length() == EIGHT_DIGIT_LENGTH) {
            HashMap addFields = address.getAdditionalFields();
            addFields.put("RESULT_CODE", EXTENDED_POST_CODE);
          }
        }
      }
    }
    return address;
  }
}
