/*
 * Immutable properties for a font-based point symbol: the character code, color, size, font name,
 * rotation, bold flag, drop-shadow flag and border type. The constructor replaces a null rotation,
 * bold, dropShadow or border with a default. Because of this, getRotation, isBold and isDropShadow
 * can unbox their fields safely, and getBorder never returns null. The shape, color, size and font
 * name are kept as given and may be null.
 */
package com.zalberio.midev.style.mapbasic;

import java.awt.Color;

/**
 * Symbol Properties for MapBasic font point styles.
 * 
 */
public final class MapBasicFontSymbolProperties implements IMapBasicSymbolProperties
{
   //---------- Enumerations ----------------------------------------------------------------------

   public enum BORDER_TYPE
   {
      /**
       * Border drawn around the font glyph; NONE is used when the constructor receives null.
       */
      NONE, HALO, BORDER
   };

   //---------- Fields ----------------------------------------------------------------------------

   private final Integer m_shape;

   private final Color m_color;

   private final Integer m_size;

   private final String m_fontName;

   private final Double m_rotation;

   private final Boolean m_bold;

   private final Boolean m_dropShadow;

   private final BORDER_TYPE m_border;

   //---------- Constructor -----------------------------------------------------------------------

   public MapBasicFontSymbolProperties(Integer shape,
                                       Color color,
                                       Integer size,
                                       String fontName,
                                       Double rotation,
                                       Boolean bold,
                                       Boolean dropShadow,
                                       BORDER_TYPE border)
   {
      m_shape = shape;

      m_color = color;

      m_size = size;

      m_fontName = fontName;

      // A null rotation becomes 0.0, so getRotation unboxes without a NullPointerException.
      m_rotation = rotation == null ? 0.0 : rotation;

      // A null bold or dropShadow becomes false, so the boolean getters always have a value to
      // unbox.
      m_bold = bold == null ? false : bold;

      m_dropShadow = dropShadow == null ? false : dropShadow;

      // A null border becomes NONE.
      m_border = border == null ? BORDER_TYPE.NONE : border;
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

   public String getFontName()
   {
      return m_fontName;
   }

   public boolean isBold()
   {
      return m_bold;
   }

   public boolean isDropShadow()
   {
      return m_dropShadow;
   }

   public BORDER_TYPE getBorder()
   {
      return m_border;
   }

   public double getRotation()
   {
      return m_rotation;
   }
}
