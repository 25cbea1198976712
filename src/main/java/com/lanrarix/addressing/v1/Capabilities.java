package com.lanrarix.addressing.v1;

import java.io.Serializable;

/**
 * What an addressing service instance can do; filled by the Addressing implementation.
 */
public class Capabilities implements Serializable {
}
