/*
 * Loads a class by name through the context class loader, looks up its public
 * createDictionary(String, String, Properties) method and creates an instance via the public
 * no-argument constructor. Each createDictionary call passes the dataName and outputPath entries
 * from the given properties, followed by the properties themselves. A null class name fails at
 * once with IllegalArgumentException, and reflective failures become UDDataBuildingException.
 */
package com.zalberio.mapmarker.ud.geocomplete;

import com.zalberio.mapmarker.IUDEngineDataDelegator;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Properties;

public class GeocompleteDataDelegator implements IUDEngineDataDelegator
{
    private final Method createDictionary;
    private final Object obj;

    public GeocompleteDataDelegator(String mainClasName) throws UDDataBuildingException
    {
        if (mainClasName == null)
        {
            throw new IllegalArgumentException("main classname is required");
        }
        try
        {
            final Class<?> clzz = Thread.currentThread().getContextClassLoader().loadClass(mainClasName);
            this.createDictionary = clzz.getMethod("createDictionary", new Class<?>[]
            { String.class, String.class, Properties.class });
            final Constructor<?> ctor = clzz.getConstructor();
            this.obj = ctor.newInstance();
        }
        catch (Exception ex)
        {
            throw new UDDataBuildingException(ex.getMessage());
        }
    }

    @Override
    public void createDictionary(Properties arg) throws UDDataBuildingException
    {
        try
        {
            // Properties.get returns Object, so a missing entry passes null, and a non-String
            // value makes invoke fail, which is reported as UDDataBuildingException.
            this.createDictionary.invoke(this.obj, new Object[]
            { arg.get("dataName"), arg.get("outputPath"), arg });
        }
        catch (Exception e)
        {
            throw new UDDataBuildingException(e.getMessage());
        }
    }

}
