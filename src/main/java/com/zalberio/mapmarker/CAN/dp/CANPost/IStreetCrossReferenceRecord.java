package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * An interface defining accessor methods to the various fields in a single cross reference 
 * for a street.
 */
public interface IStreetCrossReferenceRecord
{
	/**
   * Get the province code.
   */
  public String getProvinceCode();
  
  /**
   * Get the municipality name.
   */
  public String getMunicipalityName();
  
  /**
   * Get the alternate street name.
   */
  public String getAlternateStreetName();
  
  /**
   * Get the alternate street type.
   */
  public String getAlternateStreetTypeCode();
   
  /**
   * Get the alternate street direction.
   */
  public String getAlternateStreetDirectionCode();
  
  /**
   * Get the street name.
   */
  public String getStreetName();
  
  /**
   * Get the street type.
   */
  public String getStreetTypeCode();
  
  /**
   * Get the street direction.
   */
  public String getStreetDirectionCode();
}
