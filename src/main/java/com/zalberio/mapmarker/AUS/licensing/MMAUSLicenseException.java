/*
 * License exception for the Australian module: the four constructors pass the code, arguments and
 * cause straight to the parent, and the two overrides give the module name and the resource bundle
 * base used to find the message text.
 */
package com.zalberio.mapmarker.AUS.licensing;

import com.zalberio.mapmarker.licensing.MMLicenseException;

public class MMAUSLicenseException extends MMLicenseException
{
    public MMAUSLicenseException(int code, Object[] arguments, Throwable t) 
    {
        super(code, arguments, t);
    }

    public MMAUSLicenseException(int code, Object[] arguments)
    {
        super(code, arguments);
    }

    public MMAUSLicenseException(int code, Throwable t)
    {
        super(code, t);
    }

    public MMAUSLicenseException(int code)
    {
        super(code);
    }
    
    public String getMessageModule()
    {
		return "AUS";    
    }
    
    public String getMessageBundleBase()
    {
		return "com.zalberio.mapmarker.AUS.MMAUSExceptionMessages";    
    }
}
