package com.zalberio.midev.style;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A single object containing the full set of styles that can apply to a certain geometry.
 */
@PublicAPI
public interface ICompositeStyle extends IStyle {

    /**
     * Line style property accessor.
     * @return the line style
     */
    ILineStyle getLineStyle();

    /**
     * Line style property mutator.
     * @param lineStyle the new line style
     */
    void setLineStyle(ILineStyle lineStyle);

    /**
     * Area style property accessor.
     * @return the area style
     */
    IAreaStyle getAreaStyle();

    /**
     * Area style property mutator.
     * @param areaStyle the new area style
     */
    void setAreaStyle(IAreaStyle areaStyle);

    /**
     * Point style property accessor.
     * @return the point style
     */
    IPointStyle getPointStyle();

    /**
     * Point style property mutator.
     * @param pointStyle the new point style
     */
    void setPointStyle(IPointStyle pointStyle);

    /**
     * Text style property accessor.
     * @return the text style
     */
    ITextStyle getTextStyle();

    /**
     * Text style property mutator.
     * @param textStyle the new text style
     */
    void setTextStyle(ITextStyle textStyle);

    /**
     * Raster style property accessor.
     * @return the raster style
     */
    IRasterStyle getRasterStyle();

    /**
     * Raster style property mutator.
     * @param rasterStyle the new raster style
     */
    void setRasterStyle(IRasterStyle rasterStyle);

    /**
     * Grid style property accessor.
     * @return the grid style
     */
    IGridStyle getGridStyle();

    /**
     * Grid style property mutator (for internal use).
     * @param gridStyle the new grid style
     */
    @PrivateAPI
    void setGridStyle(IGridStyle gridStyle);
    
    // Public API:

    /**
     * Obtains a deep copy of this object.
     * @return a deep copy of this object
     */
    ICompositeStyle getCopy();
}
