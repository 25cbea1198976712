package com.lanrarix.addressing.configuration.model;

import java.io.Serializable;

/**
 * The "remote" entry of addressing.yaml: settings for running engines in a separate process,
 * read by the Addressing implementation.
 */
public class RemoteConfiguration implements Serializable {
}
