package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class knows how to read/parse the binary file containing the
 * mappings of FSA -> SAC.
 *
 */
public class Post2SACLookup {

    /**
     * Returned by getSAC when no mapping exists for the FSA.
     */
    public static final int NO_SAC = -1;

    // a Map<StandardPostalBase,Integer>
    private Map m_map;

    /**
     * reads the map from the file
     *
     * @param i_sFileSpec full path + name
     * @throws IOException if some problem occurs while reading
     */
    public void open(String i_sFileSpec) throws IOException {

        DataInputStream input = null;
        try{
            input = new DataInputStream(new BufferedInputStream(new FileInputStream(i_sFileSpec)));

            // The file starts with the entry count, followed by that many (SAC int, postal base)
            // pairs.
            int iCount = input.readInt();
            m_map = new HashMap(iCount);

            for (int ii=0;ii<iCount;ii++){
                Integer I_SAC = new Integer(input.readInt());

                StandardPostalBase base = new StandardPostalBase();
                base.read(input);
                // If an FSA repeats in the file, the later entry wins.
                m_map.put(base,I_SAC);
            }
        } finally{
            // Closed even when reading fails partway; m_map may then be partly filled.
            if (input != null){
                input.close();
            }
        }
    }

    /**
     * returns the SAC for the given FSA
     *
     * @param i_sFSA an FSA
     * @return the SAC, or NO_SAC if none is found
     */
    public int getSAC(String i_sFSA){
        // open() must have been called first, otherwise m_map is null.
        Integer I_SAC = (Integer)m_map.get(new StandardPostalBase(i_sFSA));
        if (I_SAC != null){
            return I_SAC.intValue();
        } else {
            return NO_SAC;
        }
    }
}
