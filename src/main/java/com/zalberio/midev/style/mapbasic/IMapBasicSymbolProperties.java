package com.zalberio.midev.style.mapbasic;

import java.awt.Color;
import java.io.Serializable;

/**
 * Common interface for MapBasic style symbol properties.
 * 
 *
 */
public interface IMapBasicSymbolProperties extends Serializable
{
   /**
    * Get the color associated with the symbol.
    * 
    * @return Color or null if not set.
    */
   Color getColor ();

   /**
    * Get the size for the symbol.
    * 
    * @return Size, or null if not set.
    */
   Integer getSize ();
}
