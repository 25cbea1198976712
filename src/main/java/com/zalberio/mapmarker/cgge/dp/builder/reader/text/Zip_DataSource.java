package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads tab delimited text files packed in the zip archives of a directory, one file set per
 * packed file.
 */
public class Zip_DataSource extends AbstractTextDataSource {

	/**
	 * The fields are tab delimited; every packed file is read with the same format as a plain text
	 * file.
	 */
	public Zip_DataSource() {
		super(DSVFormat.TDF);
	}

	/**
	 * The entries, of every .zip file of the directory, whose name is txtFile or ends with it
	 * (ignoring case); every file entry when txtFile is not given.
	 */
	@Override
	protected List<DataFile> loadFiles(String dataPath, String txtFile) throws Exception {
		List<DataFile> dataFiles = new ArrayList<DataFile>();
		// listFiles returns null when the path is not a readable directory; then no files are
		// returned and dataFile keeps its value.
		File[] files = new File(dataPath).listFiles();
		if (files == null) {
			return dataFiles;
		}
		// listFiles gives no fixed order, so sorting by path makes the first matching entry, and
		// with it the header file, the same on every run.
		Arrays.sort(files);
		for (File file : files) {
			if (!file.isFile() || !file.getName().toLowerCase().endsWith(".zip")) {
				continue;
			}
			try (ZipFile zip = new ZipFile(file)) {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Directory entries are skipped even when their name matches.
					if (!entry.isDirectory() && Text_DataSource.matches(entry.getName(), txtFile)) {
						dataFiles.add(new DataFile(file, entry.getName()));
					}
				}
			}
		}
		// the first file is the one whose header names the columns
		if (!dataFiles.isEmpty()) {
			dataFile = dataFiles.get(0);
		}
		return dataFiles;
	}
}
