/*
 * Loads a class by name through the current thread's context class loader and calls one of its
 * public methods reflectively to build classic address data. The constructor chooses the method
 * from the size of the property list: more than one set selects createData(List), otherwise
 * runProcess(Properties). It then creates an instance through the public no-argument constructor.
 * createDictionary passes either its own argument or the stored list, matching that choice, and
 * any reflective failure is rethrown as UDDataBuildingException carrying only the original
 * message.
 */
package com.zalberio.mapmarker.ud.classic;

import com.zalberio.mapmarker.IUDEngineDataDelegator;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

/**
 * Delegator used to proxy the reflection calls to the classic address data creator
 * 
 *
 */
public class ClassicUDDataCreatorDelegator implements IUDEngineDataDelegator
{
    private final Method createDictionary;
    private final Object obj;
    private List<Properties> propList;

    private static final String CREATE_DATA_METHOD = "createData";
    private static final String RUN_PROCESS_METHOD = "runProcess";

    /**
     * Constructor for the delegator used to load the classic address data creator
     * 
     * @param mainClasName - Address reflective class
     * @param propList - Properties
     * @throws UDDataBuildingException
     */
    public ClassicUDDataCreatorDelegator(String mainClasName, List<Properties> propList) throws UDDataBuildingException
    {
        try
        {
            this.propList = propList;
            final Class<?> clzz = Thread.currentThread().getContextClassLoader().loadClass(mainClasName);
            // An empty list also selects runProcess here. A null list throws inside the try and
            // surfaces as UDDataBuildingException.
            if(propList.size() > 1)
            {
                this.createDictionary = clzz.getMethod(CREATE_DATA_METHOD, new Class<?>[]
                { List.class });
            }
            else
            {
                this.createDictionary = clzz.getMethod(RUN_PROCESS_METHOD, new Class<?>[]
                { Properties.class });
            }
            final Constructor<?> ctor = clzz.getConstructor();
            this.obj = ctor.newInstance();
        }
        catch (Exception ex)
        {
            throw new UDDataBuildingException(ex.getMessage());
        }
    }

    /**
     * Creates the classic address data by calling classic address reflectively
     */
    @Override
    public void createDictionary(Properties arg) throws UDDataBuildingException
    {
        try
        {
            // With exactly one set, the caller's argument is passed and the stored set is not
            // used. With several sets, arg is ignored and the whole list goes to createData.
            if(this.propList.size() == 1)
            {
                this.createDictionary.invoke(this.obj, new Object[]
                { arg });
            }
            else
            {
                this.createDictionary.invoke(this.obj, new Object[]
                { this.propList });
            }
        }
        catch (Exception e)
        {
            // Only the caught exception's message is kept, and the cause is not chained.
            throw new UDDataBuildingException(e.getMessage());
        }
    }
}
