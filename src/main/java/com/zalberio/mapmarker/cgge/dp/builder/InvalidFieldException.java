/*
 * Checked exception that can be built empty, with a message, or wrapping a cause.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

public class InvalidFieldException extends Exception {


	public InvalidFieldException(){
		
	}
	
    public InvalidFieldException(String msg) {
        super(msg);
    }
    
    public InvalidFieldException(Throwable t) {
        super(t);
    }	
}
