package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of AUS Specific Dictionary Geography information
 *
 */
public class AUS_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
    private boolean _hasStreets;
    private boolean _hasCentroids;
    private boolean _isGNAFDict;

  /**
   * Returns an empty list.
   */
  public List getInfos() {
      // A fresh empty list on every call; AUS details are exposed through the flag getters
      // instead.
      return new ArrayList();
  }

     /**
     Are there AUS street level dicts?
     */
    public boolean hasStreets()
    { return _hasStreets; }

     /**
     AUS setup street level dicts
     */
    public void setHasStreets(boolean hasStreetInfo)
    { _hasStreets = hasStreetInfo; }

    /**
     Are there AUS centroid level dicts?
     */
    public boolean hasCentroids()
    { return _hasCentroids; }

    /**
     AUS setup centroid dicts
     */
    public void setHasCentroids(boolean hasCentroidInfo)
    { _hasCentroids = hasCentroidInfo; }

    /**
    Is this a GNAF dictionary?
    */
   public boolean isGNAFDict() { return _isGNAFDict; }

    /**
    Sets whether this is a GNAF dictionary
    */
   public void setIsGNAFDict(boolean gnafDataAvailable) { _isGNAFDict = gnafDataAvailable; }
}
