package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

/**
 * Passes progress to a native progress bar and raises UserCancelledRuntimeException when the
 * native side reports a cancel. Without a native library it does nothing.
 */
public class ProgressBarUpdater implements IProgressBarUpdater
{
    /* Private fields */
    private static boolean m_bIsValid;  // TRUE if the native method is available
  
    
    /* Static initialization */
    static
    {
        // Load the native library, searching the libraries in this order
        
        try
        {
            // First try the datadict library
            System.loadLibrary("datadict");
            // A library that loads but lacks updateNative is found out only on the first update()
            // call.
            m_bIsValid = true;
        }
        catch (Throwable th)
        {
            try
            {
                // If that fails try the more general one
                System.loadLibrary("mmjni");
                m_bIsValid = true;
            }
            catch (Throwable th2)
            {
                // Neither library loaded, so every update() returns at once.
                m_bIsValid = false;
            }
        }
    }
    
    
    /* Private methods */
    private native boolean updateNative(long percentage);
    
    
    /* Public methods to satisfy IProgressBarUpdater interface */
    @Override
    public void update(int percentage) throws UserCancelledRuntimeException 
    {

        if (m_bIsValid)
        {
            try
            {
                // The method will return true if the user has requested cancellation of the operation
                if (updateNative(percentage)) throw new UserCancelledRuntimeException();
            }
            catch (UnsatisfiedLinkError ULEr)
            {
                DataCreationLogger.getLogger().logInternalError("ProgressBarUpdater::Unable to call native update method");
                // Once the native call fails to link, it is disabled for all instances, because
                // the flag is static.
                m_bIsValid = false;
            }
        }
    }
}
