package com.zalberio.mapmarker.CHE;

/**
 * Accessors for the parts of a Swiss address.
 */
public interface CHE_Address {

	/**
	 * @param postAddress
	 *            The post address to set.
	 */
	public abstract void setPostAddress(String postAddress);

	/**
	 * @return Returns the post address.
	 */
	public abstract String getPostAddress();

	/**
	 * @param firm
	 *            The firm to set.
	 */
	public abstract void setFirm(String firm);

	/**
	 * @return Returns the firm.
	 */
	public abstract String getFirm();

	/**
	 * @param postbox
	 *            The postbox to set.
	 */
	public abstract void setPostbox(String postbox);

	/**
	 * @return Returns the postbox.
	 */
	public abstract String getPostbox();

	/**
	 * @param houseNumber
	 *            The houseNumber to set.
	 */
	public abstract void setHouseNumber(String houseNumber);

	/**
	 * @return Returns the houseNumber.
	 */
	public abstract String getHouseNumber();

	/**
	 * @param town
	 *            The town to set.
	 */
	public abstract void setTown(String town);

	/**
	 * @return Returns the town.
	 */
	public abstract String getTown();

	/**
	 * @param bundesland
	 *            The bundesland to set.
	 */
	public abstract void setBundesland(String bundesland);

	/**
	 * @return Returns the bundesland.
	 */
	public abstract String getBundesland();

	/**
	 * @param kreis
	 *            The kreis to set.
	 */
	public abstract void setKreis(String kreis);

	/**
	 * @return Returns the kreis.
	 */
	public abstract String getKreis();

	/**
	 * @param locality
	 *            The locality to set.
	 */
	public abstract void setLocality(String locality);

	/**
	 * @return Returns the locality.
	 */
	public abstract String getLocality();

	/**
	 * @param postcode
	 *            The postcode to set.
	 */
	public abstract void setPostcode(String postcode);

	/**
	 * @return Returns the postcode.
	 */
	public abstract String getPostcode();

	/**
	 * @param street
	 *            The street to set.
	 */
	public abstract void setStreet(String street);

	/**
	 * @return Returns the street.
	 */
	public abstract String getStreet();

	/**
	 * @param placeName
	 *            The placeName to set.
	 */
	public abstract void setPlaceName(String placeName);

	/**
	 * @return Returns the placeName.
	 */
	public abstract String getPlaceName();

}
