/*
 * Immutable pairing of brush and pen properties that describes one area. The constructor is
 * package-private and stores both references without checking them, so either may be null.
 */
package com.zalberio.midev.style.mapbasic;

public final class MapBasicAreaProperties
{
   private final MapBasicBrushProperties m_brushProperties;
   private final MapBasicPenProperties m_penProperties;

   MapBasicAreaProperties(MapBasicBrushProperties brushProperties, MapBasicPenProperties penProperties)
   {
      m_brushProperties = brushProperties;
      m_penProperties = penProperties;
   }

   public MapBasicBrushProperties getBrushProperties()
   {
      return m_brushProperties;
   }

   public MapBasicPenProperties getPenProperties()
   {
      return m_penProperties;
   }
}
