/*
 * Strips the digits from alternate values read for either configured alternate post code column,
 * and compares address field values by equality, then by their field values.
 */
package com.zalberio.mapmarker.NLD.dp.binary.reader;

import com.zalberio.mapmarker.NLD.dp.binary.NLD_CommonReader;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader;

public class NLD_TabReader extends TAB_Reader {

   
   @Override
   protected String[] getAlternates(String postcode)
   {
       String[] value = super.getAlternates(postcode); 
       
       // A property that is not set gives null, so that side never matches and the values pass
       // through unchanged.
       String altLeftPost = m_properties.getProperty(KEY_ALT_LEFT_PC_COL_NAME);
       String altRightPost = m_properties.getProperty(KEY_ALT_RIGHT_PC_COL_NAME);
       return NLD_CommonReader.getAlternates(postcode, value, altLeftPost, altRightPost);
   }
   
 
   @Override
   protected boolean bothValuesSame(AddressFieldValue val1, AddressFieldValue val2)
   {
       return NLD_CommonReader.bothValuesSame(val1, val2);
   }
   
}
