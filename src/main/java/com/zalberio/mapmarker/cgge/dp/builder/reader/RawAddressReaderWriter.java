package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

/**
 * Utility class that writes any RawAddress implementation out as
 * raw data that can be reassembled into a RawAddress object 
 * by a corresponding read method.
 * 
 */
public class RawAddressReaderWriter {
  /** FieldType instances by key */
  private FieldType[] m_fieldTypes = new FieldType[255];
  
  /**
   * Writes a RawAddress object out as a series of data items
   * that can be reconstituted into a RawAddress object
   * by the corresponding read method.
   * This method must be used in tandem with the read method for
   * compatibility.
   * @param stream an Output stream for writing the RawAddress object
   * @param address the RawAddress object
   * @throws IOException if there is an error writing to the output stream
   */
  public void write(DataOutput stream, RawAddress address) throws IOException {
    // The layout written here is read back field by field by read(); any change to order or types
    // must be made in both methods.
    Map<FieldType, AddressFieldValue> fields = address.getFields();
    
    // first count number non null fields
    int fieldCount = 0;
    // The count must be written before the fields, so a first pass counts only entries that the
    // second pass will actually write.
    for (Map.Entry<FieldType, AddressFieldValue> entry : fields.entrySet()) {
      if (entry.getValue() != null && entry.getValue().getFieldValue() != null) {
        ++fieldCount;
      }
    }
    
    // first write field count
    stream.writeInt(fieldCount);
    
    // write each field type and field value
    for (Map.Entry<FieldType, AddressFieldValue> entry : fields.entrySet()) {
      if (entry.getValue() != null && entry.getValue().getFieldValue() != null) {        
        // Records the FieldType under its key so that read() on this same instance can map the key
        // back. A key of 255 or more overflows the array.
        if (m_fieldTypes[entry.getKey().getKey()] == null) {
          m_fieldTypes[entry.getKey().getKey()] = entry.getKey();          
        }
        stream.writeInt(entry.getKey().getKey());
        // writeUTF fails with UTFDataFormatException for values whose encoded form exceeds 65535
        // bytes.
        stream.writeUTF(entry.getValue().getFieldValue());
        stream.writeBoolean(
          entry.getValue().hasAlternates());
        if (entry.getValue().hasAlternates()) {
          // The alternates count precedes the values, so read() can size its array before reading
          // them.
          stream.writeInt(entry.getValue().getAlternateValues().length);
          for (String alternate : 
            entry.getValue().getAlternateValues()) {
            stream.writeUTF(alternate);          
          }
        }
      }
    }  
    // now write geometry
    DirectPosition[] geometry = address.getCoordinates();
    // A null coordinate array is written as a count of 0, and read() then leaves the coordinates
    // unset rather than setting an empty array.
    int geometryCount = geometry != null ? geometry.length : 0;
    stream.writeInt(geometryCount);
    for (int i = 0; i < geometryCount; ++i) {
      stream.writeDouble(geometry[i].getX());
      stream.writeDouble(geometry[i].getY());
    }
    // now write sac
    stream.writeBoolean(address.getSac() != null);
    if (address.getSac() != null) {
      stream.writeUTF(address.getSac());
    }
    
    // write odd even
    stream.writeInt(address.getOddEvenType());
    
    // write side of street
    stream.writeInt(address.getStreetSide());   
  }
  
  /**
   * Reads a stream of data items that represent a RawAddress object
   * and creates a RawAddress object from them.
   * This method must be used in tandem with the write method for
   * compatibility.
   * @param stream an Input stream for reading the RawAddress object
   * @param address the RawAddress object to add the parsed data fields to
   * @throws IOException if there is an error reading from the input stream
   */
  public void read(DataInput stream, RawAddress address) throws IOException {
    // get field count
    int fieldCount = stream.readInt();
    
    // read each field type and field value
    for (int i = 0; i < fieldCount; ++i) {
      // Lookup relies on m_fieldTypes, filled by write() or by setFieldTypes(). A key never seen
      // yields a null FieldType.
      FieldType fieldType = getFieldType(stream.readInt());
      AddressFieldValue addressField = new AddressFieldValue(stream.readUTF());
      boolean bHasAlternates = stream.readBoolean();
      if (bHasAlternates) {
        int altCount = stream.readInt();
        String[] alternates = new String[altCount];
        for (int j = 0; j < altCount; ++j) {
          alternates[j] = stream.readUTF();
        }
        addressField.setAlternateValues(alternates);
      }
      address.setField(fieldType, addressField);
    }
    
    // now read geometry if present
    int geometryCount = stream.readInt();
    // Reads DirectPosition arguments in stream order, X then Y, which matches the order write()
    // used.
    if (geometryCount > 0) {
      DirectPosition[] geometry = new DirectPosition[geometryCount];
      for (int i = 0; i < geometryCount; ++i) {
        geometry[i] =
          new DirectPosition(stream.readDouble(), stream.readDouble()); 
      }
      address.setCoordinates(geometry);
    }
    
    // now read sac if present
    boolean bHasSAC = stream.readBoolean();
    // The SAC is only read when the flag is set; otherwise the address's existing SAC is left
    // unchanged.
    if (bHasSAC) {
      address.setSac(stream.readUTF());        
    }
    
    // read odd even
    address.setOddEvenType(stream.readInt());
    
    // read side of street
    address.setStreetSide(stream.readInt());    
  }

  /**
   * @param key the field type key
   * @return the field type for the given field type key
   */
  private FieldType getFieldType(int key) {
    return m_fieldTypes[key];
  }
  
  /**
   * Replaces the key table outright. The array is indexed by FieldType key and must cover every
   * key present in the stream being read.
   */
  public void setFieldTypes(FieldType[] types) {
    m_fieldTypes = types;
  }
}
