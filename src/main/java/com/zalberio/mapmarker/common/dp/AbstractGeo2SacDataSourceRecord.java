/*
 * Presents a geo2sac data source record by passing each has/get pair straight to one of three
 * component records. The SAC value comes from a sac record. Area names, short area names and post
 * code data come from a geo record. Alternate area names come from an alternate-geo record.
 * Nothing is cached or checked here, so any DataSourceException comes from the delegate.
 * Subclasses fill the three protected fields and can call writeSampleProperties to emit a template
 * of the property keys.
 */
package com.zalberio.mapmarker.common.dp;

import java.io.PrintWriter;

public abstract class AbstractGeo2SacDataSourceRecord
implements IGeo2SacDataSourceRecord
{
   /**
    * These are property keys naming the source field for each value. writeSampleProperties prints
    * each of them with the placeholder value NONE.
    */
   protected final static String SAC_FIELD_KEY = 
      "geo2sac_sac";
   
   protected final static String AREANAME1_FIELD_KEY = 
      "geo2sac_areaName1";
   
   protected final static String AREANAME2_FIELD_KEY = 
      "geo2sac_areAname2";
   
   protected final static String AREANAME3_FIELD_KEY = 
      "geo2sac_areaName3";
   
   protected final static String AREANAME4_FIELD_KEY = 
      "geo2sac_areaName4";
   
   protected final static String ALTERNATE_AREANAME1_FIELD_KEY = 
      "geo2sac_altAreaName1";
   
   protected final static String ALTERNATE_AREANAME2_FIELD_KEY = 
      "geo2sac_altAreaName2";
   
   protected final static String ALTERNATE_AREANAME3_FIELD_KEY = 
      "geo2sac_altAreaName3";
   
   protected final static String ALTERNATE_AREANAME4_FIELD_KEY = 
      "geo2sac_altAreaName4";
      
   /**
    * A subclass must set all three delegates before any accessor is called, because each accessor
    * dereferences its delegate without a null check.
    */
   protected ISacDataSourceRecord m_sacRecord;
   protected IGeoDataSourceRecord m_geoRecord;
   protected IAlternateGeoDataSourceRecord m_alternateGeoRecord;
   
   /**
    * The SAC pair is the only one served by m_sacRecord.
    */
   public boolean hasSac()
   throws DataSourceException        
   {
      return m_sacRecord.hasSac();
   }

   public int getSac()
   throws DataSourceException        
   {
      return m_sacRecord.getSac();
   }
   
   /**
    * Primary area names 1 to 4 are read from m_geoRecord, while each matching alternate name is
    * read from m_alternateGeoRecord.
    */
   public boolean hasAreaName1()
   throws DataSourceException        
   {
      return m_geoRecord.hasAreaName1();
   }

   public String getAreaName1()
   throws DataSourceException        
   {
      return m_geoRecord.getAreaName1();   
   }
   
   public boolean hasAlternateAreaName1()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.hasAlternateAreaName1();
   }

   public String getAlternateAreaName1()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.getAlternateAreaName1();   
   }

   public boolean hasAreaName2()
   throws DataSourceException        
   {
      return m_geoRecord.hasAreaName2();
   }

   public String getAreaName2()
   throws DataSourceException        
   {
      return m_geoRecord.getAreaName2();   
   }
   
   public boolean hasAlternateAreaName2()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.hasAlternateAreaName2();
   }

   public String getAlternateAreaName2()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.getAlternateAreaName2();   
   }
   
   public boolean hasAreaName3()
   throws DataSourceException        
   {
      return m_geoRecord.hasAreaName3();
   }
   
   public String getAreaName3()
   throws DataSourceException        
   {
      return m_geoRecord.getAreaName3();   
   }
   
   public boolean hasAlternateAreaName3()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.hasAlternateAreaName3();
   }

   public String getAlternateAreaName3()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.getAlternateAreaName3();   
   }

   public boolean hasAreaName4()
   throws DataSourceException        
   {
      return m_geoRecord.hasAreaName4();
   }

   public String getAreaName4()
   throws DataSourceException        
   {
      return m_geoRecord.getAreaName4();   
   }
   
   public boolean hasAlternateAreaName4()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.hasAlternateAreaName4();
   }

   public String getAlternateAreaName4()
   throws DataSourceException        
   {
      return m_alternateGeoRecord.getAlternateAreaName4();   
   }   
   
   /**
    * The post code and its count also come from m_geoRecord. Callers can use hasPostCodeCount to
    * test before calling getPostCodeCount, whose int result cannot signal a missing value by
    * itself.
    */
   public boolean hasPostCode()
   throws DataSourceException
   {
      return m_geoRecord.hasPostCode();
   }

   public String getPostCode()
   throws DataSourceException
   {
      return m_geoRecord.getPostCode();
   }

   public boolean hasPostCodeCount()
   throws DataSourceException
   {
      return m_geoRecord.hasPostCodeCount();
   }

   public int getPostCodeCount()
   throws DataSourceException
   {
      return m_geoRecord.getPostCodeCount();
   }

   /**
    * The short forms of area names 1 to 4 are likewise read from m_geoRecord, not from the
    * alternate record.
    */
   public boolean hasShortAreaName1()
   throws DataSourceException
   {
      return m_geoRecord.hasShortAreaName1();
   }

   public String getShortAreaName1()
   throws DataSourceException    
   {
      return m_geoRecord.getShortAreaName1();
   }

   public boolean hasShortAreaName2()
   throws DataSourceException
   {
      return m_geoRecord.hasShortAreaName2();
   }

   public String getShortAreaName2()
   throws DataSourceException    
   {
      return m_geoRecord.getShortAreaName2();
   }

   public boolean hasShortAreaName3()
   throws DataSourceException
   {
      return m_geoRecord.hasShortAreaName3();
   }

   public String getShortAreaName3()
   throws DataSourceException    
   {
      return m_geoRecord.getShortAreaName3();
   }

   public boolean hasShortAreaName4()
   throws DataSourceException
   {
      return m_geoRecord.hasShortAreaName4();
   }

   public String getShortAreaName4()
   throws DataSourceException    
   {
      return m_geoRecord.getShortAreaName4();
   }
   
   
   /**
    * Writes one key=NONE line for each of the nine field keys, in declaration order. Lines
    * starting with ## come before the SAC and areaName3 keys to mark them as required. The writer
    * is neither flushed nor closed here.
    */
   protected static void writeSampleProperties(PrintWriter writer)
   {
      // sac
      writer.println("## geo2sac_sac must be defined");
      writer.println(SAC_FIELD_KEY + "=NONE");
      writer.println(AREANAME1_FIELD_KEY + "=NONE");
      writer.println(AREANAME2_FIELD_KEY + "=NONE");
      writer.println("## geo2sac_areaName3 must be defined");
      writer.println(AREANAME3_FIELD_KEY + "=NONE");
      writer.println(AREANAME4_FIELD_KEY + "=NONE");
      writer.println(ALTERNATE_AREANAME1_FIELD_KEY + "=NONE");
      writer.println(ALTERNATE_AREANAME2_FIELD_KEY + "=NONE");
      writer.println(ALTERNATE_AREANAME3_FIELD_KEY + "=NONE");
      writer.println(ALTERNATE_AREANAME4_FIELD_KEY + "=NONE");
   }

}
