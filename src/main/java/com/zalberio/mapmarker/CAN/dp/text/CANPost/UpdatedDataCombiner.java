package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.index.LookupIndexUtils;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.TextLookupIndexFile;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.SuiteElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.UniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Updated Data Combiner combines the Standard and Text record data from
 * Canada Post into a single unified output file per province, and writes a
 * file listing each postal code together with its output record type.
 */
public class UpdatedDataCombiner {
	private static final String LVR_OUTPUT_FILE = "lvr.mmj";
	private static final String OUTPUT_LVR_STREET_RECORD_TYPE = "B1";
	private static final String OUTPUT_GOVERNMENT_STREET_RECORD_TYPE = "C1";
	private static final String OUTPUT_LVR_LOCK_BOX_RECORD_TYPE = "D2";
	private static final String OUTPUT_GOVERNMENT_LOCK_BOX_RECORD_TYPE = "E2";
	private static final String OUTPUT_GENERAL_DELIVERY_RECORD_TYPE = "F2";
	private static final boolean STRIP_ALPHA_NUMERIC_UNITS = false;
	private static final boolean STRIP_UNQUALIFIED_STATION_PO_TYPES = true;

	/**
	 * Reset at the start of each province, so they hold per-province counts, not run totals.
	 */
	static int m_totalAddressRecordsWritten;
	static int m_totalTextReccordsWritten;

	/**
	 * Postal code to output record type, filled by writeOutputRecord across every province
	 * processed in this run, and written to lvr.mmj only after all provinces finish.
	 */
	private static Map m_lvrPostalCodes = new HashMap();

	///////////////////////////////////////////////////////////////////////////
	// Main
	///////////////////////////////////////////////////////////////////////////

