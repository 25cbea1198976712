/*
 * Wraps one string as a soundex key that orders and hashes by that string and serializes it with
 * the DataInput/DataOutput UTF methods.
 */
package com.zalberio.mapmarker.common;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StandardSoundexKey implements ISoundexKey
{
  protected String m_value;

  public String getValue()
  {
    return m_value;
  }

  public void setValue(String value)
  {
    this.m_value = value;
  }

  @Override
  public int compareTo(Object o) throws NullPointerException
  {
    StandardSoundexKey that = (StandardSoundexKey)o;
    if (m_value != null)
    {
      // If this value is set but the other key's value is null, String.compareTo throws
      // NullPointerException.
      return m_value.compareTo(that.getValue());
    }
    // A key with a null value reports -1 whatever the other key holds.
    return -1;
  }

  @Override
  public void read(DataInput in) throws IOException {
    m_value = in.readUTF();
  }

  @Override
  public void write(DataOutput out)  throws IOException {
    out.writeUTF(m_value);
  }

  @Override
  public boolean equals(Object that){
    // Any other type throws ClassCastException and a null value throws NullPointerException;
    // hashCode is overridden to match.
    StandardSoundexKey thatKey = (StandardSoundexKey)that;
    return m_value.equals(thatKey.m_value);
  }

  @Override
  public int hashCode(){
    return m_value == null ? 0 : m_value.hashCode();
  }

}
