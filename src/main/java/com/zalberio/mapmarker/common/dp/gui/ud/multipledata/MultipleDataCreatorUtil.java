/*
 * Lists file names in a directory by name prefix for the UD data-creation steps. Each method
 * filters File.list with a non-empty name check and startsWith tests. File.list yields null when
 * the path is not a readable directory.
 */
package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.lang3.StringUtils;

public class MultipleDataCreatorUtil {

	/**
	 * Lists the files in the given directory whose names start with the
	 * geoinfo or postinfo data name, or with "geo2sac" or "post2sac".
	 * 
	 * @param dependentFilePath
	 * @param geoinfoDataName
	 * @param postinfoDataName
	 * @return
	 */
	public static String[] getDependentFilesList(final String dependentFilePath,
			final String geoinfoDataName, final String postinfoDataName) {
		File file = new File(dependentFilePath);
		// A null data name makes startsWith throw NullPointerException as soon as a non-empty name
		// is tested.
		String[] geoinfoFiles = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (!StringUtils.isEmpty(name)
						&& (name.startsWith(geoinfoDataName)
								|| name.startsWith(postinfoDataName) || name
									.startsWith("geo2sac")
								|| name.startsWith("post2sac")
								) 
						);
			}
		});

		return geoinfoFiles;
	}

	public static String[] getStreetFilesList(final String dependentFilePath,
			final String streetDataName) {
		File file = new File(dependentFilePath);
		String[] streetFiles = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (!StringUtils.isEmpty(name) && name
						.startsWith(streetDataName));
			}
		});

		return streetFiles;
	}
	
	/**
	 * Uses fixed prefixes instead of configured names. The manager calls it on the last geoinfo
	 * source directory to choose the files copied next to the street data.
	 */
	public static String[] getFinalCopyFilesList(final String dependentFilePath) {
		File file = new File(dependentFilePath);
		String[] streetFiles = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (!StringUtils.isEmpty(name) && (name
						.startsWith("geo2sac") || name
						.startsWith("post2sac")||name.startsWith("postinfo")||name.startsWith("geoinfo")));
			}
		});

		return streetFiles;
	}
}
