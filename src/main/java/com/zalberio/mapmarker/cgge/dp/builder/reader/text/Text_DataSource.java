package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the delimited text files of a directory, one file set per file.
 */
public class Text_DataSource extends AbstractTextDataSource {

	public Text_DataSource(DSVFormat format) {
		super(format);
	}

	/**
	 * The files of the directory whose name is txtFile or ends with it (ignoring case), in name
	 * order; every file of the directory when txtFile is not given.
	 */
	@Override
	protected List<DataFile> loadFiles(String dataPath, String txtFile) throws Exception {
		List<DataFile> dataFiles = new ArrayList<DataFile>();
		File[] files = new File(dataPath).listFiles();
		// listFiles gives null when the path is not a directory or cannot be read; this gives an
		// empty list.
		if (files == null) {
			return dataFiles;
		}
		// Files sort by path name, so the first file and the read order are the same on every run.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && matches(file.getName(), txtFile)) {
				dataFiles.add(getNewDataFile(file));
			}
		}
		// the first file is the one whose header names the columns
		if (!dataFiles.isEmpty()) {
			dataFile = dataFiles.get(0);
		}
		return dataFiles;
	}

	static boolean matches(String name, String txtFile) {
		// A suffix match ignoring case: "txt" matches "roads.TXT". A null or empty txtFile matches
		// every file.
		return txtFile == null || txtFile.isEmpty() || name.toLowerCase().endsWith(txtFile.toLowerCase());
	}
}
