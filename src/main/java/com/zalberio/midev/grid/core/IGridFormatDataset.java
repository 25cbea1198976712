package com.zalberio.midev.grid.core;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.util.PublicAPI;

import java.io.IOException;

/**
 * A raster whose cells hold values (a grid) rather than colours.
 */
@PublicAPI
public interface IGridFormatDataset extends IRasterDataset {

    /**
     * Read the value of a cell.
     *
     * @param x the column of the cell.
     * @param y the row of the cell.
     * @return the cell value, or null when there is no such cell.
     * @throws IOException if the grid cannot be read.
     */
    GridData getCellValue(int x, int y) throws IOException;

    /**
     * Are the cell values numbers?
     *
     * @return true for a numeric grid, false for a grid of strings.
     */
    boolean isNumeric();

    /**
     * Transform a position in the grid's coordinate system to a pixel position (column, row).
     * The source and destination may be the same object.
     *
     * @param source the position in the grid's coordinate system.
     * @param destination receives the pixel position.
     */
    void transform(DirectPosition source, DirectPosition destination);
}
