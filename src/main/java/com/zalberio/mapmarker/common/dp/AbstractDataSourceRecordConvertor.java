package com.zalberio.mapmarker.common.dp;

import java.util.Properties;

//====================================================================================
/**
* This is the initial partial implementation of the IDataSourceRecordConvertor interface.
* 
* <p>
* This implementation supports:
* <ul>
* <li> Being able to provide one or more MMJ records for a single data source record.
* </ul>
* <p>
* Members have protected access for use by subclasses. 
*/

public abstract class AbstractDataSourceRecordConvertor implements IDataSourceRecordConvertor
{
   /**
    * The service specific data properties.
    */
   protected Properties m_dataProperties;
   
   /**
    * An array of discrete data records that are derived
    * from a single DataSourceRecord.
    */
   protected Object[] m_dataRecords;   
   /**
    * The constant that indicates that there are no more
    * data records.
    */
   protected final int NO_SAVED_DATA_RECORDS = -1;
   
   /**
    * An integer that indicates the index of the next
    * data record in the array of saved dataRecords.
    */
   protected int m_nextDataRecordIndex;
   /**
    * The constructor that takes the data properties
    * for the implementation of this class.
    */
   public AbstractDataSourceRecordConvertor
      (
      Properties dataProperties
      )
   {
      m_dataProperties = dataProperties;
   }


   /**
    * Get the next data record.
    */
   protected Object getNextDataRecord()
   {
      // Post-increments the index. The caller must check hasNextDataRecord first, or an
      // ArrayIndexOutOfBoundsException or NullPointerException follows.
      return
         m_dataRecords[m_nextDataRecordIndex++];
   }


   /**
    * A predicate that indicates whether
    * there is another data record.
    */
   protected boolean hasNextDataRecord()
   {
      if (m_dataRecords == null)
      {
         return false;
      }
      // Subclasses set the index to -1 to mark that nothing is saved, even when the array is still
      // present.
      if (m_nextDataRecordIndex == NO_SAVED_DATA_RECORDS)
      {
         // no saved data records
         return false;
      }
      else if (m_nextDataRecordIndex >= m_dataRecords.length)
      {
         // return the last record and indicate not next record.
         return false;
      }
   
      return true;
   }
   
   /**
    * A convenience method used to indicate the existence
    * of a non empty string.
    */
   
   protected boolean stringExists(
      String fieldValue
      )
   {
      // Whitespace-only values count as absent.
      if ((fieldValue != null) && (fieldValue.trim().length() != 0))
      {
         return true;
      }
      return false;
   }
   
   /**
    * A performance callback to caller that conversion should be finalized 
    * if aggregating storage.
    */
   public void finalizeConversion()
   {
      
   }
}
