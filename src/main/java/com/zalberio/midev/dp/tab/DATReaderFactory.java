/*
 * Resolves the data files behind one TAB file once, at construction, and caches what later readers
 * need, so that createDATReader can build new readers without examining the files again. For
 * SIMPLE and SEAMED tables it finds a single .dat or .dbf file, then opens a short-lived reader
 * just to capture the table info and record count. For VIEW tables it loads both member TAB files,
 * the first table's index, the combined column list and the join column, and takes the record
 * count from the second table. Any other tab type leaves table info null and count zero, and
 * createDATReader then returns null.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dat.ChannelDATReader;
import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.dat.JoinDATReader;
import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.dp.tab.io.NativeFileChannelPool;
import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.dp.tab.tab.ViewInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.io.channels.IFileChannelProvider;

import java.io.File;

import org.apache.commons.io.IOUtils;

/**
 * Factory for creating DATReaders.  File details are pre-determined and cached
 * so that new instances can be created quickly without having to re-open
 * and examine files multiple times.
 */
final class DATReaderFactory
{
  /**
   * Each of these three final fields is assigned in every branch of the constructor's switch,
   * including the default branch.
   */
  private final TABFile m_fileTAB;
  private final DATTableInfo m_tableInfo;
  private final long m_recordCount;

  /**
   * Set only for SIMPLE and SEAMED tables, so getDatFile returns null for views and other types.
   */
  private File m_datFile = null;

  /**
   * The fields from here to m_columnInfos are filled only for VIEW tables, where table 1 is read
   * through its index and table 2 supplies the record count.
   */
  private TABFile m_tabFile1 = null;
  private File m_datFile1 = null;
  private File m_indFile1 = null;
  private IndexInfo m_indexInfo1 = null;
  private TABFile m_tabFile2 = null;
  private File m_datFile2 = null;
  private String m_joinColumnName = null;
  private IAttributeDefinition[] m_columnInfos = null;

  public DATReaderFactory(NativeTableDefinition def, final TABFile fileTAB)
  {
    m_fileTAB = fileTAB;
    // This provider serves only the temporary reader opened below; createDATReader asks for its
    // own provider on each call.
    IFileChannelProvider fileChannelProvider = NativeFileChannelPool.getProvider(def.isVolatile());

    switch (m_fileTAB.getTabType())
    {
      case SIMPLE:  // intentional fall-through
      case SEAMED:
        m_datFile = getDATFile(m_fileTAB.getDbType(), def.getDirectory(), def.getTableName());
        ChannelDATReader reader = new ChannelDATReader(m_fileTAB.getDbType(), fileChannelProvider.get(m_datFile),
                                                       m_fileTAB.getColumnInfo(), m_fileTAB.getDataCharSet());
        // The reader exists only to read the table info and record count, and the finally block
        // closes it quietly even if either call throws.
        try
        {
          m_tableInfo = reader.getTableInfo();
          m_recordCount = reader.getRecordCount();
        }
        finally
        {
          IOUtils.closeQuietly(reader);
        }
        break;
      case VIEW:
          ViewInfo viewInfo = m_fileTAB.getViewInfo();
          String name1 = viewInfo.getName1();
          String name2 = viewInfo.getName2();
          // Both member tables are looked up in the view's own directory as name + ".tab" and
          // inherit the view's read-only flag.
          m_tabFile1 = NativeFileReaderFactory.getTABFile(new File(def.getDirectory(), name1 + ".tab"), fileTAB.isReadOnly());
          m_tabFile2 = NativeFileReaderFactory.getTABFile(new File(def.getDirectory(), name2 + ".tab"), fileTAB.isReadOnly());
          m_indexInfo1 = m_tabFile1.getIndexInfo();
          m_indFile1 = FileUtilities.getRequiredActualFile(new File(def.getDirectory(), name1 + ".ind"));
          IAttributeDefinition[] columnInfos1 = m_tabFile1.getColumnInfo();
          IAttributeDefinition[] columnInfos2 = m_tabFile2.getColumnInfo();
          // The combined columns list table 1's columns first and then table 2's; with 3 and 2
          // columns the array has length 5, and table 2's columns start at index 3.
          m_columnInfos = new IAttributeDefinition[columnInfos1.length + columnInfos2.length];
          System.arraycopy(columnInfos1, 0, m_columnInfos, 0, columnInfos1.length);
          System.arraycopy(columnInfos2, 0, m_columnInfos, columnInfos1.length, columnInfos2.length);
          m_joinColumnName = viewInfo.getJoinColumnName();

        // A second array with the same order is handed to DATTableInfo, so the table info does not
        // share the array later passed to JoinDATReader.
        IAttributeDefinition[] columnInfoList = new IAttributeDefinition[m_columnInfos.length];
        int j = 0;
        for (IAttributeDefinition aColumnInfoView : m_columnInfos)
        {
          columnInfoList[j++] = aColumnInfoView;
        }

        m_tableInfo = new DATTableInfo(columnInfoList);
        m_datFile1 = getDATFile(m_tabFile1.getDbType(), def.getDirectory(), m_fileTAB.getViewInfo().getName1());
        m_datFile2 = getDATFile(m_tabFile2.getDbType(), def.getDirectory(), m_fileTAB.getViewInfo().getName2());
        ChannelDATReader dat2 = new ChannelDATReader(m_tabFile2.getDbType(), fileChannelProvider.get(m_datFile2),
                                                     m_tabFile2.getColumnInfo(), m_tabFile2.getDataCharSet());
        try
        {
          // A view's record count is table 2's record count, not table 1's.
          m_recordCount = dat2.getRecordCount();
        }
        finally
        {
          IOUtils.closeQuietly(dat2);
        }
        break;
      default:
        m_tableInfo = null;
        m_recordCount = 0;
    }
  }

