/*
 * Wraps one MapBasicFontProperties. Since that object has setters and the getter returns the
 * stored reference, changes made through it are seen by this wrapper.
 */
package com.zalberio.midev.style.mapbasic;

public final class MapBasicTextStyleProperties
{
   private final MapBasicFontProperties m_fontProperties;

   MapBasicTextStyleProperties(MapBasicFontProperties fontStyleProperties)
   {
      m_fontProperties = fontStyleProperties;
   }

   public MapBasicFontProperties getFontProperties()
   {
      return m_fontProperties;
   }
}
