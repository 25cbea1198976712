package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

//===========================================================================
/**
* <p>This class is an abstract base class that separates the IDataHandler
* implementation specific data access and manipulation methods from the
* higher level intermediate processing logic.</p>
* 
* <p><b>All</b> classes that wish to support the creation of object based data
* USE A DIFFERENT MECHANISM, which is constructed as: <br>
* <br>
* IDataSource<br>
* <br>
* IDataSourceRecord<br>
* <br>
* IDataSourceRecordObjects<br>
* <br>
* IDataSourceRecordConverter<br>
* <br>
* 
*/

public abstract class AbstractDataHandler implements IDataHandler
{

   /**
    * A reference to the data source.
    */
   private IDataSource m_dataAccess;
   /**
    * A reference to the data source record convertor.
    */
   private IDataSourceRecordConvertor   m_dataConvertor;
   /**
    * A reference to the intermediate data handler.
    */
   private com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler   m_intermediateHandler;

   /**
    * Temp records hold keys plus intermediate IDs, and their order drives the reprocessing phase.
    * The reference is set to null in close, so later calls that use it fail.
    */
   private ITempDataRecordHandler m_tempDataHandler;   
   /**
    * A reference to the services properties.
    */
   private Properties m_dataProperties;
   /**
    * A counter variable for tracking the number of data records
    * as they are originally read from the data source.
    */
   private long m_sourceDataRecordCount;

   /**
    * A counter variable for tracking the number of intermediate data
    * records as they are processed.
    */   
   private long m_intermediateDataRecordCount;
   
   /**
    * A counter variable for tracking the number of intermediate data
    * records as they are re-processed.
    */
   private long m_intermediateDataRecordsReProcessedCount;
   
   /**
    * Used to base when we output status about reprocessing of records.
    */
   private long m_updateFrequency;

   /**
    * Total taken from the data source in open, used only as the denominator for pre-processing
    * progress. It is an int, while the running counter is a long cast to int.
    */
   private int m_sourceRecordCount;

   /**
    * The constructor for the AbstractDataHandler class.
    */
   public AbstractDataHandler (
      IDataSource dataSourceAccess,
      IDataSourceRecordConvertor dataConvertor,
      com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
      ITempDataRecordHandler tempHandler
      )
   {
      m_dataAccess  = dataSourceAccess;
      m_dataConvertor = dataConvertor;
      m_intermediateHandler = intermediateHandler;
      m_tempDataHandler = tempHandler;
      m_sourceDataRecordCount = 0;
      m_intermediateDataRecordCount = 0;
      m_intermediateDataRecordsReProcessedCount = 0;
      // Placeholder until prepare computes the real frequency; 1 keeps the modulo in
      // reProcessDataRecords from dividing by zero if it runs before prepare.
      m_updateFrequency = 1;
   }

   /**
    * Sub-classes must supply this method to open the data source.
    */
   protected abstract void openDataSourceAccess() throws DataSourceException;

   /**
    * Standard initialization. <br>
    * 1., open the data source access <br>
    * 2., Open the intermediate handler. <br>
    * <br>
    * @param properties The key value pairs of properties.
    * <br>
    * @exception   DataSourceException   Thrown when there is a problem
    * with the data source access.
    *  
    */
   public void open(
      Properties properties
      )
   throws DataSourceException
   {
      m_dataProperties = properties;
      // Subclasses open the source before getRecordCount is read below, so this order must be
      // kept.
      this.openDataSourceAccess();
      m_intermediateHandler.open();
      m_tempDataHandler.open();
      m_sourceRecordCount = m_dataAccess.getRecordCount();
   }
   
   /**
    * Standard close release. <br>
    * <br>
    * @exception   DataSourceException   Thrown when there is a problem
    * with the data source access.
    *  
    */
   public void close()
   throws DataSourceException
   {
      // Null checks are needed because preProcessDataSet may already have closed and nulled the
      // source and intermediate handler.
      if (m_dataAccess != null)
      {
         m_dataAccess.close();
      }
      if (m_intermediateHandler != null)
      {
         m_intermediateHandler.close();
         m_intermediateHandler.cleanUp();
      }
      if (m_tempDataHandler != null)
      {
         m_tempDataHandler.close();
         m_tempDataHandler = null;
      }
   }
   
   /**
    * Prepare the data handler for processing the data. <br>
    * <br>
    * 
    * @throws DataCreationException Thrown when there is a problem
    * with the data source access or no valid records are found.
    */
   public void prepare()
   throws DataCreationException
   {
      try
      {
         this.preProcessDataSet();
      }
      catch (DataSourceException DSEx)
      {
         // Every DataSourceException from pre-processing is wrapped with code -1;
         // DataCreationException from an empty data set passes through unchanged.
         throw new DataCreationException(-1,DSEx);
      }
      DataCreationLogger.getLogger().logStatus("\n" + m_sourceDataRecordCount + " were pre-processed into " + m_intermediateDataRecordCount + " intermediate data records.");      
      // Status is logged about a thousand times over the run, but never more often than every 10
      // records. For example, 50000 records gives 50, and 5000 gives 5, which is raised to 10.
      m_updateFrequency = m_intermediateDataRecordCount / 1000;
      if (m_updateFrequency < 10)
      {
         m_updateFrequency = 10;
      }      
   }

