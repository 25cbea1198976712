package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnRecord;
import com.zalberio.mapmarker.common.dp.binary.SacFileData;
import com.zalberio.mapmarker.utils.IntObjMap;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * This utility can be used to concatenate several MMJSac2FnRecord files into
 * one sac2fn_ud.mmj file.
 * 
 * @see UDSacData
 * 
 */
public class UDSac2FnCombiner {

	/**
	 * Records with this SAC are markers. They are skipped and neither stored nor written.
	 */
	private static int FAKE_SAC = Integer.MAX_VALUE;
	/**
	 * The input and output handles are static. Two combiners running at once would overwrite each
	 * other's handles.
	 */
	public static RandomAccessFile combinedFile;
	public static RandomAccessFile inputFile;
	private static final String COMBINEDFILE_NAME = "sac2fn_ud.mmj";

	public static void createOutputFile(String combinedFilePath)
			throws IOException {
		String combinedFileName = combinedFilePath + "/" + COMBINEDFILE_NAME;
		File fileRef = new File(combinedFileName);

		// An old combined file must be removed, because "rw" mode would otherwise keep stale bytes
		// past the new end of the file.
		if (fileRef.exists() && !fileRef.delete()) {
			System.err
					.println("FATAL ERROR: Unable to remove old sac2fn file.");
			System.exit(1);
		}

		combinedFile = new RandomAccessFile(combinedFileName, "rw");
	}

	public static void openInputFile(String inputFileName) throws IOException {
		inputFile = new RandomAccessFile(inputFileName, "r");
	}

	public static void usage() {
		System.out.println("MMJSac2FnCombiner <list of sac2fn files>");
	}

	/**
	 * Concatenates the records of all the given files in list order into one file. Duplicate SACs
	 * are reported but still written, and the later record replaces the earlier one in the map.
	 */
	public void combineSac2fns(List<String> sac2fnFiles, String combinedFilePath) {
		
		int numSac2FnFiles = sac2fnFiles.size();

		// An empty list ends the JVM rather than producing an empty output file.
		if (numSac2FnFiles == 0) {
			usage();
			System.exit(1);
		}

		try {
			createOutputFile(combinedFilePath);
		} catch (IOException IOEx) {
			System.err.println("FATAL ERROR: Unable to create sac2fn.mmj.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}

		MMJSac2FnRecord record;
		SacFileData previousFileData;
		IntObjMap sac2fnMap = new IntObjMap();

		// Read in all of the source Sac2Fn files from the given list.
		for (int i = 0; i < numSac2FnFiles; i++) {
			// Open the next input file, falling back to the "_ap" variant.
			try {
				openInputFile(sac2fnFiles.get(i));
			} catch (FileNotFoundException fne) {
				String sac2fnPath = "";
				try {
					sac2fnPath = sac2fnFiles.get(i);
					// If the named file is missing, the "_ap" variant is tried, for example
					// sac2fn_ud.mmj becomes sac2fn_ud_ap.mmj.
					sac2fnPath = sac2fnPath.replace(".mmj", "_ap.mmj");
					openInputFile(sac2fnPath);
				} catch (IOException IOEx) {
					System.err
							.println("FATAL ERROR: Unable to open input file -- "
									+ sac2fnPath);
					System.err.println(IOEx.getMessage());
					IOEx.printStackTrace(System.err);
					System.exit(1);
				}
			} catch (IOException IOEx) {
				System.err.println("FATAL ERROR: Unable to open input file -- "
						+ sac2fnFiles.get(i));
				System.err.println(IOEx.getMessage());
				IOEx.printStackTrace(System.err);
				System.exit(1);
			}

			// Using MMJSac2FnRecord, loop through this file, reading records
			// and inserting each into a map. Check for dupes -- these should
			// be outrageous so they indicate an ERROR somewhere!
			while (true) {
				// Read in each record until EOFException
				try {
					// Read next record.
					record = MMJSac2FnRecord.read(inputFile);

					// Look to see if this is a duplicate. If it is, flag as an
					// error.
					previousFileData = (SacFileData) sac2fnMap.get(record
							.getSac());

					if (previousFileData != null) {
						// This SAC already exists. HMMM, this is bad.
						String errorMessage = "SAC: " + record.getSac()
								+ " being added for file: "
								+ record.getData().getStreetFileName()
								+ " was already present for "
								+ previousFileData.getStreetFileName();
						System.err.println("ERROR: " + errorMessage);
					}

					// Add to map. NOTE: We check for a FAKE sac2fn
					// record -- read MMJSac2FnRecord class for more info here.
					if (FAKE_SAC != record.getSac()) {
						sac2fnMap.put(record.getSac(), record.getData());

						// Now write out this record to the combined sac2fn.mmj
						// file.
						record.write(combinedFile);
					}
				} catch (EOFException EOFEx) {
					// Close this input file and move on to the next.
					try {
						// EOFException from the record read marks the normal end of one input
						// file.
						inputFile.close();

						// Break out of this INNER while loop (and to the next
						// MMJSac2Fn file)
						break;
					} catch (IOException IOEx) {
						// If closing fails, the loop does not break and the next read continues on
						// the closed file.
						System.err
								.println("ERROR: Unable to close input file: "
										+ sac2fnFiles.get(i));
						System.err.println(IOEx.getMessage());
						IOEx.printStackTrace(System.err);
					}
				} catch (IOException IOEx) {
					System.err
							.println("FATAL ERROR: Error reading or writing sac2fn record from: "
									+ sac2fnFiles.get(i));
					System.err.println(IOEx.getMessage());
					IOEx.printStackTrace(System.err);
					System.exit(1);
				}
			} // END while #1

		} // END for loop

		try {
			combinedFile.close();
		} catch (IOException IOEx) {
			System.err.println("FATAL ERROR: Unable to close sac2fn.mmj");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}

	}

}
