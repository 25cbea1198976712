/*
 * Wraps a USA_GeoSoundexKey as the geobase, handing serialization, equality, ordering and hashing
 * to that key alone. City name and state are extra fields that write and read never store and that
 * equals and hashCode ignore, so two bases with the same key but different cities are equal.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An implementation of geobase for the USA. The geobase is just a
 * USA_GeoSoundexKey in this case.
 * 
 * 
 */
public class USA_GeoBase implements IGeoBase {

  private USA_GeoSoundexKey m_base;
  private String m_CityName = "";
  private String m_State = ""; 

  public void setCityName( String str )
  {
    m_CityName = str;
  }  

  public String getCityName()
  {
    return m_CityName;
  }

  public void setState( String str )
  {
    m_State = str;
  }  

  public String getState()
  {
    return m_State;
  }

  public USA_GeoBase(USA_GeoSoundexKey base) {
    m_base = base;
  };

  /**
   * The no-argument constructor builds an empty key, so newInstance can make a blank base for read
   * to fill.
   */
  USA_GeoBase() {
    m_base = new USA_GeoSoundexKey();
  }

  public void write(DataOutput output) throws IOException {
    m_base.write(output);
  }

  /**
   * read fills the existing key in place, so the key must not be null.
   */
  public void read(DataInput input) throws IOException {
    m_base.read(input);
  }

  public IGeoBase newInstance() {
    return new USA_GeoBase();
  }

  @Override
  public boolean equals(Object that) {
    USA_GeoBase thatBase = (USA_GeoBase) that;
    return m_base.equals(thatBase.m_base);
  }

  public int compareTo(Object other) {
    USA_GeoBase otherBase = (USA_GeoBase) other;
    return m_base.compareTo(otherBase.m_base);
  }

  @Override
  public int hashCode() {
    return m_base.hashCode();
  }
}
