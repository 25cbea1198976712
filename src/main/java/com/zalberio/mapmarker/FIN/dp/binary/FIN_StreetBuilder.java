/*
 * Fills the FIN-specific fields of the street, range, segment and geo info items that the generic
 * street builder creates from source records. Segments get numeric postal codes in place of their
 * string fields. When initGeoInfoExactLookupIndex has opened a geo info index, segments also get
 * an offset into geo info, looked up by the concatenated area names of each side. Area name keys
 * the index cannot find are gathered in a static set shared by every instance, which
 * getMissingGeoInfoKeys exposes after a build. Geo info items are filled by a helper object.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * FIN data set street file builder.
 */
public class FIN_StreetBuilder extends GenericStreetBuilder {

	/** Geo info lookup index */
	protected GeoInfoIndexFile m_geoIndex;

	/**
	 * Static, so keys from every builder instance accumulate in one set that this class never
	 * clears; because it is a set, a key reported by many segments is held once.
	 */
	private static Set<String> m_missingGeoInfoKeys = new HashSet<String>();

	/**
	 * Holds the geo info population logic that populateLocalGeoInfo delegates to; each builder
	 * instance has its own helper.
	 */
	protected FIN_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new FIN_GeoInfoPreLoadedDataHelper();

	/** Initalizes a new instance of FIN_StreetBuilder */
	public FIN_StreetBuilder() {
		super();
	}

