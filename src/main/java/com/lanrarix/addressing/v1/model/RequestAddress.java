package com.lanrarix.addressing.v1.model;

import java.io.Serializable;

/**
 * An address as a client sends it to the addressing service; its fields are those the
 * Addressing implementation reads.
 */
public class RequestAddress implements Serializable {
}
