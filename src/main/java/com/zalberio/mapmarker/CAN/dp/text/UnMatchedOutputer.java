/*
 * Appends unmatched street records to a binary file whose header is an int count of the records
 * that follow. open reads the existing count or writes a zero header, then moves to the end so
 * output appends. close rewrites the header with the updated count, so calls must run open,
 * output, then close.
 */
package com.zalberio.mapmarker.CAN.dp.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.File;
import java.io.IOException;

public class UnMatchedOutputer implements IUnMatchedOutputer
{

  private RandomAccessDataStream   m_stream;
  private int                     m_recordCount;
  
  public UnMatchedOutputer()
  {
  }

  public void open(String fileSpec) throws IOException
  {
    File f = new File(fileSpec);
    if(f.exists())
    {
      m_stream = new RandomAccessDataStream(f);
      m_recordCount = m_stream.readInt();
    }
    else
    {
      m_stream = new RandomAccessDataStream(f);
      m_stream.writeInt(0);      
      m_recordCount = 0;
    }
    m_stream.seek(m_stream.length());
  }

  public void close() throws IOException
  {
    if(m_stream != null)
    {
      m_stream.seek(0L);
      m_stream.writeInt(m_recordCount);
      m_stream.close();
      m_stream = null;
    }
  }

  /**
   *  @see com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedOutputer#output(com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord)
   */
  public void output(IStreetDataSourceRecord street) throws DataSourceException
  {
    // The count is held in memory until close writes it; for example, opening a file holding 3
    // records and outputting 2 makes close write 5.
    ++m_recordCount;
    try
    {
      ((StreetDataSourceRecord)street).write(m_stream);
    }
    catch(IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.ACCESS, IOEx);
    }
  }
}
