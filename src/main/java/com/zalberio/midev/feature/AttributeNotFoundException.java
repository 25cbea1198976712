/*
 * Unchecked exception for an attribute name that could not be found; the message includes the
 * name.
 */
package com.zalberio.midev.feature;

public final class AttributeNotFoundException
    extends RuntimeException
{
    // ----- public AttributeNotFoundException(String) -----
    public AttributeNotFoundException(String attributeName)
    {
        super("Attribute name not found: " + attributeName);
    }
}
