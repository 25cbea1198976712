/*
 * Wraps a US ZIP code as an integer postal key for the post-info index and serializes it as a
 * four-byte int through DataOutput and DataInput. Equality compares the stored integers, and
 * ordering uses their difference.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class USA_PostalBase implements IPostalBase
{

   /* -------------------------------------------------------------------------------*/   
   /* Constructors                                                                                */   
   /* -------------------------------------------------------------------------------*/   
   /**
    * <code>USA_PostalBase</code> constuctor.
    *   
    */
   public USA_PostalBase ( int postalCode )
   {
      m_postalBase = postalCode;
   }
   
   public USA_PostalBase ()
   {
      // -1 is the value used before read replaces it.
      m_postalBase = -1;
   }
   
   public int getBase ()
   {
      return ( m_postalBase );
   }

   public void write(DataOutput out) throws IOException
   {
      out.writeInt ( m_postalBase );
   }

   public void read(DataInput in) throws IOException
   {
      m_postalBase = in.readInt();
   }

   public IPostalBase newInstance()
   {
      return ( new USA_PostalBase () );
   }

   public boolean equals ( Object that )
   {
      USA_PostalBase thatBase = (USA_PostalBase)that;
      return ( m_postalBase == thatBase.m_postalBase );
   }
   
   public int compareTo (Object o1)
   {
      USA_PostalBase base1 = (USA_PostalBase)o1;
      // A negative result means this code is smaller; 2134 compared with 90210 gives -88076.
      return ( (m_postalBase - base1.m_postalBase) );
   }

   public int hashCode()
   {
      // Equal codes always share a hash; 90210 gives 10.
      return(m_postalBase % 100);
   }

   private int m_postalBase;
}
