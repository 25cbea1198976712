package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * This class stores the Intermediate records of an Address Range
 */
public abstract class AbstractIntermediateRangeRecord
{   
    /**
     * Boundary for the variable-length count: values 1 to 254 fit in one byte, and 255 marks that
     * a second byte follows.
     */
    private static final int MAX_UNSIGNED_BYTE = 255;
    private static final int MAX_UNSIGNED_SHORT = 65535;

    /**
     * This value and STORAGE_METHOD_SHORT are written as the first byte of the serialized form, so
     * changing them breaks existing data.
     */
    private static final int STORAGE_METHOD_STRING = 0;
    private static final int STORAGE_METHOD_SHORT = 1;
    private IIntermediateDataRecord[] m_records;
    
    /**
     * The single-item constructor gives sequence number 0, while records read from bytes are
     * numbered from 1.
     */
    private int m_storageMethod = STORAGE_METHOD_STRING;

    
    // constructor used for single range items
    protected AbstractIntermediateRangeRecord(String houseNumber)
    {
        // create a single intermediate range item for a single address
        m_records = new IIntermediateDataRecord[1];
        m_records[0] = makeDataRecord();
        m_records[0].setSeqNum( (short) 0);
        m_records[0].setHnr(houseNumber);
        // The storage method must be chosen after the house number is set, because it is derived
        // from the records.
        m_storageMethod = determineStorageMethod();
    }
    
    protected AbstractIntermediateRangeRecord(IIntermediateDataRecord[] records)
    {
        m_records = records;
        // The array is kept, not copied, so later changes to a house number are not reflected in
        // the storage method already chosen.
        m_storageMethod = determineStorageMethod();
    }

    protected AbstractIntermediateRangeRecord(byte[] bytes) throws IOException
    {
        // An unknown storage byte leaves m_records null, so getIntermediateDataRecords can return
        // null for such input.
        this.read(new DataInputStream(new ByteArrayInputStream(bytes)));
    }
    

    // subclasses decide which record implementation is created
    protected abstract IIntermediateDataRecord makeDataRecord();
    
    
    public IIntermediateDataRecord[] getIntermediateDataRecords()
    {
        return m_records;
    }
    
