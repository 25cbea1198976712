/*
 * Holds descriptive data for a radix tree: data set name, data type, a custom-data flag, a map of
 * field IDs to names, an optional compression header and an optional block of extra bytes. write
 * and read use the same sequence: version, name, type, flag, field count with ID/name pairs, a
 * presence flag before the compression header, then a length-prefixed byte block. read expects
 * that last block only when the version it read is above 1. hashCode draws only on version, data
 * type and the number of field names.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.IRadixTreeMetaData;
import com.zalberio.mapmarker.cgge.utils.compress.CompHeader;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores the MetaData for a RadixTree
 *
 */
public class RadixTreeMetaData implements IRadixTreeMetaData
{
    /*
     * This is the current version of the Radix Tree Metadata
     */
    static final int CURRENT_VERSION = 2;
    private String dataSetName;
    private Map<Integer, String> fieldNameMap; //store fieldID, fieldName
    private int dataType;
    private CompHeader compHeader;
    private boolean isCustomData;
    /**
     * Written as the first int of the stream; read overwrites it with the stream's value, which
     * then decides whether the extra-bytes block is read.
     */
    private int version = CURRENT_VERSION;
    private byte[] additionalBytes ;

    public RadixTreeMetaData()
    {
        // An empty name rather than null keeps write from passing null to writeUTF, which throws.
        this.dataSetName = "";
        this.dataType = 0;
        this.fieldNameMap = new HashMap<Integer, String>(10);
    }

    public RadixTreeMetaData(final String dataSetName, final int dataType, final CompHeader compHeader, final boolean isCustomData)
    {
        this();
        this.dataSetName = dataSetName;
        this.dataType = dataType;
        this.compHeader = compHeader;
        this.isCustomData = isCustomData;
    }

    int getVersion()
    {
        return version;
    }

    public void setVersion(final int version)
    {
        this.version = version;
    }

    public void read(final DataInput in) throws IOException 
    {
        version = in.readInt();
        this.dataSetName = in.readUTF();
        this.dataType = in.readInt();
        this.isCustomData = in.readBoolean();
        //read field names
        int n = in.readInt();
        // Cleared first so read replaces the field names rather than merging them into existing
        // ones.
        fieldNameMap.clear();
        for (int i = 0; i < n; i++)
        {
            int id = in.readInt();
            String fieldname = in.readUTF();
            fieldNameMap.put(id,fieldname);
        }
        this.compHeader = readCompressionHeader(in);
        if (version > 1)
            additionalBytes = readAdditionalBytes(in);
    }

    private void writeCompressionHeader(final CompHeader compHeader, final DataOutput out) throws IOException
    {
        // The boolean marker lets readCompressionHeader tell an absent header from a present one
        // without any sentinel value.
        if (compHeader != null)
        {
            out.writeBoolean(true);
            compHeader.write(out);
        }
        else
            out.writeBoolean(false);
    }

    private CompHeader readCompressionHeader(final DataInput in) throws IOException
    {
        CompHeader compHeader = null;
        boolean hasCompression = in.readBoolean();
        if (hasCompression)
        {
            compHeader = new CompHeader();
            compHeader.read(in);
        }
        return compHeader;
    }
    
    private void writeAdditionalBytes(final DataOutput out, final byte[] additionalBytes) throws IOException
    {
        // Null and empty arrays both write length 0, and readAdditionalBytes returns null for size
        // 0, so an empty array comes back as null.
        int n = (additionalBytes == null) ? 0 : additionalBytes.length;
        out.writeInt(n);
        if (n > 0)
        {
            out.write(additionalBytes);
        }
    }
    
    private byte[] readAdditionalBytes(final DataInput in) throws IOException
    {
        int size = in.readInt();
        byte[] bytes = null;
        if (size > 0)
        {
            bytes = new byte[size];
            // readFully either fills all size bytes or throws EOFException, so a truncated block
            // never yields a partly filled array.
            in.readFully(bytes);
        }
        return bytes;
    }
    

    public void write(final DataOutput out) throws IOException 
    {
        out.writeInt(version);
        out.writeUTF(this.dataSetName);
        out.writeInt(this.dataType);
        out.writeBoolean(isCustomData);
        out.writeInt(fieldNameMap.size());
        if (!fieldNameMap.isEmpty())
        {
            for (Map.Entry<Integer, String> en : fieldNameMap.entrySet())
            {
                out.writeInt(en.getKey());
                out.writeUTF(en.getValue());
            }
        }
        writeCompressionHeader(compHeader, out);
        writeAdditionalBytes(out, additionalBytes);
    }

    public void addFieldName(final int id, final String name)
    {
        fieldNameMap.put(id, name);
    }
    
    public String getFieldName(final int id)
    {
        return fieldNameMap.get(id);
    }
    
    public void setDataSetName(final String name)
    {
        this.dataSetName = name;
    }

    public String getDataSetName()
    {
        return this.dataSetName;
    }

    public Set<Integer> getFieldIDs()
    {
        // This is the map's live key set, so IDs added later through addFieldName appear in it.
        return fieldNameMap.keySet();
    }

    public int getDataType()
    {
        return dataType;
    }

    public void setDataType(final int type)
    {
        dataType = type;
    }

    public void setAdditionalBytes(final byte[] bytes)
    {
        additionalBytes = bytes;
    }
    
    public byte[] getAdditionalBytes()
    {
        return additionalBytes;
    }
    
    public CompHeader getCompHeader()
    {
        return compHeader;
    }

    public void setCompHeader(final CompHeader compHeader)
    {
        this.compHeader = compHeader;
    }

    public boolean isCustomData()
    {
        return isCustomData;
    }

    public void setCustomData(final boolean b)
    {
        isCustomData = b;
    }

    /**
     * With version 2, data type 3 and 4 field names: 31*2 = 62, 62*31+3 = 1925, 1925*31+4 = 59679.
     */
    public int hashCode()
    {
        int result = 31 * version;
        result = 31 * result + dataType;
        if (fieldNameMap != null)
        {
            result = 31 * result + fieldNameMap.size();
        }
        return result;
    }
}
