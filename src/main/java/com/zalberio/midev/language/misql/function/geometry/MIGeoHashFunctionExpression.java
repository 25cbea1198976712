/*
 * Implements MI_GeoHash(geometry, precision), which turns a point into a GeoHash string. One
 * shared signature object holds the name, the STRING return type, and the geometry and integer
 * arguments, and it creates new instances. evaluate reads the geometry and rejects anything that
 * is not a Point. It converts the point to WGS84 longitude/latitude if needed, and then evaluates
 * the precision into the same result holder. It passes the point's X and Y to GeoHash.encode and
 * writes the hash string back into result. If either argument is null, evaluation stops early and
 * leaves the result null.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.pb.lisdk.grid.geohash.GeoHash;

/**
 *
 * Encode a point geometry as a GeoHash string
 *
 */
public final class MIGeoHashFunctionExpression extends AbstractFunctionExpression 
{
	
	private final static class MIGeoHashFunctionSignature extends FunctionSignature
		implements MapInfoSQLFunctionSignature
	{
		private MIGeoHashFunctionSignature()
		{
			super("MI_GeoHash",
				  AttributeType.STRING,
				  new ArgumentSignature("geometry", AttributeType.FEATURE_GEOMETRY),
				  new ArgumentSignature("precision", AttributeType.INTEGER));
		}
	
		@Override
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new MIGeoHashFunctionExpression();
		}		
	}	
	
	private final static MIGeoHashFunctionSignature SIGNATURE =
		new MIGeoHashFunctionSignature();
	
	/**
	 * The constructor is protected, and instances are normally obtained through the signature's
	 * createFunctionExpression.
	 */
	protected MIGeoHashFunctionExpression() {
		
		super(SIGNATURE);
	}

	/**
	 * Evaluate the function
	 *
	 * @param result Container for the result of the expression. 
	 */
	public void evaluate(AllType result) 
	{
		evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        
		IFeatureGeometry featureGeometry = result.getFeatureGeometry();
		
        // This check runs before the precision is evaluated, so a non-point geometry fails even if
        // the precision would be null.
        if (!(featureGeometry instanceof Point))
        {
        	throw new IllegalArgumentException("Only Point Geometries can be used for Geohash index creation.");
        }
        
        // Convert so that the X and Y passed to the encoder are WGS84 longitude and latitude in
        // degrees.
        featureGeometry = GeometryUtilities.convertIfNecessary(featureGeometry, CoordSysConstants.longLatWGS84);

		//Evaluate the precision argument
        evaluateAndValidateArgument(1, result);
        if(result.isNull())
            return;
		
		// The precision is passed on unchanged, with no range check at this level.
		Integer precision = result.getInt();
		
		DirectPosition dp = featureGeometry.getRepresentativePoint();
		
		// X (longitude) goes in as the first coordinate and Y (latitude) as the second.
		GeoHash geoHash = GeoHash.encode(dp.getX(), dp.getY(), precision);
		
        result.setString(geoHash.getHash());
	}

    public IExpression getShallowCopy()
	{
	    return SIGNATURE.createFunctionExpression();
	}
	
	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	
}
