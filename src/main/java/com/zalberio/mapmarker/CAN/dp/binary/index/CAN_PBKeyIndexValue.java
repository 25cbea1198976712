package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Index value for the PB key column: the name of the file the street
 * segments are found in, together with the list of their offsets.
 */

public class CAN_PBKeyIndexValue
    extends MapMarkerIndexMultiValue {
       
    /**
     * Written before the base multi-value data. read must use the same order.
     */
    private String m_fileName;
    
    /**
     * default value with an empty file name
     */
    public CAN_PBKeyIndexValue() {

        // The -1 offset is added to the offset list like any other, so a default value starts with
        // one entry.
        this("", -1);
    }
    
    /**
     * The offset goes through super.addOffset, so it becomes the first offset in the list.
     */
    public CAN_PBKeyIndexValue(String fileName, int offset) {        
        
        m_fileName = fileName;        
        super.addOffset(offset);
    }
    
    public String getFileName() {
        return m_fileName;
    }
    
    public void write(DataOutput out)
        throws IOException {
        
        // writeUTF fails for names whose encoded form exceeds 65535 bytes.
        out.writeUTF(m_fileName);
        super.write(out);
    }
    
    public void read(DataInput in)
        throws IOException {
        
        m_fileName = in.readUTF();
        super.read(in);
    }
}
