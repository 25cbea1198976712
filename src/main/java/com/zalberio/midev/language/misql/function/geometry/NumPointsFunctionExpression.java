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
 *<b>Exact Syntax:</b> MI_NumPoints(Geometry)<br>
 *
 *<b>Description:</b><br>
 *Returns the number of control points for Geometries which are made up of distict points
 *(e.g. multipoint, simplpline, polygon, etc.).<br>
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
 *      String srcQryStr = "MyNumPoints = MI_NumPoints(object)";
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
public final class NumPointsFunctionExpression extends AbstractFunctionExpression 
{
	private final static class NumPointsFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		NumPointsFunctionSignature(String argName, AttributeType argType)
		{	
			super("MI_NumPoints",
				  AttributeType.INTEGER,
				  new ArgumentSignature(argName, argType));
		}
	
		@Override
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new NumPointsFunctionExpression(this);
		}		
	}	
	private final static FunctionSignature[] SIGNATURES =
		new FunctionSignature[] { 
            new NumPointsFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY)
	        };
	
	
	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}
	
	
	NumPointsFunctionExpression(FunctionSignature signature)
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
            
        // Only FEATURE_GEOMETRY first arguments are handled; for other types the result keeps the
        // evaluated argument.
        if(firstArg.getType() == AttributeType.FEATURE_GEOMETRY)
        {
        	IGeometry geometry = result.getFeatureGeometry();
        	// The point count replaces the geometry in the same holder, as the signature declares
        	// INTEGER.
        	result.setInt(GeometryUtilities.numPoints(geometry));
        }
	}
}
