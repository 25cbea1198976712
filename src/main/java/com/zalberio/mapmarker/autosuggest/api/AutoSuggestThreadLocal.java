package com.zalberio.mapmarker.autosuggest.api;

public class AutoSuggestThreadLocal {
	
	/**
	 * The default per-thread timeout is 5000, and MAX_RESPONSE_TIME_OUT is 100000.
	 */
	private static final Long DEFAULT_RESPONSE_TIME_OUT = 5*1000l;
	private static final Long MAX_RESPONSE_TIME_OUT = 100*1000l;
	
	
	/*initialise ThreadLocal classes
	 * 			ThreadLocal<Long> threadLocal 
	 * 			ThreadLocal<Long> responeTimeOut
	 */
	protected static void initializeThreadLocal(){
		
		// Removing and then reading the value makes initialValue record the current time as this
		// thread's new start.
		resetTimeStamp();
		getThreadStartTime();
		resetResponseTimeOut();
	}
	
	private static final ThreadLocal<Long> threadLocal = new ThreadLocal<Long>() {
		@Override
		protected Long initialValue() {
		     // The first read in a thread records the time. The value stays until the next reset.
		     return System.currentTimeMillis();
		}
	};
	
	private static final ThreadLocal<Long> responeTimeOut = new ThreadLocal<Long>() {
		@Override
		protected Long initialValue() {
		     return DEFAULT_RESPONSE_TIME_OUT;
		}
	};
	
	    
    public static Long getThreadStartTime(){
    	
        return (threadLocal.get());    	
    }
    
    //reset the ThreadLocal<Long>
    private static void resetTimeStamp(){
    	
        threadLocal.remove();
    	
    }
    
    //setting the time out for the particular thread
    protected static void setResponseTimeOut(Long time){
    	
    	//if the value is set to -1, responeTimeOut will be assigned max allowed timestamp 
    	if(time==-1l)
    		time=MAX_RESPONSE_TIME_OUT;
    	// The time must not be null, since comparing it with -1 unboxes it. -1 is stored as
    	// 100000.
    	responeTimeOut.set(time);
    	
    }
    
    //returning the response time out the current thread
    public static Long getResponseTimeOut(){
    	
        return (responeTimeOut.get());
    	
    }
    
    //reset the response time out to default timestamp 
    private static void resetResponseTimeOut(){
    	
    	responeTimeOut.remove();
    
    }
 
}
