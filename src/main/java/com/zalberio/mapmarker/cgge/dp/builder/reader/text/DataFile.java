package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One delimited text file to be read: a plain file, or an entry of a zip archive.
 */
public class DataFile {

	private final File file;

	private final String entryName;

	/**
	 * A plain text file.
	 */
	public DataFile(File file) {
		this(file, null);
	}

	/**
	 * The entry of the given name inside the zip archive file.
	 */
	public DataFile(File file, String entryName) {
		this.file = file;
		this.entryName = entryName;
	}

	/**
	 * The file's name, or the archive's name and the entry's name for a zip entry.
	 */
	public String getName() {
		// For example "data.zip/streets.txt" for an entry of data.zip.
		return entryName == null ? file.getName() : file.getName() + "/" + entryName;
	}

	/**
	 * Opens the file's content; closing the stream also closes the archive of a zip entry.
	 */
	public InputStream openStream() throws IOException {
		if (entryName == null) {
			return new FileInputStream(file);
		}
		final ZipFile zip = new ZipFile(file);
		ZipEntry entry = zip.getEntry(entryName);
		// The archive is closed before throwing, so a missing entry leaves no open file handle.
		if (entry == null) {
			zip.close();
			throw new IOException("no entry " + entryName + " in " + file);
		}
		// The entry stream alone would leave the ZipFile open; this wrapper closes both.
		return new java.io.FilterInputStream(zip.getInputStream(entry)) {
			@Override
			public void close() throws IOException {
				super.close();
				zip.close();
			}
		};
	}

	@Override
	public String toString() {
		return getName();
	}
}
