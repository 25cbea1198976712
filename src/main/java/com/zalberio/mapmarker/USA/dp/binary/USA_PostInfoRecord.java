/*
 * Holds the US-specific fields of one postcode record: state and county FIPS parsed from one FIPS
 * string, ZIP type, ZIP+4 file and offset, a uniqueness flag, an enclosing ZIP and a point-ZIP
 * flag. String setters parse their input, and blank input leaves the default.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;

/**
 * Store all the information for one USA postcode.
 */
public class USA_PostInfoRecord extends PostInfoRecord
{
   // Constants
   public static final int NO_ENCLOSING_ZIP         =  -1;
   
   // Members
   private byte           m_stateFIPS      = -1;
   /**
    * -1 marks the state and county FIPS and the ZIP+4 offset as unset.
    */
   private short          m_countyFIPS     = -1;
   private long           m_zip4Offset     = -1;
   private String         m_zip4File       = null;
   private byte           m_zipTypes       =  0x00;
   private boolean        m_uniqueZipFlag  =  false;
   private int            m_enclosingZip   =  NO_ENCLOSING_ZIP;

   private boolean        m_bIsPointZip;

   private byte getStateFIPS( String FIPS )
   {
      byte state = -1;
      // For "06037", state parses "06" as 6 and county parses "037" as 37. A string with at least
      // two but not exactly five characters sets the state but leaves county at -1.
      if ( (FIPS != null) && (FIPS.trim().length() >= 2) )
      {
         state = Byte.parseByte(FIPS.substring(0,2));
      }
      return ( state );
   }

   private short getCountyFIPS( String FIPS )
   {
      short county = -1;
      if ( (FIPS != null) && (FIPS.trim().length() == 5) )
      {
         county = Short.parseShort(FIPS.substring(2));
      }
      return ( county );
   }

   public void setFIPS( String FIPS )
   {
      m_stateFIPS = getStateFIPS( FIPS );
      m_countyFIPS = getCountyFIPS( FIPS );
   }

   public byte getStateFIPS()
   {
      return ( m_stateFIPS );
   }

   public short getCountyFIPS()
   {
      return ( m_countyFIPS );
   }

   public void setZipTypes( String zipTypes )
   {
      if ( (zipTypes != null) && (zipTypes.trim().length() > 0) )
      {
         // Blank or null input keeps the previous value; non-numeric or out-of-range text throws
         // NumberFormatException.
         m_zipTypes = Byte.parseByte(zipTypes);
      }
   }

   public byte getZipTypes()
   {
      return ( m_zipTypes );
   }

   public void setZip4File( String zip4File )
   {
      m_zip4File = zip4File;
   }

   public String getZip4File()
   {
      return ( m_zip4File );
   }

   public void setZip4Offset( String zip4Offset )
   {
      if ( (zip4Offset != null) && (zip4Offset.trim().length() > 0) )
      {
         m_zip4Offset = Long.parseLong(zip4Offset);
      }
   }

   public long getZip4Offset()
   {
      return ( m_zip4Offset );
   }

   public void setUniqueZipFlag( boolean flag )
   {
      m_uniqueZipFlag = flag;
   }

   public boolean getUniqueZipFlag()
   {
      return ( m_uniqueZipFlag );
   }

   public void setEnclosingZip( String zip )
   {
      // There is no blank check here, unlike the other setters; "-1" makes hasEnclosingZip false
      // again.
      m_enclosingZip = Integer.parseInt( zip );
   }

   public boolean hasEnclosingZip()
   {
      return ( m_enclosingZip != NO_ENCLOSING_ZIP );
   }

   public int getEnclosingZip()
   {
      return ( m_enclosingZip );
   }

   /**
    * The flag can only be set, never cleared.
    */
   public void setIsPointZip()
   {
      m_bIsPointZip = true;
   }

   public boolean isPointZip()
   {
      return ( m_bIsPointZip );
   }
}
