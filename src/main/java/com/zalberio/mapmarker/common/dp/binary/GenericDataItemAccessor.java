/*
 * Static wrappers around the typed getters of GenericDataItem that give callers one error model.
 * In each method, a NoSuchElementException, meaning the code has no value, becomes a fixed default
 * for that type. An MMJETypeArraySizeExceededException is wrapped in a LocalizationException that
 * carries it as the cause. Every method follows this same try/catch shape and differs only in the
 * getter called and the default returned.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.NoSuchElementException;

/**
 * Static accessor that provides mapping of exceptions that could be thrown by the 
 * internal MMJE arrays to original generated exceptions to be thrown to the 
 * MapMarker API layer.
 */
public final class GenericDataItemAccessor
{
    /**
     * Private so the class cannot be instantiated; it only offers static methods.
     */
    private GenericDataItemAccessor()
    {
    }
    
    public static boolean getDataBool(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getBoolean(code);
        }
        catch(NoSuchElementException e)
        {
            // A missing value reads as false, so callers cannot tell an absent code from a stored
            // false.
            return false;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }

    public static byte getDataByte(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getByte(code);
        }
        catch(NoSuchElementException e)
        {
            // A missing byte reads as 0, the same as a stored zero.
            return 0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static char getDataChar(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getChar(code);
        }
        catch(NoSuchElementException e)
        {
            // A missing char reads as the NUL character '\0'.
            return '\0';
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static double getDataDouble(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getDouble(code);
        }
        catch(NoSuchElementException e)
        {
            // The numeric defaults for a missing code are always zero of the return type, both
            // here and in the other number getters.
            return 0.0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static float getDataFloat(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getFloat(code);
        }
        catch(NoSuchElementException e)
        {
            return 0.0f;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static int getDataInt(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getInt(code);
        }
        catch(NoSuchElementException e)
        {
            return 0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static long getDataLong(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getLong(code);
        }
        catch(NoSuchElementException e)
        {
            return 0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static short getDataShort(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getShort(code);
        }
        catch(NoSuchElementException e)
        {
            return 0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static String getDataString(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getString(code);
        }
        catch(NoSuchElementException e)
        {
            // Unlike the number getters, a missing string gives null, so callers must check for
            // null.
            return null;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }
    
    public static short getDataUnsignedByte(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            // Returned as short because an unsigned byte ranges 0 to 255, and values over 127 do
            // not fit in a Java byte.
            return genericDataItem.getUnsignedByte(code);
        }
        catch(NoSuchElementException e)
        {
            return 0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }

    public static int getDataUnsignedShort(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            // Returned as int because an unsigned short ranges 0 to 65535, past Short.MAX_VALUE.
            return genericDataItem.getUnsignedShort(code);
        }
        catch(NoSuchElementException e)
        {
            return 0;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }

    public static byte[] getDataBlob(int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            return genericDataItem.getBlob(code);
        }
        catch(NoSuchElementException e)
        {
            // A missing blob gives null rather than an empty array.
            return null;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
    }

    public static IDataItem getDataCustomItem(byte valueType, int code, GenericDataItem genericDataItem) throws LocalizationException
    {
        try
        {
            // valueType picks the kind of custom item to build for the code; an unknown kind
            // raises InvalidCustomDataTypeException.
            return genericDataItem.getCustomData(valueType, code);
        }
        catch(NoSuchElementException e)
        {
            return null;
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e) ;
        }
        catch(InvalidCustomDataTypeException e)
        {
            // Both failure kinds reach the caller as the same LocalizationException type, with the
            // original exception kept as its cause.
            throw new LocalizationException(e);
        }
    }

}
