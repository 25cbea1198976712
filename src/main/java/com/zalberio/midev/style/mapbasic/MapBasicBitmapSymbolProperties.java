/*
 * Immutable properties for a bitmap point symbol: an image URI, a color, a size and three display
 * flags. The constructor stores every argument exactly as given, with no validation. The uri,
 * color and size may therefore be null, and getColor and getSize return that null, which the
 * interface treats as "not set".
 */
package com.zalberio.midev.style.mapbasic;

import java.awt.Color;

/**
 * Symbol Properties for MapBasic bitmap styles.
 * 
 */
public final class MapBasicBitmapSymbolProperties implements IMapBasicSymbolProperties
{
   //---------- Fields ----------------------------------------------------------------------------

   private final String m_uri;
   private final Color m_color;
   private final Integer m_size;
   /**
    * These three flags are primitives, so unlike the nullable fields above they are never in a
    * "not set" state and default to whatever the caller passed.
    */
   private final boolean m_showBackground;
   private final boolean m_applyColor;
   private final boolean m_displayAtActualSize;

   //---------- Constructor -----------------------------------------------------------------------

   public MapBasicBitmapSymbolProperties(String uri,
                                         Color color,
                                         Integer size,
                                         boolean showBackground,
                                         boolean applyColor,
                                         boolean displayAtActualSize)
   {
      m_uri = uri;

      m_color = color;

      m_size = size;

      m_showBackground = showBackground;

      m_applyColor = applyColor;

      m_displayAtActualSize = displayAtActualSize;
   }

   //---------- Property Access -------------------------------------------------------------------

   public String getUri()
   {
      return m_uri;
   }

   public Color getColor()
   {
      return m_color;
   }

   public Integer getSize()
   {
      return m_size;
   }

   public boolean isShowBackground()
   {
      return m_showBackground;
   }

   public boolean isApplyColor()
   {
      return m_applyColor;
   }

   public boolean isDisplayAtActualSize()
   {
      return m_displayAtActualSize;
   }
}
