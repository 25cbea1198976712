package com.zalberio.mapmarker.CAN.dp.text;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/** An abstract superclass for fixed-length text records.
 *  Data is accessed via the {@link #getField(int, int)}, {@link #setField(String, int)}, etc. methods.
 *  The user seldom needs to call {@link #setLength(int)}; this is done automatically by {@link #read(DataInput)}.
 */
public abstract class CAN_AbstractTextRecord
{
  protected CAN_AbstractTextRecord() {}
  private byte[] m_contents;
  
  /** Copy constructor. */
  protected CAN_AbstractTextRecord( CAN_AbstractTextRecord that )
  {
    // A deep copy, so changing the copy's fields leaves the source record unchanged.
    m_contents = new byte[that.m_contents.length];
    System.arraycopy( that.m_contents, 0, m_contents, 0, that.m_contents.length );
  }
  
  /**
   * Discards the current contents and replaces them with a zero-filled buffer.
   */
  public void setLength( int len ) { m_contents = new byte[len]; }
  
  protected abstract int getLength();

  public void read( DataInput in )
    throws IOException
  {
    // Every read allocates a fresh buffer of the subclass's fixed length; readFully throws
    // EOFException on a short record.
    m_contents = new byte[ getLength() ];
    in.readFully( m_contents );
  }

  public void write( DataOutput out )
    throws IOException
  {
    out.write( m_contents );
  }

  /** Gets a field as a String.  If the length is zero or all spaces,
   *  a null is returned.
   */
  public String getField( int start, int length )
  {
    try
    {
      // Positions are 1-based: start 1 reads from byte 0. Values are trimmed, and blank fields
      // become null.
      return EmptyToNull( new String( m_contents, start-1, length, "US-ASCII" ) );
    }
    catch( UnsupportedEncodingException UEEx )
    {
      System.err.println( "Unable to get ASCII field." );
      UEEx.printStackTrace();
      return null;
    }
  }
  
  public void blank( int start, int length )
  {
    // Fills positions start through start+length-1 inclusive; for example, start 5 and length 3
    // gives bytes 4 through 6.
    Arrays.fill( m_contents, start-1, start+length-1, (byte)'\u0020' );
  }

  public char getChar( int position )
  {
    // Each byte is widened to a char, so only ASCII content maps correctly.
    return (char)m_contents[position-1];
  }

  public void setChar( char c, int position )
  {
    m_contents[position-1] = (byte)c;
  }

  public void setField( String value, int start )
  {
    try
    {
      byte[] fieldBytes = value.getBytes( "US-ASCII" );

      // Only the value's own bytes are written; the rest of the field keeps its old content, and a
      // value that is too long overruns into later fields or throws.
      System.arraycopy( fieldBytes, 0, m_contents, start-1, fieldBytes.length );
    }
    catch( UnsupportedEncodingException UEEx )
    {
      System.err.println( "Unable to get ASCII bytes." );
      UEEx.printStackTrace();
    }

  }
  
  public void setFieldWithLeadingSpace( String value, int start, int len )
  {
    if ( value == null ) return;
    
    int valueLen = value.length();
    // The value is right-aligned: with len 5 and "AB", positions start..start+2 are spaces and
    // "AB" goes at start+3.
    int spaceCount = len-valueLen;
    
    blank( start, spaceCount );
    
    setField( value, start+spaceCount );
  }

  /** Converts a string to null if its identically null, is of zero length, or contains only whitespace.
   *  @param s the string to test
   *  @return null if s is null, zero length, or only whitespace, otherwise, s trimmed
   */
  private static String EmptyToNull( String s )
  {
    if ( s == null ) { return null; }
    s = s.trim();
    if( s.length() == 0 ) { return null; }
    return s;
  }

  /** Sets position 106 to 'A' when it is blank and position 80 holds an uppercase letter.
   */
  public void fixFromAlpha()
  {
    char from = getChar( 106 );
    char to = getChar( 80 );
    if ( from == ' ' && to != ' ' && to <= 'Z' && to >= 'A' )
    {
      setChar( 'A', 106 );
    }
  }

  public String toString()
  {
    // The whole record comes back trimmed, or null if it is all spaces.
    return getField( 1, m_contents.length );
  }

}
