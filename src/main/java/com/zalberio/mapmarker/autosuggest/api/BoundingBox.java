package com.zalberio.mapmarker.autosuggest.api;

/**
 * Class representing a bounding box in WGS 84 (latitude / longitude). Does not take into account the planet's geoid
 * shape.
 */
public class BoundingBox {

	/**
	 * The constructor does no ordering check, so the western limit may exceed the eastern one.
	 */
	private double westernLimit;
	private double southernLimit;
	private double easternLimit;
	private double northernLimit;

	/**
	 * Constructor for class BoundingBox.
	 * 
	 * @param westernLimit
	 * @param southernLimit
	 * @param easternLimit
	 * @param northernLimit
	 */
	public BoundingBox(final double westernLimit, final double southernLimit, final double easternLimit,
			final double northernLimit) {
		this.setWesternLimit(westernLimit);
		this.setSouthernLimit(southernLimit);
		this.setEasternLimit(easternLimit);
		this.setNorthernLimit(northernLimit);
	}

	public double getWesternLimit() {
		return westernLimit;
	}

	public void setWesternLimit(final double westernLimit) {
		this.westernLimit = westernLimit;
	}

	public double getSouthernLimit() {
		return southernLimit;
	}

	public void setSouthernLimit(final double southernLimit) {
		this.southernLimit = southernLimit;
	}

	public double getEasternLimit() {
		return easternLimit;
	}

	public void setEasternLimit(final double easternLimit) {
		this.easternLimit = easternLimit;
	}

	public double getNorthernLimit() {
		return northernLimit;
	}

	public void setNorthernLimit(final double northernLimit) {
		this.northernLimit = northernLimit;
	}

	/**
	 * Returns true if the bounding box describes a point.
	 * 
	 * @return
	 */
	public boolean isPoint() {
		// Exact double comparison, so limits that differ by rounding are not a point.
		return this.getEasternLimit() == this.getWesternLimit() && this.getNorthernLimit() == this.getSouthernLimit();
	}

	/**
	 * A bounding box is considered to be empty if all of its sides are 0.
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// A point at latitude 0, longitude 0 also counts as empty.
		return this.getEasternLimit() == 0 && this.getWesternLimit() == 0 && this.getNorthernLimit() == 0
				&& this.getSouthernLimit() == 0;
	}

	/**
	 * A bounding box is considered to be equal to another if all of its four limits match.
	 * 
	 * @return
	 */
	@Override
	public boolean equals(Object other) {

		if (other instanceof BoundingBox == false) {
			return false;
		}

		// Uses == on doubles: 0.0 equals -0.0, and a box with a NaN limit never equals anything,
		// itself included.
		return this.getEasternLimit() == ((BoundingBox) other).getEasternLimit()
				&& this.getWesternLimit() == ((BoundingBox) other).getWesternLimit()
				&& this.getNorthernLimit() == ((BoundingBox) other).getNorthernLimit()
				&& this.getSouthernLimit() == ((BoundingBox) other).getSouthernLimit();
	}

	@Override
	public int hashCode() {

		// The limits are combined as doubles and the bits folded to int, so equal boxes hash
		// alike. An all-zero box hashes from 17 * 31^4 = 15699857.
		double value = 17;
		value = 31 * value + easternLimit;
		value = 31 * value + westernLimit;
		value = 31 * value + northernLimit;
		value = 31 * value + southernLimit;
		long l = Double.doubleToLongBits(value);
		return (int) (l >>> 32 ^ l);

	}
}
