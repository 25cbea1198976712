/*
 * Converts German street, geoinfo and segment records into binary data items by extending the
 * generic builder and writing extra slots. Street items get single-character separators, geoinfo
 * items get a postcode, and segments get postal codes, area names, short area names and a segment
 * id. For area name three, segments look up a geoinfo index and store a geoinfo offset, falling
 * back to plain area name strings. setGeoInfoBaseName must run before segments are built: until it
 * sets m_geoIndex, buildSegmentFromRecord hands every segment to the superclass unchanged.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.dp.DEU_GeoinfoDependentHandler;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class DEU_StreetBuilder extends GenericStreetBuilder {
	/**
	 * Built from the data creation properties in the constructor; it loads the geoinfo fetcher and
	 * later reads geoinfo records back by offset when several index hits must be told apart.
	 */
	private DEU_GeoinfoDependentHandler			m_geoinfoHandler;
	/**
	 * Passed to loadGeoinfoFetcher in setGeoInfoBaseName.
	 */
	private boolean								m_isAPDictionary;
	/**
	 * Stays null unless setGeoInfoBaseName finds the fetcher initialized; while null, segments
	 * skip all handling in this class.
	 */
	private DEU_GeoInfoIndexFile				m_geoIndex;
	
	/**
	 * Enum-like type with three fixed instances, compared by identity in
	 * handleGeoInfoOffsetAndGenericAn3 to choose which area name three slots to fill.
	 */
	private static final class SideType {
		private static final SideType LEFT_SIDE = new SideType("left");
		private static final SideType RIGHT_SIDE = new SideType("right");
		private static final SideType BOTH_SIDE = new SideType("both");
		
		private String m_name;
		
		private SideType(String typeName) {
			m_name = typeName;
		}
		
		public String toString() {
			return m_name;
		}
	}
	
	public DEU_StreetBuilder(Properties datacreationProperties, boolean isAPDictioanry) {
		m_isAPDictionary = isAPDictioanry;
		m_geoinfoHandler = new DEU_GeoinfoDependentHandler(datacreationProperties);
	}
	
	/**
	 * Starts from the superclass street and adds a separator only when the address carries
	 * additional fields.
	 */
	public IDataFileDataItem buildStreetFromRecord(
			MultiSegmentStreet record, MMJComplexDataFileMetadata metadata)
			throws DataCreationException {
		GenericStreet street = (GenericStreet)super.buildStreetFromRecord(record, metadata);
		Address address = record.getAddress();
		
		if (address.hasAdditionalFields()) {
			try {
				String preSeperator = (String)address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
				
				// Only a value of exactly one character is stored, since the slot holds a char;
				// null, empty or longer values are skipped.
				if (preSeperator != null && preSeperator.length() == 1) {
					street.putChar(32, preSeperator.charAt(0)); // CHINESE_PRE_SEPARATOR_CHAR
				}
				
				String postSeperator = (String)address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR);
				
				if (postSeperator != null && postSeperator.length() == 1) {
					street.putChar(33, postSeperator.charAt(0)); // CHINESE_POST_SEPARATOR_CHAR
				}
			} catch (MMJETypeArraySizeExceededException ex) {
				DataCreationLogger.getLogger().logInternalError("Unable to add to the street.");
				DataCreationLogger.getLogger().logInternalError("Attempting to add: " + address.toString());
				DataCreationLogger.getLogger().logInternalError(ex.getMessage());
				
				// A full slot array ends the whole process with exit status 1 rather than
				// returning a partial street.
				System.exit(1);
			}
		}
		
		return street;
	}

	/**
	 * Adds the record's postcode as a string to the superclass geoinfo item; a null postcode
	 * leaves the slot empty.
	 */
	public IDataFileDataItem buildGeoInfoFromRecord(GeoInfoRecord record,
			MMJComplexDataFileMetadata metadata) throws DataCreationException {
		GeoInfoDataItem item = (GeoInfoDataItem)super.buildGeoInfoFromRecord(record, metadata);
	
		try {
			String postcode = record.getPostCode();
	
			if (postcode != null) {
				item.putString(33, postcode); // POSTCODE
			}
		} catch (MMJETypeArraySizeExceededException ex) {
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to set the code in the DEU_GeoInfoRecord.");
			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			
			System.exit(1);
		}
		
		return item;
	}
	
	/**
	 * Fills the segment's postal codes and four levels of area names, resolving area name three to
	 * a geoinfo offset where possible, then the short area names and segment id, and finally
	 * points, house points and ranges through inherited helpers.
	 */
	protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segmentRecord, MMJComplexDataFileMetadata metadata) throws DataCreationException {
		GenericSegment segment = (GenericSegment)getSegmentDataObject();
		// With no geoinfo index loaded, the superclass builds the segment and none of the steps
		// below run.
		boolean doSuper = m_geoIndex == null;
		
		// don't even do any of this if we don't have a geoindex
		if (doSuper) {
			return super.buildSegmentFromRecord(segmentRecord, metadata);
		}
		
		try {
			String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
			String rightPostalCode1 = segmentRecord.getRightPostalCode1();
			
			// Equal left and right codes go into the single POSTALCODE_ONE slot; otherwise each
			// non-null side gets its own slot.
			if (leftPostalCode1 != null && rightPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1)) {
				if (StringUtils.isNumeric(leftPostalCode1)) {
					int postVal = Integer.parseInt(leftPostalCode1);
					
					// Both bounds are strict: "10115" gives 10115 and is stored as a short, while
					// "80331" exceeds 32767 and is stored as an int.
					if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
						segment.putShort(32, (short)postVal); // POSTALCODE_ONE
					} else {
						segment.putInt(32, postVal); // POSTALCODE_ONE
					}
				} else {
					segment.putString(12, leftPostalCode1); // POSTALCODE_ONE
				}
			} else {
				if (leftPostalCode1 != null) {
					if (StringUtils.isNumeric(leftPostalCode1)) {
						int postVal = Integer.parseInt(leftPostalCode1);
						
						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
							segment.putShort(33, (short)postVal); // LEFT_POSTAL_ONE
						} else {
							segment.putInt(33, postVal); // LEFT_POSTAL_ONE
						}
					} else {
						segment.putString(0, leftPostalCode1); // LEFT_POSTAL_ONE
					}
				}
					
				if (rightPostalCode1 != null) {
					if (StringUtils.isNumeric(rightPostalCode1)) {
						int postVal = Integer.parseInt(rightPostalCode1);
						
						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
							segment.putShort(34, (short)postVal); // RIGHT_POSTAL_ONE
						} else {
							segment.putInt(34, postVal); // RIGHT_POSTAL_ONE
						}
					} else {
						segment.putString(1, rightPostalCode1); // RIGHT_POSTAL_ONE
					}
				}
			}
			
			String leftAreaName1 = segmentRecord.getLeftAreaName1();
			String rightAreaName1 = segmentRecord.getRightAreaName1();
					
			// Equal left and right names are stored once in the shared slot; otherwise each
			// non-null side is stored in its own slot. Levels one, two and four compare
			// case-sensitively.
			if (leftAreaName1 != null && rightAreaName1 != null && leftAreaName1.equals(rightAreaName1)) {
				segment.putString(14, leftAreaName1); // AREANAME_ONE
			} else {
				if (leftAreaName1 != null) {
					segment.putString(4, leftAreaName1); // LEFT_AREANAME_ONE
				}
				
				if (rightAreaName1 != null) {
					segment.putString(5, rightAreaName1); // RIGHT_AREANAME_ONE
				}
			}			
	
			String leftAreaName2 = segmentRecord.getLeftAreaName2();
			String rightAreaName2 = segmentRecord.getRightAreaName2();
			
			if (leftAreaName2 != null && rightAreaName2 != null && leftAreaName2.equals(rightAreaName2)) {
				segment.putString(15, leftAreaName2); // AREANAME_TWO
			} else {
				if (leftAreaName2 != null) {
					segment.putString(6, leftAreaName2); // LEFT_AREANAME_TWO
				}
				
				if (rightAreaName2 != null) {
					segment.putString(7, rightAreaName2); // RIGHT_AREANAME_TWO
				}				
			}
			
			String leftAreaName4 = segmentRecord.getLeftAreaName4();
			String rightAreaName4 = segmentRecord.getRightAreaName4();
			
			if (leftAreaName4 != null && rightAreaName4 != null && leftAreaName4.equals(rightAreaName4)) {
				segment.putString(17, leftAreaName4); // AREANAME_FOUR
			} else {
				if (leftAreaName4 != null) {
					segment.putString(10, leftAreaName4); // LEFT_AREANAME_FOUR
				}
				
				if (rightAreaName4 != null) {
					segment.putString(11, rightAreaName4); // RIGHT_AREANAME_FOUR
				}								
			}
			
			String leftAreaName3 = segmentRecord.getLeftAreaName3();
			String rightAreaName3 = segmentRecord.getRightAreaName3();
			
			// Level three uses a case-insensitive match and also needs matching postal codes
			// before both sides share one geoinfo lookup; if both are present but differ, the raw
			// names are stored per side with no lookup.
			if	(leftAreaName3 != null && rightAreaName3 != null) {
				if (m_geoIndex != null) {
					if (leftAreaName3.equalsIgnoreCase(rightAreaName3) && isLeftRightPostalCode1Same(leftPostalCode1, rightPostalCode1)) {
						handleGeoInfoOffsetAndGenericAn3(segment, 
								leftAreaName1, 
								leftAreaName2, 
								leftAreaName3, 
								leftAreaName4, 
								leftPostalCode1, 
								SideType.BOTH_SIDE, 
								metadata);
					} else {
						if (leftAreaName3 != null) {
							segment.putString(8, leftAreaName3); // LEFT_AREANAME_THREE
						}
						
						if (rightAreaName3 != null) {
							segment.putString(9, rightAreaName3); // RIGHT_AREANAME_THREE
						}
					}
				}
			} else {
				// When only one side has an area name three, that side is looked up with its own
				// area names and postal code.
				if (leftAreaName3 != null) {
					if (m_geoIndex != null) {
						handleGeoInfoOffsetAndGenericAn3(segment, 
								leftAreaName1, 
								leftAreaName2, 
								leftAreaName3, 
								leftAreaName4, 
								leftPostalCode1, 
								SideType.LEFT_SIDE, 
								metadata);
					}
				}
				
				if (rightAreaName3 != null) {
					if (m_geoIndex != null) {
						handleGeoInfoOffsetAndGenericAn3(segment, 
								rightAreaName1, 
								rightAreaName2, 
								rightAreaName3, 
								rightAreaName4, 
								rightPostalCode1, 
								SideType.RIGHT_SIDE, 
								metadata);
					}
				}
			}
			
			// The same call runs for each of the four short area name levels with that level's
			// three slot numbers.
			populateSegmentSideStrings(segment, 
					segmentRecord.getLeftShortAreaName1(), // LEFT_SHORT_AREANAME_ONE
					segmentRecord.getRightShortAreaName1(), // RIGHT_SHORT_AREANAME_ONE
					46, // SHORT_AREANAME_ONE 
					50, // SHORT_LEFT_AREANAME_ONE 
					54); // SHORT_RIGHT_AREANAME_ONE
			
			populateSegmentSideStrings(segment, 
					segmentRecord.getLeftShortAreaName2(), // LEFT_SHORT_AREANAME_TWO
					segmentRecord.getRightShortAreaName2(), // RIGHT_SHORT_AREANAME_TWO
					47, // SHORT_AREANAME_TWO
					51, // SHORT_LEFT_AREANAME_TWO
					55); // SHORT_RIGHT_AREANAME_TWO			

			populateSegmentSideStrings(segment, 
					segmentRecord.getLeftShortAreaName3(), // LEFT_SHORT_AREANAME_THREE
					segmentRecord.getRightShortAreaName3(), // RIGHT_SHORT_AREANAME_THREE
					48, // SHORT_AREANAME_THREE
					52, // SHORT_LEFT_AREANAME_THREE
					56); // SHORT_RIGHT_AREANAME_THREE			

			populateSegmentSideStrings(segment, 
					segmentRecord.getLeftShortAreaName4(), // LEFT_SHORT_AREANAME_FOUR
					segmentRecord.getRightShortAreaName4(), // RIGHT_SHORT_AREANAME_FOUR
					49, // SHORT_AREANAME_FOUR
					53, // SHORT_LEFT_AREANAME_FOUR
					57); // SHORT_RIGHT_AREANAME_FOUR			
			
			// The cast requires the metadata to be a DEU_MMJComplexDataFileMetadata.
			if (((DEU_MMJComplexDataFileMetadata)metadata).isUserDictionary()) {
				if (m_geoIndex == null) {
					if (!StringUtils.isEmpty(leftAreaName3)) {
						segment.putString(8, leftAreaName3); 	// LEFT_AREANAME_THREE
					}
						
					if (!StringUtils.isEmpty(rightAreaName3)) {
						segment.putString(9, rightAreaName3); 	// RIGHT_AREANAME_THREE
					}
					
				}
			}
			
			// A numeric id such as "12345" is stored as a long; one that fails Long.parseLong,
			// such as "A-17", is stored as a string instead.
			String segmentId = segmentRecord.getId();
			
			if (segmentId != null) {
				boolean storeSegmentIdAsLong = false;
				
				try {
					segment.putLong(3, Long.parseLong(segmentId)); // SEGMENT_ID
					storeSegmentIdAsLong = true;
				} catch(NumberFormatException nfe) {
				}
				
				if (!storeSegmentIdAsLong) {
					segment.putString(19, segmentId); // SEGMENT_ID
				}
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		}
		
		// Store the segment points
		storeSegmentPoints(segmentRecord, segment, metadata);

		//Store the house number points
		storeHousePoints(segmentRecord, segment, metadata);

		//Store the ranges
		MMJRangeRecord lastRange = null;
		// Ranges are handled in list order; compressRange gets each range with its predecessor,
		// null for the first one.
		List addressRanges = segmentRecord.getRanges();
		
		if (addressRanges != null) {
			Iterator addressRangeIterator = addressRanges.iterator();

			while(addressRangeIterator.hasNext()) {
				MMJRangeRecord range = (MMJRangeRecord)addressRangeIterator.next();
				
				compressRange(range, lastRange);
				lastRange = range;
				addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));
				
				totalRanges++;
			}
		}
		
		return segment;
	}
	
	/**
	 * Two empty codes count as equal, one empty code never matches, and two non-empty codes are
	 * compared ignoring case.
	 */
	private boolean isLeftRightPostalCode1Same(String left, String right) {
		if (DEU_AddressUtils.isEmpty(left)) {
			return DEU_AddressUtils.isEmpty(right);
		} else if (DEU_AddressUtils.isEmpty(right)) {
			return false;
		}
		
		return left.equalsIgnoreCase(right);
	}
	
	/**
	 * Searches the geoinfo index with up to three keys, stopping at the first hit. A hit outside a
	 * user dictionary becomes a geoinfo offset; a miss, or any user dictionary lookup, stores area
	 * name three as a string on the sides chosen by sideType.
	 */
	private void handleGeoInfoOffsetAndGenericAn3(GenericSegment segment, String an1, String an2, String an3, String an4, String postalCode1, SideType sideType, MMJComplexDataFileMetadata metadata) throws DataCreationException {
		try {
			// Null parts count as empty, so names "A", null, "C", null give the key "AC".
			String combinedKey = (an1 == null) ? "" : an1;
			
			combinedKey += (an2 == null) ? "" : an2;
			combinedKey += (an3 == null) ? "" : an3;
			combinedKey += (an4 == null) ? "" : an4;
			
			MapMarkerIndexKey key = new MiStringIndexKey(combinedKey);
			
			MapMarkerIndexMultiValue val = (MapMarkerIndexMultiValue)m_geoIndex.search(key);
			
			if (val == null) {
				// The second key is area name three plus the postal code, upper-cased, for example
				// "c" and "12345" give "C12345". Callers always pass a non-null an3.
				key = new MiStringIndexKey(createKey(an3, (postalCode1 == null) ? "" : postalCode1));
				
				val = (MapMarkerIndexMultiValue)m_geoIndex.search(key);

				if (val == null) {
					key = new MiStringIndexKey(an3.toUpperCase());
					val = (MapMarkerIndexMultiValue)m_geoIndex.search(key);
				}
				
				if (val == null) {
					DataCreationLogger.getLogger().logInternalError("\n\nUnable to locate a geoinfo record for: " + an3);
					DataCreationLogger.getLogger().logInternalError("Address Info: " + segment.toString());
					DataCreationLogger.getLogger().logInternalError("In postalCode1: " + postalCode1);
				}
			} 
			
			// The names are passed in reverse order, so the match check sees an4, an3, an2, an1 at
			// indexes 0 to 3.
			if (val != null && !((DEU_MMJComplexDataFileMetadata) metadata).isUserDictionary()) {
				// now that we've done the search for the record, try and see if we can pin point down to the correct record
				// if there are more than one
				short geoinfoOffsetIndex = getProperGeoinfoOffsetIndex(val, an4, an3, an2, an1);
				long geoOffset = val.getOffsetAt(geoinfoOffsetIndex);
				
				// When the chosen offset is not positive nothing is stored, and area name three is
				// not written as a string either.
				if (geoOffset > 0) {
					segment.putLong(0, geoOffset); // GEOINFO_OFFSET
					
					// Once the offset is stored, the shared area name strings written earlier for
					// this segment are removed.
					if (segment.hasString(14)) // AREANAME_ONE
						segment.removeString(14); // AREANAME_ONE
					
					if (segment.hasString(15)) // AREANAME_TWO
						segment.removeString(15); // AREANAME_TWO
					
					if (segment.hasString(16)) // AREANAME_THREE
						segment.removeString(16); // AREANAME_THREE
					
					if (segment.hasString(17)) // AREANAME_FOUR
						segment.removeString(17); // AREANAME_FOUR
				} 
			} else {
				// A null sideType writes nothing.
				if (sideType == SideType.BOTH_SIDE) {
					segment.putString(8, an3); // LEFT_AREANAME_THREE
					segment.putString(9, an3); // RIGHT_AREANAME_THREE
				} else if (sideType == SideType.LEFT_SIDE) {
					segment.putString(8, an3); // LEFT_AREANAME_THREE
				} else if (sideType == SideType.RIGHT_SIDE) {
					segment.putString(9, an3); // RIGHT_AREANAME_THREE
				}
			}
				
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		} catch (IOException ioe) {
			DataCreationLogger.getLogger().logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
			DataCreationLogger.getLogger().logInternalError(ioe.getMessage());
			
			// A failing index read ends the process with exit status 1.
			System.exit(1);
		}
	}
	
	/**
	 * Loads the geoinfo fetcher from the properties given to the constructor; the index handle is
	 * kept only if the fetcher reports itself initialized. An initialization error ends the
	 * process.
	 */
	public void setGeoInfoBaseName(String geoInfoFileBaseName) {
		try {
			m_geoinfoHandler.loadGeoinfoFetcher(m_isAPDictionary);
			
			if (m_geoinfoHandler.isGeoinfoFetcherInitialized()) {
				m_geoIndex = m_geoinfoHandler.getGeoinfoIndexFileHandle();
			}
		} catch (DataDictionaryIntializationException e) {
			DataCreationLogger.getLogger().logInternalError(e.getCause().getMessage());
			
			System.exit(1);
		}
	}
	
	/**
	 * With one or zero offsets the first index, 0, is returned without reading any record. With
	 * several, each record is fetched by offset in order, and the index of the first one matching
	 * on area names three, two and one is returned, or 0 if none matches.
	 */
	private short getProperGeoinfoOffsetIndex(MapMarkerIndexMultiValue multiIndexValue, String... areanmes) {
		short offsetCount = multiIndexValue.getValueCount();
		
		if (offsetCount > 1) {
			GeoInfoRecord geoinfoRecord = null;
			
			for (short i = 0; i < offsetCount; i++) {
				geoinfoRecord = m_geoinfoHandler.getgeoinfoFetcherHandle().getGeoInfoRecord(multiIndexValue.getOffsetAt(i));
				
				if (doesgeoInfoRecordPerfectlyMatches(geoinfoRecord, areanmes)) {
					return i;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Area names three, two and one are compared through their German Soundex data-check keys, so
	 * spelling variants with equal keys match; areanames[0] is not compared.
	 */
	private boolean doesgeoInfoRecordPerfectlyMatches(GeoInfoRecord record, String... areanames) {
		if (DEUGermanSoundex.getStringKeyForDataChecck(record.getAreaName3())
			.equals(DEUGermanSoundex.getStringKeyForDataChecck(areanames[1]))
			 && DEUGermanSoundex.getStringKeyForDataChecck(record.getAreaName2())
			.equals(DEUGermanSoundex.getStringKeyForDataChecck(areanames[2]))
			 && DEUGermanSoundex.getStringKeyForDataChecck(record.getAreaName1())
			.equals(DEUGermanSoundex.getStringKeyForDataChecck(areanames[3]))) {
			return true;
		} 
		
		return false;
	}
	
	
	
	/**
	 * Concatenates and upper-cases, so "c" and "12345" give "C12345".
	 */
	public static String createKey(String areaName3, String postcode) {
		return (areaName3 + postcode).toUpperCase();
	}
}
