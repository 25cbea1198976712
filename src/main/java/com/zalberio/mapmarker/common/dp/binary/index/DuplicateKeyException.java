/*
 * Thrown by BinaryTreeNode.insert when the new item's key equals an existing key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class DuplicateKeyException extends Exception{

	public DuplicateKeyException(String message) {
		super(message);
	}
}
