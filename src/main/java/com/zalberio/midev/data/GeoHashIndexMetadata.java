/*
 * Describes a geohash index column: its name and precision are fixed and required, while the
 * minimum scale, maximum scale and latitude can be changed after construction. getCopy builds a
 * new instance from the same five values, and equals and hashCode use all five, so calling a
 * setter on an instance held in a hash set or map changes its hash.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;

import java.io.Serializable;

public final class GeoHashIndexMetadata implements Serializable
{
   private Double m_minScale;
   private Double m_maxScale;
   private double m_latitude;
   private final String m_columnName;
   private final Integer m_precision;

   /**
    * With this constructor both scales stay null and the latitude stays 0.0.
    */
   public GeoHashIndexMetadata(String columnName, Integer precision)
   {
      ArgumentValidator.assertNotNullReference("GeoHashIndexName", columnName);
      ArgumentValidator.assertNotNullReference("Precision", precision);

      m_columnName = columnName;
      m_precision = precision;
   }

   public GeoHashIndexMetadata(String columnName, Integer precision, Double minScale, Double maxScale, double latitude)
   {
      this(columnName, precision);
      m_minScale = minScale;
      m_maxScale = maxScale;
      m_latitude = latitude;
   }

   public Double getMinScale()
   {
      return m_minScale;
   }

   public Double getMaxScale()
   {
      return m_maxScale;
   }

   public Integer getPrecision()
   {
      return m_precision;
   }

   public String getGeoHashIndexColumn()
   {
      return m_columnName;
   }

   public double getLatitude()
   {
      return m_latitude;
   }

   public void setMinScale(Double minScale)
   {
      m_minScale = minScale;
   }

   public void setMaxScale(Double maxScale)
   {
      m_maxScale = maxScale;
   }

   public void setLatitude(double latitude)
   {
      m_latitude = latitude;
   }

   public GeoHashIndexMetadata getCopy()
   {
      return new GeoHashIndexMetadata(m_columnName, m_precision, m_minScale, m_maxScale, m_latitude);
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }

      if (o == null || getClass() != o.getClass())
      {
         return false;
      }

      GeoHashIndexMetadata that = (GeoHashIndexMetadata) o;

      // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
      if (Double.compare(that.m_latitude, m_latitude) != 0)
      {
         return false;
      }

      if (m_minScale != null ? !m_minScale.equals(that.m_minScale) : that.m_minScale != null)
      {
         return false;
      }

      if (m_maxScale != null ? !m_maxScale.equals(that.m_maxScale) : that.m_maxScale != null)
      {
         return false;
      }

      // The column name was checked non-null at construction, so no null branch is needed here.
      if (!m_columnName.equals(that.m_columnName))
      {
         return false;
      }

      return m_precision != null ? m_precision.equals(that.m_precision) : that.m_precision == null;
   }

   @Override
   public int hashCode()
   {
      int result = m_minScale != null ? m_minScale.hashCode() : 0;
      result = 31 * result + (m_maxScale != null ? m_maxScale.hashCode() : 0);
      // The latitude bits are folded to an int by XORing the high and low 32 bits, the same way
      // Double.hashCode does.
      long temp = Double.doubleToLongBits(m_latitude);
      result = 31 * result + (int)(temp ^ (temp >>> 32));
      result = 31 * result + m_columnName.hashCode();
      result = 31 * result + (m_precision != null ? m_precision.hashCode() : 0);
      return result;
   }

   @Override
   public String toString()
   {
      // Shows the field names with their m_ prefix; for column "gh" and precision 5 from the
      // two-argument constructor this gives GeoHashIndexMetadata{m_minScale=null, m_maxScale=null,
      // m_latitude=0.0, m_columnName='gh', m_precision=5}.
      return "GeoHashIndexMetadata{" +
         "m_minScale=" + m_minScale +
         ", m_maxScale=" + m_maxScale +
         ", m_latitude=" + m_latitude +
         ", m_columnName='" + m_columnName + '\'' +
         ", m_precision=" + m_precision +
         '}';
   }
}
