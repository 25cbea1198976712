/*
 * Immutable, serializable pen description holding a width, a pattern and a color. The
 * package-private constructor stores each value unchecked, so any of them may be null.
 */
package com.zalberio.midev.style.mapbasic;

import java.awt.Color;
import java.io.Serializable;

public final class MapBasicPenProperties implements Serializable
{
   //---------- Fields ----------------------------------------------------------------------------

   private final Integer m_width;
   private final Integer m_pattern;
   private final Color m_color;

   //---------- Constructor -----------------------------------------------------------------------

   MapBasicPenProperties(Integer width,
                         Integer pattern,
                         Color color)
   {
      m_width = width;
      m_pattern = pattern;
      m_color = color;
   }

   //---------- Property Access -------------------------------------------------------------------

   public Integer getWidth()
   {
      return m_width;
   }

   public Integer getPattern()
   {
      return m_pattern;
   }

   public Color getColor()
   {
      return m_color;
   }
}
