/*
 * Converts geocoding service responses into REST reply objects for candidate search (single and
 * batch), suggestions and reverse geocoding, all through stateless static methods. Each service
 * candidate becomes a map of named attributes: address labels, area names, coordinates, house
 * range, score and custom fields. Its extent is computed by moving the point to EPSG:4326, growing
 * its envelope by a size picked from the address type, and projecting the box back. Candidate
 * attributes are then pruned to the capabilities field list and, optionally, a comma-separated
 * outField list. Single-line addresses join street and location text, putting location first when
 * the street text holds Katakana or CJK ideographs.
 */
package com.zalberio.arcgis.rest;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.CandidateRange;
import com.zalberio.geocode.api.StreetSideIndicator;
import com.zalberio.geocode.service.GeocodeServiceResponse;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Utils {
	/**
	 * Keeps the service's candidate order. When there are no candidates and batch is true, one
	 * unmatched placeholder from empty carrying objectId is added; a non-batch call then returns
	 * an empty list. crs is written to both wkid and latestWkid.
	 */
	public static CandidateResponse from(GeocodeServiceResponse geocodeServiceResponse, Object objectId, int crs, String outField, boolean batch) {
		CandidateResponse candidateResponse = new CandidateResponse();
		candidateResponse.setCandidates(new ArrayList<Candidate> ());
		
		// A null response is treated as an empty list, but getCandidates itself may still return
		// null, which the next check covers.
		List<com.zalberio.geocode.api.Candidate> candidateList = (geocodeServiceResponse != null) ? geocodeServiceResponse.getCandidates() : new ArrayList<>();
		if (candidateList != null && candidateList.size() > 0) {
			for (com.zalberio.geocode.api.Candidate candidate : candidateList) {
				candidateResponse.getCandidates().add(from(candidate, objectId, outField));
			}
		} else {
			if (batch) {
				candidateResponse.getCandidates().add(empty(objectId));
			}
		}
		
		SpatialReference reference = new SpatialReference();
		reference.setLatestWkid(crs);
		reference.setWkid(crs);
		candidateResponse.setSpatialReference(reference);
		
		return candidateResponse;
	}
	
	/**
	 * Makes one suggestion per candidate with no filtering or scoring; a null response or null
	 * candidate list yields an empty suggestion list.
	 */
	public static SuggestResponse toSuggestResponse(GeocodeServiceResponse geocodeServiceResponse) {
		SuggestResponse candidateResponse = new SuggestResponse();
		candidateResponse.setSuggestions(new ArrayList<Suggestion> ());
		
		List<com.zalberio.geocode.api.Candidate> candidateList = (geocodeServiceResponse != null) ? geocodeServiceResponse.getCandidates() : new ArrayList<>();
		
		if (candidateList != null) {
			for (com.zalberio.geocode.api.Candidate candidate : candidateList) {
				candidateResponse.getSuggestions().add(from(candidate));
			}
		}		
		return candidateResponse;
	}
	
	/**
	 * The magic key is the candidate identifier, and the text is the formatted address followed by
	 * ", " and the country.
	 */
	private static Suggestion from(com.zalberio.geocode.api.Candidate candidate) {
		Suggestion suggestion = new Suggestion();
		suggestion.setText(candidate.getFormattedAddress() + ", " + candidate.getCountry());
		suggestion.setMagicKey(candidate.getIdentifier());
		suggestion.setSourceDataset(candidate.getSourceDictionary());
		suggestion.setCountry(candidate.getCountry());
		return suggestion;
	}
	
	/**
	 * LEFT gives "L" and RIGHT gives "R"; any other value, including null, gives an empty string.
	 */
	private static String streetSide(StreetSideIndicator streetSideIndicator) {
		if (StreetSideIndicator.LEFT.equals(streetSideIndicator)) {
			return "L";
		} else if (StreetSideIndicator.RIGHT.equals(streetSideIndicator)) {
			return "R";
		} else {
			return "";
		}
	}
	
	/**
	 * Placeholder row holding only ResultID and Status "U", with no address, location, score or
	 * extent.
	 */
	public static Candidate empty(Object objectId){
		Candidate resultCandidate = new Candidate();
		resultCandidate.addAttribute("ResultID", objectId);
		resultCandidate.addAttribute("Status", "U");
		return resultCandidate;
	}
	
	/**
	 * Reads the MATCH_SCORE custom field, e.g. "87" gives 87; null or empty gives 0. Text that is
	 * not an integer makes Integer.valueOf throw NumberFormatException, which escapes from the
	 * candidate mapping.
	 */
	private static int score(com.zalberio.geocode.api.Candidate candidate) {
		String value = candidate.getCustomFieldValue("MATCH_SCORE");
		if (StringUtils.isNotEmpty(value)) {
			return Integer.valueOf(value);
		}
		return 0;
	}
	
	/**
	 * Builds every attribute first and prunes with filter only at the end, so the outField and
	 * capabilities rules apply to fixed and custom fields alike.
	 */
	private static Candidate from(com.zalberio.geocode.api.Candidate candidate, Object objectId, String outField) {
		Candidate resultCandidate = new Candidate();
		resultCandidate.setAddress(singleLineAddress(candidate));
		Location location = new Location();
		location.setX(candidate.getX());
		location.setY(candidate.getY());
		resultCandidate.setLocation(location);
		
		int score = score(candidate);
		resultCandidate.setScore(score);
		
		if (objectId != null) {
			resultCandidate.addAttribute("ResultID", objectId);
		}
		
		resultCandidate.addAttribute("Score", String.valueOf(score));
		resultCandidate.addAttribute("Status", "M");
		resultCandidate.addAttribute("Match_addr", singleLineAddress(candidate));
		resultCandidate.addAttribute("LongLabel", singleLineAddress(candidate));
		resultCandidate.addAttribute("Addr_type", getAddressType(candidate.getPrecisionCode()));
		resultCandidate.addAttribute("ShortLabel", candidate.getFormattedStreetAddress());
		resultCandidate.addAttribute("PlaceName", candidate.getPlaceName());
		resultCandidate.addAttribute("AddNum", candidate.getAddressNumber());
		resultCandidate.addAttribute("StName", candidate.getStreetName());
		resultCandidate.addAttribute("StAddr", candidate.getFormattedStreetAddress());
		resultCandidate.addAttribute("Region", candidate.getAreaName1());
		resultCandidate.addAttribute("Subregion", candidate.getAreaName2());
		resultCandidate.addAttribute("City", candidate.getAreaName3());
		resultCandidate.addAttribute("Nbrhd", candidate.getAreaName4());
		resultCandidate.addAttribute("Postal", candidate.getPostCode1());
		resultCandidate.addAttribute("PostalExt", candidate.getPostCode2());
		resultCandidate.addAttribute("Country", candidate.getCountry());
		resultCandidate.addAttribute("X", candidate.getX());
		resultCandidate.addAttribute("Y", candidate.getY());
		resultCandidate.addAttribute("DisplayX", candidate.getX());
		resultCandidate.addAttribute("DisplayY", candidate.getY());
		resultCandidate.addAttribute("SourceDataset", candidate.getSourceDictionary());		
		// expand reads Addr_type back from the attribute map, so this must come after Addr_type is
		// added above; getAddressType never returns null, so the switch in expand gets a value.
		Extent extent = expand((String)resultCandidate.getAttributes().get("Addr_type"), candidate.getPoint());
		resultCandidate.setExtent(extent);
		resultCandidate.addAttribute("Xmin", extent.getXmin());
		resultCandidate.addAttribute("Ymin", extent.getYmin());
		resultCandidate.addAttribute("Xmax", extent.getXmax());
		resultCandidate.addAttribute("Ymax", extent.getYmax());
		resultCandidate.addAttribute("Distance", 0);
		// Only the first range is used; with no ranges, AddNumFrom, AddNumTo and Side are set to
		// empty strings instead of being left out.
		if (candidate.getRanges().size() > 0) {
			CandidateRange range = candidate.getRanges().get(0);
			resultCandidate.addAttribute("AddNumFrom", range.getLowHouse());
			resultCandidate.addAttribute("AddNumTo", range.getHighHouse());
			resultCandidate.addAttribute("Side", streetSide(range.getStreetSide()));
		} else {
			resultCandidate.addAttribute("AddNumFrom", "");
			resultCandidate.addAttribute("AddNumTo", "");
			resultCandidate.addAttribute("Side", "");
		}
		// Custom fields are copied under their own keys, except COUNTY_FIPS, which is renamed to
		// STATE_COUNTY_FIPS.
		for (String key : candidate.getCustomFieldKeys()) {
			if ("COUNTY_FIPS".equals(key)) {
				resultCandidate.addAttribute("STATE_COUNTY_FIPS", candidate.getCustomFieldValue(key));
			} else {
				resultCandidate.addAttribute(key, candidate.getCustomFieldValue(key));
			}
		}
		filter(resultCandidate.getAttributes(), null, outField);
		return resultCandidate;
	}
	
	/**
	 * This method will filter all fields provided if given (outFields), the fields listed in Capabilities response.
	 */
	private static void filter(Map<String, Object> attributes, Map<String, AddressField> fields, String outField) {
		// Capabilities are fetched on each call and indexed by field name; ResultID and
		// SourceDataset are added so they survive pruning. Collectors.toMap throws
		// IllegalStateException if two capability fields share a name. A GeocodingException is
		// only logged at debug level, and the attributes are then left unpruned.
		Map<String, AddressField> fieldMap = null;
		try {
			CapabilitiesResponse response = GeocodeAdapter.getCapabilities();
			if (response != null && response.getCandidateFields() != null) {
				fieldMap = response.getCandidateFields().stream().collect(Collectors.toMap(AddressField::getName, Function.identity()));
				fieldMap.put("ResultID", new AddressField()); // extra fields
				fieldMap.put("SourceDataset", new AddressField());
			}
		} catch (GeocodingException e) {
			GeocodeAdapter.logger.debug("Get Capabilities", e);
		}
		// Without a Capabilities field list there is nothing to filter by.
		if (fieldMap == null) {
			return;
		}
		final Map<String, AddressField> finalFieldMap = fieldMap;
		
		// The outField list applies only when it contains a comma; a single name such as "City"
		// takes the else branch and keeps every capabilities field. Example: "City,Score,Foo"
		// keeps City and Score, while Foo would also need to be a capabilities field. Names are
		// not trimmed, so "City, Score" does not match Score.
		if (StringUtils.isNotEmpty(outField) && outField.contains(",")) {
			String[] parsedField = outField.split(",");
			Set<String> filterField = new HashSet<>(Arrays.asList(parsedField));
            attributes.entrySet().removeIf(entry -> !filterField.contains(entry.getKey()) || !finalFieldMap.containsKey(entry.getKey()));
		} else {
			attributes.entrySet().removeIf(entry -> !finalFieldMap.containsKey(entry.getKey()));
		}
	}
	
	/**
	 * Rounds to six decimals: 12.34567891 becomes 12345678.91, which rounds to 12345679 and gives
	 * 12.345679.
	 */
	private static double round(double value) {
		return Math.round(value * 1000000.0) / 1000000.0;
	}
	
	/**
	 * The envelope is grown in EPSG:4326 degrees whatever the candidate's coordinate system is.
	 * PointAddress and StreetAddress use 0.0009, StreetInt uses 0.001, Postal and PostalExt use
	 * 0.1, and Locality and every other type use 0.6. A null addressType would throw in the
	 * switch.
	 */
	private static Extent expand(String addressType, IPoint point) {
		Extent extent;
		// convert to WGS84
		final CoordSysFactory defaultCoordSysFactory = CoordSysFactory.getDefaultCoordSysFactory();
		final CoordSys coordSys = defaultCoordSysFactory.getCoordSys("epsg:4326");
		IPoint point1;
		// The point is copied into WGS84 only when its system is not already equivalent; otherwise
		// the original point is used as is.
		if (!point.getCoordSys().equivalent(coordSys)) {
			point1 = point.getCopy(coordSys);
		} else {
			point1 = point;
		}
		switch (addressType) {
			case "PointAddress":
				extent = expand(0.0009, point1, point.getCoordSys());
				break;
			case "StreetAddress":
				extent = expand(0.0009, point1, point.getCoordSys());
				break;
			case "StreetInt":
				extent = expand(0.001, point1, point.getCoordSys());
				break;
			case "Postal":
				extent = expand(0.1, point1, point.getCoordSys());
				break;
			case "PostalExt":
				extent = expand(0.1, point1, point.getCoordSys());
				break;
			case "Locality":
				extent = expand(0.6, point1, point.getCoordSys());
				break;
			default:
				extent = expand(0.6, point1, point.getCoordSys());	
		}
		return extent;
	}
	
	/**
	 * Takes the envelope of a point already in WGS84 and grows it by factor on both axes, as
	 * Envelope.expand defines. It then projects the box back to orig so the extent shares units
	 * with the candidate's X and Y, and rounds each corner to six decimals.
	 */
	private static Extent expand(double factor, IPoint point, CoordSys orig) {
		Envelope envelope = point.getEnvelope();
		SpatialInfo spatialInfo = new SpatialInfo(orig);
		envelope.expand(factor, factor);
		envelope = envelope.getCopy(spatialInfo);
		Extent extent = new Extent();
		extent.setXmin(round(envelope.getLLX()));
		extent.setYmin(round(envelope.getLLY()));
		extent.setXmax(round(envelope.getURX()));
		extent.setYmax(round(envelope.getURY()));		
		return extent;
	}
	
	/**
	 * Checks prefixes in order and the first match wins, e.g. "S5…" gives StreetAddress and "Z1…"
	 * gives Postal. Codes starting with "R" are handed to the reverse mapping, and null, empty or
	 * unmatched codes give Locality.
	 */
	private static String getAddressType(String precisionCode) {		
		if (StringUtils.isNotEmpty(precisionCode)) {
			if (precisionCode.startsWith("S8")) {
				return "PointAddress";
			} else if (precisionCode.startsWith("S7")) {
				return "PointAddress";
			} else if (precisionCode.startsWith("S6")) {
				return "PointAddress";
			} else if (precisionCode.startsWith("S5")) {
				return "StreetAddress";
			} else if (precisionCode.startsWith("S4")) {
				return "StreetAddress";
			} else if (precisionCode.startsWith("SX")) {
				return "StreetInt";
			} else if (precisionCode.startsWith("Z2")) {
				return "PostalExt";
			} else if (precisionCode.startsWith("Z3")) {
				return "PostalExt";
			} else if (precisionCode.startsWith("S3")) {
				return "PostalExt";
			} else if (precisionCode.startsWith("S2")) {
				return "PostalExt";
			} else if (precisionCode.startsWith("Z1")) {
				return "Postal";
			} else if (precisionCode.startsWith("S1")) {
				return "Postal";
			} else if (precisionCode.startsWith("B2")) {
				return "Postal";
			} else if (precisionCode.startsWith("G")) {
				return "Locality";
			} else if (precisionCode.startsWith("SG")) {
				return "Locality";
			} else if (precisionCode.startsWith("SL")) {
				return "Locality";
			} else if (precisionCode.startsWith("R")) {
				return getAddressTypeReverse(precisionCode);
			}
		}
		return "Locality";
	}
		
	/**
	 * RS8 gives PointAddress, RS5 and RS4 give StreetAddress, RZ gives Postal and RG gives
	 * Locality. Anything else, including null, gives StreetAddress. Reverse results use this
	 * mapping directly, not getAddressType.
	 */
	private static String getAddressTypeReverse(String precisionCode) {		
		if (StringUtils.isNotEmpty(precisionCode)) {
			if (precisionCode.startsWith("RS8")) {
				return "PointAddress";
			} else if (precisionCode.startsWith("RS5")) {
				return "StreetAddress";
			} else if (precisionCode.startsWith("RS4")) {
				return "StreetAddress";
			} else if (precisionCode.startsWith("RZ")) {
				return "Postal";
			} else if (precisionCode.startsWith("RG")) {
				return "Locality";
			}
		}
		return "StreetAddress"; // just a fallback
	}
	
	/**
	 * When the street and location text are both empty, builds the label from area name 3, area
	 * name 1 and the first postcode. For example, "Springfield", "IL" and "62701" give
	 * "Springfield, IL 62701".
	 */
	public static String singleLineAddress(com.zalberio.geocode.api.Candidate candidate) {
		String response = singleLineAddress(candidate.getFormattedStreetAddress(), candidate.getFormattedLocationAddress());
		if (StringUtils.isEmpty(response)) {			
			if (StringUtils.isNotEmpty(candidate.getAreaName3())) {
				response = candidate.getAreaName3();
			}
			if (StringUtils.isNotEmpty(candidate.getAreaName1())) {
				if (StringUtils.isNotEmpty(response)) {
					response += ", " + candidate.getAreaName1();
				}
				if (StringUtils.isNotEmpty(candidate.getPostCode1())) {
					response += " " + candidate.getPostCode1();
				}
			} else {
				if (StringUtils.isNotEmpty(candidate.getAreaName1())) {
					response += candidate.getAreaName1();
				}
				if (StringUtils.isNotEmpty(candidate.getPostCode1())) {
					response += " " + candidate.getPostCode1();
				}
			}
		}		
		return response;
	}
	
	/**
	 * Example: "Main St" and "Springfield, IL" give "Main St, Springfield, IL". A street text
	 * containing Katakana or CJK ideographs is instead placed after the location, joined by a
	 * space, as long as the location text is present. If only one part is present, it is returned
	 * alone; if neither is, the result is "".
	 */
	public static String singleLineAddress(String formattedStreetAddress, String formattedLocationAddress) {
		String response = "";
		if (isReverse(formattedStreetAddress) && StringUtils.isNotEmpty(formattedLocationAddress)) {
			response = formattedLocationAddress + " " + formattedStreetAddress;
		} else if (StringUtils.isNotEmpty(formattedStreetAddress) && StringUtils.isNotEmpty(formattedLocationAddress)) {
			response = formattedStreetAddress + ", " + formattedLocationAddress;
		} else if (StringUtils.isNotEmpty(formattedStreetAddress)) {
			response = formattedStreetAddress;
		} else if (StringUtils.isNotEmpty(formattedLocationAddress)) {
			response = formattedLocationAddress;
		}		
		return response;
	}
	
	/**
	 * Only the first candidate is used because of the break. With no candidates, the address and
	 * location are left unset rather than filled with a placeholder.
	 */
	public static ReverseResponse toReverseResponse(GeocodeServiceResponse geocodeServiceResponse, int crs) {
		ReverseResponse candidateResponse = new ReverseResponse();
		
		List<com.zalberio.geocode.api.Candidate> candidateList = (geocodeServiceResponse != null) ? geocodeServiceResponse.getCandidates() : new ArrayList<>();
		
		if (candidateList != null) {
			for (com.zalberio.geocode.api.Candidate candidate : candidateList) {
				candidateResponse.setAddress(toReverseAddress(candidate));
				LocationSpatial spatial = new LocationSpatial();
				spatial.setX(candidate.getX());
				spatial.setY(candidate.getY());
				SpatialReference reference = new SpatialReference();
				reference.setLatestWkid(crs);
				reference.setWkid(crs);
				spatial.setSpatialReference(reference);
				candidateResponse.setLocation(spatial);
				break;
			}
		}		
		return candidateResponse;
	}
	
    /**
     * Returns true at the first UTF-16 char in the Katakana or CJK Unified Ideographs block.
     * Comparing by reference is sound because UnicodeBlock instances are unique constants.
     * Characters written as surrogate pairs fall into surrogate blocks and do not count.
     */
    private static boolean isReverse(String formattedStreetAddress) {
    	if (StringUtils.isNotEmpty(formattedStreetAddress)) {
    		Character.UnicodeBlock KATAKANA = Character.UnicodeBlock.forName("KATAKANA");
    		Character.UnicodeBlock CJK_UNIFIED_IDEOGRAPHS = Character.UnicodeBlock.forName("CJK_UNIFIED_IDEOGRAPHS");
    	    for(char c : formattedStreetAddress.toCharArray())
    	    {
    	      Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
    	      if(block == KATAKANA) {
    	    	  return true;
    	      } else if (block == CJK_UNIFIED_IDEOGRAPHS) {
    	    	  return true;
    	      }
    	    }
    	}
    	return false;
	}
	
	/**
	 * Unlike candidate mapping, no capabilities or outField pruning is done here, and the HashMap
	 * keeps no key order. A custom field whose key matches a fixed key replaces the fixed value,
	 * since it is put later.
	 */
	private static Map<String, Object> toReverseAddress(com.zalberio.geocode.api.Candidate candidate) {
		Map<String, Object> address = new HashMap<>();
		address.put("AddNum", candidate.getAddressNumber());
		address.put("Match_addr", singleLineAddress(candidate));
		address.put("LongLabel", singleLineAddress(candidate));
		address.put("Address", candidate.getFormattedStreetAddress());
		address.put("ShortLabel", candidate.getFormattedStreetAddress());
		address.put("Region", candidate.getAreaName1());
		address.put("Subregion", candidate.getAreaName2());
		address.put("City", candidate.getAreaName3());
		address.put("Neighborhood", candidate.getAreaName4());
		address.put("CountryCode", candidate.getCountry());
		address.put("Postal", candidate.getPostCode1());
		address.put("PostalExt", candidate.getPostCode2());
		address.put("Addr_type", getAddressTypeReverse(candidate.getPrecisionCode()));
		address.put("SourceDataset", candidate.getSourceDictionary());
		address.put("PlaceName", candidate.getPlaceName());
		
		// The reverse-geocode distance and its unit are left out of the address map; every other
		// custom field is copied.
		Set<String> ignored = new HashSet<>(Arrays.asList(new String[]{"REVERSE_GEOCODE_DISTANCE_UNIT", "REVERSE_GEOCODE_DISTANCE"}));
		
		for (String key : candidate.getCustomFieldKeys()) {
			if (ignored.contains(key)) {
				continue;
			} else if ("COUNTY_FIPS".equals(key)) {
				address.put("STATE_COUNTY_FIPS", candidate.getCustomFieldValue(key));
			} else {
				address.put(key, candidate.getCustomFieldValue(key));
			}
		}		
		return address;
	}	
}