  public DATTableInfo getTableInfo()
  {
    return m_tableInfo;
  }

  public long getRecordCount()
  {
    return m_recordCount;
  }

  public File getDatFile()
  {
    return m_datFile;
  }

  /**
   * Each call builds new readers over channels from the provider for the given volatility, and the
   * factory does not keep the returned reader.
   */
  public DATReader createDATReader(boolean isVolatile)
  {
    DATReader result;
    IFileChannelProvider fileChannelProvider = NativeFileChannelPool.getProvider(isVolatile);
    switch (m_fileTAB.getTabType())
    {
      case SIMPLE:  // intentional fall-through
      case SEAMED:
          result = new ChannelDATReader(m_fileTAB.getDbType(), fileChannelProvider.get(m_datFile),
                                                         m_fileTAB.getColumnInfo(), m_fileTAB.getDataCharSet());
        break;
      case VIEW:
        ChannelDATReader dat1 = new ChannelDATReader(m_tabFile1.getDbType(), fileChannelProvider.get(m_datFile1),
                                                     m_tabFile1.getColumnInfo(), m_tabFile1.getDataCharSet());

        ChannelDATReader dat2 = new ChannelDATReader(m_tabFile2.getDbType(), fileChannelProvider.get(m_datFile2),
                                                     m_tabFile2.getColumnInfo(), m_tabFile2.getDataCharSet());
        // Only table 1 is indexed; JoinDATReader receives both readers, table 1's index, the join
        // column name and the combined column list.
        INDReader indReader1 = new INDReader(fileChannelProvider.get(m_indFile1), m_indexInfo1);

        result = new JoinDATReader(dat1, indReader1, dat2, m_joinColumnName, m_columnInfos);
        break;
      default:
        result = null;
    }
    return result;
  }

  /**
   * Maps the db type to an extension, with NATIVE and NATIVEX giving ".dat" and DBF giving ".dbf";
   * for example DBF with table "roads" resolves directory/roads.dbf, and any other type throws
   * IllegalArgumentException.
   */
  private static File getDATFile(DBType dbType, File directory, String tableName)
  {
    String extension;
    switch (dbType)
    {
      case NATIVE:
      case NATIVEX:
        extension = ".dat";
        break;
      case DBF:
        extension = ".dbf";
        break;
      default:
        throw new IllegalArgumentException("Unknown datafile type");
    }
    return FileUtilities.getRequiredActualFile(new File(directory, tableName + extension));
  }
}
