package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 *<b>Exact Syntax:</b> MI_NumGeometries(Geometry)<br>
 *
 *<b>Description:</b><br>
 *Returns the Number of GeometryCollections in either a GeoCollection object or a MultiSurface object.<br>
 *
 *<b>Pre-Conditions:</b><br>
 *<ul>
 * <li>NA
 *</ul>
 *<b>Post-Conditions:</b><br>
 *<ul>
 * <li>NA
 *</ul>
 *<b>Invariants:</b><br>
 *<b>Usage Notes:</b><br>
 *<b>Example Code:</b>
 *<pre>
 *      import com.zalberio.midev.language.misql.*;
 *      import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
 *
 *      //Somewhere in your constructor you might want to load GeometryUtilityFunctionExpression:
 *      Parser parser = new Parser();
 *      ...      
 *      parser.registerFunctionSignatures(GeometryUtilityFunctionExpression.getMapInfoSQLFunctionSignatures(), null);
 *      
 *      //Somewhere later on in your processing, when you might actually use the Parser on a
 *      //particular query string, you might do something like the following:
 *      IExpression  expr;
 *      String srcQryStr = "MyNumGeometries = MI_NumGeometries(object)";
 *      try{
 *          parser.setDefaultOptions();
 *          expr = parser.compileExpr(srcQryStr);
 *      }catch (Exception exc)  {
 *          String issueWithQueryString = exc.getMessage();
 *          ...
 *      }
 *</pre>
 *
 *<b>References:</b><br>
 *@see FunctionSignature
 * 
 * 
 * 
 */
public final class NumGeometriesFunctionExpression extends AbstractFunctionExpression 
{
	private final static class NumGeometriesFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		NumGeometriesFunctionSignature(String argName, AttributeType argType)
		{	
			super("MI_NumGeometries",
				  AttributeType.INTEGER,
				  new ArgumentSignature(argName, argType));
		}
	
		@Override
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new NumGeometriesFunctionExpression(this);
		}		
	}	
	private final static FunctionSignature[] SIGNATURES =
		new FunctionSignature[] { 
            new NumGeometriesFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY)
	        };
	
	
	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}
	
	
	NumGeometriesFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}
    
    
    public IExpression getShallowCopy()
    {
    // Rebuilds through this expression's signature so the copy keeps the same argument type.
    return 
        ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
    }
	
	public void evaluate(AllType result) 
    {
		//Evaluate the 1st argument:
		evaluateAndValidateArgument(0, result);
		// A null geometry gives a null count rather than zero.
		if(result.isNull())
			return;

        final ArgumentSignature firstArg =
            getSignature().getArguments().get(0);
            
        // Only FEATURE_GEOMETRY first arguments are handled; for other types the evaluated
        // argument is left in the result unchanged.
        if(firstArg.getType() == AttributeType.FEATURE_GEOMETRY)
        {
        	IGeometry geometry = result.getFeatureGeometry();
        	// The count overwrites the geometry in the same holder, matching the INTEGER return
        	// type.
        	result.setInt(GeometryUtilities.numGeometries(geometry));
        }
		
	}
}
