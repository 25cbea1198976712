/*
 * Builds an EMEA street segment data item from a segment record. For postal code and area names 1,
 * 2 and 4, it writes one shared slot when the left and right values are equal, and separate left
 * and right slots otherwise. Area name 3 is turned into a geoinfo offset, but only when both sides
 * match and the index opened by setGeoInfoBaseName is present, so that method must run first for
 * offsets to be used. After the attribute slots, the segment gets its geometry, house points and
 * address ranges. populateLocalGeoInfo separately copies three optional EMEA fields into a geoinfo
 * item.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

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
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class EMEA_StreetBuilder extends GenericStreetBuilder
{
	/**
	 * Stays null until setGeoInfoBaseName succeeds; while it is null, buildSegmentFromRecord
	 * stores area name 3 as strings instead of looking up an offset.
	 */
	protected EMEA_GeoInfoIndexFile m_geoIndex;

	/**
	 * Opens the index at the base name plus ".jdx", so "geo" opens "geo.jdx", and replaces any
	 * earlier index object. An IOException prints its message and stack trace, then ends the
	 * process with status 1.
	 */
	public void setGeoInfoBaseName(final String geoInfoFileBaseName) {
		try {
			m_geoIndex = new EMEA_GeoInfoIndexFile();
			m_geoIndex.open(geoInfoFileBaseName + ".jdx");
		}
		catch (final IOException IOEx) {
			System.err.println("ERROR: Unable to open geoinfo files.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}
	}
	
	// Stores the EMEA specific geoinfo fields that are present and non-empty
	protected void populateLocalGeoInfo(final GeoInfoRecord record, final IDataFileDataItem geoInfoItem,final MMJComplexDataFileMetadata metadata) throws DataCreationException {
		// The casts require the EMEA record subtype and GeoInfoDataItem; any other type throws
		// ClassCastException. Null or empty values are skipped, leaving string slots 9, 10 and 11
		// unset.
		final EMEA_GeoInfoRecord emeaRecord = (EMEA_GeoInfoRecord) record;
		final GeoInfoDataItem geoInfo = (GeoInfoDataItem) geoInfoItem;
		try {
			String areaName3Short = emeaRecord.getAreaName3Short();
			if (areaName3Short != null && areaName3Short.length() != 0) {
				geoInfo.putString(9, areaName3Short);
			}
			String aliasedLocality = emeaRecord.getAliasedLocality();
			if (aliasedLocality != null && aliasedLocality.length() != 0)
				geoInfo.putString(10, aliasedLocality);
			String altLangNames = emeaRecord.getAltLanguageNames();
			if (altLangNames != null && altLangNames.length() != 0)
				geoInfo.putString(11, altLangNames);
		}
		catch (final MMJETypeArraySizeExceededException e) {
			// A slot overflow is logged with its stack trace and rethrown as a
			// DataCreationException tagged as a geoinfo record error.
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem in EMEA_StreetBuilder.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD,e);
		}
	}
	
	@Override
	protected IDataFileDataItem buildSegmentFromRecord(final MMJSegmentRecord segmentRecord,final MMJComplexDataFileMetadata metadata) throws DataCreationException {
		final GenericSegment segment = (GenericSegment) getSegmentDataObject();
		try {
			// Load the postal code(s)
			String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
			String rightPostalCode1 = segmentRecord.getRightPostalCode1();
			// When both sides are equal, the code goes to shared slot 32 if numeric or string slot
			// 12 if not; otherwise each non-null side is stored in its own slots below.
			if (leftPostalCode1 != null && rightPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1)) {
				if (StringUtils.isNumeric(leftPostalCode1)) {
					int postVal = Integer.parseInt(leftPostalCode1);
					// Only values strictly between Short.MIN_VALUE and Short.MAX_VALUE are stored
					// as a short, so "1200" becomes short 1200 while "40000" and 32767 itself take
					// the int path.
					if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
						segment.putShort(32, (short)postVal);
					else
						segment.putInt(32, postVal);
				}else{
					segment.putString(12, leftPostalCode1);
				}
			}
			else {
				// The sides are independent here, so one side can be null while the other is
				// stored: left uses slot 33 or string 0, right uses slot 34 or string 1.
				if (leftPostalCode1 != null){
					if (StringUtils.isNumeric(leftPostalCode1)) {
						int postVal = Integer.parseInt(leftPostalCode1);
						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
							segment.putShort(33, (short)postVal);
						else
							segment.putInt(33, postVal);
					}else{
						segment.putString(0, leftPostalCode1);
					}
				}
				if (rightPostalCode1 != null){
					if (StringUtils.isNumeric(rightPostalCode1)) {
						int postVal = Integer.parseInt(rightPostalCode1);
						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
							segment.putShort(34, (short)postVal);
						else
							segment.putInt(34, postVal);
					}else{
						segment.putString(1, rightPostalCode1);
					}
				}
			}
			
			String leftAreaName1 = segmentRecord.getLeftAreaName1();
			String rightAreaName1 = segmentRecord.getRightAreaName1();
			// Same equal-sides rule for area name 1: shared string slot 14, or left slot 4 and
			// right slot 5.
			if (leftAreaName1 != null && rightAreaName1 != null && leftAreaName1.equals(rightAreaName1)) {
				segment.putString(14, leftAreaName1);
			}
			else {
				if (leftAreaName1 != null)
					segment.putString(4, leftAreaName1);
				if (rightAreaName1 != null)
					segment.putString(5, rightAreaName1);
			}
			
			String leftAreaName2 = segmentRecord.getLeftAreaName2();
			String rightAreaName2 = segmentRecord.getRightAreaName2();
			// Area name 2 uses shared slot 15, or left 6 and right 7.
			if (leftAreaName2 != null && rightAreaName2 != null && leftAreaName2.equals(rightAreaName2)) {
				segment.putString(15, leftAreaName2);
			}
			else {
				if (leftAreaName2 != null)
					segment.putString(6, leftAreaName2);
				if (rightAreaName2 != null)
					segment.putString(7, rightAreaName2);
			}
			
			String leftAreaName4 = segmentRecord.getLeftAreaName4();
			String rightAreaName4 = segmentRecord.getRightAreaName4();
			// Area name 4 uses shared slot 17, or left 10 and right 11.
			if (leftAreaName4 != null && rightAreaName4 != null && leftAreaName4.equals(rightAreaName4)) {
				segment.putString(17, leftAreaName4);
			}
			else {
				if (leftAreaName4 != null)
					segment.putString(10, leftAreaName4);
				if (rightAreaName4 != null)
					segment.putString(11, rightAreaName4);
			}
			
			// Set up geoinfo offsets with a single unique offset
			final String leftAreaName3 = segmentRecord.getLeftAreaName3();
			final String rightAreaName3 = segmentRecord.getRightAreaName3();
			// When either side of area name 3 is null, its names go to string slots 8 and 9. When
			// both are present but no index is open, they also go to string slots 8 and 9.
			if (leftAreaName3 != null && rightAreaName3 != null) {
				if (m_geoIndex != null) {
					if (leftAreaName3.equals(rightAreaName3)) {
						// Build a keystring that will uniquely identify the
						// area record.
						MapMarkerIndexKey key;
						MapMarkerIndexSingleValue val;
						// The key is "0" followed by the left area names 4, 3, 2 and 1, with nulls
						// as empty strings, so names "W", "X", "Y", "Z" give "0WXYZ".
						String combinedKey = "";
						combinedKey += (segmentRecord.getLeftAreaName4() == null ? "" : segmentRecord.getLeftAreaName4());
						combinedKey += (segmentRecord.getLeftAreaName3() == null ? "" : segmentRecord.getLeftAreaName3());
						combinedKey += (segmentRecord.getLeftAreaName2() == null ? "" : segmentRecord.getLeftAreaName2());
						combinedKey += (segmentRecord.getLeftAreaName1() == null ? "" : segmentRecord.getLeftAreaName1());
						key = new MiStringIndexKey(0 + combinedKey);
						val = (MapMarkerIndexSingleValue)m_geoIndex.search(key);
						// A miss retries with "0" plus area name 3 alone; if both lookups fail,
						// the record is printed and the process exits with status 1.
						if (val == null) {
							// Fall back to a lookup by area name 3 only
							key = new MiStringIndexKey(0 + segmentRecord.getLeftAreaName3());
							val = (MapMarkerIndexSingleValue)m_geoIndex.search(key);
							if (val == null) {
								System.err.println("\n\nUnable to locate a geoinfo record for: " + leftAreaName3);
								System.err.println("Address Info: " + segmentRecord.toString());
								System.err.println("In zipcode: " + segmentRecord.getLeftPostalCode1());
								System.exit(1);
							}
						}
						if (val != null) {
							long geoOffset = val.getOffset();
							// Only a positive offset is written to long slot 0; zero or negative
							// leaves the segment without a geoinfo link.
							if (geoOffset > 0L) {
								segment.putLong(0, geoOffset);
							}
						}
					}else{
						if (leftAreaName3 != null)
							segment.putString(8, leftAreaName3);
						if (rightAreaName3 != null)
							segment.putString(9, rightAreaName3);
					}
				}else{
					segment.putString(8, leftAreaName3);
					segment.putString(9, rightAreaName3);
				}
			}else{
				if (leftAreaName3 != null)
					segment.putString(8, leftAreaName3);
				if (rightAreaName3 != null)
					segment.putString(9, rightAreaName3);
			}
		} catch (final MMJETypeArraySizeExceededException e) {
			// A slot overflow becomes a DataCreationException tagged as a segment record error; an
			// IOException from the index search ends the process.
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD,e);
		} catch (final IOException IOEx) {
			System.err.println("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}
		// Add the geometry to the segment
		storeSegmentPoints(segmentRecord, segment, metadata);
		// Add any house points to the segment
		storeHousePoints(segmentRecord, segment, metadata);
		// Add any address ranges to the segment
		MMJRangeRecord lastRange = null;
		MMJRangeRecord range;
		// Ranges are handled in list order, and each is compressed against the one before it (null
		// for the first) before it is converted and added. totalRanges, inherited since it is not
		// declared here, goes up once per range.
		final List addressRanges = segmentRecord.getRanges();
		if (addressRanges != null) {
			for (final Iterator addressRangeIterator = addressRanges.iterator(); addressRangeIterator.hasNext(); totalRanges++) {
				range = (MMJRangeRecord)addressRangeIterator.next();
				compressRange(range, lastRange);
				lastRange = range;
				addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));
			}
		}
		// Return the finished segment
		return segment;
	}
}
