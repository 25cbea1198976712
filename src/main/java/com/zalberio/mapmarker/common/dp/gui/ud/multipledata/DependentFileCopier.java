package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the files a user dictionary build depends on (geoinfo, postinfo, geo2sac, post2sac and
 * the street files) from one directory to another.
 */
public class DependentFileCopier {

	/**
	 * Copies each named file from the source directory to the destination directory, replacing a
	 * file of the same name there.
	 * 
	 * @param fileNames names of the files, relative to sourcePath; null copies nothing
	 * @param sourcePath the directory holding the files
	 * @param destinationPath the directory to copy them to
	 * @throws IOException if a file cannot be copied
	 */
	public void copyDependentFile(final String[] fileNames, final String sourcePath,
			final String destinationPath) throws IOException {
		if (fileNames == null) {
			return;
		}
		// Copying stops at the first file that fails. Files copied before it stay in the
		// destination, which must already exist as a directory.
		for (String fileName : fileNames) {
			Files.copy(new File(sourcePath, fileName).toPath(), new File(destinationPath, fileName).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
