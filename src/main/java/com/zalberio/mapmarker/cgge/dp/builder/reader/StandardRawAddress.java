package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is justa place holder for implentation classes
 * that do not have a raw address implementation
 * but do have a need for additional non postcode field
 * such as OddEvenIndicator.
 * You can choose to have your implementation
 * of reader to return this object or one that implements this object.
 *
 */
public class StandardRawAddress extends RawAddress {

  /** Additional fields */
  private AdditionalFields m_additionalFields;

  /** Any geometry if present */
  private DirectPosition[] m_coordinates;

  /** street access code */
  private String m_sac;

  /** Odd/Even type */
  private int m_oddEvenType;
  
  /** side of street    */
  private int m_side;

  /** constructor */
  public StandardRawAddress() {
    super();
  }

  /** copy constructor */
  public StandardRawAddress(final StandardRawAddress addr) {
    super(addr);

    // Copy is shallow: the additional fields and the coordinate array are shared with the source
    // address.
    m_additionalFields = addr.m_additionalFields;
    m_coordinates = addr.m_coordinates;
    m_sac = addr.m_sac; 
    m_oddEvenType = addr.m_oddEvenType;
    m_side = addr.m_side;
  }

  /**
   * Returns the coordinates; the argument is ignored.
   */
  public DirectPosition[] getCoordinates(final DirectPosition[] points) {
    // Same result as getCoordinates().
    return m_coordinates;
  }

  @Override
  public String getSac() {
    return m_sac;
  }

  @Override
  public void setCoordinates(final DirectPosition[] points) {
    m_coordinates = points;
  }

  @Override
  public void setSac(final String sac) {
    m_sac = sac;
  }

  /**
   * @param additionalFields the additionalFields to set
   */
  public void setAdditionalFields(final AdditionalFields additionalFields) {
    m_additionalFields = additionalFields;
  }

  /**
   * @return the additionalFields
   */
  public AdditionalFields getAdditionalFields() {
    return m_additionalFields;
  }

  @Override
  public DirectPosition[] getCoordinates() {
    return m_coordinates;
  }

  /** @return the oddEvenType */
  @Override
  public int getOddEvenType() {
    return m_oddEvenType;
  }

  /** @param oddEvenType the oddEvenType to set */
  @Override
  public void setOddEvenType(final int oddEvenType) {
    m_oddEvenType = oddEvenType;
  }
  
  /** @return the side */
  @Override
  public int getStreetSide() {
    return m_side;
  }

  /** @param side of street */
  @Override
  public void setStreetSide(final int side) {
    m_side = side;
  }

  /**
   * Returns a string representation of the object.
   *
   * @return string representation of the object
   */
  @Override
  public String toString() {
    // Keys are sorted, which needs FieldType to be Comparable, so the output order does not depend
    // on map iteration order.
    List<FieldType> keys = new ArrayList<FieldType>(getFields().keySet());
    Collections.sort(keys);

    StringBuilder aBuff = new StringBuilder("StandardRawAddress[");
    AddressFieldValue value;
    for (FieldType key : keys) {
      value = getField(key);
      if (value != null && value.getFieldValue() != null) {
        aBuff.append(key.getExternalName() + ":'" + value.getFieldValue() + "', ");
      }
    }

    // The list is reused for additional fields, so primary and additional fields are each sorted
    // within their own group.
    keys.clear();

    if (m_additionalFields != null && m_additionalFields.getAdditionalFields() != null) {
      keys.addAll(m_additionalFields.getAdditionalFields().keySet());
      Collections.sort(keys);

      String fieldValue;
      for (FieldType key : keys) {
        // This cast assumes additional field values are Strings; any other type throws
        // ClassCastException.
        fieldValue = m_additionalFields.getAdditionalFields().get(key);
        if (fieldValue != null) {
          aBuff.append(key.getExternalName() + ":'" + fieldValue + "', ");
        }
      }
    }

    // Trims the trailing separator. With no fields the result is "StandardRawAddress[]".
    if (aBuff.toString().endsWith(", ")) {
      aBuff.setLength(aBuff.length() - 2); // remove last ', '
    }
    aBuff.append("]");

    return aBuff.toString();
  }
}
