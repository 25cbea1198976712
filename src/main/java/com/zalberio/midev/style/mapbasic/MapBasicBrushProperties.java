/*
 * Immutable, serializable brush description: a fill pattern number plus foreground and background
 * colors. The constructor is package-private, so instances come only from code in this package.
 */
package com.zalberio.midev.style.mapbasic;

import java.awt.Color;
import java.io.Serializable;

public final class MapBasicBrushProperties implements Serializable
{
   //---------- Fields ----------------------------------------------------------------------------

   private final Integer m_pattern;
   private final Color m_foregroundColor;
   private final Color m_backgroundColor;

   //---------- Constructor -----------------------------------------------------------------------

   MapBasicBrushProperties(Integer pattern, Color foregroundColor, Color backgroundColor)
   {
      // None of the three values is checked, so a null pattern or color is stored and later
      // returned unchanged.
      m_pattern = pattern;
      m_foregroundColor = foregroundColor;
      m_backgroundColor = backgroundColor;
   }

   //---------- Property Access -------------------------------------------------------------------

   public Integer getPattern()
   {
      return m_pattern;
   }

   public Color getForegroundColor()
   {
      return m_foregroundColor;
   }

   public Color getBackgroundColor()
   {
      return m_backgroundColor;
   }
}
