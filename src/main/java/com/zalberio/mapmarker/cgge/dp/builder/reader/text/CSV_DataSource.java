/*
 * Reads one comma-separated file, found by joining inputPath with the CSVFile entry of the "Csv"
 * column mappings. It also offers static helpers that turn one CSV line into fields and fields
 * back into a line with the shared EXCEL format.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For a single delimited text file.
 */
public class CSV_DataSource extends DSV_DataSource {
	
	static final Logger logger = LoggerFactory.getLogger(CSV_DataSource.class);
	
	public CSV_DataSource() {
		super(DSVFormat.EXCEL);
	}
	
	/**
	 * Only the first line of the input is split; empty input yields an empty array. For example
	 * a,"b,c" gives the two fields a and b,c, because the quoted separator stays inside the second
	 * field.
	 */
	public static String[] parse(String s) throws IOException {
		DSVParser parser = DSVFormat.EXCEL
				.withSkipHeaderRecord(false)
				.parse(new StringReader(s));
		Iterator<DSVRecord> iter = parser.iterator();
		if (!iter.hasNext()) {
			return EMPTY_STRING_ARRAY;
		}
		DSVRecord record = iter.next();
		String[] values = new String[record.size()];
		for (int i=0; i<record.size(); i++) {
			values[i] = record.get(i);
		}
		return values;
	}
	
	public static String toCsv(String[] args) {
		return DSVFormat.EXCEL.format((Object[]) args);
	}
	
	@Override
	public boolean loadData(Properties prop) throws Exception {
		Properties properties = loadColumnMappings(prop, "Csv");
		String csvfile = properties.getProperty("CSVFile");
		String inputPath = prop.getProperty("inputPath");
		// Returns false without loading when the path is missing, is not a regular file, or cannot
		// be read.
		File file = new File(new File(inputPath), csvfile);
		if(!file.exists() || !file.isFile() || !file.canRead()) {
			logger.debug("file does not exist: " + file);
			return false;
		}
		dataFile = getNewDataFile(file);
		// The file name is removed from the mappings before they are handed to setProperties.
		properties.remove("CSVFile");
		setProperties(properties);
		return super.loadData(prop);
	}
}
