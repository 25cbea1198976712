package com.zalberio.mapmarker.AUS.dp.binary;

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

public class AUS_MMJSac2FnData extends MMJSac2FnData {
    /**
     * the custom name for the GNAF dictionary file
     */
    public static final String SAC2FN_GNAF_FILE_NAME = "sac2fn_gnaf.mmj";

    /**
     * indicates if the GNAF dictionary file exists
     */
    private boolean m_isGNAFDictionary;

    /**
     * ctor
     *
     * @param dataPath the data path
     */
    public AUS_MMJSac2FnData(String dataPath) throws IOException {
        // Choosing the file also sets the user-dictionary or GNAF flag, so this call must come
        // before the flags are read.
        String sac2fnFileName = buildSac2FnFileName(dataPath);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(sac2fnFileName)));
            IntObjMap map = getMap();
            // read records until the end of the file is reached
            while (true) {
                MMJSac2FnRecord record = MMJSac2FnRecord.read(in);
                map.put(record.getSac(), record.getData());
            }
        }
        catch (EOFException ex) {
        }
        finally {
            if (in != null) {
                in.close();
            }
        }

    }

    /**
     * determine which file to use and create the Sac2fn File Name
     *
     * @param dataPath the data path
     * @return the file name
     */
    public String buildSac2FnFileName(String dataPath) {
        // The lookup order is sac2fn.mmj, then sac2fn_ud.mmj, then the GNAF file; the GNAF file is
        // assumed even when it does not exist, so a missing file fails when it is opened.
        String sac2fnFileName = StringUtilities.appendToPath(dataPath, "sac2fn.mmj");
        File sac2FnFile = new File(sac2fnFileName);
        if (!sac2FnFile.exists()) {
            sac2fnFileName = StringUtilities.appendToPath(dataPath, "sac2fn_ud.mmj"); // look for a User Dict
            sac2FnFile = new File(sac2fnFileName);
            if (!sac2FnFile.exists()) {
                // assume that we want the GNAF sac2fn file
                sac2fnFileName = StringUtilities.appendToPath(dataPath, SAC2FN_GNAF_FILE_NAME); // no user dict exists - assume a GNAF dir
                m_isGNAFDictionary = true;
            }
            else {
                setForUserDictionary(true);
            }
        }


        return sac2fnFileName;
    }

    /**
     * if the dictionary is for the GNAF dictionary
     * @return if the dictionary is for the GNAF dictionary
     */
    public boolean isGNAFDictionary() {
        return m_isGNAFDictionary;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData#forUserDictionary()
     */
    protected boolean forUserDictionary() {
        return super.forUserDictionary();
    }

}
