/*
 * Evaluates a SQL function that takes a raster and two integer pixel coordinates and writes that
 * grid cell's value into the result holder. The three arguments are evaluated in order into the
 * same AllType, and each value is copied out before the next evaluation overwrites it. A null
 * argument returns at once and leaves the result null. Unlike the point-based variant, no
 * coordinate conversion or bounds check happens here. The pixel indices go straight to
 * GridValueFunctionUtils. Signatures are cached per return attribute type in a static map.
 */
package com.zalberio.midev.language.misql.function.grid;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;

import java.util.HashMap;

public final class GridValueAtPixelFunctionExpression extends AbstractFunctionExpression {

    public final static String FUNCTION_NAME = "MI_GridValueAtPixel";

    /**
     * The declared return type is the grid attribute type it was built with, followed by three
     * arguments: a raster, then the x and y pixel indices as integers.
     */
    private static final class GridValueAtPixelFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        GridValueAtPixelFunctionSignature(final AttributeType gridAttributeType) {
            super(FUNCTION_NAME, 
            	gridAttributeType,
    	        new ArgumentSignature("gridInfo",AttributeType.RASTER), 
    	        new ArgumentSignature("xPixel", AttributeType.INTEGER),
    	        new ArgumentSignature("yPixel", AttributeType.INTEGER)
            );
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new GridValueAtPixelFunctionExpression(this);
        }
    }

    /**
     * Holds one signature per grid attribute type, filled lazily by
     * getMapInfoSQLFunctionSignature.
     */
    private static HashMap<AttributeType,FunctionSignature> signatureMap = new HashMap<AttributeType,FunctionSignature>();

    /**
     * Returns the signature already stored for the type, or builds and stores one, so the same
     * type always maps to the same object afterwards.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature(final AttributeType gridAttributeType) {
        final FunctionSignature sig;
        if (signatureMap.containsKey(gridAttributeType)) {
            sig = signatureMap.get(gridAttributeType);
        } else {
            sig = new GridValueAtPixelFunctionSignature(gridAttributeType);
            signatureMap.put(gridAttributeType, sig);
        }
        return sig;
    }

    GridValueAtPixelFunctionExpression(FunctionSignature signature) {
        super(signature);
    }

    /**
     * Copies are made through this instance's signature, so the copy keeps the same return type.
     */
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature)this.getSignature()).createFunctionExpression();
    }

    public void evaluate(AllType result) {
        // The raster reference is taken out of result before argument 1 replaces its contents.
        this.evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            return;
        }
        final IRasterDataset gridInfoObject = result.getRasterDataset();
        
        this.evaluateAndValidateArgument(1, result);
        if (result.isNull()) {
            return;
        }
        // x and y are saved as ints in argument order, so the cell lookup receives column first
        // and row second.
        final int xPixel = result.getInt();
        
        this.evaluateAndValidateArgument(2, result);
        if (result.isNull()) {
            return;
        }
        final int yPixel = result.getInt();
        
        // Non-grid rasters fail with UnsupportedOperationException, and only after all three
        // arguments have been evaluated.
        if(gridInfoObject instanceof IGridFormatDataset){
            GridValueFunctionUtils.getGridValueAtPixel((IGridFormatDataset)gridInfoObject, xPixel, yPixel, result);
        }else{
            throw new UnsupportedOperationException("This function is supported only for grids.");
        }
    }

}
