/*
 * Reads one grid cell by pixel index and stores it into an AllType. Both grid SQL functions share
 * it. An IOException from the dataset is rethrown unchecked. A missing or null cell gives a null
 * result. A numeric grid stores a double, and a non-numeric grid stores the cell's string.
 */
package com.zalberio.midev.language.misql.function.grid;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;

import java.io.IOException;

final class GridValueFunctionUtils {

	private GridValueFunctionUtils(){
		// NOP
	}
	
	/**
	 * Callers pass pixel indices already computed, and this method does no range check of its own.
	 */
	public static void getGridValueAtPixel(final IGridFormatDataset gridInfoObject, final int xPixel, final int yPixel, final AllType result) {
        
        final GridData gridData;
        try {
            gridData = gridInfoObject.getCellValue(xPixel, yPixel);
        } catch (IOException e) {
            // The checked IOException is wrapped so it fits evaluate, which declares no
            // exceptions.
            throw new RuntimeException(e.getMessage(),e);
        }
        setResultValue(result, gridData, gridInfoObject.isNumeric());
    }

    private static void setResultValue(final AllType result, final GridData gridData, final boolean isNumeric) {
        // Both a null GridData and one that reports null map to a SQL null.
        if (gridData == null || gridData.isNull()) {
            result.setNull();
        } else {
            // On numeric grids every handled type is widened to double; for example, a BYTE cell
            // holding 7 becomes 7.0.
            if(isNumeric){
                final GridData.GridDataType type = gridData.getType();
                switch(type){
                case BYTE:
                    result.setDouble(gridData.getByte());
                    break;
                case DOUBLE:
                    result.setDouble(gridData.getDouble());
                    break;
                case INT:
                    result.setDouble(gridData.getInt());
                    break;
                case STRING:
                    // A STRING cell on a numeric grid is parsed, so "3.5" gives 3.5, and
                    // non-numeric text throws NumberFormatException.
                    result.setDouble(Double.parseDouble(gridData.getString()));
                    break;
                // Any other type leaves result holding whatever it had before.
                default:
                    break;
                }
            } else{
                result.setString(gridData.getString());
            }
        }
    }

}
