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
 *<b>Exact Syntax:</b> MI_PointN(Geometry, n)<br>
 *
 *<b>Description:</b><br>
 *Returns the <i>n</i>th point of a FeatureGeometry.<br>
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
 *      String srcQryStrGlobal = "Update SourceTbl Set a=1 Where MI_Within(obj, MI_PointN(global, 0))";
 *      String srcQryStrRegional = "Update SourceTbl Set a=2 Where MI_Within(obj, MI_PointN(regional, 0))";
 *      try{
 *          parser.setDefaultOptions();
 *          //First process all items within "global" ring:
 *          expr = parser.compileExpr(srcQryStrGlobal);
 *          ...
 *          //Then all items within the "regional" ring:
 *          expr = parser.compileExpr(srcQryStrRegional);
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
public final class PointNFunctionExpression extends AbstractFunctionExpression
{
	private final static class PointNFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		PointNFunctionSignature(String argName, AttributeType argType)
		{
			// The return type is FEATURE_GEOMETRY, so the selected point is set as a feature
			// geometry.
			super("MI_PointN",
				  AttributeType.FEATURE_GEOMETRY,
				  new ArgumentSignature(argName, argType),
				  new ArgumentSignature("nth", AttributeType.INTEGER));
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new PointNFunctionExpression(this);
		}		
	}

	private final static FunctionSignature[] SIGNATURES =
		new FunctionSignature[]
		{
			new PointNFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
		};

	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}

	PointNFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}
	
	
	public IExpression getShallowCopy()
	{
	    return 
	        ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
	}

    public void evaluate(AllType result) 
    {
        //Evaluate the 1st argument:
        evaluateAndValidateArgument(0, result);
        // A null geometry gives a null result, and the index is then never evaluated.
        if(result.isNull())
            return;

        final ArgumentSignature firstArg =
            getSignature().getArguments().get(0);
            
        if(firstArg.getType() == AttributeType.FEATURE_GEOMETRY)
        {
            // The geometry is read before the index is evaluated, because the index overwrites the
            // shared result holder.
            IGeometry geometry = result.getFeatureGeometry();

            //Evaluate the index argument
            evaluateAndValidateArgument(1, result);
            // A null index also gives a null result.
            if(result.isNull())
                return;
            int n = result.getInt();
            // The index goes to pointN as given; the examples above use 0, so index range and base
            // depend on pointN.
            result.setFeatureGeometry(
                    GeometryUtilities.pointN(geometry, n));
        }
    }
	
}
