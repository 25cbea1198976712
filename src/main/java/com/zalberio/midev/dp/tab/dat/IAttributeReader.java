package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;

import java.nio.ByteBuffer;

/**
 * Decodes one field value.
 */
interface IAttributeReader
{
    /**
     * Reads the field at the buffer's current position into the given holder; a null holder
     * makes a new one.
     *
     * @param encoding Java name of the character set of text fields
     * @return the holder that was filled
     */
    IAttributeValue read( ByteBuffer buffer, IAttributeDefinition columnInfo, IAttributeValue attr, String encoding );
}
