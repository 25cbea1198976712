/*
 * Unchecked exception for inserting a key that a node already holds; the message embeds the key's
 * text.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public class BTreeDuplicateKeyException extends RuntimeException {
    private static final long serialVersionUID = -4089190327429001067L;
    public BTreeDuplicateKeyException() { super("Key already exists"); }
    public <K> BTreeDuplicateKeyException(K k) { super("Key:'" + k.toString() + "' already exists"); }
}
