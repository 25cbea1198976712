package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract parent of data sources which read delimiter separated text files.
 */
public abstract class AbstractTextDataSource extends DSV_DataSource {

	private List<DataFile> files; // the files we are to read
	
	private int currFileNdx = -1; // index of current file(s) being read
	
	private String[] columnNames;
	
	static final Logger logger = LoggerFactory.getLogger(Text_DataSource.class);

	/**
	 * constructor
	 */
	protected AbstractTextDataSource(DSVFormat format) {
		super(format);
	}

	@Override
	public void rewind()  {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				logger.error("Exception thrown while closing the stream" + e.getMessage());
				throw new DataReadException(e);
			}
			reader = null;
		}
		// After rewind no file is current; loadNextFileSet's first call then moves to files[0].
		currFileNdx = -1;
	}
	
	// super class will determine the list of columns using the header row of the first input file
	@Override
	public boolean loadData(Properties prop) throws Exception {
		Properties dataConfig = loadColumnMappings(prop, "Text");
		String inputPath = prop.getProperty("inputPath");

		return loadDataConfigAndData(dataConfig, inputPath);
	}
	
	/**
	 * Loads the files found at the data path using the given data configuration, then loads the data.
	 */
	protected boolean loadDataConfigAndData(Properties dataConfig, String dataPath) throws Exception {
		// Delimiter and column names are applied before loading files so the format is fixed
		// before any file is read.
		String txtFile = dataConfig.getProperty("TextFile");
		
		setDelimiterFromOptions(dataConfig);
		setColumnNamesFromOptions(dataConfig);
		files = loadFiles(dataPath, txtFile);
		// A null or empty file list makes loading report false without calling the superclass.
		if (files == null || files.isEmpty()) {
			logger.debug("no file matching pattern exist at: " + dataPath);
			return false;
		}
		
		// CSVFile is dropped so it is not passed on with the other properties.
		dataConfig.remove("CSVFile");
		setProperties(dataConfig);
		// Set only once files are known to exist, so setNextFile starting from here picks files[1]
		// next.
		currFileNdx= 0; // current file being read is files[0] unless there are no files.
		dataFile = files.get(currFileNdx);
		return super.loadData(dataConfig);
	}

	private void setDelimiterFromOptions( Properties prop) {
		String delimiter = prop.getProperty("delimiter");
		if (delimiter != null) {
			// The two shared formats are reused for tab or comma; any other delimiter gets its own
			// format, which throws unless it is one character.
			if (DSVFormat.TDF.getSeparator().equals(delimiter)) {
				setFormat(DSVFormat.TDF);
			}
			else if (DSVFormat.EXCEL.getSeparator().equals(delimiter)) {
				setFormat(DSVFormat.EXCEL);
			}
			else {
				DSVFormat format = new DSVFormat(delimiter);
				setFormat(format);
			}
		}
	}
	
	private void setColumnNamesFromOptions( Properties prop) {
		String str = prop.getProperty("ColumnNames");
		if (MMUtils.isEmpty(str)) {
			// The shared empty array marks "no configured names"; getColumnList tests for it by
			// identity.
			columnNames = EMPTY_STRING_ARRAY;
		}
		else {
			// Names are split on commas with no trimming, e.g. "a, b" gives "a" and " b".
			columnNames = str.split(",");
		}
	}
	
	@Override
	/**
	 * closes the current reader and advances to the next input file. The first call after loading uses the second file;
	 * each successive call advances to the next file.
	 * @return false when there are no more files to be processed, otherwise the result of loading the next file set
	 */
	public boolean loadNextFileSet() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				logger.error("Exception thrown while closing the stream" + e.getMessage());
				throw new DataReadException(e);
			}
			reader = null;
		}
		// When no file is left the reader is already closed and null, and false is returned.
		if (! setNextFile()) {
			return false;
		}

		return super.loadNextFileSet();
	}
	
	protected boolean setNextFile() {
		// The index is incremented even when it runs past the end, so repeated calls keep
		// returning false until rewind.
		if (++currFileNdx < files.size()) {
			dataFile = files.get(currFileNdx);
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected String[] getColumnList(Reader reader) throws IOException {
		// Identity test: configured names win; otherwise the header row is read from the reader.
		if (columnNames != EMPTY_STRING_ARRAY) {
			return columnNames;
		}
		return super.getColumnList(reader);
	}

	/**
	 * Create DataFile objects for the files to be read.
	 * @param dataPath the name of the directory where the text file lives.
	 * @param txtFile the name and/or extension of the file to be read
	 * @return list of the DataFile objects
	 * @throws Exception thrown from called methods while creating the list.
	 */
	protected abstract List<DataFile> loadFiles( String dataPath, String txtFile) throws Exception;
	
}
