/*
 * Specialises the base handler for MMJGeo2SacRecord data, where one temp record can name several
 * intermediate records. Temp records are keyed by each record's geo base, and reprocessing leaves
 * the loaded records unchanged. getNextDataRecord hands records out one at a time. A batch of one
 * is returned as is. A larger batch is sorted by MMJGeo2SacRecordComparator and held in
 * m_geo2sacIterator, and later calls drain it before the next batch is fetched.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.BaseRecordNoIOIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractGeo2SacDataHandler extends AbstractDataHandler
{
   /**
    * Holds the rest of a sorted multi-record batch between calls. It is null until the first such
    * batch, and an exhausted iterator is handled the same way as null.
    */
   private Iterator m_geo2sacIterator;

   public AbstractGeo2SacDataHandler(
      IDataSource dataSourceAccess,
      IDataSourceRecordConvertor dataConvertor,
      com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler, 
      ITempDataRecordHandler tempHandler)
   {
      super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
   }
   
   protected TempDataRecord makeTempDataRecord(
      Object obj, IDataRecordID ID
      )
   {
      // The key is built from the geo base alone, and the temp record carries only the
      // intermediate ID, not the record object itself.
      return new TempDataRecord(
         new BaseRecordNoIOIndexKey( ((MMJGeo2SacRecord)obj).getGeoBase() ),
         ID
         );
   }
   
   protected void replaceDataFromTempDataRecord(Object obj, TempDataRecord dat)
   {
      // nothing to do here; the key does not get replaced and
      // the temp data record is a shell.
   }
   
   public Object getNextDataRecord()
   throws DataCreationException
   {      
      
      // Records left from an earlier batch are served first. remove() drops each one from the set
      // once it has been returned, so the set shrinks to empty.
      if ( (m_geo2sacIterator != null) && (m_geo2sacIterator.hasNext()) )
      {
         MMJGeo2SacRecord nextRecord =(MMJGeo2SacRecord)m_geo2sacIterator.next();
         m_geo2sacIterator.remove();
         return nextRecord;
      }
      
      List geo2sacRecords = null;
      try
      {
         // Each call yields every intermediate record referenced by the next temp record, or null
         // once no temp records remain.
         geo2sacRecords = this.getNextDataRecords();
      }
      catch (DataSourceException DSEx)
      {
         // This uses the GEO2SAC_RECORD code rather than the -1 that the inherited
         // makeDataCreationException uses.
         throw new DataCreationException(DataCreationException.GEO2SAC_RECORD,DSEx);
      }
      
      if (geo2sacRecords == null)
      {
         return null;
      }
      else if (geo2sacRecords.size() == 1)
      {
         return geo2sacRecords.get(0); 
      }
      else
      {
         // we have an array of records and we have to return 
         // the smallest, so we make an iterator for this list
         
         Set geo2sacSet = new TreeSet(new MMJGeo2SacRecordComparator());
         // Each record is moved into the TreeSet and removed from the list. A TreeSet keeps only
         // one of any records the comparator rates equal. For example, records arriving as B, A, C
         // come out as A now, then B and C on the next two calls.
         Iterator recordsIterator = geo2sacRecords.iterator();
         while (recordsIterator.hasNext())
         {
            geo2sacSet.add(recordsIterator.next());
            recordsIterator.remove();
         }
         m_geo2sacIterator = geo2sacSet.iterator();
         // The smallest record is returned at once, and the rest wait in m_geo2sacIterator.
         MMJGeo2SacRecord nextRecord =(MMJGeo2SacRecord)m_geo2sacIterator.next();
         m_geo2sacIterator.remove();
         return nextRecord;
      }      
   }
}
