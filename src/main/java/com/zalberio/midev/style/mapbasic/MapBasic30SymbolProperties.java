/*
 * Immutable point-symbol properties for MapBasic 3.0 styles: a shape code, a color and a size,
 * each of which may be null. The constructor checks the shape and size ranges with Guava's
 * Preconditions.
 */
package com.zalberio.midev.style.mapbasic;

import com.google.common.base.Preconditions;

import java.awt.Color;

/**
 * Symbol Properties for MapBasic 3.0 point styles.
 * 
 */
public final class MapBasic30SymbolProperties implements
         IMapBasicSymbolProperties
{
   //---------- Fields ----------------------------------------------------------------------------

   private static final short MAPINFO_30_SYMBOL_SHAPE_MIN = 31;
   private static final short MAPINFO_30_SYMBOL_SHAPE_MAX = 67;

   private static final short MAPINFO_30_SYMBOL_SIZE_MIN = 1;
   private static final short MAPINFO_30_SYMBOL_SIZE_MAX = 255;

   private final Integer m_shape;
   private final Color m_color;
   private final Integer m_size;

   //---------- Constructor -----------------------------------------------------------------------

   public MapBasic30SymbolProperties(Integer shape,
                                     Color color,
                                     Integer size)
   {
      // A null shape skips the check; otherwise the value must lie in 31..67 inclusive. For
      // example, 31 and 67 pass, while 30 or 68 throw IllegalArgumentException with the bounds and
      // the value filled into the %s slots.
      Preconditions.checkArgument(shape == null || (shape >= MAPINFO_30_SYMBOL_SHAPE_MIN && shape <= MAPINFO_30_SYMBOL_SHAPE_MAX),
                    "Specified shape cannot be less than %s or greater than %s: %s",
                    MAPINFO_30_SYMBOL_SHAPE_MIN,
                    MAPINFO_30_SYMBOL_SHAPE_MAX,
                    shape);

      // The size follows the same rule over 1..255 inclusive; for example, 0 or 256 is rejected
      // and null is accepted.
      Preconditions.checkArgument(size == null || (size >= MAPINFO_30_SYMBOL_SIZE_MIN && size <= MAPINFO_30_SYMBOL_SIZE_MAX),
                    "Specified size cannot be less than %s or greater than %s: %s",
                    MAPINFO_30_SYMBOL_SIZE_MIN,
                    MAPINFO_30_SYMBOL_SIZE_MAX,
                    size);

      m_shape = shape;
      // The color is stored as given, with no check and null allowed.
      m_color = color;
      m_size = size;
   }

   //---------- Property Access -------------------------------------------------------------------

   /**
    * Get the font character code of the symbol.
    * 
    * @return Shape number or null if not set.
    */
   public Integer getShape()
   {
      return m_shape;
   }

   public Color getColor()
   {
      return m_color;
   }

   public Integer getSize()
   {
      return m_size;
   }
}
