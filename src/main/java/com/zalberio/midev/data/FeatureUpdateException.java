package com.zalberio.midev.data;

/**
 * Exception raised when there is problem during feature insert/update attempt.
*/
public class FeatureUpdateException extends RuntimeException
{
   /**
    * Counts inserts and updates together, completed before the failure.
    */
   private final int m_successfulUpdates;

   /**
    * Constructor.
    * @param cause the exception as cause
    * @param successfulUpdates the number of successfully inserted/updated features
    */
   public FeatureUpdateException(Throwable cause, int successfulUpdates)
   {
      super(cause);
      m_successfulUpdates = successfulUpdates;
   }

   /**
    * Returns the number of features that were successfully inserts/updated.
    * @return the number of successful updates
    */
   public int getSuccessfulUpdates()
   {
      return m_successfulUpdates;
   }
}
