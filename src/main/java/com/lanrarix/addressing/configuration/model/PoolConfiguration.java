package com.lanrarix.addressing.configuration.model;

import java.io.Serializable;

/**
 * The "pools" entry of one country in addressing.yaml: settings of the pool of engine instances
 * kept for it, read by the Addressing implementation.
 */
public class PoolConfiguration implements Serializable {
}
