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
 *<b>Exact Syntax:</b> MI_GeometryN(Geometry, n)<br>
 *
 *<b>Description:</b><br>
 *Returns the <i>n</i>th object of a FeatureGeometry.<br>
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
 *      String srcQryStr = "MI_Union(MI_GeometryN(object, index)) AS MyNewFeatureGeometry";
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
public final class GeometryNFunctionExpression extends AbstractFunctionExpression
{
	private final static class GeometryNFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		/**
		 * The first argument's name and type come from the caller, so one class can back several
		 * signatures; evaluate only acts when that type is FEATURE_GEOMETRY.
		 */
		GeometryNFunctionSignature(String argName, AttributeType argType)
		{
			super("MI_GeometryN",
				  AttributeType.FEATURE_GEOMETRY,
				  new ArgumentSignature(argName, argType),
				  new ArgumentSignature("nth", AttributeType.INTEGER));
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			// Passes this signature along so that evaluate and getShallowCopy can recover the
			// first argument's type.
			return new GeometryNFunctionExpression(this);
		}		
	}

	private final static FunctionSignature[] SIGNATURES =
		new FunctionSignature[]
		{
			new GeometryNFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
		};


	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}



	GeometryNFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}
	
	
	public IExpression getShallowCopy()
	{
	    // Rebuilds through the expression's own signature so the copy keeps the same
	    // first-argument type.
	    return 
	        ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
	}

    public void evaluate(AllType result) 
    {
        //Evaluate the 1st argument:
        evaluateAndValidateArgument(0, result);
        // A null geometry gives a null result, and the index argument is then never evaluated.
        if(result.isNull())
            return;

        final ArgumentSignature firstArg =
            getSignature().getArguments().get(0);
            
        // For any other first-argument type the result is left holding the evaluated first
        // argument.
        if(firstArg.getType() == AttributeType.FEATURE_GEOMETRY)
        {
            // The geometry is taken out before the index is evaluated, because the same result
            // holder is reused for the index.
            IGeometry geometry = result.getFeatureGeometry();

            //Evaluate the index argument
            evaluateAndValidateArgument(1, result);
            // A null index also gives a null result.
            if(result.isNull())
                return;
            int n = result.getInt();
            // The element from geometryN is wrapped as a feature geometry because the declared
            // return type is FEATURE_GEOMETRY.
            result.setFeatureGeometry(
                GeometryUtilities.convertToFeatureGeometry(
                    GeometryUtilities.geometryN(geometry, n)));
        }
    }
	
}
