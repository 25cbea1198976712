/*
 * Geo key wrapping a MiSoundexKey. Equality compares the wrapped key's numeric value and first
 * character, and the hash is that numeric value, so equal keys hash alike. Ordering and binary
 * read and write are delegated to the wrapped key. newInstance and the package-private constructor
 * supply an empty key for read to fill.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public
   class
      AUSGeoBase
   implements
      IGeoBase
{
   public
   AUSGeoBase( MiSoundexKey base )
   {
      m_base = base;
   }

   AUSGeoBase()
   {
      m_base = new MiSoundexKey();
   }

   public
      IGeoBase
         newInstance()
   {
      return new AUSGeoBase();
   }

   public
      boolean
         equals( Object that )
   {
      if( !( that instanceof IGeoBase ) )
      {
         return false;
      }

      AUSGeoBase compareObj = (AUSGeoBase)that;

      return ( ( compareObj.m_base.getNumericValue() == m_base.getNumericValue() ) &&
               ( compareObj.m_base.getFirstChar() == m_base.getFirstChar() ) );
   }

   public
      int
        compareTo( Object o2 )
   {
      AUSGeoBase base2 = (AUSGeoBase)o2;

      return m_base.compareTo( base2.m_base );
   }

   public
      int
        hashCode()
   {
      return m_base.getNumericValue();
   }

   public
      String
         toString()
   {
      // The key can be null only when the public constructor was given null, and then null is
      // returned instead of text.
      if( m_base == null )
      {
         return null;
      }

      StringBuffer buf = new StringBuffer();
      buf.append( "key=" );
      buf.append( m_base.toString() );
      return buf.toString();
   }

   public
      void
         read( DataInput in )
      throws
         IOException
   {
      m_base.read( in );
   }

   public
      void
         write( DataOutput out )
      throws
         IOException
   {
      m_base.write( out );
   }

   private  MiSoundexKey    m_base;
}
