package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Binary layout: a 4-byte int count at offset 0, then per source record a count byte, the source
 * ID in UTF form, and the records themselves.
 */
public class InitialCloseMatchOutputer extends AbstractCloseMatchOutputer {
	private String					m_outputExtension;
	private RandomAccessDataStream	m_unMergedStream;

	public InitialCloseMatchOutputer(String outputExtension) {
		m_outputExtension = outputExtension;
	}

	/**
	 * The base class is opened first; the file name comes from the extension passed in, such as
	 * "uc1" or "uc2".
	 */
	public void open(String outputPath, String province) throws java.io.IOException {
		super.open(outputPath, province);
		//this stream is used to write records that have no range
		this.m_unMergedStream = new RandomAccessDataStream(new File(StringUtilities.appendToPath(outputPath, province, m_outputExtension)));
		//skip the size of our outputed count, to be written at the end.
		m_unMergedStream.writeInt(0);
	}

	/**
	 * The placeholder at offset 0 is overwritten with getUnMergedCount() only on close; a file
	 * that is never closed keeps 0 there.
	 */
	public void close() throws java.io.IOException {
		super.close();
		if (m_unMergedStream != null) {
			m_unMergedStream.seek(0L);
			m_unMergedStream.writeInt(getUnMergedCount());
			m_unMergedStream.close();
			// Set to null so that a second close does not seek and rewrite a stream that is
			// already closed.
			m_unMergedStream = null;
		}
	}

	/**
	 * Output one merge record
	 * @param output SingleSACMergeInputRecord to output
	 * @throws DataSourceException
	 */
	public void output(SingleSACMergeInputRecord output) throws DataSourceException {
		//write unmerged records to file, this records wont be written out as a postal code
		writeUnMergedRecords(makeUnMatchedRecords(output));

	}
	private void writeUnMergedRecords(Collection records) throws DataSourceException {
		//number of records, written ahead of them
		int count = records.size();
		//finally write the records to disk
		try {
			// writeByte keeps only the low 8 bits, so a count of 256 reads back as 0 and 300 as
			// 44.
			m_unMergedStream.writeByte(count);
			// writeUTF stores a 2-byte length before the text, so the ID must encode to no more
			// than 65535 bytes.
			m_unMergedStream.writeUTF(SourceRecordDataIDProvider.getProvider().getCurrentID());
			output(records, m_unMergedStream);
		} catch (java.io.IOException ex) {
			// IOException is wrapped as DataSourceException code 13.
			throw new DataSourceException(DataSourceException.ACCESS, ex);
		}
	}

}
