/*
 * Rewrites the text fields of a geocoding result candidate through the given soundex's character
 * normalization. suppressAccentedCharInCandidate cleans the shared fields and the additional
 * fields, then adds a marker field recording that suppression was done. It then checks the
 * concrete candidate type so that formatted addresses and every candidate range are cleaned too.
 * Every value passes through cleanExtnChar. That method leaves blank values unchanged and uses
 * normalizeCharsWithOutNumbers when the soundex is a JPNAltSoundex.
 */
package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.JPN.soundex.JPNAltSoundex;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * CGGEAccentedSuppressUtil is a Util class which iterates thru the all fields in the candidate and replaces the accented chars 
 * using the normalizeChars() method of the given soundex.
 */

public final class CGGEAccentedSuppressUtil {

    /**
     * Keys of candidate-level additional fields whose values are kept unchanged; range-level
     * additional fields have no such exemption.
     */
    private static List additionalFldsNotToBeSuppressed = Arrays.asList(new String[]{"RESULT_CODE",  "SEGMENT_ID",  "GEOHASH"});

 	public static void suppressAccentedCharInCandidate( IResponseCandidate candidate,
                                                          ICGGESoundex soundex )
      {
          candidate.setMainAddress( cleanExtnChar( soundex, candidate.getMainAddress()  ) );

          candidate.setAreaName1( cleanExtnChar( soundex, candidate.getAreaName1() ) );
          candidate.setAreaName2( cleanExtnChar( soundex, candidate.getAreaName2() ) );
          candidate.setAreaName3( cleanExtnChar( soundex, candidate.getAreaName3() ) );
          candidate.setAreaName4( cleanExtnChar( soundex, candidate.getAreaName4() ) );

          candidate.setGenericField1( cleanExtnChar( soundex, candidate.getGenericField1() ) );
          candidate.setGenericField2( cleanExtnChar( soundex, candidate.getGenericField2() ) );
          candidate.setGenericField3( cleanExtnChar( soundex, candidate.getGenericField3() ) );
          candidate.setGenericField4( cleanExtnChar( soundex, candidate.getGenericField4() ) );

          candidate.setPlaceName( cleanExtnChar( soundex, candidate.getPlaceName()  ) );
          candidate.setPostAddress(cleanExtnChar( soundex, candidate.getPostAddress() ) );

          candidate.setPostDirectional( cleanExtnChar( soundex, candidate.getPostDirectional() ) );
          candidate.setPreDirectional( cleanExtnChar( soundex, candidate.getPreDirectional()  ) );

          candidate.setPostThoroughfareType( cleanExtnChar( soundex, candidate.getPostThoroughfareType()  ) );
          candidate.setPreAddress( cleanExtnChar( soundex, candidate.getPreAddress()  ) );

          candidate.setPreThoroughfareType( cleanExtnChar( soundex, candidate.getPreThoroughfareType()  ) );
          candidate.setUnitType( cleanExtnChar( soundex, candidate.getUnitType()) );

          candidate.setUnitValue( cleanExtnChar( soundex, candidate.getUnitValue()) );

          final HashMap<String, String> additionalFields = candidate.getAdditionalFields();
          //clean all additional fields except the excluded keys

          additionalFields.forEach((k, v) -> {
        	  // A put to a key already in the map only replaces its value, so the HashMap is not
        	  // structurally changed and forEach does not throw ConcurrentModificationException.
        	  additionalFields.put(k, additionalFldsNotToBeSuppressed.contains(k) ? v : cleanExtnChar( soundex, String.valueOf(v) ) );
          });
          // The marker is added after the loop, so its own value is never normalized and adding a
          // new key cannot disturb the iteration.
          additionalFields.put( AddressImpl.IS_ACCENT_CHARS_SUPPRESSED, "true" );
          candidate.setAdditionalFields( additionalFields );
          
          // The two type checks are independent. A candidate of neither type gets only the shared
          // fields and additional fields cleaned above.
          if ( candidate instanceof CandidateAddress ) {
            suppressAccentedCharForwardGeocode( (CandidateAddress) candidate, soundex );
          }

          if ( candidate instanceof ReverseGeocodeCandidateAddress ) {
                suppressAccentedCharReverseGeocode( (ReverseGeocodeCandidateAddress) candidate, soundex );
          }
      }


  private static void suppressAccentedCharForwardGeocode( CandidateAddress candidate, ICGGESoundex soundex ) {
    candidate.setFormattedStreetAddress( cleanExtnChar( soundex, candidate.getFormattedStreetAddress()  ) );
    candidate.setFormattedLocationAddress( cleanExtnChar( soundex, candidate.getFormattedLocationAddress()  ) );


    // Ranges are fetched by index here, while the reverse-geocode path walks an iterator; both end
    // in the same per-range cleaning.
    if ( candidate.getNumberOfCandidateRanges() > 0 ) {
      for( int i = 0; i < candidate.getNumberOfCandidateRanges(); ++i ){
          suppressAccentedCharsInRange( soundex, candidate.getRangeAt(i) );
      }
    }
  }

  private static void suppressAccentedCharReverseGeocode( ReverseGeocodeCandidateAddress candidate,  ICGGESoundex soundex )
  {
    candidate.setFormattedStreetAddress( cleanExtnChar( soundex, candidate.getFormattedStreetAddress() ) );
    candidate.setFormattedLocationAddress( cleanExtnChar( soundex, candidate.getFormattedLocationAddress() ) );

    final ICandidateRangeIterator candidateRangeIterator = candidate.rangeIterator();
    while ( candidateRangeIterator.hasNext() ) {
      suppressAccentedCharsInRange( soundex, candidateRangeIterator.next() );
    }
  }

  private static void suppressAccentedCharsInRange(ICGGESoundex soundex, CandidateRange candRange)
  {
      candRange.setAreaName1( cleanExtnChar( soundex, candRange.getAreaName1()  ) );
      candRange.setAreaName2( cleanExtnChar( soundex, candRange.getAreaName2()  ) );
      candRange.setAreaName3( cleanExtnChar( soundex, candRange.getAreaName3()  ) );
      candRange.setAreaName4( cleanExtnChar( soundex, candRange.getAreaName4()  ) );

      candRange.setLowAddress( cleanExtnChar( soundex, candRange.getLowAddress() ) );
      candRange.setHighAddress( cleanExtnChar( soundex, candRange.getHighAddress() ) );

      candRange.setPlaceName( cleanExtnChar( soundex, candRange.getPlaceName()) );

      // The additional-field map is cast to HashMap, so any other Map type throws
      // ClassCastException here; every key is cleaned, with no exclusions.
      final HashMap<String, String> rangeMap = (HashMap<String, String>)candRange.getAdditionalFields();
      rangeMap.forEach((k, v) -> {
    	  rangeMap.put(k,  cleanExtnChar( soundex, String.valueOf(v) ) );
      });

      candRange.setAdditionalFields( rangeMap );
  }



  private static String cleanExtnChar( ICGGESoundex soundex, String value ) {
      // Null, empty and whitespace-only values are returned as they are. This also keeps empty
      // input away from normalizeChars, where CGGEAltSoundex returns null and new String would
      // then throw.
      if(StringUtils.isBlank(value)) {    	  
    	  return value;
      }   
      // The null check only guards the cast. A non-blank value with a null soundex fails at
      // normalizeChars, so callers must always pass a soundex.
      if ( soundex != null && soundex instanceof JPNAltSoundex) {
          return new String(((JPNAltSoundex ) soundex).normalizeCharsWithOutNumbers( value ) );
      }
      return new String(soundex.normalizeChars( value ));
  }
}
