package com.zalberio.mapmarker.DEU.dp.binary;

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

/**
 * Sac2FnData that also handles the AP and user dictionary sac2fn files.
 *
 */

public class DEU_MMJSac2FnData extends MMJSac2FnData {

    /**
     * AP file name
     */
    public static final String SAC2FN_AP_FILE_NAME = "sac2fn_ap.mmj";

    /**
     * AP filename for user dictionary
     */
    public static final String SAC2FN_UD_AP_FILE_NAME = "sac2fn_ud_ap.mmj";

    /**
     * True when an AP sac2fn file is used.
     */
    private boolean m_isAPDictionary;

    /**
     * Constructor for the MMJSac2FnData.
     * @param dataPath path to the data
     * @exception IOException if the data can't be read
     */
    public DEU_MMJSac2FnData(final String dataPath) throws IOException {
        // A fixed sequence of sac2fn files is tried; the chosen name also sets the user and AP
        // dictionary flags.
        DataInputStream in = null;
        String sac2fnFileName = buildSac2FnFileName(dataPath);

        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(sac2fnFileName)));
            MMJSac2FnRecord record;
            IntObjMap map = this.getMap();

            // Read records until the end of the file is reached
            while (true) {
                record = MMJSac2FnRecord.read(in);
                map.put(record.getSac(), record.getData());
            }
        }
        catch (EOFException EOFEx) {
            // EOF is the normal end; the finally block still closes the stream.
            return;
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Returns the first sac2fn file that exists, falling back to the AP file,
     * and sets the user and AP dictionary flags accordingly.
     */
    public String buildSac2FnFileName(final String dataPath) {
        // Order is sac2fn, sac2fn_ud, sac2fn_ud_ap, then sac2fn_ap; the first existing file wins.
        String sac2fnFileName = StringUtilities.appendToPath(dataPath, "sac2fn.mmj");
        File sac2FnFile = new File(sac2fnFileName);

        if (!sac2FnFile.exists()) {
            sac2fnFileName = StringUtilities.appendToPath(dataPath, "sac2fn_ud.mmj");
            sac2FnFile = new File(sac2fnFileName);
            if (!sac2FnFile.exists()) {
                sac2fnFileName = StringUtilities.appendToPath(dataPath, SAC2FN_UD_AP_FILE_NAME);
                sac2FnFile = new File(sac2fnFileName);

                if (!sac2FnFile.exists()) {
                    // The last choice is returned without checking that it exists, so a missing
                    // file fails later when opened.
                    sac2fnFileName = StringUtilities.appendToPath(dataPath, SAC2FN_AP_FILE_NAME);
                    m_isAPDictionary = true;
                }
                else {
                    // The user-dictionary AP file sets both flags.
                    setForUserDictionary(true);
                    m_isAPDictionary = true;
                }

            }
            else {
                setForUserDictionary(true);
            }

        }

        return sac2fnFileName;
    }

    /**
     * @see "m_isAPDictionary"
     */
    public boolean isAPDictionary() {
        return m_isAPDictionary;
    }

    @Override
    protected boolean forUserDictionary() {
        return super.forUserDictionary();
    }
}
