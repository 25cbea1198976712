/*
 * Builds the address data files for one data set by writing address areas into three streams:
 * address data (.adr), index (.adi) and additional fields (.afs). Calls must come in order:
 * getInstance, prepareMainDataFiles, then writeMetaData, which reserves a slot for the area count.
 * After that, each area runs prepareAddressArea, then addAddress per address, then finaliseArea,
 * and close writes the count back into the slot. Geometry and additional fields are appended to
 * the .afs stream, and each is stored as an offset relative to the area's fileOffsetAdjust. A
 * geometry equal to the one just written reuses that geometry's offset instead of being written
 * again.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.dp.AreaMetaData;
import com.zalberio.mapmarker.cgge.dp.CompressedSegment;
import com.zalberio.mapmarker.cgge.dp.DataVersionInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.InternalAddressIOHandler;
import com.zalberio.mapmarker.cgge.dp.SAFileIndexEntry;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import lombok.SneakyThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DataWriter {

	private final InternalAddressIOHandler ioHandler;
	private final DataCreationOptions options;

	/**
	 * These streams are null until prepareMainDataFiles opens them.
	 */
	private ICGGEDataStream mainAddressStream;
	private ICGGEDataStream mainIndexStream;
	private ICGGEDataStream additionalFileStream;


	/**
	 * Position in the index stream of the placeholder long that writeMetaData writes; close
	 * overwrites it with dataAreas.
	 */
	private long dataStartPosition = 0;
	/**
	 * Counts only areas that had at least one address when finalised.
	 */
	private int dataAreas = 0;

	private DataAddressHandle currentAreaHandle;

	/**
	 * The geometry most recently written in the current area, kept so that an identical
	 * consecutive geometry is not written twice. prepareAddressArea clears it.
	 */
	private DirectPosition[] lastGeom;
	/**
	 * Area-relative offset of lastGeom, given to ranges whose geometry equals it.
	 */
	private long lastGeomOffset;

	private DataWriter(final InternalAddressIOHandler ioHandler, final DataCreationOptions options) {
		this.ioHandler = ioHandler;
		this.options = options;
	}

	/**
	 * The IO handler is chosen by the dictionary metadata version, so geometry and field encoding
	 * follow that version.
	 */
	public static DataWriter getInstance(final DataCreationOptions options) {
		final InternalAddressIOHandler addrIOHandler = InternalAddressIOHandler.getInstance(options.getDictionaryMetaData().getVersion());
		return new DataWriter(addrIOHandler, options);
	}

	/**
	 * Must run before any other write; all three files share the path plus data name and differ
	 * only by extension.
	 */
	void prepareMainDataFiles(final String path, final String dataName) throws IOException {
		final String fullPath = MMUtils.appendToPath(path, dataName);

		mainAddressStream = getDataStream(fullPath + ".adr"); // Data stream
		mainIndexStream = getDataStream(fullPath + ".adi"); // Index stream
		additionalFileStream = getDataStream(fullPath + ".afs"); // Additional fields stream
	}

	ICGGEDataStream getDataStream(final String fullPath) throws IOException {
		return DataStreamFactory.getDataStream(fullPath, IOUtil.IO_MODE.READ_WRITE, false);
	}

	/**
	 * Version info and metadata go at the start of the index; the zero long written after them is
	 * a placeholder for the area count that close fills in.
	 */
	void writeMetaData(final DataVersionInfo dataVersionInfo, final IDictionaryMetaData metaData) throws IOException {
		dataVersionInfo.write(mainIndexStream);
		metaData.write(mainIndexStream);

		dataStartPosition = mainIndexStream.offset();
		mainIndexStream.writeLong(0);
	}

	/**
	 * Seeking to the end makes the new area's geometry and fields follow earlier data. lastGeom is
	 * reset because offsets are relative to each area's own fileOffsetAdjust, so an offset from an
	 * earlier area would be wrong here.
	 */
	void prepareAddressArea(final int sac) throws IOException {
		currentAreaHandle = new DataAddressHandle();
		currentAreaHandle.setSac(sac);

		additionalFileStream.seekEnd();

		lastGeom = null;
		lastGeomOffset = 0;
	}

	/**
	 * Empty areas produce no index entry and are not counted. Streets are sorted and merged before
	 * indexes are built. writeDataAndFillIndex fills sfie, which is written to the index only
	 * afterwards.
	 */
	void finaliseArea() throws Exception {
		if (!currentAreaHandle.getAddressList().isEmpty()) { // Skip empty address areas

			currentAreaHandle.sortAndMergeStreetAddresses();
			currentAreaHandle.createIndexes(options);

			final SAFileIndexEntry sfie = new SAFileIndexEntry();
			sfie.setSacs(new IntArray(new int[] { currentAreaHandle.getSac() }));

			currentAreaHandle.writeDataAndFillIndex(mainAddressStream, sfie);

			sfie.write(mainIndexStream);

			dataAreas++;
		}
	}

	/**
	 * The index stream is closed last because the area count is written into its reserved slot
	 * first.
	 */
	void close() throws IOException {
		mainAddressStream.close();
		additionalFileStream.close();

		mainIndexStream.seek(dataStartPosition);
		mainIndexStream.writeLong(dataAreas);

		mainIndexStream.close();
	}

	DataAddressHandle getCurrentAreaHandle() {
		return currentAreaHandle;
	}

	/**
	 * Area metadata is attached before writing so that geometry uses the area's precision and
	 * offsets can be made relative to the area start.
	 */
	void addAddress(final InternalStreetAddress addr, final DirectPosition[] geom) throws IOException {
		checkAreaMetaData(addr);

		writeAdditionalInfo(addr, geom);

		// REVIEW: is here a good place to dispose of the geom/dp arrays?

		currentAreaHandle.addAddress(addr);
	}

	@SneakyThrows
	private void checkAreaMetaData(final InternalStreetAddress addr) {
		AreaMetaData areaMetaData = currentAreaHandle.getAreaMetadata();

		if (areaMetaData == null) { //If this is the first address
			areaMetaData = new AreaMetaData();
			areaMetaData.setCoordDecimalPrecision(options.getDictionaryMetaData().getCoordDecimalPrecision());
			areaMetaData.setFileOffsetAdjust(additionalFileStream.offset());
			currentAreaHandle.setAreaMetaData(areaMetaData);
		}

		// The street, each of its ranges and each unit all share this one AreaMetaData instance.
		addr.setAreaMetaData(areaMetaData);

		if (addr.getRangeCount() > 0) {
			for (final InternalRangeAddress range : addr.getRangeList()) {
				range.setAreaMetaData(areaMetaData);
				if (range.hasUnits()) {
					for (final InternalUnitAddress unit : range.getUnits()) {
						unit.setAreaMetaData(areaMetaData);
					}
				}
			}
		}
	}

	private void writeAdditionalInfo(final InternalStreetAddress addr, final DirectPosition[] geom) throws IOException {
		writeGeometry(addr, geom);
		writeAddressAdditionalFields(addr);
	}

	/**
	 * Only the first range receives a coordinate offset. A null or empty geom writes nothing and
	 * leaves that range's offset unchanged.
	 */
	private void writeGeometry(final InternalStreetAddress addr, final DirectPosition[] geom) throws IOException {
		final InternalRangeAddress range = addr.getRangeList().get(0); // TODO: ERROR CHECK!

		if ((geom != null) && (geom.length > 0)) {
			// Write Geometry

			if (!Arrays.equals(geom, lastGeom)) { // Don't write a duplicate geom.

				// Runs before the write so that the area's offset point comes from the first
				// geometry written in it.
				checkPointOffset(geom);
				final AreaMetaData areaMetaData = currentAreaHandle.getAreaMetadata();

				// Taken before the write, so it points at the start of this geometry relative to
				// the area.
				final long geomOffset = additionalFileStream.offset() - areaMetaData.getFileOffsetAdjust();

				ioHandler.writeGeometry(geom, areaMetaData, additionalFileStream);

				range.setCoordinateOffset(geomOffset);

				lastGeom = geom;
				lastGeomOffset = geomOffset;
			} else {
				range.setCoordinateOffset(lastGeomOffset);
			}
		}
	}

	/**
	 * Sets the offset point once per area, while it still holds DEFAULT_OFFSET_POINT, from the
	 * first point of the geometry scaled by 10^precision; for example, precision 6 gives a factor
	 * of 1,000,000.
	 */
	private void checkPointOffset(final DirectPosition[] geom) {
		final AreaMetaData areaMetaData = currentAreaHandle.getAreaMetadata();

		// TODO: If points have already been converted we won't have a precision...
		// Might be best to store the point difference somewhere else?

		// TODO: Do we need to check first point?
		if (areaMetaData.getOffetPoint() == AreaMetaData.DEFAULT_OFFSET_POINT) {
			final long multiplicationFactor = (long) Math.pow(10, areaMetaData.getCoordDecimalPrecision());

			final DirectPosition dp = geom[0];
			final LongPoint offsetPoint = new LongPoint(CompressedSegment.convertDoubleToLongAndRound(dp.getX(), multiplicationFactor),
					CompressedSegment.convertDoubleToLongAndRound(dp.getY(), multiplicationFactor));
			areaMetaData.setOffsetPoint(offsetPoint);
		}
	}

	/**
	 * Writes fields for the street, its first range, and only the first unit of that range.
	 */
	private void writeAddressAdditionalFields(final InternalStreetAddress addr) throws IOException {
		writeAdditionalFields(addr);

		// TODO: ERROR CHECK!
		final InternalRangeAddress range = addr.getRangeList().get(0);
		writeAdditionalFields(range);

		if (range.hasUnits()) {
			writeAdditionalFields(range.getUnits().get(0));
		}
	}

	/**
	 * Null or empty field sets are skipped and their offset is left untouched. Otherwise the
	 * offset recorded is where the fields begin, relative to the area start.
	 */
	private void writeAdditionalFields(final InternalAddress addr) throws IOException {
		final AdditionalFields addFields = addr.getAdditionalFields();

		if ((addFields != null) && (addFields.size() > 0)) {
			final AreaMetaData areaMetaData = currentAreaHandle.getAreaMetadata();

			final long offset = additionalFileStream.offset() - areaMetaData.getFileOffsetAdjust();

			ioHandler.writeAdditionalFields(addFields.getAdditionalFields(), additionalFileStream);

			addFields.setOffset(offset);
		}
	}

	/**
	 * A negative coordinate offset means the range has no geometry, so null is returned. Otherwise
	 * the area's adjust is added back to get the absolute position, which moves the shared .afs
	 * stream's position.
	 */
	List<DirectPosition> getGeometry(final InternalRangeAddress range) throws IOException {
		final AreaMetaData areaMetaData = range.getAreaMetaData();

		long coordOffset = range.getCoordinateOffset();
		if (coordOffset < 0) {
			return null;
		}

		coordOffset += areaMetaData.getFileOffsetAdjust();
		additionalFileStream.seek(coordOffset);

		final List<DirectPosition> dpList = ioHandler.readGeometry(additionalFileStream, range.getAreaMetaData());
		return dpList;
	}
}
