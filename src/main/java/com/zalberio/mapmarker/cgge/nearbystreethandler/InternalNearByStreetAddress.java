package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.cgge.address.InternalScoringRange;

/**
 * <p>
 * This class holds the distance between primary and nearby street segment as
 * <p>
 * well as nearby street segment and other segment from the candidate list.
 * 
 * 
 * 
 */
public class InternalNearByStreetAddress implements Comparable<InternalNearByStreetAddress> {

	InternalScoringRange firstCandSegment;

	double distance;

	public InternalScoringRange getFirstCandSegment() {
		return firstCandSegment;
	}

	public void setFirstCandSegment(InternalScoringRange firstCandSegment) {
		this.firstCandSegment = firstCandSegment;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Only the distance is shown; the segment is left out of this text.
		builder.append("Distance between centroid is :::" + distance);
		return new String(builder);
	}

	/**
	 * This method compares the other distance with self and accordingly the
	 * ordering take place.
	 * 
	 * @param addr1
	 *            :another InternalNearByStreetAddress Object
	 * @return int: 1 if this distance is greater or addr1 is null, 0 if equal,
	 *         else -1
	 */
	public int compareTo(InternalNearByStreetAddress addr1) {

		// A null argument sorts after any non-null address; equal distances return 0, so a stable
		// sort keeps their insertion order.
		int returnvalue = 0;
		if (addr1 == null) {
			returnvalue = 1;
		} else if (this.getDistance() > addr1.getDistance()) {
			returnvalue = 1;
		} else if (this.getDistance() == addr1.getDistance()) {
			returnvalue = 0;
		} else {
			returnvalue = -1;
		}
		return returnvalue;
	}

}
