/*
 * Mutable holder gathering the optional area, pen and symbol properties of one style. It starts
 * empty from the package-private constructor and is filled through the setters.
 */
package com.zalberio.midev.style.mapbasic;

public final class MapBasicCompositeProperties
{
   //---------- Fields ----------------------------------------------------------------------------

   private MapBasicAreaProperties m_areaProperties;
   private MapBasicPenProperties m_penProperties;
   private IMapBasicSymbolProperties m_symbolProperties;

   //---------- Constructor -----------------------------------------------------------------------

   MapBasicCompositeProperties()
   {
   }

   //---------- Getters & Setters -----------------------------------------------------------------

   public MapBasicAreaProperties getAreaProperties()
   {
      return m_areaProperties;
   }

   public void setAreaProperties(MapBasicAreaProperties areaProperties)
   {
      m_areaProperties = areaProperties;
   }

   public MapBasicPenProperties getPenProperties()
   {
      return m_penProperties;
   }

   public void setPenProperties(MapBasicPenProperties penProperties)
   {
      m_penProperties = penProperties;
   }

   public IMapBasicSymbolProperties getSymbolProperties()
   {
      return m_symbolProperties;
   }

   public void setSymbolProperties(IMapBasicSymbolProperties symbolProperties)
   {
      m_symbolProperties = symbolProperties;
   }

   //---------- Convenience Predicates ------------------------------------------------------------

   public boolean isEmpty()
   {
      // Reports emptiness only while all three parts are null. For example, after setPenProperties
      // with a non-null pen, this returns false, and it returns true again once that pen is set
      // back to null.
      return ((m_areaProperties == null) && (m_penProperties == null) && (m_symbolProperties == null));
   }
}
