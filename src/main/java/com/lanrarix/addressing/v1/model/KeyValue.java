package com.lanrarix.addressing.v1.model;

import java.io.Serializable;

/**
 * One key of a lookup; its fields are those the Addressing implementation reads.
 */
public class KeyValue implements Serializable {
}
