package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes each unmatched record twice: as a readable text block per FSA in the "ucd" file and as
 * the current source ID in the "ucl" log, then hands the records to the base outputer.
 */
public class CloseMatchOutputer extends AbstractCloseMatchOutputer {
	private PrintStream	m_unMergedStream;
	private PrintStream	m_unMergedLog;

	public CloseMatchOutputer() {
	}

	/**
	 * The base class is opened first, then the two text streams; both files are named from
	 * outputPath and province, so they share the province's location.
	 */
	public void open(String outputPath, String province) throws java.io.IOException {
		super.open(outputPath, province);
		//this stream is used to write records that have no merge source
		this.m_unMergedStream = new PrintStream(new NIOOutputStream(new File(StringUtilities.appendToPath(outputPath, province, "ucd"))));
		//this stream is used to write logging info to know which records were not merged
		this.m_unMergedLog = new PrintStream(new NIOOutputStream(new File(StringUtilities.appendToPath(outputPath, province, "ucl"))));
	}

	/**
	 * Closes the base outputer first, then whichever streams were opened; the null checks cover a
	 * close after a failed or skipped open.
	 */
	public void close() throws java.io.IOException {
		super.close();
		if (m_unMergedStream != null) {
			m_unMergedStream.close();
		}
		if (m_unMergedLog != null) {
			m_unMergedLog.close();
		}
	}

	/**
	 * Output one merge record
	 * @param output SingleSACMergeInputRecord to output
	 * @throws DataSourceException
	 */
	public void output(SingleSACMergeInputRecord output) throws DataSourceException {
		//write unmerged records to file, this records wont be written out as a postal code
		m_unMergedStream.print("FSA: "); //$NON-NLS-1$
		// Layout: an "FSA: " header line, one tab-indented line per street name, then a blank line
		// that separates records.
		m_unMergedStream.println(output.getFSA());
		Iterator names = output.getStreetNames().iterator();
		while (names.hasNext()) {
			m_unMergedStream.print('\t');
			m_unMergedStream.println(names.next());
		}
		m_unMergedStream.println();

		//log for debugging merged/unmerged records
		m_unMergedLog.println(SourceRecordDataIDProvider.getProvider().getCurrentID());

		//get the unmerged records
		Collection streets = makeUnMatchedRecords(output);
		//finally write the records to disk
		try {
			// An IOException from the base write is wrapped as DataSourceException code 13, the
			// same code InitialCloseMatchOutputer uses.
			output(streets);
		} catch (java.io.IOException ex) {
			throw new DataSourceException(DataSourceException.ACCESS, ex);
		}
	}
}