    public byte[] getBytes() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        write(out);
        out.close();
        return baos.toByteArray();
    }

    private int determineStorageMethod()
    {
        int intValue;
        for (int i=0; i<m_records.length; i++)
        {
            try
            {
                // get the int value of the house number
                intValue = Integer.parseInt(m_records[i].getHnr());
                
                // Shorts are read back unsigned, so only 0 to 65535 round-trips; for example
                // "70000" or "-1" forces string storage.
                if (intValue < 0 || intValue > MAX_UNSIGNED_SHORT)
                {
                    // this number can't be savaed as shortNumber, set it back
                    // to string
                    return STORAGE_METHOD_STRING;
                }
            } catch (NumberFormatException nfex)
            {
                // can't parse this numner, set back to string
                return STORAGE_METHOD_STRING;
            }
        }
        // if all are parsable, we can save it as an Number.
        return STORAGE_METHOD_SHORT;
    }
    /**
     * @param in
     * @throws IOException
     */
    private void read(DataInput in) throws IOException
    {
        // Any value other than 0 or 1 is silently ignored and no records are read.
        m_storageMethod = in.readUnsignedByte();
        switch (m_storageMethod)
        {
            case STORAGE_METHOD_STRING: 
                read(in, false);
                break;
            case STORAGE_METHOD_SHORT:
                read(in, true);
                break;
            default:
                break;
        }

    }
    
    private void read(DataInput in, boolean useShorts) throws IOException
    {
        // read the number of elements
        int arrayLength = readCount(in);

        // create the array
        m_records = new IIntermediateDataRecord[arrayLength];
        
        IIntermediateDataRecord record = null;
        // read in each element
        for (int i = 0; i<arrayLength; i++)
        {
            // create the element
            record = makeDataRecord();
            // Read records are numbered from 1; the original sequence numbers are not stored in
            // the byte form.
            record.setSeqNum( (short) ( i+1));
            
            // set it into the array
            if (useShorts)
            {
            	// A number stored this way loses its original text, so "007" comes back as "7".
            	record.setHnr(String.valueOf(in.readUnsignedShort()));
            }
            else
            {
                record.setHnr(in.readUTF());
            }
            
            m_records[i] = record;
        }
    }
    
    /**
     * @param out
     * @throws IOException
     */
    private void write(DataOutput out) throws IOException
    {
        // write the storage method to save the house number for this item
        out.writeByte(m_storageMethod);
        
        // write the houne number list using the appropriate method.
        switch (m_storageMethod)
        {
            case STORAGE_METHOD_STRING:
                write(out, false);
                break;
            case STORAGE_METHOD_SHORT:
                write(out, true);
                break;
            default:
                break;
        }
    }

    /**
     * @param out
     * @throws IOException
     */
    private void write(DataOutput out, boolean useShort) throws IOException
    {
        // write the number of elements in this class;
        writeCount(out, m_records.length);
        
        // write the child elements
        for (int i=0; i<m_records.length; i++)
        {
            if (useShort)
            {
                // Values 32768 to 65535 are truncated to a signed short here, and
                // readUnsignedShort restores them on read.
                out.writeShort(Integer.valueOf(m_records[i].getHnr()));
            }
            else
            {
                // writeUTF limits each house number to 65535 encoded bytes.
                out.writeUTF(m_records[i].getHnr());
            }
        }
    }

    
    /**
     * This method writes out the count size value of any of the arrays of
     * data. To save space, the size of the array is written in a variable
     * size. addresses have a very small number of intermediate records,
     * not allowing the full 4 or 8 bytes of usual byte count for integers
     * or longs.
     * 
     * 1 byte is used for a number from 1 up to 254, with value 255 meaning
     * that one more byte follows. It holds a value from 0 to 255, which is
     * added to 255 for a total of 255 to 510.
     * 
     * Zero and any value over 510 use shorts. First byte will be 0, the
     * next two bytes hold the count itself.
     * 
     * 
     * @param out
     * @throws IOException
     */
    private void writeCount(DataOutput out, int count) throws IOException
    {
        // A count of 0 also takes the short path, because a leading 0 byte is the marker that a
        // short follows.
        if (count > 0 && count < MAX_UNSIGNED_BYTE)
        {
            // if this is less than 255, it fits in one byte (unsigned)
            // written into the stream signed, it will read back unsigned
            out.writeByte(count);
        } 
        else if (count >= MAX_UNSIGNED_BYTE && count <= MAX_UNSIGNED_BYTE + MAX_UNSIGNED_BYTE)
        {
            // it needs two bytes, first 255, then the number added to 255
            // since MAX_UNSIGNED_BYTE + MAX_UNSIGNED_BYTE is 510, we can
            // add any of the numbers between 255 and 510.
            out.writeByte(MAX_UNSIGNED_BYTE);
            // For example, a count of 300 is written as 255 followed by 45, and readCount adds
            // them back to 300.
            out.writeByte(count-MAX_UNSIGNED_BYTE);
        }
        else
        {
            // for numbers larger than 510, we only want to write 3 bytes
            // write a zero, flagging us that it is a short
            out.writeByte(0);
            // Counts above 65535 are truncated by writeShort and will not read back correctly.
            out.writeShort(count);
        }
    }
    
    /**
     * This holds the logic to read the count, using the scheme in
     * writeCount
     * @param in
     * @return
     * @throws IOException
     */
    private int readCount(DataInput in) throws IOException
    {
        int count = in.readUnsignedByte();
        // A zero first byte is the marker for a short, so a true count of zero is read from the
        // following two bytes.
        if (count == 0)
        {
            // it is a short, so we are done
            count = in.readUnsignedShort();
        } 
        else if (count == MAX_UNSIGNED_BYTE)
        {
            // a one byte number will never be 255, so this indicates that the
            // read required two values.  add the read byte to 255, and this
            // is the count.
            count = count + in.readUnsignedByte();
        }
        
        return count;
    }
}
