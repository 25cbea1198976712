package com.zalberio.midev.data;

/**
 * Exception raised when there is problem during feature delete attempt.
*/
public final class FeatureDeleteException extends RuntimeException
{
   /**
    * Counts only deletes completed before the failure.
    */
   private final int m_successfulDeletes;

   /**
    * Constructor.
    * @param cause the exception as cause
    * @param successfulDeletes number of successful deleted features
    */
   public FeatureDeleteException(Throwable cause, int successfulDeletes)
   {
      super(cause);
      m_successfulDeletes = successfulDeletes;
   }

   /**
    * Returns number of successful deletes prior to exception.
    * @return the number of successful deletes
    */
   public int getSuccessfulDeletes()
   {
      return m_successfulDeletes;
   }
}
