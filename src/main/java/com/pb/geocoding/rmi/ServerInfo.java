package com.pb.geocoding.rmi;

import java.rmi.registry.Registry;

/**
 * An RMI registry created by RemoteServerManager and the port it listens on.
 */
public class ServerInfo {

    /**
     * RemoteGeocoder.main treats a port of 0 as unknown and prints the requested port instead.
     */
    private final int port;
    private final Registry registry;

    public ServerInfo(int port, Registry registry) {
        this.port = port;
        this.registry = registry;
    }

    public int getPort() {
        return port;
    }

    public Registry getRegistry() {
        return registry;
    }
}
