package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.CAN_TabStreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.IMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IOutputSegmentBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IStreetNameReplacementProvider;
import com.zalberio.mapmarker.CAN.dp.merge.MergeLogger;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.CAN.dp.merge.StreetReplacementRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Merges street records with postal data, producing street records per name and output segment.
 */
public class Merger implements IMerger {

	/**
	 * True if QC, false otherwise.
	 */
	private boolean m_bIsQC;


	/**
	 * Builder of Ouput segments.
	 */
	private IOutputSegmentBuilder m_segmentBuilder;


	/**
	 * Provider of street name replacements.
	 */
	private IStreetNameReplacementProvider m_streetNameReplacer;


	/**
	 * 	Merge source.
	 */
	private IMergeSource m_mergeSource;


	/**
	 * Class to perform the merge of ranges.
	 */
	private IRangeMerger m_rangeMerger;
	

	/**
	 * Creates the merger.
	 *
	 * @param province
	 */
	public Merger(String province, IOutputSegmentBuilder segmentBuilder, 
				  IStreetNameReplacementProvider streetNameReplacer, IMergeSource mergeSource,
				  IRangeMerger rangeMerger) {
		// Comparison is exact and case sensitive, and a null province simply means not QC.
		m_bIsQC = "QC".equals(province);
		if(m_bIsQC)
			DataCreationLogger.getLogger().logStatus("Processing QC.");
		m_segmentBuilder = segmentBuilder;
		m_streetNameReplacer = streetNameReplacer;
		m_mergeSource = mergeSource;
		m_rangeMerger = rangeMerger;
	}


	/**
	 * @see IMerger#merge(IDataSourceRecordObjects)
	 */
	public Collection merge(IDataSourceRecordObjects originalStreetObj)
		throws DataSourceException {
		///
		// Parse and get the segments.
		///
		CAN_TabStreetDataSourceRecord originalStreet = 
			new CAN_TabStreetDataSourceRecord((TabDataSourceRecordObjects)originalStreetObj);
		Collection segments = m_segmentBuilder.buildOutputSegments(
									(ICAN_SegmentDataSourceRecord)originalStreet.getSegment());
		// Null means neither side passed the province and FSA checks, so the record yields no
		// output at all rather than an empty list.
		if(segments == null) {
			DataCreationLogger.getLogger()
				.logStatus("Unable to produce any segments for: " +
						SourceRecordDataIDProvider.getProvider().getCurrentID());
			return null;
		}
			
		///
		// Get the street name, merge with postal records, and build return collection.
		///
		List mergeResults = new LinkedList();
		Iterator segmentIter = segments.iterator();
		while(segmentIter.hasNext()) {
			SegmentDataSourceRecord currentSegment = (SegmentDataSourceRecord)segmentIter.next();
			// A segment with no names contributes nothing; results keep segment order, then name
			// order within each segment.
			Collection streets = merge(originalStreet, currentSegment);
			if(streets != null)
				mergeResults.addAll(streets);
		}
		return mergeResults;
	}

	/**
	 * Checks if the street name type is French.
	 *
	 * @return True if French.
	 */
	private boolean isFrenchType(String streetType) {
		if("RUE".equals(streetType))
			return true;
		if("RANG".equals(streetType))
			return true;
		if("ALE".equals(streetType))
			return true;
		if("CH".equals(streetType))
			return true;
		if("COUR".equals(streetType))
			return true;
		if("MTE".equals(streetType))
			return true;
		if("PARC".equals(streetType))
			return true;
		if("PTE".equals(streetType))
			return true;
		if("TSSE".equals(streetType))
			return true;
		if("VO".equals(streetType))
			return true;
		return false;
	}

	/**
	 * Checks if the street name type is a possible French type.
	 *
	 * @return True if French.
	 */
	private boolean isPossibleFrenchType(String streetType, String streetName) {
		// Throws on a null name; callers only pass trimmed, non-empty names.
		streetName = streetName.toUpperCase();
		if("BD".equals(streetType))	{
			// The indexOf test requires a position above zero, so the marker word must follow at
			// least one character and never starts the name.
			if(streetName.endsWith(" BOUL") ||
			   streetName.indexOf(" BOUL ") > 0)
				return true;
		}
		else if("ST".equals(streetType)) {
			if(streetName.endsWith(" COTE") ||
			   streetName.indexOf(" COTE ") > 0)
				return true;
		}
		else if("AVE".equals(streetType)) {
			if(streetName.endsWith(" AV") ||
			   streetName.indexOf(" AV ") > 0)
				return true;
		}
		return false;
	}

