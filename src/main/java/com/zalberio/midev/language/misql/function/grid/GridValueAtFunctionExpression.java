/*
 * Evaluates a SQL function that takes a raster and a point geometry and writes the grid cell value
 * at that point into the caller's result holder. evaluate uses the same AllType both as scratch
 * space for each argument and as the output. It evaluates the raster first, then the point. A null
 * at either step returns early, with the result still null. The point is converted into the grid's
 * coordinate system and tested against the grid's envelope; a point outside gives null. Otherwise
 * the dataset transforms the point to pixel coordinates, which are truncated to ints and passed to
 * GridValueFunctionUtils. Signatures are cached per return attribute type in a static map.
 */
package com.zalberio.midev.language.misql.function.grid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.InvalidArgumentTypeException;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;

import java.util.HashMap;

/**
 Returns the value in a grid at the specified position.
*/
public final class GridValueAtFunctionExpression extends AbstractFunctionExpression {

	    public final static String FUNCTION_NAME = "MI_GridValueAt";

	    /**
	     * Holds one signature per grid attribute type, created on first request and reused for
	     * later requests with the same type.
	     */
	    private static final HashMap<AttributeType,FunctionSignature> signatureMap = new HashMap<AttributeType,FunctionSignature>();

	    /**
	     * Looks up the cached signature for the type, or builds one and stores it under that key,
	     * so repeated calls with the same type return the same object.
	     */
	    public static FunctionSignature getMapInfoSQLFunctionSignature(final AttributeType gridAttributeType) {
	        final FunctionSignature sig;
	        if (signatureMap.containsKey(gridAttributeType)) {
	            sig = signatureMap.get(gridAttributeType);
	        } else {
	            sig = new GridValueFunctionSignature(gridAttributeType);
	            signatureMap.put(gridAttributeType, sig);
	        }
	        return sig;
	    }

	    /**
	     * The declared return type is the grid attribute type it was built with, and it takes two
	     * arguments: a raster and a feature geometry.
	     */
	    private static final class GridValueFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
	        GridValueFunctionSignature(final AttributeType gridAttributeType) {
	            super(FUNCTION_NAME, 
	            	gridAttributeType,
	    	        new ArgumentSignature("gridInfo",AttributeType.RASTER), 
	    	        new ArgumentSignature("point", AttributeType.FEATURE_GEOMETRY)
	            );
	        }

	        /**
	         * Each call gives a new expression bound to this signature, so it keeps that
	         * signature's return type.
	         */
	        public AbstractFunctionExpression createFunctionExpression() {
	            return new GridValueAtFunctionExpression(this);
	        }
	    }

	    GridValueAtFunctionExpression(FunctionSignature signature) {
	        super(signature);
	    }

	    /**
	     * The copy is built through this expression's own signature rather than a shared constant,
	     * because the return type differs per grid attribute type.
	     */
	    public IExpression getShallowCopy() {
	        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
	    }

	    public void evaluate(AllType result) {
	        // The raster must be read out before argument 1 is evaluated, because that evaluation
	        // overwrites the same result object.
	        this.evaluateAndValidateArgument(0, result);
	        if (result.isNull()) {
	            return;
	        }
	        final IRasterDataset rasterDataSet = result.getRasterDataset();
	        
	        this.evaluateAndValidateArgument(1, result);
	        if (result.isNull()) {
	            return;
	        }
	        final IGeometry featureGeometry = result.getFeatureGeometry();
	        // Rejects any geometry that is not an IPoint with InvalidArgumentTypeException, so the
	        // cast below cannot fail.
	        assertPointGeometry(featureGeometry);

	        // Rasters that are not grid-format datasets are only detected here, after both
	        // arguments have been evaluated.
	        if(rasterDataSet instanceof IGridFormatDataset){
	            getCellValueAt((IPoint)featureGeometry, (IGridFormatDataset)rasterDataSet, result);
	        }else{
	            throw new UnsupportedOperationException("This function is supported only for grids.");
	        }
	        
		}
	    private void getCellValueAt(IPoint point, IGridFormatDataset gridFormatDataset, AllType result){
	    	
	    	// Reprojects first so that the envelope test and the pixel transform both work in the
	    	// grid's own coordinate system.
	    	point = convertPoint(point, gridFormatDataset);
	    	
	    	// A point outside the grid's extent yields null and never reaches the cell lookup.
	    	if(!isPointWithinGridEnvelope(gridFormatDataset,point)){
	    		result.setNull();
	    		return;
	    	}
	    	
			final DirectPosition dp = point.getDirectPosition();
			// dp is both the source and the target, so its coordinates are overwritten in place
			// with the transformed ones.
			gridFormatDataset.transform(dp, dp);

			// The int cast truncates toward zero: 12.7 becomes pixel 12, and -0.3 becomes 0.
			GridValueFunctionUtils.getGridValueAtPixel(gridFormatDataset, (int)dp.getX(), (int)dp.getY(), result);
		}
		
		private IPoint convertPoint(IPoint point, IRasterDataset gridDataset){
			final CoordSys gridCoordSys = gridDataset.getCoordSys();
			point = (IPoint)GeometryUtilities.convertIfNecessary(point, gridCoordSys);
			return point;
		}
		
	    /**
	     * Computes the grid's envelope on every call. It wraps the dataset in an AllType, feeds it
	     * to an EnvelopeAccumulator, and tests the resulting rectangle geometry for containment of
	     * the point's position.
	     */
	    private boolean isPointWithinGridEnvelope(IRasterDataset rasterDataSet,IPoint point){
	    	final AllType gridResult = new AllType(rasterDataSet);
	    	final EnvelopeAccumulator acc = new EnvelopeAccumulator();
	    	acc.accumulate(gridResult);
	    	final AllType envRect = new AllType();
	    	acc.getEnvelope(envRect);
	    	final IGeometry envGeom = envRect.getFeatureGeometry();
	    	return envGeom.contains(point.getDirectPosition());
	    }

	   
	    private void assertPointGeometry(final IGeometry featureGeometry) {
	        if (!(featureGeometry instanceof IPoint)) {
	            throw new InvalidArgumentTypeException("IPoint", featureGeometry.getClass().getName());
	        }
	    }

	}
