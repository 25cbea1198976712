package com.zalberio.midev.style;

/**
 * Possible values for the vertical alignment property.
 *
 */
public enum VerticalAlignment
{
   /** Align the top of the text with the top of the layout bounds. */
   TOP,

   /** Align the text so that it lies along the caplines of the font used. */
   CAPLINE,

   /** Align the text so that it lies in the vertical center of the layout bounds. */
   MIDDLE,

   /** Align the bottom of the text with the bottom of the layout bounds. */
   BOTTOM,

   /** Align the text so that it lies along the baseline of the font used. */
   BASELINE;

   /**
    * Create a vertical alignment enum from a string.
    *
    * @param valueString string to be converted into
    * enum value. Case-insensitive.
    *
    * @return a VerticalAlignment value, or null if one could not be found.
    *
    */
   public static VerticalAlignment valueOfIgnoreCase(String valueString)
   {
      // Linear scan over the few constants. A null argument throws NullPointerException instead of
      // returning null.
      VerticalAlignment valueEnums[] = values();

      for(VerticalAlignment valueEnum : valueEnums)
      {
         // This matches on toString(), which is the constant name here, so "middle" and "Middle"
         // both return MIDDLE.
         if (valueString.equalsIgnoreCase(valueEnum.toString()))
         {
            return valueEnum;
         }
      }

      return null;
   }
}
