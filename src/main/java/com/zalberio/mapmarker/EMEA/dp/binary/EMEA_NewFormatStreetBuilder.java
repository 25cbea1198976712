package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.EMEA_DataBuildingUtilities;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds EMEA segments. Where a side's postal code and area names match a geoinfo entry, the
 * segment stores an offset to that entry instead of the strings it covers.
 */
public class EMEA_NewFormatStreetBuilder extends GenericStreetBuilder {
	/**
	 * Means no geoinfo was found for that side. Real offsets are compared against this value, so
	 * they must never be -1.
	 */
	protected static final long NO_GEOINFO_OFFSET = -1L;

	protected EMEA_GeoInfoIndexFile m_geoIndex;
	private EMEA_MissingGeoInfoStatus m_missingGeoInfoStatus;

	/**
	 * Opens the geoinfo index file (".jdx") used to look up geoinfo offsets for segments.
	 * @param geoInfoFilePath the directory containing the geoinfo index file.
	 * @param geoInfoFileBaseName the base name of the geoinfo index file.
	 * @param missingGeoInfoStatus collects keys for which no geoinfo was found.
	 * @throws DataCreationException if the index file cannot be opened.
	 */
	public void openGeoInfoIndex(String geoInfoFilePath, String geoInfoFileBaseName, EMEA_MissingGeoInfoStatus missingGeoInfoStatus) throws DataCreationException {

		// Set before the open so that lookups after a failed open still have a status object to
		// report to.
		setMissingGeoInfoStatus(missingGeoInfoStatus);

		String fileName = StringUtilities.appendToPath(geoInfoFilePath, geoInfoFileBaseName, "jdx");

		try {
			m_geoIndex = new EMEA_GeoInfoIndexFile();

			m_geoIndex.open(fileName);
		} catch (IOException IOEx) {
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open geoinfo index file: " + fileName);
			DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(IOEx);
			throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
		}
	}

	/**
	 * Close the geoinfo index file.
	 * @throws DataCreationException
	 */
	public void closeGeoInfoIndex() throws DataCreationException {
		if (m_geoIndex != null) {
			try {
				m_geoIndex.close();
			} catch (IOException IOEx) {
				throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
			} finally {
				// The reference is cleared even if close fails, so a second call does nothing and
				// later lookups need a fresh openGeoInfoIndex.
				m_geoIndex = null;
			}
		}
	}

	protected void setMissingGeoInfoStatus(EMEA_MissingGeoInfoStatus missingGeoInfoStatus) {
		m_missingGeoInfoStatus = missingGeoInfoStatus;
	}

	protected MapMarkerIndexSingleValue getGeoInfoOffset(MiStringIndexKey key) throws IOException {
		// Needs openGeoInfoIndex to have succeeded first; m_geoIndex is null before that and after
		// closeGeoInfoIndex.
		return (MapMarkerIndexSingleValue) m_geoIndex.search(key);
	}

