package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedRangeRecord;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetRecordComparator;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentComparer;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMultiSegmentStreet;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * An <CODE>AbstractMergeStreetDataHandler</CODE> handles Street data which has been modified by the merge process.
 */
public abstract class AbstractMergeStreetDataHandler extends AbstractStreetDataHandler {

	/**
	 *  A location for temp records of the extra data which should be appended to the Frequent
	 *  strings file for merge data.
	 */
	private ITempDataRecordHandler m_extraTempHandler = new InMemoryTempDataRecordHandler();

	/**
	 *  Sorts out the extra data for frequent strings
	 */
	private CAN_MergedStreetRecordComparator m_extraStreetComparator = new CAN_MergedStreetRecordComparator(true);

	/**
	 * Constructs an <code>AbstractMergeStreetDataHandler</code> using provided data
	 */
	public AbstractMergeStreetDataHandler(IDataSource source, CAN_MergedStreetDataSourceRecordConvertor convertor,
										  CAN_MergedIntermediateStreetDataFileFormatHandler intermediateHandler) {
		super(source, convertor, intermediateHandler, new CAN_MergedStreetRecordComparator(false), new CAN_MMJSegmentComparer(), new InMemoryTempDataRecordHandler());
	}

	protected abstract void openDataSourceAccess() throws DataSourceException;

	/**
	 * Performs open specific to this MergeStreetDataHandler
	 * @param dataProperties location of the data for which the Street data is compiled.
	 * @throws DataSourceException
	 */
	public void open(Properties dataProperties) throws DataSourceException {
		super.open(dataProperties);
		m_extraTempHandler.open();
	}

	/**
	 * Gets a CAN_MultiSegmentStreet.
	 *
	 * The leading point house segments of the <CODE>CAN_MultiSegmentStreet</CODE> have their ranges
	 * grouped by house number, and ranges without an LDU take the data of the first range of their group.
	 *
	 * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException
	 */
	public Object getNextDataRecord() throws DataCreationException {
		// A null from the parent means the source is exhausted, so it is passed straight through.
		CAN_MultiSegmentStreet street = (CAN_MultiSegmentStreet) super.getNextDataRecord();
		if (street == null)
			return street;

		// Only the leading run of point house segments is adjusted; the loop stops at the first
		// segment that is not one, so point house segments after it are left untouched.
		for (Iterator segmentIterator = street.getSegments().iterator(); segmentIterator.hasNext();) {
			CAN_MMJSegmentRecord segment = (CAN_MMJSegmentRecord) segmentIterator.next();
			if (segment.isPointHouseSegment()) {
				// The cast assumes the ranges come back as an ArrayList; any other List type fails
				// here with a ClassCastException.
				adjustPointHouseRanges((ArrayList) segment.getRanges());
			} else
				break;
		}

		return street;
	}

	/**
	 * veriable length records can't be sorted at the same time, to avoid confusion, this sorting
	 * is delayed.
	 */
	protected void sortStreetRecords(List streetRecords) {
		super.sortStreetRecords(streetRecords);

		// Only a single-record list gets its point house ranges marked sorted; larger lists are
		// left to the parent sort alone.
		if (streetRecords.size() == 1) {
			CAN_MergedMMJStreetRecord street = (CAN_MergedMMJStreetRecord) streetRecords.get(0);
			// actually this should only be done if this is point house only...
			if (street.getSegment().isPointHouseSegment())
				street.getSegment().setRangesSorted();
		}
	}