   /**
    * Get the next data record from this data handler.
    */
   public Object getNextDataRecord()
   throws DataCreationException
   {
      try
      {
         List dataRecords = this.getNextDataRecords();
         if (dataRecords == null)
         {
            return null;
         }
                  
         // Only the first intermediate record of a temp record is returned; any others in the list
         // are dropped here. AbstractGeo2SacDataHandler overrides this to return them all.
         return dataRecords.get(0);
         
      } catch (DataSourceException DSEx)
      {
         throw this.makeDataCreationException(DSEx);
      }
   }

   /**
    * Always returns an empty set; maxFrequentStrings is ignored.
    */
   public FrequentDataFileStrings getFrequentDataFileStrings(int maxFrequentStrings)
      throws DataCreationException
   {
      return new FrequentDataFileStrings();
   }

   /**
    * Returns null once the temp handler is exhausted; callers treat null as end of data.
    */
   protected ArrayList getNextDataRecords()
   throws DataSourceException
   {
      if (this.getTempDataRecordHandler().hasNextTempDataRecord())
      {
         // get the intermediate data
         TempDataRecord tempRecord = this.getTempDataRecordHandler().getNextTempDataRecord();   
         return this.reProcessDataRecords(tempRecord);         
      }
      else
      {         
         return null;
      }         
   }
   
   
   /**
    * This method is used by the sub-classes to get access to
    * the data source.
    */
   protected IDataSource getDataSourceAccess()
   {
      return m_dataAccess;
   }

   /**
    * This method is used by the sub-classes to get access to
    * data source record converor.
    */
   protected IDataSourceRecordConvertor getDataSourceRecordConvertor()
   {
      return m_dataConvertor;
   }

   /**
    * This method is used by the sub-classes to get access to
    * the intermediate data handler.
    */
   protected com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler getIntermediateDataHandler()
   {
      return m_intermediateHandler;
   }

   /**
    * This method is used by the sub-classes to get access to
    * the services properties.
    */
   protected Properties getDataProperties()
   {
      return m_dataProperties;
   }
   
   /**
    * Temp records go only to the temp handler; the intermediate data itself is stored separately
    * in processDataSourceRecord.
    */
   protected void addDataRecord(
      TempDataRecord dRecord
   )throws DataSourceException
   {
      m_tempDataHandler.addTempDataRecord(dRecord);
   }
      
   
   protected ITempDataRecordHandler getTempDataRecordHandler()
   {
      return m_tempDataHandler;
   }   
                
   protected abstract IDataSourceRecord makeDataSourceRecord (
      IDataSourceRecordObjects recordObjects
      );    
   
   protected void updateProgress(
      PhaseProgressBounds bounds,
      int recordsComplete, 
      int totalRecords
   )
   {
      // A total of zero or less would make the ratio meaningless, and null bounds means no
      // progress phase, so both skip the update.
      if ((totalRecords <= 0) || (bounds == null))
      {
         return;
      }
      
      ProgressBarUpdaterProvider.getUpdaterInstance().update(
         ProgressComputer.compute(bounds,recordsComplete,totalRecords));
   }
         