	/**
	 * Fixes the identified street name for QC.
	 *
	 * @param originalStreetName The original street name.
	 * @return The fixed street name if needed, otherwise the original name is returned.
	 */
	private String fixQCStreetName(String originalStreetName) {
		///
		// parse, move post thorough type to pre if it is neccessary.
		///
		CAN_ParsedAddress dataValues = MergeUtilities.parse(originalStreetName);
		if(null == dataValues)
			return originalStreetName;
		
		// A name with a French ordinal is left as parsed even when its post type is French.
		if(dataValues.getPostThoroughfareType() != null && !dataValues.hasFrenchOrdinal()) {
			if(isFrenchType(dataValues.getPostThoroughfareType()) ||
			   isPossibleFrenchType(dataValues.getPostThoroughfareType(), originalStreetName)) {
				// Order matters: the post type is copied to the pre slot before being cleared,
				// otherwise it would be lost.
				dataValues.setPreThoroughfareType(dataValues.getPostThoroughfareType());
				dataValues.setPostThoroughfareType(null);
				
				String repairedName = MergeUtilities.makePostParseString(dataValues);
				DataCreationLogger.getLogger().logInternalError("Replacing name: " + originalStreetName + " with: " + repairedName);
				return repairedName;
			}
		}

		return originalStreetName;
	}

	/**
	 * Adds a non-null and non-empty name as an alternate name. QC names are pre-formatted.
	 *
	 * @param altName The alt name.
	 * @param names The collection of names.
	 */
	private void addAltName(String altName, Collection names) {
		if(altName != null) {
			altName = altName.trim();
			if(altName.length() > 0) {
				if(m_bIsQC) {
					// Only QC alternates are reparsed; for other provinces the trimmed name is
					// added as is.
					altName = fixQCStreetName(altName);
					names.add(altName);
				}
				else
					names.add(altName);
			}	
		}
	}

	
	/**
	 * Parses the street and gets all of the names, including alt names and replacements.
	 * 
	 * @return The collection of names, or null if non found. 
	 */
	private Collection getStreetNames(CAN_TabStreetDataSourceRecord originalStreet, String fsa) 
		throws DataSourceException {
		///
		// Get names
		///
		Collection names = new LinkedHashSet();
		if(originalStreet.hasMainAddress() && stringExists(originalStreet.getMainAddress())) {
			String mainAddress = originalStreet.getMainAddress().trim();
            Collection replacements = m_streetNameReplacer.getReplacementStreets(mainAddress, fsa);
			if(replacements == null) {
				names.add(mainAddress);
			}
			else {
				///
				// Go through the replacements, adding them and checking the "additional" flag
				///
				Iterator repIter = replacements.iterator();
				// The original main name is kept only when at least one replacement is flagged
				// additional; if all replace it, it is dropped. The original name still goes in
				// ahead of the replacements.
				boolean bAddOriginalMain = true;
				Collection replacementNames = new LinkedList();
				while(repIter.hasNext()) {
					StreetReplacementRecord replacement = (StreetReplacementRecord)repIter.next();
					replacementNames.add(replacement.getStreetName());
                    DataCreationLogger.getLogger().logStatus("Added name: " + replacement.getStreetName() + " for: " 
											+ mainAddress + " in FSA: " + fsa);
					if(replacement.isAdditional())
						bAddOriginalMain = false;
				}
				///
				// Add the original main address, only if at least one replacement is additional.
				///
				if(!bAddOriginalMain)
					names.add(mainAddress);
				else
					DataCreationLogger.getLogger().logStatus("All the replacements records were repace records, original mainAddress not added");

				names.addAll(replacementNames);
			}
		}
		
		if(originalStreet.hasAlternateMainAddress() && stringExists(originalStreet.getAlternateMainAddress()))
			addAltName(originalStreet.getAlternateMainAddress(), names);
		
		if(originalStreet.hasAdditionalAlternate1() && stringExists(originalStreet.getAdditionalAlternate1()))
			addAltName(originalStreet.getAdditionalAlternate1(), names);
			
		if(originalStreet.hasAdditionalAlternate2() && stringExists(originalStreet.getAdditionalAlternate2()))
			addAltName(originalStreet.getAdditionalAlternate2(), names);

		if(originalStreet.hasAdditionalAlternate3() && stringExists(originalStreet.getAdditionalAlternate3()))
			addAltName(originalStreet.getAdditionalAlternate3(), names);

		if(originalStreet.hasAdditionalAlternate4() && stringExists(originalStreet.getAdditionalAlternate4()))
			addAltName(originalStreet.getAdditionalAlternate4(), names);

		// Null, not an empty set, signals no names; the caller relies on that.
		if(names.isEmpty())
			return null;

		return names;
	}


