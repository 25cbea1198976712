package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataSource;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads one delimiter separated text file whose first line names the columns. The column mapping
 * properties map each target field to a column name; a row is returned with the values of the
 * mapped columns under their target fields, plus a point "Geometry" when the row has a latitude and
 * a longitude.
 */
public class DSV_DataSource extends StandardRawDataSource {

	static final Logger logger = LoggerFactory.getLogger(DSV_DataSource.class);

	/** marks "no column names": compared by identity */
	protected static final String[] EMPTY_STRING_ARRAY = new String[0];

	/** reader of the current file, positioned after its header line; null when no file is open */
	protected Reader reader;

	/** the file to read */
	protected DataFile dataFile;

	private DSVFormat format;

	private Properties properties = new Properties();

	private String[] columns = EMPTY_STRING_ARRAY;

	// source column to the target fields it feeds
	private final Map<String, List<String>> fieldLookup = new HashMap<String, List<String>>();

	private Iterator<DSVRecord> records;

	private boolean fileSetLoaded;

	private final Map<String, String> currentRow = new HashMap<String, String>();

	public DSV_DataSource(DSVFormat format) {
		this.format = format;
	}

	public void setFormat(DSVFormat format) {
		this.format = format;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	protected DataFile getNewDataFile(File file) {
		return new DataFile(file);
	}

	/**
	 * Opens the data file, reads its column names and prepares the column mappings. The mapping
	 * properties are those given to setProperties. The source is left rewound, so the first
	 * loadNextFileSet gives the first file set.
	 */
	@Override
	public boolean loadData(Properties prop) throws Exception {
		try {
			// Uses the properties given to setProperties, not prop.
			prepareSacMappings(properties);
			// Removed so the loop below does not take its value as a column name.
			properties.remove("IsSacFromFile");
		} catch (InvalidSacException e) {
			DataBuilder.m_consoleLogger.error("Data build is terminated: SAC mapping not specified or invalid.");
			DataBuilder.m_consoleLogger.error(e.getMessage());
			throw e;
		}
		// Cleared so a second load does not add each target field twice.
		fieldLookup.clear();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			String column = (String) entry.getValue();
			if (column == null || column.isEmpty()) {
				continue;
			}
			// One column may feed several target fields, so each column keeps a list.
			if (fieldLookup.get(column) == null) {
				fieldLookup.put(column, new ArrayList<String>());
			}
			fieldLookup.get(column).add((String) entry.getKey());
		}
		// dataFile must be set before this, or opening throws NullPointerException. Opening also
		// sets the column info from the header.
		openFile();
		fileSetLoaded = false;
		confirmMappedFields(properties);
		// without structure numbers on either side the data may be point data
		setPossiblePointData(isEmpty(properties.getProperty("LeftStruct")) && isEmpty(properties.getProperty("RightStruct")));
		// Closes the file so the first loadNextFileSet reopens it from its start.
		rewind();
		return true;
	}

	private void openFile() throws IOException {
		logger.debug("reading " + dataFile);
		reader = new BufferedReader(new InputStreamReader(dataFile.openStream(), StandardCharsets.UTF_8));
		columns = getColumnList(reader);
		Map<String, Object> columnInfo = new HashMap<String, Object>();
		for (String column : columns) {
			// Column info keys are lower-cased, but fieldLookup matches header names exactly, case
			// included.
			columnInfo.put(column.toLowerCase(), null);
		}
		setColumnInfo(columnInfo);
		// The header line is already consumed, so no record is skipped here; skipping would lose
		// the first data row.
		records = format.withSkipHeaderRecord(false).parse(reader).iterator();
	}

	/**
	 * Reads the header line from the reader and splits it into the column names.
	 */
	protected String[] getColumnList(Reader reader) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		// read one character at a time, so nothing after the header line is consumed
		while ((c = reader.read()) != -1 && c != '\n') {
			line.append((char) c);
		}
		String header = line.toString();
		// A UTF-8 byte order mark would otherwise stick to the first column name and stop it
		// matching its mapping.
		if (header.startsWith("\uFEFF")) {
			header = header.substring(1);
		}
		if (header.endsWith("\r")) {
			header = header.substring(0, header.length() - 1);
		}
		Iterator<DSVRecord> it = format.withSkipHeaderRecord(false).parse(new StringReader(header)).iterator();
		// An empty file gives no column names, so no row maps any field.
		if (!it.hasNext()) {
			return EMPTY_STRING_ARRAY;
		}
		DSVRecord record = it.next();
		return record.toArray(new String[record.size()]);
	}

	/**
	 * The file is one file set: true once for it, then false until rewind. A file that is not
	 * open is opened again from its start.
	 */
	@Override
	public boolean loadNextFileSet() {
		try {
			if (reader == null) {
				openFile();
			} else if (fileSetLoaded) {
				return false;
			}
		} catch (IOException e) {
			// Checked IOException is wrapped because this override cannot declare it.
			throw new DataReadException(e);
		}
		fileSetLoaded = true;
		return true;
	}

	@Override
	public void rewind() {
		close();
	}

	@Override
	public void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				throw new DataReadException(e);
			}
			reader = null;
		}
		records = null;
		fileSetLoaded = false;
	}

	@Override
	public String getCurrentFileSetName() {
		return dataFile == null ? null : dataFile.getName();
	}

	@Override
	public boolean hasNext() {
		return records != null && records.hasNext();
	}

	/**
	 * The same map is reused for every row, so callers must copy it to keep a row.
	 */
	@Override
	public Map<String, String> next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		DSVRecord record = records.next();
		currentRow.clear();
		// A short row fills only its present columns; values past the header's columns are
		// ignored.
		for (int i = 0; i < columns.length && i < record.size(); i++) {
			List<String> keys = fieldLookup.get(columns[i]);
			if (keys != null) {
				for (String key : keys) {
					// Every target field of a column gets the same value.
					currentRow.put(key, record.get(i));
				}
			}
		}
		// Set before the geometry is built, so the WKT comes from this row.
		setCurrentRow(currentRow);
		String wkt = getGeometryWKT();
		if (wkt != null) {
			currentRow.put("Geometry", wkt);
		}
		return currentRow;
	}

	@Override
	public DirectPosition[] getCoordinates() {
		// No coordinates here; a point is carried as the row's "Geometry" WKT.
		return null;
	}
}
