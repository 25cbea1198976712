/*
 * Loads the named class through the current thread's context class loader, makes one instance with
 * its public no-argument constructor, and forwards every createDictionary call to that instance's
 * public createData(Properties) method by reflection. Failures in lookup, construction or
 * invocation are rethrown as UDDataBuildingException carrying only the cause's message.
 */
package com.zalberio.mapmarker.ud.cgge;

import com.zalberio.mapmarker.IUDEngineDataDelegator;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Properties;

public class CGGEUDDataCreatorDelegator implements IUDEngineDataDelegator {
    private final Method createDictionary;
    private final Object obj;

    public CGGEUDDataCreatorDelegator(String mainClasName) throws UDDataBuildingException {
        if (mainClasName == null) {
            throw new IllegalArgumentException("main classname is required");
        }

        try {
            Class<?> clzz = Thread.currentThread().getContextClassLoader().loadClass(mainClasName);
            // Both lookups run once here, so a class without createData(Properties) or a public
            // no-argument constructor fails when the delegator is built, not at the first call.
            this.createDictionary = clzz.getMethod("createData", Properties.class);
            Constructor<?> ctor = clzz.getConstructor();
            this.obj = ctor.newInstance();
        } catch (Exception ex) {
            throw new UDDataBuildingException(ex.getMessage());
        }
    }


    @Override
    public void createDictionary(Properties props) throws UDDataBuildingException {
        try {
            createDictionary.invoke(obj,props);
        }catch (Exception e){
            e.printStackTrace();
            throw new UDDataBuildingException(e.getMessage());
        }
    }
}
