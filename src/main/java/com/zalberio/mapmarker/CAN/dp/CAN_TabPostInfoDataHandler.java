package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * TabPostInfoDataHandler for CAN TAB post info records
 */
public class CAN_TabPostInfoDataHandler extends TabPostInfoDataHandler
{
   // Extra temp record handler, holding one entry per added record, read back for the frequent strings
   private ITempDataRecordHandler m_extraTempHandler = new InMemoryTempDataRecordHandler(true);

   /**
    * Constructor
    * @param dataSourceAccess an IDataSource object
    * @param dataConvertor an IDataSourceRecordConvertor object
    * @param intermediateDataHandler an IIntermediateDataHandler object
    * @param tempDataHandler an ITempDataRecordHandler object
    */
   public CAN_TabPostInfoDataHandler(IDataSource dataSourceAccess,
                                     IDataSourceRecordConvertor dataConvertor,
                                     IIntermediateDataHandler intermediateDataHandler,
                                     ITempDataRecordHandler tempDataHandler)
   {
      super(dataSourceAccess, dataConvertor, intermediateDataHandler, tempDataHandler);
   }

   /**
    * open the data
    * @param dataSourceProperties the properties of the source data set
    * @exception DataSourceException
    */
   @Override
   public void open(Properties dataSourceProperties)
   throws DataSourceException
   {
      super.open(dataSourceProperties);
      // The extra handler is opened with the data and closed in close(); after close it is null
      // and the handler must not be reused.
      m_extraTempHandler.open();
   }

   /**
    * close the data
    * @exception DataSourceException
    */
   @Override
   public void close()
   throws DataSourceException
   {
      super.close();
      if(m_extraTempHandler!=null)
      {
        m_extraTempHandler.close();
        // Setting the field to null lets close() run twice without closing the handler twice.
        m_extraTempHandler=null;
      }
   }

   protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
   {
      return new CAN_TabPostInfoDataSourceRecord((TabDataSourceRecordObjects)objects);
   }

    /**
    * add the data record, and also keep its key and first ID in the extra
    * temp handler
    * @param dataRecord the TempDataRecord to be added
    * @exception DataSourceException an exception thrown by the file access object
    */
    @Override
    protected void addDataRecord(TempDataRecord dataRecord)
        throws DataSourceException 
    {
        // The record is added to the superclass first; the extra handler then keeps only its key
        // and first ID for getFrequentDataFileStrings.
        super.addDataRecord(dataRecord);
        // These checks only print diagnostics; a null record or a null ID list still throws at the
        // get(0) below.
        if (dataRecord==null)
            System.out.println("no record");
        else 
        {
            if (dataRecord.getRecordKey()==null)
                System.out.println("no key");
            if (dataRecord.getDataRecordIDs()==null)
                System.out.println("No IDs");
            else if (dataRecord.getDataRecordIDs().get(0)==null)
                System.out.println("no ID");
        }

        m_extraTempHandler.addTempDataRecord(new TempDataRecord(
            dataRecord.getRecordKey(), (IDataRecordID)dataRecord.getDataRecordIDs().get(0)));

    }

   /**
    * Return the most frequent strings
    * @param maxWords maximum number of words
    * @return FrequentDataFileStrings object
    * @exception DataCreationException wrapper for DataSourceException
    */
   public FrequentDataFileStrings getFrequentDataFileStrings(int maxWords)
   throws DataCreationException
   {
      final int mostWords = maxWords;
      // Only one string type, index 0, is used; it holds the area name 3 values.
      FrequentDataFileStrings frequentStrings = new FrequentDataFileStrings(new int[]{0});
      StringFrequencyTable areaName3Table = new StringFrequencyTable();

      try
      {
         // This reads through the extra handler once, so the method gives full results only on its
         // first call after the data is loaded.
         while ( m_extraTempHandler.hasNextTempDataRecord() )
         {
               final TempDataRecord tempRecord = m_extraTempHandler.getNextTempDataRecord();
               final Collection records = getRecords(tempRecord);
            
               if ( records != null )
               {
                  // only the first record of each temp record is counted
                  Iterator it = records.iterator();
                  // Each temp record holds one ID, so getRecords returns a single record; an empty
                  // collection would throw NoSuchElementException here.
                  MMJPostInfoRecord record = (MMJPostInfoRecord)it.next();
                  areaName3Table.addString(record.getRecord().getAreaName3());
               }
         }
      } catch (DataSourceException DSEx) {
         throw new DataCreationException(DSEx);
      }
      frequentStrings.addTypeStrings(0, areaName3Table.getMostFrequentStrings(mostWords));

      return frequentStrings;
   }

   /**
    * get all data from a temp record
    * @param tempRecord
    * @return collection containing all data records that match this key
    */
   private Collection getRecords(TempDataRecord tempRecord)
   throws DataSourceException
   {
      List records = new LinkedList();

      Iterator IDsIterator = tempRecord.getDataRecordIDs().iterator();

      while(IDsIterator.hasNext())
      {
         final IDataRecordID id = (IDataRecordID)IDsIterator.next();
         final Object o = getIntermediateDataHandler().getIntermediateData(id);
         // Each record is loaded from intermediate data and then updated with the values held in
         // the temp record.
         replaceDataFromTempDataRecord(o, tempRecord);
         records.add(o);
      }
      return records;
   }
}
