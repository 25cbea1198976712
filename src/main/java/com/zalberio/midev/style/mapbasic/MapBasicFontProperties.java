/*
 * Mutable font description with a name, style, size and foreground and background colors, filled
 * through setters. The style and size are int fields that read 0 until set, and the name and
 * colors read null.
 */
package com.zalberio.midev.style.mapbasic;

public class MapBasicFontProperties
{
   //---------- Fields ----------------------------------------------------------------------------

   private String m_fontName;

   private int m_style;

   private int m_size;

   /**
    * Both colors are kept as Integer values rather than Color objects, and they stay null until
    * their setter is called.
    */
   private Integer m_foreground_color;

   private Integer m_background_color;

   //---------- Property Access -------------------------------------------------------------------

   public void setFontName(String fontName)
   {
      m_fontName = fontName;
   }

   public String getFontName()
   {
      return m_fontName;
   }

   public void setSize(int size)
   {
      m_size = size;
   }

   public int getSize()
   {
      return m_size;
   }

   public void setStyle(int style)
   {
      m_style = style;
   }

   public int getStyle()
   {
      return m_style;
   }

   public void setForeground_color(Integer fColor)
   {
      m_foreground_color = fColor;

   }

   public Integer getForeground_color()
   {
      return m_foreground_color;
   }

   public void setBackground_color(Integer bColor)
   {
      m_background_color = bColor;

   }

   public Integer getBackground_color()
   {
      return m_background_color;
   }

}
