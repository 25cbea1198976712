/*
 * Checked exception thrown by the matrix analyser; the two constants are the messages it is thrown
 * with.
 */
package com.zalberio.mapmarker.addressparser.analyser;

public class MatrixAnalyserException extends Exception 
{
	static final long serialVersionUID = -3387516993124229948L;

	public static final String ERROR_INVALID_ADDRESS_MATRIX = "Unable to analyse null or empty Address Matrix.";	
	
	public static final String ERROR_INVALID_ANALYSER_RULE = "Invalid AnalyserRule.";		
	
	public MatrixAnalyserException(String msg) 
	{
		super(msg);
	}	
}
