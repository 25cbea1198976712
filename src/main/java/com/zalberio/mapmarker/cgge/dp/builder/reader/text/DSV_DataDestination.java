/*
 * Writes records as delimited rows through a DSVPrinter. writeHeader stores the column names and
 * prints them; writeData then orders each map's values by those names. Because writeData reads the
 * stored names, writeHeader must be called before any data is written.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import com.zalberio.mapmarker.cgge.dp.builder.reader.IRawDataDestination;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes delimiter separated values records to a writer
 */
public class DSV_DataDestination implements IRawDataDestination<String> {
	
	private static final Logger LOG = LoggerFactory.getLogger( DSV_DataDestination.class);
	
	/** array of names of columns of values in data records */
	private String[] colNames;
	
	/** printer to output delimited values records*/
	private DSVPrinter p;

	public DSV_DataDestination( PrintWriter pw, DSVFormat format) {
		try {
			p = new DSVPrinter( pw, format);
		} catch (IOException e) {
		}
	}
	
	/**
	 * The stream is wrapped in a writer that uses the platform default charset.
	 */
	public DSV_DataDestination( PrintStream ps, DSVFormat format) {
		this( new PrintWriter( new OutputStreamWriter( ps)), format); 
	}
	
	@Override
	public void writeHeader(String[] colNames) {
		this.colNames = colNames;
		try {
			p.printRecord((Object[])colNames);
		} catch (IOException e) {
			LOG.info("error writing header: " + e.getMessage());
		}
	}

	@Override
	public void writeData(Map<String, String> data) {
		// Keys missing from colNames are dropped and absent or null values stay null. For example,
		// names [id, name] and data {name=x, extra=y} give [null, x].
		String[] values = new String[colNames.length];
		for (int i=0; i<colNames.length; i++) {
			if (data.containsKey(colNames[i])) {
				Object value = data.get(colNames[i]);
				if (value != null) {
					values[i] = String.valueOf(value);
				}
			}
		}
		// Write failures are logged at info level and not rethrown, so callers never see them.
		try {
			p.printRecord((Object[]) values);
		} catch (IOException e) {
			LOG.info("error writing values: " + e.getMessage());
		}
	}

	@Override
	public void close() {
		// Only flushes buffered output through the printer; the writer itself is not closed here.
		try {
			p.flush();
		} catch (IOException e) {
			LOG.info("error flushing data: " + e.getMessage());
		}
	}
}
