package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * Interface for one entry in a municipality cross-reference file.
 *
 */
public interface IMunicipalityCrossReferenceRecord
{
  public String getProvinceSequenceNumber();
  public String getAlternateMunicipalityName();
  public String getMunicipalityName();
  
  /**
   * A single-character code for the kind of alternate name.
   */
  public char getAlternateType();
  public boolean isValidAlternate();
  
  public String getFSA();
  public String getProvinceCode();
}
