package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * class to get an iterator of records on a delimited series of lines 
 */
public class DSVParser implements Iterable<DSVRecord> {
	
	private final DSVFormat format;

	private final Reader reader;

	public DSVParser( DSVFormat format, Reader reader) {
		this.format = format;
		this.reader = reader;
	}

	@Override
	public Iterator<DSVRecord> iterator() {
		Iterator<DSVRecord> iter = null;
		try {
			// An I/O error while reading the first line gives an empty iterator instead of an
			// exception.
			iter = new MyDSVIterator(format, reader);
		} catch (IOException e) {
			// reading failed: fall back to an empty iterator
			iter = Collections.<DSVRecord>emptyList().iterator();
		}
		return iter;
	}
	
	/**
	 *  an iterator for the <code>DSVRecords</code> that are separated by a delimiter.
	 */
	private static class MyDSVIterator implements Iterator<DSVRecord> {
		
		/** to split delimiter separated lines. */
		private final DSVUtil util;
		
		/** the reader who will give lines to process */
		private final LineNumberReader lnr;
		
		/** line to be processed by next call to <code>next()</code>; <code>null</code> when <code>reader</code> has no more to give */
		private String nextLine = null;

		MyDSVIterator(DSVFormat format, Reader reader) throws IOException {
			// Lines are split with the format's separator; quoting rules are DSVUtil's.
			this.util = new DSVUtil(format.getSeparator());
			this.lnr = new LineNumberReader(reader);
			// The header line is read and discarded when skipping, so it never becomes a record.
			if (format.getSkipHeaderRecord()) {
				lnr.readLine();
			}
			nextLine = lnr.readLine();
		}

		@Override
		public boolean hasNext() {
			return nextLine != null;
		}

		@Override
		public DSVRecord next() {
			if (nextLine == null) {
				throw new NoSuchElementException();
			}
			String actualLine = nextLine;
			String[] elements = util.split(nextLine);
			try {
				// The following line is read ahead so hasNext is a null check; a read error ends
				// iteration silently.
				nextLine = lnr.readLine();
			} catch (IOException e) {
				nextLine = null;
			}
			return new DSVRecord( elements, actualLine);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
