/*
 * Unchecked exception carrying a style expression that could not be used, with the message built
 * as "Invalid style expression:" + expression + "." and the raw expression available from
 * getExpression.
 */
package com.zalberio.midev.style.mapbasic;

public final class InvalidStyleExpressionException extends
   RuntimeException
{
   private final String m_expression;

   public InvalidStyleExpressionException(String expression)
   {
      super("Invalid style expression:" + expression + ".");
      m_expression = expression;
   }

   public String getExpression()
   {
      return m_expression;
   }
}