	/**
	 * Using the offsets found in the geoinfo index, modifies the information already put into the segment.
	 * @param segmentRecord the MMJSegmentRecord representing the new segment.
	 * @param segmentItem the GenericSegment representing the segment being built.
	 * @param metadata the metadata context to use to build the data item.
	 * @throws DataCreationException on errors that should result in a FAIL exit.
	 */
	protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord,
											IDataFileDataItem segmentItem, MMJComplexDataFileMetadata metadata) throws DataCreationException {

		GenericSegment segment = (GenericSegment) segmentItem;
		// A side with a missing postal code or area name 1 to 3 yields a null key. That side is
		// not searched and is not reported as missing.
		MiStringIndexKey leftKey = makeGeoInfoLookupKey(segmentRecord, true);
		MiStringIndexKey rightKey = makeGeoInfoLookupKey(segmentRecord, false);
		long leftOffset = NO_GEOINFO_OFFSET;
		long rightOffset = NO_GEOINFO_OFFSET;

		try {
			if (leftKey != null) {
				// Look up the left offset.
				MapMarkerIndexSingleValue val = getGeoInfoOffset(leftKey);
				if (val != null) {
					leftOffset = val.getOffset();
				} else {
					m_missingGeoInfoStatus.addMissingGeoInfo(leftKey.toString(), true);
				}
			}
			if (rightKey != null) {
				// Look up the right offset.
				MapMarkerIndexSingleValue val = getGeoInfoOffset(rightKey);
				if (val != null) {
					rightOffset = val.getOffset();
				} else {
					m_missingGeoInfoStatus.addMissingGeoInfo(rightKey.toString(), false);
				}
			}
		} catch (IOException IOEx) {
			throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
		}

		try {
			// Three cases: no geoinfo on either side, the same geoinfo on both sides, or different
			// or one-sided geoinfo.
			if (leftOffset == NO_GEOINFO_OFFSET && rightOffset == NO_GEOINFO_OFFSET) {
				// In this case, we just want to make sure the left and right postal codes,
				// if different and short and numeric, get put into the short value slots.
				// Otherwise, if present, they'll have to be used as single-ended.
				String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
				String rightPostalCode1 = segmentRecord.getRightPostalCode1();
				// A null left code never matches, even when the right is also null, so that case
				// goes to the per-side branch, where both nulls are skipped.
				if (leftPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1)) {
					// Here, both postal codes are present, and they are equal,
					// so we only want to store one in the "shared postal code"
					// slot, AS AN INTEGER.
					if (StringUtils.isNumeric(leftPostalCode1)) {
						// isNumeric accepts only digits, so the value is never negative. A long
						// digit string such as "99999999999" is still numeric but overflows int
						// and throws NumberFormatException, which this method does not catch.
						int postVal = Integer.parseInt(leftPostalCode1);

						// We want to use short values when available, because they'll
						// often (more than not) save us a little space.
						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
							segment.putShort(32, (short) postVal);
						} else {
							segment.putInt(32, postVal);
						}

						// Next, cleanup the other slot where this might have come from.
						segment.removeString(12);
					} else {
						// We can't handle this one right now.
					}
				} else {
					// Here, either the left and right postal codes are different, or
					// at least one of them is not present.
					if (leftPostalCode1 != null) {
						if (StringUtils.isNumeric(leftPostalCode1)) {
							int postVal = Integer.parseInt(leftPostalCode1);

							// We want to use short values when available, because they'll
							// often (more than not) save us a little space.
							if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
								// Slots 33 and 34 hold the left and right numeric postal codes and
								// replace string slots 0 and 1. Codes that are not numeric stay as
								// strings.
								segment.putShort(33, (short) postVal);
							} else {
								segment.putInt(33, postVal);
							}

							// Next, cleanup the other slot where this might have come from.
							segment.removeString(0);
						} else {
							// We can't handle this one right now.
						}
					}
					if (rightPostalCode1 != null) {
						if (StringUtils.isNumeric(rightPostalCode1)) {
							int postVal = Integer.parseInt(rightPostalCode1);

							// We want to use short values when available, because they'll
							// often (more than not) save us a little space.
							if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
								segment.putShort(34, (short) postVal);
							} else {
								segment.putInt(34, postVal);
							}

							// Next, cleanup the other slot where this might have come from.
							segment.removeString(1);
						} else {
							// We can't handle this one right now.
						}
					}
				}
			} else if (leftOffset == rightOffset) {
				// In this case, we only want to use a Shared offset.
				segment.putLong(0, leftOffset);

				// Now we have to clear the shared string items.
				cleanupSharedSegmentValues(segment);
			} else {
				boolean bHadLeftGeoInfo = false;
				boolean bHadRightGeoInfo = false;

				// In this case, we want to try to use the non-shared offsets where possible.
				if (leftOffset != NO_GEOINFO_OFFSET) {
					bHadLeftGeoInfo = true;
					segment.putLong(35, leftOffset);

					// Now we have to clear the shared index items.
					cleanupIndividualSegmentString(segment, 14, 4, 5);
					cleanupIndividualSegmentString(segment, 15, 6, 7);
					cleanupIndividualSegmentString(segment, 16, 8, 9);
					cleanupIndividualSegmentString(segment, 17, 10, 11);
					cleanupIndividualSegmentString(segment, 12, 0, 1);
				}
				if (rightOffset != NO_GEOINFO_OFFSET) {
					// Run second, this finds the shared slots already emptied by the left pass, so
					// it just removes the right side's own strings. The side with geoinfo still
					// loses its strings, because its offset covers them.
					bHadRightGeoInfo = true;
					segment.putLong(36, rightOffset);

					// Now we have to clear the shared index items.
					cleanupIndividualSegmentString(segment, 14, 5, 4);
					cleanupIndividualSegmentString(segment, 15, 7, 6);
					cleanupIndividualSegmentString(segment, 16, 9, 8);
					cleanupIndividualSegmentString(segment, 17, 11, 10);
					cleanupIndividualSegmentString(segment, 12, 1, 0);
				}
				// Now, if only one of either left or right had geoinfo, we want to store
				// the remaining values in the appropriate slot for either SH of single-ended.
				if (bHadLeftGeoInfo && !bHadRightGeoInfo) {
					String rightPostalCode1 = segmentRecord.getRightPostalCode1();
					// We only care if we have a right postal code
					if (rightPostalCode1 != null) {
						if (StringUtils.isNumeric(rightPostalCode1)) {
							int postVal = Integer.parseInt(rightPostalCode1);

							// We want to use short values when available, because they'll
							// often (more than not) save us a little space.
							if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
								segment.putShort(34, (short) postVal);
							} else {
								segment.putInt(34, postVal);
							}
							// Next, clean up the other slot where this might have come from.
							if (segment.hasString(1)) {
								segment.removeString(1);
							}
						} else {
							// We can't handle this one right now.
						}
					}
				} else if (bHadRightGeoInfo && !bHadLeftGeoInfo) {
					String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
					if (leftPostalCode1 != null) {
						if (StringUtils.isNumeric(leftPostalCode1)) {
							int postVal = Integer.parseInt(leftPostalCode1);

							// We want to use short values when available, because they'll
							// often (more than not) save us a little space.
							if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
								segment.putShort(33, (short) postVal);
							} else {
								segment.putInt(33, postVal);
							}
							// Next, clean up the other slot where this might have come from.
							if (segment.hasString(0)) {
								segment.removeString(0);
							}
						} else {
							// We can't handle this one right now.
						}
					}
				}
			}
		} catch (MMJETypeArraySizeExceededException MMJETASEEx) {
			// Slot arrays that grow too large are treated as a build failure with code 106.
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
		}
	}

	/**
	 * Given a partially-constructed MMJSegmentRecord instance, creates and returns the associated geoinfo
	 * index key, or null if insufficient information exists to do so.
	 * @param segment the segment record supplying the postal code and area names.
	 * @param bLeft true to build the key from the left side, false for the right side.
	 * @return the lookup key, or null.
	 */
	protected MiStringIndexKey makeGeoInfoLookupKey(MMJSegmentRecord segment, boolean bLeft) {
		// Example: postal code "12345" and area names "A", "B", "C" give the key "12345ABC".
		// Because the parts are joined without a separator, different splits can give the same
		// key. The order must match the order used to build the geoinfo index.
		String keySource = "";

		// To make the key, we concatenate (in order) the left or right:
		// Postal Code 1
		// Area Name 1
		// Area Name 2
		// Area Name 3
		// Area Name 4 (if present)
		if (bLeft) {
			if (segment.getLeftPostalCode1() == null || segment.getLeftAreaName1() == null ||
					segment.getLeftAreaName2() == null || segment.getLeftAreaName3() == null) {
				return null;
			}
			keySource += segment.getLeftPostalCode1();
			keySource += segment.getLeftAreaName1();
			keySource += segment.getLeftAreaName2();
			keySource += segment.getLeftAreaName3();
			if (segment.getLeftAreaName4() != null) {
				keySource += segment.getLeftAreaName4();
			}
		} else {
			if (segment.getRightPostalCode1() == null || segment.getRightAreaName1() == null ||
					segment.getRightAreaName2() == null || segment.getRightAreaName3() == null) {
				return null;
			}
			keySource += segment.getRightPostalCode1();
			keySource += segment.getRightAreaName1();
			keySource += segment.getRightAreaName2();
			keySource += segment.getRightAreaName3();
			if (segment.getRightAreaName4() != null) {
				keySource += segment.getRightAreaName4();
			}
		}
		return new MiStringIndexKey(keySource);
	}

	/**
	 * Remove the shared area name short and shared postal code strings, which are covered by the shared
	 * geoinfo offset.
	 * @param segment the GenericSegment on which to do cleanup.
	 * @throws MMJETypeArraySizeExceededException
	 */
	private void cleanupSharedSegmentValues(GenericSegment segment) throws MMJETypeArraySizeExceededException {
		// Each slot is checked before removal, since not every segment fills every shared slot.
		if (segment.hasString(14)) {
			segment.removeString(14);
		}
		if (segment.hasString(15)) {
			segment.removeString(15);
		}
		if (segment.hasString(16)) {
			segment.removeString(16);
		}
		if (segment.hasString(17)) {
			segment.removeString(17);
		}
		if (segment.hasString(12)) {
			segment.removeString(12);
		}
	}

	/**
	 * If the shared slot holds a value, it is moved to indexToUpdateWithShared, the other side,
	 * because the sharing no longer applies. Otherwise this side's own copy at indexToClean is
	 * removed.
	 */
	protected void cleanupIndividualSegmentString(GenericSegment segment, int sharedIndex, int indexToClean,
												  int indexToUpdateWithShared) throws MMJETypeArraySizeExceededException {
		if (segment.hasString(sharedIndex)) {
			segment.putString(indexToUpdateWithShared, segment.getString(sharedIndex));
			segment.removeString(sharedIndex);
		} else if (segment.hasString(indexToClean)) {
			segment.removeString(indexToClean);
		}
	}

	/**
	 * Modify the GeoInfoDataItem according to the information present in the geoInfoRecord instance.
	 * @param record the GeoInfoRecord containing the attributes to store.
	 * @param geoInfoItem the GeoInfoDataItem to modify.
	 * @param metadata the metadata context to use to modify the DataItem.
	 * @throws DataCreationException upon error, since we don't recover from GeoInfo problems gracefully.
	 */
	protected void populateLocalGeoInfo(GeoInfoRecord record,
										IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException {
		// This casts to the EMEA record, so the record must have come from makeGeoInfoRecord in
		// the EMEA helper.
		EMEA_NewFormatGeoInfoRecord emeaRecord = (EMEA_NewFormatGeoInfoRecord) record;
		GeoInfoDataItem geoInfo = (GeoInfoDataItem) geoInfoItem;
		try {
			String areaName3Short = emeaRecord.getAreaName3Short();
			// Empty strings are skipped as well as nulls, so when read back they come out as
			// absent, not as "".
			if (!StringUtils.isEmpty(areaName3Short)) {
				geoInfo.putString(9, areaName3Short);
			}
			String areaName4Short = emeaRecord.getAreaName4Short();
			if (!StringUtils.isEmpty(areaName4Short)) {
				geoInfo.putString(12, areaName4Short);
			}

			// Now handle the optional array values.
			String [] altArray = emeaRecord.getAltAreaName1Array();
			if(altArray != null) {
				// Must match the layout that
				// EMEA_NewFormatGeoInfoPreLoadedDataHelper.decodeStringArrayBlob reads: a count
				// byte followed by UTF strings. An empty array is still written.
				geoInfo.putBlob(0, EMEA_DataBuildingUtilities.encodeStringArray(altArray));
			}
			altArray = emeaRecord.getAltAreaName2Array();
			if(altArray != null) {
				geoInfo.putBlob(1, EMEA_DataBuildingUtilities.encodeStringArray(altArray));
			}
			altArray = emeaRecord.getAltAreaName3Array();
			if(altArray != null) {
				geoInfo.putBlob(2, EMEA_DataBuildingUtilities.encodeStringArray(altArray));
			}
			altArray = emeaRecord.getAltAreaName4Array();
			if(altArray != null) {
				geoInfo.putBlob(3, EMEA_DataBuildingUtilities.encodeStringArray(altArray));
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem in EMEA_NewFormatStreetBuilder.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
		}
	}

}
