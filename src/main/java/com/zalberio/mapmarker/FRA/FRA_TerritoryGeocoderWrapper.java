/*
 * Adapts any IGeocoder to one fixed territory by wrapping it and passing almost every call
 * straight through. The territory string given at construction is the only state the wrapper adds.
 * It is written into the constraints during conversion and stamped onto each candidate fetched by
 * index. Parsing, geocoding, standardizing, browsing and geography lookups return exactly what the
 * wrapped geocoder returns, so callers see territory-tagged constraints and candidates while the
 * wrapped matching logic stays unchanged.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.ResourceBundle;

/**
 * Wrapper for territories.
 *
 */
public class FRA_TerritoryGeocoderWrapper implements IGeocoder
{
   /** The geocoder to wrap*/
   private final IGeocoder m_geocoder;

   /** The current territory*/
   private String m_Territory;

   /**
    * Create the territory wrapper.
    *
    * @param geocoder geocoder to wrap
    * @param territory the territory set on constraints and candidates
    */
   public FRA_TerritoryGeocoderWrapper(IGeocoder geocoder, String territory)
   {
      // Nearly every method dereferences the wrapped geocoder, so a null geocoder passed here
      // fails with a NullPointerException on the first delegated call, not in the constructor.
      m_geocoder = geocoder;
      m_Territory = territory;
   }

   public void setErrorBundle(ResourceBundle bundle)
   {
      m_geocoder.setErrorBundle(bundle);
   }

   public IConstraints convertConstraints(IConstraints constraints)
   {
      IConstraints constr = m_geocoder.convertConstraints(constraints);
      // The territory is set after the wrapped conversion has run, on the object that conversion
      // returned, so the wrapped conversion cannot overwrite or drop this entry.
      constr.setCustomString("KEY_TERRITORY_INPUT", m_Territory);
      return constr;
   }

   public void prepareAndParse(int geocodeType, IConstraints constraints) throws ParserException, MapMarkerInternalException
   {
      m_geocoder.prepareAndParse(geocodeType, constraints);
   }

   public GeocodeResult geocode(IConstraints preferences) throws MMInternalFatalException, MapMarkerInternalException
   {
      GeocodeResult result = m_geocoder.geocode(preferences);
      return result;
   }

   public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
   {
      GeocodeResult result = m_geocoder.geocodePostal(constraints);
      return result;
   }

   public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
   {
      GeocodeResult result = m_geocoder.geocodeGeographic(constraints);
      return result;
   }

   public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints) throws MapMarkerInternalException
   {
      GeocodeResult result = m_geocoder.geocodeCustom(geocodeType, constraints);
      return result;
   }

   public GeocodeResult standardize(IConstraints preferences) throws MapMarkerInternalException
   {
      GeocodeResult result = m_geocoder.standardize(preferences);
      return result;
   }

   public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
   {
      GeocodeResult result = m_geocoder.browse(constraints);
      return result;
   }

   public GeocodeResult pbKeyLookUp(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
   {
      return null;
   }

   public CandidateAddress getIndexedCandidate(int candIndex, IConstraints preferences) throws MapMarkerInternalException
   {
      CandidateAddress cand = m_geocoder.getIndexedCandidate(candIndex, preferences);
      // The candidate is marked as country-matched and its country is replaced by the territory,
      // whatever the wrapped geocoder reported. A null candidate from the wrapped geocoder throws
      // NullPointerException here.
      cand.setCountryMatched();
      cand.setCountry(m_Territory);
      return cand;
   }

   public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range, IConstraints preferences) throws MapMarkerInternalException
   {
      CandidateAddress cand = m_geocoder.getIndexedCoords(candIndex, range, preferences);
      // Uses the same territory stamping as getIndexedCandidate, so coordinate lookups and
      // candidate lookups report the same country.
      cand.setCountryMatched();
      cand.setCountry(m_Territory);
      return cand;
   }

   public ICountryGeographyInfo getCountryGeographyInfo()
   {
      // Geography info comes from the wrapped geocoder unchanged and is not adjusted to the
      // territory.
      return m_geocoder.getCountryGeographyInfo();
   }
}
