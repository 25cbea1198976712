/*
 * Represents one TAB file in a connection browser and reads the TAB once, at construction. It
 * flags rasters whose file extension is unsupported on the server, and when details are asked for
 * it opens the table as a potential data source, except for those unsupported rasters. It also
 * records whether the table can be written to. collectDetails then publishes these facts as map
 * entries.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IConnectionBrowserNodeWithDataSource;
import com.zalberio.midev.data.PotentialDataSourceTable;
import com.zalberio.midev.data.SimpleConnectionBrowserNode;
import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.raster.core.RasterUtilities;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.SystemUtils;

public class FileConnectionBrowserTabFileNode extends SimpleConnectionBrowserNode
        implements IConnectionBrowserNodeWithDataSource
{
  /**
   * Never changed in the shown code, so it is reported as true whenever it is reported.
   */
  private boolean supportsVolatility = true;
  private PotentialDataSourceTable m_potentialDataSourceTable = null;
  private boolean m_unsupportedOnServerOs = false;
  private String m_rasterType;
  private final boolean m_isWritable;
  /**
   * True only on Windows, and writability depends on it.
   */
  private static final boolean IS_OS_SUPPORTED = SystemUtils.IS_OS_WINDOWS;

  public FileConnectionBrowserTabFileNode(String name, File tableFile, boolean generateDetails)
  {
    super(name, "file", true);

    TABFile tabFile = NativeFileReaderFactory.getTABFile(tableFile);

    if (NativeType.RASTER.equals(tabFile.getTabType()))
    {
      // The raster file's extension is lowercased before the check, so "IMG.ECW" is tested as
      // "ecw".
      String extension = FilenameUtils.getExtension(tabFile.getRasterInfo().getRasterFileName()).toLowerCase();
      if (RasterUtilities.isUnsupportedOnServer(extension))
      {
        m_unsupportedOnServerOs = true;
        m_rasterType = extension;
      }
    }

    // Unsupported rasters are never opened, even when details are requested, so
    // getPotentialDataSourceTable returns null for them.
    if (generateDetails && !m_unsupportedOnServerOs)
    {
      m_potentialDataSourceTable = new PotentialDataSourceTable
              (NativeDataProvider.getInstance().openTable(tableFile, true));
    }
    // Writable only on Windows for SIMPLE tables backed by NATIVE or NATIVEX data, so DBF-backed
    // tables, views and rasters are read-only.
    m_isWritable =
      IS_OS_SUPPORTED &&
      tabFile.getTabType() == NativeType.SIMPLE &&
      (tabFile.getDbType() == DBType.NATIVE || tabFile.getDbType() == DBType.NATIVEX);
  }

  /**
   * rasterType appears only for unsupported rasters, unsupportedOnServerOs and supportsVolatility
   * are never both present, and writable is always present.
   */
  public void collectDetails(Map<String, Object> possibleItems)
  {
    if (m_rasterType != null)
    {
      possibleItems.put("rasterType", m_rasterType);
    }
    if (m_unsupportedOnServerOs)
    {
      possibleItems.put("unsupportedOnServerOs", m_unsupportedOnServerOs);
    }
    else
    {
      possibleItems.put("supportsVolatility", supportsVolatility);
    }
    possibleItems.put("writable", m_isWritable);
  }

  public PotentialDataSourceTable getPotentialDataSourceTable()
  {
    return m_potentialDataSourceTable;
  }
}
