package com.zalberio.mapmarker.NLD.dp.binary;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the TAB and PostgreSQL readers so both sources filter alternate post codes and compare
 * field values the same way.
 */
public class NLD_CommonReader {

   /**
    * Get alternate values excluding the number parts of the post code, when the
    * column is one of the alternate post code columns.
    *  
    * @param postcode column name
    * @param value alternate values
    * @param altLeftPost alternate left post code column name
    * @param altRightPost alternate right post code column name
    * @return the alternate values, with digits removed for alternate post code columns
    */
   public static String[] getAlternates(String postcode,String[] value , String altLeftPost,String altRightPost)
   {
       // Column names match case-insensitively; a null alternate column name never matches, and a
       // null value array is returned unchanged.
       if (value != null
               && ((altLeftPost != null && altLeftPost.equalsIgnoreCase(postcode)) 
                || (altRightPost != null && altRightPost.equalsIgnoreCase(postcode)) ))
       {
           //Filter out the number part of the post code
           List<String> trimmedPostCodes = new ArrayList<String>();
           for (String code : value) {
               // Every run of digits is removed, e.g. "1234AB" becomes "AB"; a null element in the
               // array would throw here.
               trimmedPostCodes.add(code.replaceAll("\\d+",""));
           }
           return trimmedPostCodes.toArray(new String[trimmedPostCodes.size()]);
       }
       // Columns that are not alternate post code columns pass through untouched, as the same
       // array instance.
       return value;
   }
   
 
   /**
    *  Checks if two AddressFieldValue objects are equal, if not their field values are compared.
    *
    * @param val1 Address field value 1
    * @param val2 Address field value 2
    * @return true if both values are considered the same
    */
   public static boolean bothValuesSame( AddressFieldValue val1, AddressFieldValue val2 )
   {
      // Two null values count as the same, so true is the starting value.
      boolean isValueSame = true;

      if ( val1 != null )
      {
         isValueSame = val1.equals( val2 );
         if ( !isValueSame && val2 != null )
         {
             // Objects that differ by equals may still match on their field value alone.
             isValueSame = checkAlternateEquality( val1, val2 );
         }
      }
      else if ( val2 != null )
      {
         // One null and one non-null value are never the same.
         isValueSame = false;
      }
      return isValueSame;
   }

   /**
    * Both arguments must be non-null; two null field values give false, unlike two null objects in
    * bothValuesSame.
    */
   public static boolean checkAlternateEquality( AddressFieldValue val1,
         AddressFieldValue val2 )
   {
      boolean isValueSame = false;
      if ( val1.getFieldValue() == null && val2.getFieldValue() != null )
      {
         isValueSame = false;
      }
      else if ( val1.getFieldValue() != null && val2.getFieldValue() == null )
      {
         isValueSame = false;
      }
      else if ( val1.getFieldValue() != null && val2.getFieldValue() != null )
      {
         isValueSame = val1.getFieldValue().equals( val2.getFieldValue() );
      }
      return isValueSame;
   }

}
