/*
 * Converts an array of intermediate records to and from a compact byte form: a big-endian int
 * count, then for each record a short sequence number and its house-number string in modified
 * UTF-8. The array in m_array is shared state between the methods: the constructor or getRecord
 * fills it, and toByteArray writes it out. Two static helpers do the same kind of round trip for
 * any object through standard Java serialization.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class that reads a data block containing the intermediate ranges
 */
public class GenericIINtermediateRangeRecord {
    private IIntermediateDataRecord[] m_array;

    public GenericIINtermediateRangeRecord() {
    }
    
    public GenericIINtermediateRangeRecord(IIntermediateDataRecord[] recordArray) {
        m_array = recordArray;
    }

    /**
     * Replaces m_array with a new array of TAIntermediateRecord entries. A negative count makes
     * the array creation throw, and a stream that ends early throws EOFException.
     */
    private void read(DataInput in) throws IOException {
        int arrayLength = in.readInt();
        m_array = new IIntermediateDataRecord[arrayLength];

        IIntermediateDataRecord record = null;
        for (int i = 0; i < m_array.length; i++) {
            record = new TAIntermediateRecord();
            record.setSeqNum(in.readShort());
            record.setHnr(in.readUTF());
            m_array[i] = record;
        }
    }


    private void write(DataOutput out) throws IOException {
        out.writeInt(m_array.length);
        
        for(int i = 0; i < m_array.length; i++) {
            // Example: one record with sequence 5 and house number "12A" gives 4 count bytes, 2
            // sequence bytes, 2 length bytes and 3 text bytes, 11 bytes in all.
            out.writeShort(m_array[i].getSeqNum());
            out.writeUTF(m_array[i].getHnr());
        }
    }

    /**
     * Needs m_array to be set first. DataOutputStream does not buffer, so the bytes are already in
     * the array without a flush.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        write(new DataOutputStream(stream));
        
        return stream.toByteArray();
    }

    public IIntermediateDataRecord[] getRecord(byte[] byteArray) throws IOException {
        ByteArrayInputStream stream = new ByteArrayInputStream(byteArray);
        try {
            read(new DataInputStream(stream));
            stream.close();
        } catch (IOException e) {
            stream.close();
            throw e;
        }
        return m_array;
    }

    public static byte[] toByteArray(Object object) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(stream);
        oos.writeObject(object);
        oos.flush();
        oos.close();
        byte[] byteArray = stream.toByteArray();
        stream.close();
        
        return byteArray;
    }

    /**
     * A ClassNotFoundException is rewrapped as an IOException that carries only its message, so
     * callers handle one exception type.
     */
    public static Object getObject(byte[] byteArray) throws IOException {
        ByteArrayInputStream stream = null;
        ObjectInputStream ois = null;
        
        try {
            stream = new ByteArrayInputStream(byteArray);
            ois = new ObjectInputStream(stream);
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (ois != null) {
                ois.close();
            }
        }
    }
}