	/**
	 * Creates the data file strings data from the records in m_extraTempHandler.
	 * @throws DataCreationException
	 */
	public FrequentDataFileStrings getFrequentDataFileStrings(int maxFrequentStrings) throws DataCreationException {
		DataCreationLogger.getLogger().logStatus("Making street frequent strings.");
		// The four type indexes 0 to 3 match the four tables below: main address, thoroughfare
		// types, directionals and delivery installation info.
		FrequentDataFileStrings frequentStrings = new FrequentDataFileStrings(new int[]{0, 1, 2, 3});

		StringFrequencyTable mainAddressTable = new StringFrequencyTable();
		StringFrequencyTable typesTable = new StringFrequencyTable();
		StringFrequencyTable dirsTable = new StringFrequencyTable();
		StringFrequencyTable deliveryInstInfoTable = new StringFrequencyTable();

		try {
			// Each temp record holds the IDs of one street group; consecutive records that are the
			// same street are collapsed so each street's strings are counted once.
			while (m_extraTempHandler.hasNextTempDataRecord()) {
				TempDataRecord tempRecord = m_extraTempHandler.getNextTempDataRecord();
				Collection records = getRecords(tempRecord);

				Iterator streetIterator = records.iterator();
				CAN_MergedMultiSegmentStreet street = null;
				while (streetIterator.hasNext()) {
					CAN_MergedMMJStreetRecord tempStreet = (CAN_MergedMMJStreetRecord) streetIterator.next();
					if (street == null) {
						street = new CAN_MergedMultiSegmentStreet(tempStreet, null);
					} else {
						if (!street.areSameStreet(tempStreet)) {
							// A street's strings are added only when the next record starts a
							// different street, so counts reflect distinct streets, not segments.
							mainAddressTable.addString(street.getAddress().getMainAddress());
							typesTable.addString(street.getAddress().getPreThoroughfareType());
							typesTable.addString(street.getAddress().getPostThoroughfareType());
							dirsTable.addString(street.getAddress().getPreDirectional());
							dirsTable.addString(street.getAddress().getPostDirectional());
							deliveryInstInfoTable.addString(street.getDeliveryInstallationInfo());

							street = new CAN_MergedMultiSegmentStreet(tempStreet, null);
						}
					}
				}
				// The last street of the group is never flushed inside the loop and must be added
				// here.
				if (street != null) {
					mainAddressTable.addString(street.getAddress().getMainAddress());
					typesTable.addString(street.getAddress().getPreThoroughfareType());
					typesTable.addString(street.getAddress().getPostThoroughfareType());
					dirsTable.addString(street.getAddress().getPreDirectional());
					dirsTable.addString(street.getAddress().getPostDirectional());
					deliveryInstInfoTable.addString(street.getDeliveryInstallationInfo());
				} else {
					DataCreationLogger.getLogger().logInternalError("Temp record resulted in no streets.");
				}
			}
		} catch (DataSourceException DSEx) {
			// Any data source failure while reading temp records aborts the whole frequent strings
			// build.
			throw new DataCreationException(DataCreationException.STREET_TEMP_DATA_FILE, DSEx);
		}

		// Each table keeps at most maxFrequentStrings entries, taken by frequency.
		frequentStrings.addTypeStrings(0, mainAddressTable.getMostFrequentStrings(maxFrequentStrings));
		frequentStrings.addTypeStrings(1, typesTable.getMostFrequentStrings(maxFrequentStrings));
		frequentStrings.addTypeStrings(2, dirsTable.getMostFrequentStrings(maxFrequentStrings));
		frequentStrings.addTypeStrings(3, deliveryInstInfoTable.getMostFrequentStrings(maxFrequentStrings));
		DataCreationLogger.getLogger().logStatus("Street frequent strings completed.");
		return frequentStrings;
	}

