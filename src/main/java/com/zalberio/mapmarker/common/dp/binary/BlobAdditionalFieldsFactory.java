package com.zalberio.mapmarker.common.dp.binary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for converting between a map of additional fields (represented as a string to string map)
 * to a blob representation for use by the mapmarker engine 
 *
 */
public class BlobAdditionalFieldsFactory
{
    /**
     * This class only has static helpers, so the constructor is private to prevent instances.
     */
    private BlobAdditionalFieldsFactory()
    {
        // no instanciation
    }
    
    /**
     * Create a map containing the additional fields accociated with a result.
     * @param contents the blob contents. Must not be empty or null
     * @return a map (field name to value). Never null or empty
     * @throws IOException
     */
    public static Map<String, String> createAdditionalFields(byte [] contents) throws IOException
    {
        if (contents == null || contents.length == 0)
        {
            throw new IllegalArgumentException();
        }
        // when we're using a stream, read it in properly, handling shorts and integers        
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(contents));

        // determine the number of elements to read (shot length)
        int count = stream.readShort();
        // A count at or below zero means the blob is empty or corrupt, since createBlob never
        // writes an empty map.
        if (count <= 0)
        {
            throw new IllegalStateException();
        }
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < count; i++)
        {
            String key = stream.readUTF();
            String val = stream.readUTF();
            // A repeated key overwrites the earlier value, so the map can hold fewer entries than
            // the count.
            map.put(key, val);
        }
        
        return Collections.unmodifiableMap(map);
    }
    
    /**
     * Create a byte array representation of a map of additional fields
     * @param contents the string to string map of additional fields.
     * Must not be null or empty. Keys and values must not be null
     * @return the byte array representation
     * @throws IOException
     */
    public static byte [] createBlob(Map<String, String> contents) throws IOException
    {
        // An empty map is rejected so that a count of zero never appears in a blob.
        if (contents == null || contents.isEmpty())
        {
            throw new IllegalArgumentException();
        }
        
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(byteStream);
        // write the size of the results item, as a short
        stream.writeShort(contents.size());
        for (Map.Entry<String, String> entry : contents.entrySet())
        {
            // A null key or value makes writeUTF throw, so the map must contain only non-null
            // strings.
            stream.writeUTF(entry.getKey());
            stream.writeUTF(entry.getValue());
        }
        return byteStream.toByteArray();
    }
}
