package com.zalberio.midev.data;

import com.zalberio.midev.feature.IKey;

import java.util.Collections;
import java.util.List;

/**
 * Exception raised when there is problem during feature insert attempt.  The keys are provided so that implementations that can do
 * "partial commits" can return which ones were successful.
*/
public class FeatureInsertException extends RuntimeException
{
   private final List<IKey> m_successfulKeys;
   private final int m_successfulInserts;

   /**
    * Constructor.
    * @param cause the exception as cause
    * @param successfulKeys list of successfully inserted <code>IKey</code>
    */
   public FeatureInsertException(Throwable cause, List<IKey> successfulKeys)
   {
      // A null list throws NullPointerException here, since its size is read at once.
      super(cause);
      m_successfulKeys = successfulKeys;
      // The count is taken once, so later changes to the caller's list change the keys but not
      // this number.
      m_successfulInserts = m_successfulKeys.size();
   }

   /**
    * Constructor.
    * @param cause the exception as cause
    * @param successfulInserts the number of successfully inserted features
    */
   public FeatureInsertException(Throwable cause, int successfulInserts)
   {
      super(cause);
      // With only a count, the key list is empty while the count may be positive.
      m_successfulKeys = Collections.emptyList();
      m_successfulInserts = successfulInserts;
   }

   public List<IKey> getSuccessfulKeys()
   {
      return m_successfulKeys;
   }

   public int getSuccessfulInserts()
   {
      return m_successfulInserts;
   }
}
