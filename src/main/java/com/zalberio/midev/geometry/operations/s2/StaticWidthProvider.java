/*
 * Supplies one fixed width for every geometry: the offset converted to the coordinate system's
 * linear unit and used for both X and Y.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;

public class StaticWidthProvider implements IWidthProvider
{
  private final ConventionalBufferWidget.XYWidth m_width;
  private final int m_sign;

  public StaticWidthProvider( Offset offset, CoordSys coordSys )
  {
    LinearUnit uom = CoordSysUtilities.getLinearUnit( coordSys );
    double width = offset.getValue( uom );
    m_width = new ConventionalBufferWidget.XYWidth( width, width );

    // The sign comes from the offset's own value rather than the converted width, so -5 gives -1
    // and 0 gives 0.
    m_sign = ( offset.getValue() == 0.0 ) ? 0 : ( offset.getValue() > 0.0 ? 1 : -1 );
  }

  @Override
  public int getSign()
  {
    return m_sign;
  }

  @Override
  public ConventionalBufferWidget.XYWidth create(IGeometry geometry)
  {
    return m_width;
  }
}
