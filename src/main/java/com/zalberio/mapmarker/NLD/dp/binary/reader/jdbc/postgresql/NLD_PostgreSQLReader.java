/*
 * Applies the same post code digit stripping and value comparison to the PostgreSQL reader, but
 * takes the alternate post code column names from getFieldValue instead of from configuration
 * properties.
 */
package com.zalberio.mapmarker.NLD.dp.binary.reader.jdbc.postgresql;

import com.zalberio.mapmarker.NLD.dp.binary.NLD_CommonReader;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;

public class NLD_PostgreSQLReader  extends PostgreSQL_Reader
{

   public NLD_PostgreSQLReader() throws CGGEInternalException
   {
   }

   @Override
   protected final String[] getAlternates( String postcode,
                                                  String altValsDelim )
   {
      String[] value = super.getAlternates( postcode, altValsDelim ); 
      
      // When postcode matches either name, ignoring case, {"1234 AB"} becomes {" AB"}: only the
      // digits are removed, and the space stays.
      String altLeftPost = getFieldValue( "Alt_LeftPostcode" );
      String altRightPost = getFieldValue( "Alt_RightPostcode" );
      return NLD_CommonReader.getAlternates(postcode, value, altLeftPost, altRightPost);
   }
    
    @Override
    protected boolean bothValuesSame(AddressFieldValue val1, AddressFieldValue val2)
    {
        return NLD_CommonReader.bothValuesSame(val1, val2);
    }
    
}