	/**
	 * This is the runtime entry point for the Data Combiner. Its arguments are
	 * the directory containing the address files, the directory containing the
	 * text files, the output directory, followed by the provinces to process.
	 */
	public static void main(String[] args) {

		// Get the arguments
		String addressDataDir = args[0];
		String textDataDir = args[1];
		String outputDir = args[2];
		// Lastly, get the province strings
		String[] provinces = new String[args.length - 3];
		System.arraycopy(args, 3, provinces, 0, provinces.length);
		StringBuffer provinceBuffer = new StringBuffer();
		for (int i = 0; i < provinces.length; i++) {
			provinceBuffer.append(provinces[i]);
			provinceBuffer.append(' ');
		}
		System.out.println("Processing " + provinceBuffer.toString());

		// loop through and process each asked for province.
		for (int i = 0; i < provinces.length; i++) {
			try {
				processProvince(provinces[i], addressDataDir, textDataDir, outputDir);
			} catch (IOException IOEx) {
				System.err.println("Error combining CANPost data while processing province: " + provinces[i]);
				IOEx.printStackTrace(System.err);
				System.exit(1);
			} catch (DataSourceException DSEx) {
				System.err.println("Error combining CANPost data while processing province: " + provinces[i]);
				DSEx.printStackTrace(System.err);
				System.exit(1);
			}
		}

		// write out the file containing the list of all lvr/non lvr postal
		// codes
		DataOutputStream output = null;
		try {
			output = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(new File(StringUtilities.appendToPath(outputDir, LVR_OUTPUT_FILE)))));
		} catch (FileNotFoundException FNFEx) {
			System.err.println("Unable to create output file: " + LVR_OUTPUT_FILE + " at: " + outputDir);
			System.err.println(FNFEx.getMessage());
			FNFEx.printStackTrace(System.err);
			System.exit(1);
		}

		// Each entry is written as two modified-UTF strings, key then type; the HashMap gives no
		// particular order, so readers must not rely on one.
		for (Iterator iter = m_lvrPostalCodes.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			try {
				output.writeUTF((String) entry.getKey());
				output.writeUTF((String) entry.getValue());
			} catch (IOException IOEx) {
				System.err.println("Unable to write out lvr postal code");
				System.err.println(IOEx.getMessage());
				IOEx.printStackTrace(System.err);
				System.exit(1);
			}
		}
		try {
			output.close();
		} catch (IOException IOEx) {
			System.err.println("Unable to close output file");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}

		System.out.println("All provinces finished.");
	}

	///////////////////////////////////////////////////////////////////////////
	// Private Helper Methods
	///////////////////////////////////////////////////////////////////////////

	private static void processProvince(String province, String addressDataDir, String textDataDir, String outputDir)
			throws IOException, DataSourceException {
		System.out.println("Processing province: " + province);

		// Create all the input/output streams and open any required index files
		SeekableDataInputStream addressStream = new SeekableDataInputStream(
				new File(StringUtilities.appendToPath(addressDataDir, province, "tdr")));
		// A missing text file is not an error: the province is then written from address records
		// alone, with no index lookup.
		boolean bTextExists = true;
		SeekableDataInputStream textStream = null;
		try {
			textStream = new SeekableDataInputStream(
					new File(StringUtilities.appendToPath(textDataDir, province, "tdr")));
		} catch (FileNotFoundException FNFEx) {
			System.out.println("Unable to find text file for province: " + province);
			bTextExists = false;
		}
		TextLookupIndexFile index = new TextLookupIndexFile();
		if (bTextExists) {
			index.open(StringUtilities.appendToPath(textDataDir, province, "jdx"));
		}
		// Output goes into a per-province .tdr file named like its inputs, so outputDir must
		// differ from addressDataDir or the address input would be overwritten.
		NIOOutputStream outputStream = new NIOOutputStream(
				new File(StringUtilities.appendToPath(outputDir, province, "tdr")));

		// Initialize the record counts
		m_totalAddressRecordsWritten = 0;
		m_totalTextReccordsWritten = 0;

		// parse out all our address data and insert any appropriate text data,
		// if any exists
		for (;;) {
			// first get a new address record
			AbstractDataSourceRecordObjects objects = new AddressDataSourceRecordObjects(true);
			try {
				objects.read(addressStream);
			} catch (EOFException EOFEx) {
				System.out.println("\tWrote " + m_totalAddressRecordsWritten + " total address records");
				System.out.println("\tWrote " + m_totalTextReccordsWritten + " total text records");
				// all done processing
				break;
			}
			// now process it
			CombinedRecord record = CombinedRecord.makeRecord(objects);
			if (!bTextExists) {
				// just output the record, we have no text
				++m_totalAddressRecordsWritten;
				writeOutputRecord(record, outputStream);
			} else {
				// processRecord may already have written replacement text records; the address
				// record is written only when it returns true.
				if (processRecord(record, index, textStream, outputStream)) {
					++m_totalAddressRecordsWritten;
					writeOutputRecord(record, outputStream);
				}
			}
		}

		// close up the streams/index
		outputStream.close();
		if (bTextExists) {
			textStream.close();
			index.close();
		}
		addressStream.close();
	}

	/**
	 * Returns true when the caller should write the address record itself, false when text records
	 * written here replace it.
	 */
	private static boolean processRecord(CombinedRecord record, TextLookupIndexFile index, SeekableDataInputStream textStream,
			NIOOutputStream outputStream) throws IOException, DataSourceException {
		MiStringIndexKey key = LookupIndexUtils.makeKey(record);

		// no lookup key could be made for this record
		if (key == null) {
			return true; // output the address record
		}

		// search the lookup index
		MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue) index.search(key);
		// check to see if we found a lookup
		if (value == null) {
			// first see if we already searched using the no suite key
			// no need to search twice!
			MiStringIndexKey noSuitesKey = LookupIndexUtils.makeKey(record, false);
			if (key.equals(noSuitesKey)) {
				// don't search twice
				return true; // output the address record
			}
			value = (MapMarkerIndexMultiValue) index.search(noSuitesKey);

			if (value != null) {
				// text records were found for the street without the suites;
				// apply the address record's suite range to them
				boolean bWriteTextRecord = false;
				CombinedRecord lastOutputRecord = null;
				// Only type 'A' text records are copied here; they take the address record's suite
				// range and unique ID so they stand in for it.
				for (short i = 0; i < value.getValueCount(); ++i) {
					textStream.seek(value.getOffsetAt(i));
					AbstractDataSourceRecordObjects textObjects = new TextLookupDataSourceRecordObjects(true);
					textObjects.read(textStream);
					CombinedRecord textRecord = CombinedRecord.makeRecord(textObjects);
					if (textRecord.getStandardElements().getRecordTypeCode() != 'A') {
						continue;
					}
					// now alter the suite numbers associated with the text
					// record
					SuiteElements elements = (SuiteElements) textRecord.getSuiteElements();
					String lowUnit = record.getSuiteElements().getSuiteFromNumber();
					String highUnit = record.getSuiteElements().getSuiteToNumber();
					elements.setSuiteFromNumber(lowUnit);
					elements.setSuiteToNumber(highUnit);
					// now assign the unique id
					((UniqueIDElement) textRecord.getUniqueIDElement()).updateUniqueID(record.getUniqueIDElement().getUniqueID());
					// write out the record, if its not the previously written record
					if (lastOutputRecord == null) {
					    lastOutputRecord = textRecord;
					    writeOutputRecord(textRecord, outputStream);
					    ++m_totalTextReccordsWritten;
					    bWriteTextRecord = true;
					} else if (!lastOutputRecord.equals(textRecord)) {
					    // written, but not equivalent to the last record written
					    // write it out
					    writeOutputRecord(textRecord, outputStream);
					    ++m_totalTextReccordsWritten;
					    bWriteTextRecord = true;
					}
				}
				// if we output a text record, do not output the address record,
				// the produced text record is a replacement for the address
				// record
				return !bWriteTextRecord;
			}
			return true; // output the address record
		}

		// we found some text records for this address record;
		// they are written in place of the address record
		for (short i = 0; i < value.getValueCount(); ++i) {
			textStream.seek(value.getOffsetAt(i));
			AbstractDataSourceRecordObjects textObjects = new TextLookupDataSourceRecordObjects(true);
			textObjects.read(textStream);
			CombinedRecord textRecord = CombinedRecord.makeRecord(textObjects);
			if (textRecord.getStandardElements().getRecordTypeCode() == 'B') {
				// if the address record has no unit number but the text
				// record does, blank the text record's suite elements
				if (record.getSuiteElements() != null && record.getSuiteElements().getSuiteFromNumber() == null
						&& textRecord.getSuiteElements().getSuiteFromNumber() != null) {
					// let's replace it
					SuiteElements elements = (SuiteElements) textRecord.getSuiteElements();
					elements.setSuiteFromNumber("");
					elements.setSuiteToNumber("");
				}
			}
			++m_totalTextReccordsWritten;
			writeOutputRecord(textRecord, outputStream);
		}
		return false;
	}

	private static void writeOutputRecord(CombinedRecord record, NIOOutputStream output) throws IOException {
		if (record.getNonStreetElements() != null) {
			// Unqualified "PO", "RPO", "BDP" or "CSP" installations lose their type description;
			// the record is copied first so the caller's object keeps its fields.
			if (STRIP_UNQUALIFIED_STATION_PO_TYPES && record.getNonStreetElements().getDeliveryInstallationQualifierName() == null) {
				if ("PO"
						.equals(record.getNonStreetElements().getDeliveryInstallationTypeDescription())
						|| "RPO"
								.equals(record.getNonStreetElements().getDeliveryInstallationTypeDescription())
						|| "BDP"
								.equals(record.getNonStreetElements().getDeliveryInstallationTypeDescription())
						|| "CSP"
								.equals(record.getNonStreetElements().getDeliveryInstallationTypeDescription())) {
					record = new CombinedRecord(record);
					((NonStreetElements) record.getNonStreetElements()).blankDelieveryInstallationTypeDescription();
				}
			}
		}

		// Looked up before the switch; a differing earlier type is only reported, and the new type
		// replaces it, so the last written record wins.
		String recordType = (String) m_lvrPostalCodes.get(record.getStandardElements().getPostalCode());
		// Record type codes other than B to F, such as 'A', are written but not added to the
		// postal code map.
		switch (record.getStandardElements().getRecordTypeCode()) {
		case 'B':
			if (recordType != null) {
				if (!recordType.equals(OUTPUT_LVR_STREET_RECORD_TYPE)) {
					System.out.println("Found postalcode already with different record type, expected " + OUTPUT_LVR_STREET_RECORD_TYPE + " but was: " + recordType);
				}
			}
			m_lvrPostalCodes.put(record.getStandardElements().getPostalCode(), OUTPUT_LVR_STREET_RECORD_TYPE);
			break;
		case 'C':
			if (recordType != null) {
				if (!recordType.equals(OUTPUT_GOVERNMENT_STREET_RECORD_TYPE)) {
					System.out.println("Found postalcode already with different record type, expected " + OUTPUT_GOVERNMENT_STREET_RECORD_TYPE
							+ " but was: " + recordType);
				}
			}
			m_lvrPostalCodes.put(record.getStandardElements().getPostalCode(), OUTPUT_GOVERNMENT_STREET_RECORD_TYPE);
			break;
		case 'D':
			if (recordType != null) {
				if (!recordType.equals(OUTPUT_LVR_LOCK_BOX_RECORD_TYPE)) {
					System.out.println("Found postalcode already with different record type, expected " + OUTPUT_LVR_LOCK_BOX_RECORD_TYPE
							+ " but was: " + recordType);
				}
			}
			m_lvrPostalCodes.put(record.getStandardElements().getPostalCode(), OUTPUT_LVR_LOCK_BOX_RECORD_TYPE);
			break;
		case 'E':
			if (recordType != null) {
				if (!recordType.equals(OUTPUT_GOVERNMENT_LOCK_BOX_RECORD_TYPE)) {
					System.out.println("Found postalcode already with different record type, expected " + OUTPUT_GOVERNMENT_LOCK_BOX_RECORD_TYPE
							+ " but was: " + recordType);
				}
			}
			m_lvrPostalCodes.put(record.getStandardElements().getPostalCode(), OUTPUT_GOVERNMENT_LOCK_BOX_RECORD_TYPE);
			break;
		case 'F':
			if (recordType != null) {
				if (!recordType.equals(OUTPUT_GENERAL_DELIVERY_RECORD_TYPE)) {
					System.out.println("Found postalcode already with different record type, expected " + OUTPUT_GENERAL_DELIVERY_RECORD_TYPE
							+ " but was: " + recordType);
				}
			}
			m_lvrPostalCodes.put(record.getStandardElements().getPostalCode(), OUTPUT_GENERAL_DELIVERY_RECORD_TYPE);
			break;
		}

		record.write(output);
	}
}
