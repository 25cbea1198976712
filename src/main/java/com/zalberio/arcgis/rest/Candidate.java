package com.zalberio.arcgis.rest;

import com.zalberio.geocode.GeocodingException;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One geocoding candidate: address, location, score, extent and a map of extra attributes keyed by
 * field name.
 */
public class Candidate implements Serializable {
	private static final long serialVersionUID = -8596245105124412538L;
	Logger logger = LoggerFactory.getLogger(Candidate.class);
	private String address = "";
	private Location location;
	private int score = 0;

	private Map<String, Object> attributes = new HashMap<>();
	private Extent extent;

	/**
	 * Pre-fills attributes from the advertised candidate fields so every field is present even if
	 * the result never sets it. String types get "", Double types get 0.0, other types are
	 * skipped. If the capabilities cannot be loaded, the failure is logged at debug level and the
	 * map stays empty.
	 */
	public Candidate() {
		try {
			CapabilitiesResponse response = GeocodeAdapter.getCapabilities();
			List<AddressField> fields = response == null || response.getCandidateFields() == null
					? Collections.<AddressField>emptyList() : response.getCandidateFields();
			for(AddressField field : fields){
				// Fields with no declared type are skipped, so endsWith below never sees null.
				if(null==field.getType())
					continue;
				if(field.getType().endsWith("String")){
					attributes.put(field.getName(), "");
				}else if(field.getType().endsWith("Double")){
					attributes.put(field.getName(), 0.0d);
				}
			}
		} catch (GeocodingException e) {
			logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Null values are ignored, so a prefilled default is never replaced by null. A non-null value
	 * overwrites any existing entry for the key.
	 */
	public void addAttribute(String key, Object value) {
		if (value != null) {
			this.attributes.put(key, value);
		}

	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the location
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, Object> getAttributes() {
		// Returns the live map, so changes the caller makes show up in this candidate.
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return the extent
	 */
	public Extent getExtent() {
		return extent;
	}

	/**
	 * @param extent
	 *            the extent to set
	 */
	public void setExtent(Extent extent) {
		this.extent = extent;
	}

}
