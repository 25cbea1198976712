package com.zalberio.midev.feature;

import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.style.IInterior;
import com.zalberio.midev.style.ILineStyle;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Defines various display options for use with renderers.
 *
 */
public final class DisplayOptions
{
    // ----- public DisplayOptions() -----
    public DisplayOptions()
    {
        // The default is 96 DPI, which is above the 72 minimum enforced by the setter.
        m_mapResolution = 96;
    }


    // ----- public DisplayOptions(IAreaStyle) -----
    public DisplayOptions(IAreaStyle backgroundStyle)
    {
        m_areaStyle = backgroundStyle;
        m_mapResolution = 96;
    }


    // ----- public IAreaStyle getBackgroundStyle() -----
    public IAreaStyle getBackgroundStyle()
    {
        return m_areaStyle;
    }


    // ----- public void setBackgroundStyle(IAreaStyle) -----
    public void setBackgroundStyle(IAreaStyle value)
    {
        m_areaStyle = value;
    }


    // ----- public IInterior getBackgroundColor() -----
    public IInterior getBackgroundColor()
    {
        // A missing area style, a missing or NONE interior, or an interior with no elements all
        // give NONE, never null.
        IInterior retBackgroundColor = IInterior.NONE;
        if (m_areaStyle != null &&
            m_areaStyle.getInterior() != null &&
            m_areaStyle.getInterior() != IInterior.NONE &&
            m_areaStyle.getInterior().iterator().hasNext())
        {
            retBackgroundColor = m_areaStyle.getInterior();
        }
        return retBackgroundColor;
    }


    // ----- public ILineStyle getBackgroundBorder() -----
    public ILineStyle getBackgroundBorder()
    {
        // As above: any missing or empty border yields ILineStyle.NONE rather than null.
        ILineStyle retBackgroundBorder = ILineStyle.NONE;
        if (m_areaStyle != null && m_areaStyle.getBorder() != null && m_areaStyle.getBorder() != ILineStyle.NONE) {
            if (m_areaStyle.getBorder().iterator().hasNext()) {
                retBackgroundBorder = m_areaStyle.getBorder();
            }
        }
        return retBackgroundBorder;
    }


    // ----- public void setMapResolution(int) -----
    public void setMapResolution(int mapResolution)
    {
        // Values below 72 DPI are rejected; 72 itself is accepted.
        ArgumentValidator.assertNotOutOfRangeMinimum("mapResolution", mapResolution, MINIMUM_DPI);
        m_mapResolution = mapResolution;
    }


    // ----- public int getMapResolution() -----
    public int getMapResolution()
    {
        return m_mapResolution;
    }


    // ----- public RasterInterpolationMode getRasterInterpolationMode() -----
    /**
     * Gets the interpolation mode to be used when rendering images.
     * @return  The interpolation mode.
     */
    public RasterInterpolationMode getRasterInterpolationMode()
    {
        return m_rasterInterpolationMode;
    }


    // ----- public void setRasterInterpolationMode(RasterInterpolationMode) -----
    /**
     * Sets the interpolation mode to be used when rendering images.
     * @param value
     */
    public void setRasterInterpolationMode(RasterInterpolationMode value)
    {
        m_rasterInterpolationMode = value;
    }


    // ----- private data -----
    private IAreaStyle          m_areaStyle = null;
    private int                 m_mapResolution = 0;
    /**
     * Null until it is set; no default mode is applied.
     */
    private RasterInterpolationMode m_rasterInterpolationMode;

    private static final int    MINIMUM_DPI = 72;
}