	/**
	 * Gets the records for a TempDataRecord.
	 *
	 * Reads from the intermediate data handler to get the data for the temp record,
	 * substitutes the name from the temp record for the name in the
	 * straight data file record. The multiple segments are sorted.
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	private Collection getRecords(TempDataRecord record) throws DataSourceException {
		List records = new LinkedList();

		Iterator IDsIterator = record.getDataRecordIDs().iterator();
		while (IDsIterator.hasNext()) {
			Object o = getIntermediateDataHandler().getIntermediateData((IDataRecordID) IDsIterator.next());
			// The temp record's data replaces that of each intermediate record before sorting, so
			// the comparator sees the substituted values.
			replaceDataFromTempDataRecord(o, record);
			records.add(o);
		}

		// Sorting with the extra comparator puts records of the same street next to each other,
		// which the grouping in getFrequentDataFileStrings relies on.
		Collections.sort(records, m_extraStreetComparator);
		return records;
	}

	public void close() throws DataSourceException {
		super.close();
		// Nulling the handler makes a second close a no-op.
		if (m_extraTempHandler != null) {
			m_extraTempHandler.close();
			m_extraTempHandler = null;
		}
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
		return (IDataSourceRecord) objects;
	}

	protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street) {
		return new CAN_MergedMultiSegmentStreet(street, getSegmentComparer());
	}

	/**
	 * Adds a data record and adds an extra record for the extra data which this source adds.
	 *
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	protected void addDataRecord(TempDataRecord record) throws DataSourceException {
		super.addDataRecord(record);
		// Only the first data record ID is kept for the extra record; a record with no IDs throws
		// here.
		m_extraTempHandler.addTempDataRecord(new TempDataRecord(record.getRecordKey(), (IDataRecordID) record.getDataRecordIDs().get(0)));
	}

	private void adjustPointHouseRanges(ArrayList<CAN_MergedRangeRecord> ranges) {
		// A single range cannot form a group with another. An empty list still goes through
		// grouping and yields one empty group.
		if (ranges.size() == 1)
			return;

		// break into lists of equal house numbers
		List<List<CAN_MergedRangeRecord>> allRanges = new ArrayList<List<CAN_MergedRangeRecord>>();
		// Starting from an empty house number means the first range always opens a new group
		// unless its combined number is itself empty.
		String currentHouse = "";
		List<CAN_MergedRangeRecord> subList = new ArrayList<CAN_MergedRangeRecord>();
		allRanges.add(subList);
		for (int i = 0; i < ranges.size(); i++) {
			CAN_MergedRangeRecord range = ranges.get(i);
			if (currentHouse.equals(range.getFromHouse().getCombinedAddressNumber())) {
				subList.add(range);
			} else {
				// The initial empty sub list is reused for the first group rather than leaving an
				// empty group at the head of the list.
				if (!subList.isEmpty()) {
					subList = new ArrayList<CAN_MergedRangeRecord>();
					allRanges.add(subList);
				}
				subList.add(range);
				currentHouse = range.getFromHouse().getCombinedAddressNumber();
			}
		}

		// Groups are built from consecutive equal house numbers only, so the ranges must already
		// be ordered by house number for one house to form one group.
		for (List<CAN_MergedRangeRecord> subList2 : allRanges) {
			adjustSubList(subList2);
		}

	}

	private void adjustSubList(List<CAN_MergedRangeRecord> subList) {
		// if there is only one record in the sub list there is nothing to do
		if (subList.size() == 1) {
			return;
		}

		// the first range's LDU is accepted as the true LDU
		CAN_MergedRangeRecord range = subList.get(0);
		String LDU = range.getLDU();
		// When the first range has no LDU, the others are still overwritten below with a null LDU;
		// any that do carry an LDU are only logged.
		if (LDU == null) {
			for (CAN_MergedRangeRecord r : subList) {
				if (r.getLDU() != null) {
					DataCreationLogger.getLogger().logInternalError("First range has no LDU, other does");
					DataCreationLogger.getLogger().logInternalError("\thouse: " + r.getFromHouse().getCombinedAddressNumber()
														   + "\tLDU: " + r.getLDU()
														   + "\tplace: " + r.getPlaceName());
				}
			}
		}

		// if the first LDU was set, set the rest of them to be safe,
		// and we will send back warnings if we get different LDUs, so if the other one has one, that's an error
		String province = range.getProvince();
		String municipality = range.getMunicipality();
		DirectPosition location = range.getPoint();
		String routeServiceType = range.getRouteServiceType();
		short routeServiceNumber = range.getRouteServiceNumber();

		// Ranges that already have an LDU keep all their own data and are only logged, even when
		// the LDU equals the first one.
		for (int i = 1; i < subList.size(); i++) {
			range = subList.get(i);
			if (range.getLDU() == null) {
				range.setLDU(LDU);
				range.setProvince(province);
				range.setMunicipality(municipality);
				range.setRouteServiceType(routeServiceType);
				range.setRouteServiceNumber(routeServiceNumber);
				range.setPoint(location);
			} else {
				DataCreationLogger.getLogger().logInternalError("found second range with LDU also, house: "
													   + range.getFromHouse().getCombinedAddressNumber());
				DataCreationLogger.getLogger().logInternalError("\toriginal LDU: " + LDU
													   + "\tthis LDU: " + range.getLDU());
			}
		}
	}
}