	/**
	 * Merge the original data with the postal data.
	 */
	private Collection merge(CAN_TabStreetDataSourceRecord originalStreet, 
							 SegmentDataSourceRecord segment)
	 	throws DataSourceException {
		///
		// Get the street names, and return if there aren't any names.
		///
		String fsa = (segment.getLeftPostCode1() != null) ? segment.getLeftPostCode1() : segment.getRightPostCode1();
		Collection names = getStreetNames(originalStreet, fsa);
		if(names == null) {
			DataCreationLogger.getLogger()
				.logStatus("No names found for: " +
						SourceRecordDataIDProvider.getProvider().getCurrentID());
			return null;
		}
		///
		// Check if the segment has no ranges, if so do no merging.
		///
		boolean bNoRanges = false;
		if(segment.getRanges() == null || segment.getRanges().isEmpty()) {
			bNoRanges = true;
			MergeLogger.getLogger().logNoRanges(SourceRecordDataIDProvider.getProvider().getCurrentID());
		}
			
		
		
		///
		// Use the left post code and area name if present, otherwise the right ones.
		///
		String postCode = (segment.hasLeftPostCode1()) ? segment.getLeftPostCode1() : segment.getRightPostCode1();
		String areaName = (segment.hasLeftAreaName1()) ? segment.getLeftAreaName1() : segment.getRightAreaName1();
		
		///
		// Get SAC
		///
		int sac = (segment.hasLeftPostCode1()) ? 
			originalStreet.getLeftSAC() : originalStreet.getRightSAC();
			
		///
		// Iterate through the name collection and merge with the postal codes.
		// Note that if we get a match then we break the merging loop but we still
		// need to continue creating STREET records with the remaining street names.
		///
		List streets = new LinkedList();
		Iterator nameIter = names.iterator();
		boolean bMatchFound = false;
		boolean bAtLeastOneMerge = false;
		boolean bFirstStreetName = true;
		while(nameIter.hasNext()) {
			String currentName = (String)nameIter.next();
			// Once one name has merged ranges, later names get plain copies of the original
			// segment and are not looked up again.
			if(bMatchFound) {
				///
				// No longer have ranges since we have found a match.
				///
				streets.add(new StreetDataSourceRecord(currentName, sac, bFirstStreetName,
										new SegmentDataSourceRecord(segment)));
			}
			else {
				Collection mergeData = null;
				if(!bNoRanges)
				    mergeData = m_mergeSource.getMergeData(areaName, postCode, currentName);
			
				if(mergeData == null) {
					streets.add(new StreetDataSourceRecord(currentName, sac, bFirstStreetName,
									new SegmentDataSourceRecord(segment)));
				}
				else {
				    bAtLeastOneMerge = true;
					// A non-null but range-less result still counts as a merge attempt, so no "no
					// postal records" entry is logged.
					SegmentDataSourceRecord mergedSegment = merge(segment, mergeData);
					if(mergedSegment != null) {
						streets.add(new StreetDataSourceRecord(currentName, sac, bFirstStreetName,
												mergedSegment));
						bMatchFound = true;
					}
					else {
						///
						// No ranges!...
						///
						streets.add(new StreetDataSourceRecord(currentName, sac, bFirstStreetName,
								new SegmentDataSourceRecord(segment)));
					}
				}
			}
			// Only the first name in set order is flagged first, whatever its merge outcome.
			bFirstStreetName = false;
		}
		
		///
		// Log if no postal records found.
		///
		if(!bNoRanges && !bAtLeastOneMerge)
			MergeLogger.getLogger().logNoPostalRecords(SourceRecordDataIDProvider.getProvider().getCurrentID());
			
		return streets;
	}
	
	
	/**
	 * Merges a range collection and postalCodes.
	 */
	private SegmentDataSourceRecord merge(SegmentDataSourceRecord originalSegment, Collection postalCodes) {
		///
		// Make the new segment as a copy of the original without ranges.
		///
		SegmentDataSourceRecord newSegment = new SegmentDataSourceRecord(originalSegment, false);
		
		///
		// Get range collection.
		///
		Collection ranges = originalSegment.getRanges();
		if(ranges == null)
			return null;
			
		Iterator rangeIter = originalSegment.getRanges().iterator();
		while(rangeIter.hasNext()) {
			RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIter.next();
			// A null result keeps the original range unchanged, so a range with no postal match
			// survives in the output.
			Collection mergeRanges = m_rangeMerger.merge(range, postalCodes);
			if(mergeRanges != null) {
				Iterator mergeRangeIter = mergeRanges.iterator();
				while(mergeRangeIter.hasNext())
					newSegment.addRange((RangeDataSourceRecord)mergeRangeIter.next());
			}
			else {
				newSegment.addRange(range);
			}
		}
		
		return newSegment;
	}


	/**
	 * Check if a CAN_TabStreet string exists.
	 */
	private boolean stringExists(String string) {
		return (string != null) && (string.trim().length() > 0);
	}
}
