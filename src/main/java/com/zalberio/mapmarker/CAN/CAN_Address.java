package com.zalberio.mapmarker.CAN;

/**
 * The CAN_Address interface declares additional fields and
 * methods required for an address record that is parsed by
 * the Canadian version of MapMarker. Note that this applies 
 * only to individual address records, not to geocoded
 * location records.
 * 
 */
 public interface CAN_Address {

/**
 * Sets the house number of location (address). Can also
 * be a range of house numbers.
 *
 * @param houseNumber House number of location (address).
 */
public void setHouseNumber(String houseNumber);

/**
 * Returns the house number of location (address). Can also
 * be a range of house numbers.
 *
 * @return House number of location (address).
 */
public String getHouseNumber();

/**
 * Sets the street or road name of location (address). This
 * could comprise of one or more alphanumeric tokens.
 *
 * @param streetName Street name or road name of location (address).
 */
public void setStreetName(String streetName);

/**
 * Returns the street name or road name of location (address). This
 * could comprise of one or more alphanumeric tokens.
 *
 * @return Street name or road name of location (address).
 */
public String getStreetName();

/**
 * Sets the direction if any associated before the street name
 * of location (address).
 *
 * @param streetPreDirection Pre direction of location (address).
 */
public void setStreetPreDirection(String streetPreDirection);

/**
 * Returns the direction if any associated before the street name
 * of location (address).
 *
 * @return Pre direction of location (address).
 */
public String getStreetPreDirection();

/**
 * Sets the direction if any associated after the street name
 * of location (address).
 *
 * @param streetPostDirection Post direction of location (address).
 */
public void setStreetPostDirection(String streetPostDirection);

/**
 * Returns the direction if any associated after the street name
 * of location (address).
 *
 * @return Post direction of location (address).
 */
public String getStreetPostDirection();

/**
 * Sets the type if any associated before the street name
 * of location (address).
 *
 * @param streetPreType Pre type of location (address).
 */
public void setStreetPreType(String streetPreType);

/**
 * Returns the type if any associated before the street name
 * of location (address).
 *
 * @return Pre type of location (address).
 */
public String getStreetPreType();

/**
 * Sets the type if any associated after the street name
 * of location (address).
 *
 * @param streetPostType Post type of location (address).
 */
public void setStreetPostType(String streetPostType);

/**
 * Returns the type if any associated after the street name
 * of location (address).
 *
 * @return Post type of location (address).
 */
public String getStreetPostType();

/**
 * Sets the province of the location (address).
 *
 * @param province Province of location (address).
 */
public void setProvince(String province);

/**
 * Returns the province of the location (address).
 *
 * @return Province of location (address).
 */
public String getProvince();

/**
 * Sets the city of the location (address).
 *
 * @param city City of location (address).
 */
public void setCity(String city);

/**
 * Returns the city of the location (address).
 *
 * @return City of location (address).
 */
public String getCity();

/**
 * Sets the Forward Sortation Area (FSA) of the location (address).
 *
 * @param FSA Forward Sortation area of location (address).
 */
public void setFSA(String FSA);

/**
 * Returns the Forward Sortation Area (FSA) of the location (address).
 *
 * @return Forward Sortation area of location (address).
 */
public String getFSA();

/**
 * Sets the Local distribution Unit (LDU) or Postal Zone of the
 * location (address).
 *
 * @param LDU Local distribution Unit of location (address).
 */
public void setLDU(String LDU);

/**
 * Returns the Local distribution Unit (LDU) or Postal Zone of the 
 * location (address).
 *
 * @return Local distribution Unit of location (address).
 */
public String getLDU();

}