   /**
    * Reads every source record through the convertor into intermediate storage and temp records,
    * then releases the source and convertor. After this the handler can only reprocess from
    * intermediate storage.
    */
   protected void preProcessDataSet()
      throws DataSourceException, DataCreationException
   {
      IDataSource access = this.getDataSourceAccess();
      PhaseProgressBounds bounds =
         PhaseProgressBoundsProvider.getInstance().getBounds(0);
      // With no known record count, the bar jumps straight to the phase end, since incremental
      // updates cannot be computed.
      if ((m_sourceRecordCount > 0) && (bounds != null))
      {
         ProgressBarUpdaterProvider.getUpdaterInstance().update(bounds.getStart());
      }
      else if (bounds != null)
      {
         ProgressBarUpdaterProvider.getUpdaterInstance().update(bounds.getEnd());
      }
      IDataSourceRecordObjects dsObjects;
      while ((dsObjects = access.getNextDataSourceRecordObjects()) != null)
      {
         
         m_sourceDataRecordCount++;
         // Progress is updated every 10 records to limit calls to the updater.
         if ((m_sourceDataRecordCount % 10) == 0)
         {
            this.updateProgress(bounds,(int)m_sourceDataRecordCount,m_sourceRecordCount);
         }
         IDataSourceRecord ds = this.makeDataSourceRecord(dsObjects);
         this.processDataSourceRecord(ds);
      }

      // An empty result closes everything here and throws code 3. Because these fields are then
      // null, close skips them.
      if (this.getTempDataRecordHandler().getTempDataRecordCount() == 0)
      {
         m_dataAccess.close(); 
         m_dataAccess = null; 
         m_intermediateHandler.close();
         m_intermediateHandler.cleanUp();
         m_intermediateHandler = null;                  
         DataCreationLogger.getLogger().logError("No valid records found in the data source.");
         throw new DataCreationException(DataCreationException.NO_VALID_SOURCE_DATA);
      }      

      if (DebugLevel.getDebugLevel(5) >= 1)
      {
         DataCreationLogger.getLogger().logMemoryUsage();
         DataCreationLogger.getLogger().logStatus("calling convertor finalizeConversion");
      }
      
      m_dataConvertor.finalizeConversion();
      
      if (DebugLevel.getDebugLevel(5) >= 1)
      {
         DataCreationLogger.getLogger().logMemoryUsage();
         DataCreationLogger.getLogger().logStatus("Setting converter to null.");
      }      
      
      // The convertor is dropped after finalizeConversion so its memory can be reclaimed; any
      // later call to getDataSourceRecordConvertor returns null.
      m_dataConvertor = null;
      
      if (DebugLevel.getDebugLevel(5) >= 1)
      {
         DataCreationLogger.getLogger().logMemoryUsageWithGC();
      }
      
      
      // close the data source here; we no longer need it.
      m_dataAccess.close();
      // After this the source is null; open would have to be called again before any further
      // reads.
      m_dataAccess = null;
      if (bounds != null)
      {
         ProgressBarUpdaterProvider.getUpdaterInstance().update(bounds.getEnd());
      }
   }   
   
   protected void processDataSourceRecord(IDataSourceRecord dataRecord)
   throws DataSourceException, DataCreationException
   {
      // One source record can yield several objects. The first comes from convert(record), and the
      // rest are drained with convert(null) until null is returned. A null first result means the
      // record produces nothing.
      Object obj = this.getDataSourceRecordConvertor().convert(dataRecord);
      if (obj != null)
      {
         // store it in the intermediate handler.
         IDataRecordID ID = this.getIntermediateDataHandler().putIntermediateData(obj);
         // make the TempRecord and send it to the temp data record handler
         TempDataRecord temp = this.makeTempDataRecord(obj,ID);
         this.addDataRecord(temp);
         m_intermediateDataRecordCount++;
         // Each extra object gets its own intermediate ID and temp record, so counts can exceed
         // the number of source records.
         while ((obj = this.getDataSourceRecordConvertor().convert(null)) != null)
         {
            m_intermediateDataRecordCount++;
            // store it in the intermediate handler.
            ID = this.getIntermediateDataHandler().putIntermediateData(obj);
            temp = this.makeTempDataRecord(obj,ID);
            this.addDataRecord(temp);
             
         }
      }           
   }
   
   protected abstract TempDataRecord makeTempDataRecord(
      Object obj, IDataRecordID ID
   );
    
   protected abstract void replaceDataFromTempDataRecord(
      Object obj, TempDataRecord dat
      );
    
   /**
    * Loads every intermediate record named by the temp record, in ID order, and lets the subclass
    * restore fields from the temp record.
    */
   protected ArrayList reProcessDataRecords(
      TempDataRecord dRecord
   )
   throws DataSourceException
   {
      // iterate until we have found all the IntermediateRecords
      ArrayList dataRecordIDs = dRecord.getDataRecordIDs(); 
      ArrayList records = new ArrayList();
      for (int i = 0; i < dataRecordIDs.size(); i++)
      {
         m_intermediateDataRecordsReProcessedCount++;
         // Uses the frequency set in prepare; the trailing \r redraws the same console line.
         if ((m_intermediateDataRecordsReProcessedCount % m_updateFrequency) == 0)
         {
            DataCreationLogger.getLogger().logStatusNoLF(
               "Reprocessed " +
               m_intermediateDataRecordsReProcessedCount + 
               " of " +  
               m_intermediateDataRecordCount +
               " total intermediate records.\r"
               );
         }
         if ((m_intermediateDataRecordsReProcessedCount % 10) == 0)
         {
            PhaseProgressBounds bounds =
               PhaseProgressBoundsProvider.getInstance().getBounds(1);
            if (bounds != null)
            {
               // The long counts are narrowed to int here, so they wrap above Integer.MAX_VALUE.
               this.updateProgress(bounds,(int)m_intermediateDataRecordsReProcessedCount,(int)m_intermediateDataRecordCount);            
            }
         }
         Object record = 
            this.getIntermediateDataHandler().getIntermediateData((IDataRecordID)dataRecordIDs.get(i));         
         this.replaceDataFromTempDataRecord(record, dRecord);
         records.add(record);
      }
      return records;
   }

   protected DataCreationException makeDataCreationException(
      DataSourceException DSEx
   )
   {
      return new DataCreationException(
         -1,DSEx);
   }   
}
