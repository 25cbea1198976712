package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnRecord;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** @see MMJSac2FnData */

public class CHE_MMJSac2FnData extends MMJSac2FnData {
	/** the file name (not path) of the default A-P sac2fn file */
	public static final String SAC2FN_AP_FILE_NAME 		= "sac2fn_ap.mmj";
	/**
	 * the file name (not path) of the A-P user dictionary sac2fn file
	 */
	public static final String SAC2FN_UD_AP_FILE_NAME 	= "sac2fn_ud_ap.mmj";

	/** if this is for A-P dictionary or not */
	private boolean m_isAPDictionary;

	/**
	 * Constructor. Opens/reads the appropriate sac2fn file, as chosen by
	 * {@link #buildSac2FnFileName(String)}.
	 *
	 * @param dataPath
	 * @throws IOException
	 */
	public CHE_MMJSac2FnData(String dataPath) throws IOException {
		// construct a filname for file access - might be a user dictionary
		String sac2fnFileName = buildSac2FnFileName(dataPath);

		// The file is read record by record until end of file. EOFException is the normal way the
		// loop ends, and any other IOException reaches the caller.
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(sac2fnFileName)));
			IntObjMap map = getMap();
			while (true) {
				MMJSac2FnRecord record = MMJSac2FnRecord.read(in);
				// A repeated sac key replaces the earlier entry, so the last record wins.
				map.put(record.getSac(), record.getData());
			}
		}
		catch (EOFException doNothing) {
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Build the Sac2Fn filename including any path necessary. Tries the
	 * standard sac2fn.mmj first, then the user dictionary, then the A-P user
	 * dictionary and finally falls back to the default A-P dictionary.
	 *
	 * @param dataPath
	 *            path to the data pack files
	 * @return the filename of the passed in data path
	 */
	public String buildSac2FnFileName(String dataPath) {
		// first thing is to build the default sac2fn file name - may be overriden
		// if user dictionaries are loaded
		String sac2fnFileName = StringUtilities.appendToPath(dataPath, "sac2fn.mmj");

		// if the above does not exist then set to try the user dictionary
		File sac2FnFile = new File(sac2fnFileName);
		// Each candidate is checked only for existence, not for being readable.
		if (!sac2FnFile.exists()) {
			sac2fnFileName = StringUtilities.appendToPath(dataPath, "sac2fn_ud.mmj");
			sac2FnFile = new File(sac2fnFileName);
			if (!sac2FnFile.exists()) {
				// havent found the user dictionary
				// Check to see if the Adv Processing user dictionary exists
				sac2fnFileName = StringUtilities.appendToPath(dataPath, SAC2FN_UD_AP_FILE_NAME);
				sac2FnFile = new File(sac2fnFileName);
				if (!sac2FnFile.exists()) {
					// If user dictionary doesnt exist set to use the default
					// dictionary.
					sac2fnFileName = StringUtilities.appendToPath(dataPath, SAC2FN_AP_FILE_NAME);
					// set the indicator that the standard sac2fn_ap file was loaded
					m_isAPDictionary = true;
				} else {
					// set the indicator that the advanced processing user
					// dictionary sac2fn file WAS loaded
					this.setForUserDictionary(true);
					// For this A-P user dictionary both flags are set to true.
					m_isAPDictionary = true;
				}
			} else {
				// set the indicator that the user sac2fn file WAS
				// loaded NOT default
				this.setForUserDictionary(true);
			}
		}

		// return the string filename
		return sac2fnFileName;
	}

	/**
	 * Accessor that returns boolean indicator for whether this is A-P
	 * dictionary or not.<br>
	 * Returns true if the sac2fn_ap.mmj or sac2fn_ud_ap.mmj file was loaded -
	 * otherwise false.
	 *
	 * @see CHE_MMJComplexDataFileMetadata#isUserDictionary()
	 * @return boolean indicator to return whether an A-P sac2fn file was loaded
	 */
	public boolean isAPDictionary() {
		// True only when one of the two A-P file names was chosen.
		return m_isAPDictionary;
	}

	/**
	 * @return boolean indicator for whether a user dictionary was loaded
	 */
	protected boolean forUserDictionary() {
		// delegate the call to the parent class
		return super.forUserDictionary();
	}

}