	@Override
	protected void populateLocalStreetInfo(MultiSegmentStreet record,
			IDataFileDataItem street, MMJComplexDataFileMetadata metadata)
			throws DataCreationException {
		Address address = record.getAddress();
		try {

      // Only a POST_STREET_TYPE_SEPARATOR additional field changes the street. A single space is
      // stored as boolean true in field 32, any other value is stored as a string in the same
      // field, and an absent value leaves the street untouched.
      if (address.hasAdditionalFields()) {
        HashMap fields = address.getAdditionalFields();
        String value = (String)fields.get("POST_STREET_TYPE_SEPARATOR");
        if (value != null) {
          if (" ".equals(value)) {
            ((GenericStreet)street).putBoolean(32, true);
          } else {
            ((GenericStreet)street).putString(32, value);
          }
        }
      }
    } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
      // A field storage failure is logged with the address and rethrown wrapped, which aborts this
      // street.
      DataCreationLogger.getLogger().logError(
          "Unable to add to the street: " + address.toString());
      throw new DataCreationException(MMJETASEEx);
    }
	}

	/**
	 * Joins the four area names of one side with no separator and skips nulls. For example, "A",
	 * "B", null, "C" gives "ABC", and four nulls give an empty string. The result is the exact key
	 * searched in the geo info index.
	 */
	protected String buildAreaNameString(MMJSegmentRecord record, boolean isLeft) {
		StringBuilder sb = new StringBuilder();
		String tmp = (isLeft ? record.getLeftAreaName1() : record
				.getRightAreaName1());
		if (tmp != null) {
			sb.append(tmp);
		}
		tmp = (isLeft ? record.getLeftAreaName2() : record.getRightAreaName2());
		if (tmp != null) {
			sb.append(tmp);
		}
		tmp = (isLeft ? record.getLeftAreaName3() : record.getRightAreaName3());
		if (tmp != null) {
			sb.append(tmp);
		}
		tmp = (isLeft ? record.getLeftAreaName4() : record.getRightAreaName4());
		if (tmp != null) {
			sb.append(tmp);
		}
		return sb.toString();
	}

	/**
	 * Clears fields 14 to 17 of the segment once a shared geo info offset has been stored in it.
	 */
	private void removeCommonAreaStrings(GenericSegment segment)
			throws MMJETypeArraySizeExceededException {
		removeSegmentString(segment, 14);
		removeSegmentString(segment, 15);
		removeSegmentString(segment, 16);
		removeSegmentString(segment, 17);
	}

	/**
	 * Removes a string field only if it is present and returns it, or returns null when it was
	 * absent, so callers can clear fields without checking first.
	 */
	private String removeSegmentString(GenericSegment segment, int field)
			throws MMJETypeArraySizeExceededException {
		if (segment.hasString(field)) {
			return segment.removeString(field);
		}
		return null;
	}

	/**
	 * Populate any local formats with fields in GenericRange
	 * 
	 * @param rangeItem
	 *            the data item that was previously created for the range item
	 */
	@Override
	protected void populateLocalRangeInfo(MMJRangeRecord record,
			IDataFileDataItem rangeItem, MMJComplexDataFileMetadata metadata)
			throws DataCreationException {
		// The cast requires every range record reaching this builder to be a FIN_MMJRangeRecord;
		// ranges that are not artificial get no local field.
		if (((FIN_MMJRangeRecord) record).isArtificialRange()) {
			GenericRange range = (GenericRange) rangeItem;
			try {
				boolean bHouseCounts = ((FIN_MMJRangeRecord) record)
						.isCountsAsSingleArtificialHouse();
				range.putBoolean(32, bHouseCounts);
			} catch (MMJETypeArraySizeExceededException e) {
				DataCreationLogger.getLogger().logInternalError(
						"Unable to populate artificial range data.");
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
			}
		}
	}

	/**
	 * Populates the local segment fields for record
	 * 
	 * @param segmentRecord
	 *            the record
	 * @param segmentItem
	 *            the segment to populate
	 * @param metadata
	 *            the metadata for the segment
	 * @exception DataCreationException
	 *                (wraps any MMJETypeArraySizeExceededException or IOException)
	 */
	@Override
	protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord,
			IDataFileDataItem segmentItem, MMJComplexDataFileMetadata metadata)
			throws DataCreationException {
		GenericSegment segment = (GenericSegment) segmentItem;
		try {

			// numeric postal codes replace the string fields; a shared
			// code on both sides is stored once as the group post code

			String leftPostCode1 = segmentRecord.getLeftPostalCode1();
			String rightPostCode1 = segmentRecord.getRightPostalCode1();

			// Zero means no usable code. A null code, a code that parses to 0, or a failed parse
			// all leave the value at 0, and then no string field is removed for that side.
			int leftPost = 0;
			int rightPost = 0;
			// Both parses share one try block. If the left code is not numeric, the right code is
			// never parsed and both values stay 0; if only the right code fails, the left value is
			// kept.
			try {
				if (leftPostCode1 != null) {
					leftPost = Integer.parseInt(leftPostCode1);
				}
				if (rightPostCode1 != null) {
					rightPost = Integer.parseInt(rightPostCode1);
				}
			} catch (NumberFormatException e) {
				// non-numeric codes are left as strings
			}

			// Example: both sides "00120" parse to 120, so fields 12, 0 and 1 are removed and 120
			// goes into field 32 as a short.
			if ((leftPost == rightPost) && (leftPost != 0)) {
				removeSegmentString(segment, 12);
				removeSegmentString(segment, 0);
				removeSegmentString(segment, 1);
				// Values below 32767 fit a short; 32767 itself and larger values such as 99999 are
				// stored as an int in the same field.
				if (leftPost < Short.MAX_VALUE) {
					segment.putShort(32,
							(short) leftPost);
				} else {
					segment.putInt(32, leftPost);
				}
			} else {
				// When the codes differ, each non-zero side is stored on its own, left in field 33
				// and right in field 34, with the same choice between short and int.
				if (leftPost != 0) {
					removeSegmentString(segment, 0);
					if (leftPost < Short.MAX_VALUE) {
						segment.putShort(33,
								(short) leftPost);
					} else {
						segment.putInt(33,
								leftPost);
					}

				}
				if (rightPost != 0) {
					removeSegmentString(segment, 1);
					if (rightPost < Short.MAX_VALUE) {
						segment.putShort(34,
								(short) rightPost);
					} else {
						segment.putInt(34,
								rightPost);
					}
				}
			}

			// Skipped when initGeoInfoExactLookupIndex was never called, so the area name fields
			// stay in place.
			if (m_geoIndex != null) {

				// Look up the exact area name key for each side. If both
				// sides share a valid offset, store it in the Segment and
				// drop the area name strings; otherwise record keys that
				// were not found in the list of 'missing' values
				String leftAreaNameKey = buildAreaNameString(segmentRecord, true);
				String rightAreaNameKey = buildAreaNameString(segmentRecord,
						false);

				MapMarkerIndexSingleValue leftval = (MapMarkerIndexSingleValue) m_geoIndex
						.search(new MiStringIndexKey(leftAreaNameKey));
				MapMarkerIndexSingleValue rightval = (MapMarkerIndexSingleValue) m_geoIndex
						.search(new MiStringIndexKey(rightAreaNameKey));
				// Both sides must be found with the same non-zero offset. Offsets 4096 and 4096
				// store 4096 in field 0 as a long, while 0 and 0, or 4096 and 8192, keep the
				// strings.
				if ((leftval != null) && (rightval != null)
						&& (leftval.getOffset() != 0)
						&& (leftval.getOffset() == rightval.getOffset())) {
					segment.putLong(0,
							leftval.getOffset());
					removeCommonAreaStrings(segment);
				} else {
					// A side missing from the index is recorded with its names and postal code
					// unless its key is empty. A side that was found, but whose offset is zero or
					// differs from the other side, is logged as an error instead.
					if (leftval == null) {
						if (!StringUtils.isEmpty(leftAreaNameKey))
							m_missingGeoInfoKeys.add(leftAreaNameKey + " ("
									+ segmentRecord.getLeftAreaName1() + ","
									+ segmentRecord.getLeftAreaName2() + ","
									+ segmentRecord.getLeftAreaName3() + ","
									+ segmentRecord.getLeftAreaName4() + ","
									+ segmentRecord.getLeftPostalCode1() + ")");
					} else {
						DataCreationLogger.getLogger()
								.logInternalError(
										"\n\nERROR: Unable to get offset for geoinfo record with left key: "
												+ leftAreaNameKey
												+ " ("
												+ segmentRecord
														.getLeftAreaName1()
												+ ","
												+ segmentRecord
														.getLeftAreaName2()
												+ ","
												+ segmentRecord
														.getLeftAreaName3()
												+ ","
												+ segmentRecord
														.getLeftAreaName4()
												+ ","
												+ segmentRecord
														.getLeftPostalCode1()
												+ ")");
					}

					if (rightval == null) {
						if (!StringUtils.isEmpty(rightAreaNameKey))
							m_missingGeoInfoKeys
									.add(rightAreaNameKey
											+ " ("
											+ segmentRecord.getRightAreaName1()
											+ ","
											+ segmentRecord.getRightAreaName2()
											+ ","
											+ segmentRecord.getRightAreaName3()
											+ ","
											+ segmentRecord.getRightAreaName4()
											+ ","
											+ segmentRecord
													.getRightPostalCode1() + ")");
					} else {
						DataCreationLogger
								.getLogger()
								.logInternalError(
										"\n\nERROR: Unable to get offset for geoinfo record with right key: "
												+ rightAreaNameKey
												+ " ("
												+ segmentRecord
														.getRightAreaName1()
												+ ","
												+ segmentRecord
														.getRightAreaName2()
												+ ","
												+ segmentRecord
														.getRightAreaName3()
												+ ","
												+ segmentRecord
														.getRightAreaName4()
												+ ","
												+ segmentRecord
														.getRightPostalCode1()
												+ ")");
					}
				}
			}
		} catch (MMJETypeArraySizeExceededException e) {
			// Either failure aborts the whole segment with a DataCreationException tagged
			// SEGMENT_RECORD.
			DataCreationLogger.getLogger().logInternalError(
					"Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		} catch (IOException e) {
			DataCreationLogger
					.getLogger()
					.logInternalError(
							"Problem building generic segment.  Unable to lookup areaName in geoinfo.");
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		}

	}

	@Override
	protected void populateLocalGeoInfo(GeoInfoRecord record,
			IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata)
			throws DataCreationException {

		// Passes the record, item and metadata to the helper unchanged.
		m_geoInfoHelper.populateLocalGeoInfo(record, geoInfoItem, metadata);
	}

	/*
	 * Opens the index on the exact keys in geoinfo in the given data set path,
	 * used to identify metadata pertaining to street segments at build time
	 */
	public void initGeoInfoExactLookupIndex(String dataSetPath) {
		// This must run before segments are populated if geo info offsets are to be stored. A
		// failure to open geoinfo.jdx under the data set path is logged and rethrown unchecked, so
		// the build stops instead of going on without offsets.
		try {
			m_geoIndex = new FIN_GeoInfoIndexFile();
			m_geoIndex.open(StringUtilities.appendToPath(dataSetPath, "geoinfo.jdx"));
		} catch (IOException IOEx) {
			DataCreationLogger.getLogger().logInternalError(
					"ERROR: Unable to open geoinfo files.");
			DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(IOEx);
			throw new RuntimeException("ERROR: Unable to open geoinfo files.",
					IOEx);
		}
	}

	/**
	 * Returns the shared set itself, not a copy, so later builds keep adding to the set a caller
	 * holds.
	 */
	public static Set<String> getMissingGeoInfoKeys() {
		return m_missingGeoInfoKeys;
	}

}
