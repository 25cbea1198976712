package com.zalberio.midev.util;

/**
 * ISeries is an immutable series object using a common generics interface
 * that is independent of the underlying implementation
 */
public interface ISeries<T> extends Iterable<T>
   {
   /** Gets the item at an offset
    * @param index the offset.
    * @return the item at that offset
    */
   T get(int index);
   
   /** Gets the size of the series.
    * @return Size of series
    */
   int size();

   }
