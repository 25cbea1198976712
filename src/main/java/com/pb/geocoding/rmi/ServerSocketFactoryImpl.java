/*
 * RMI socket factory that hands everything to the default factory, except that the sentinel port
 * makes it bind any free port and remember which one the system assigned. The recorded port lives
 * in the instance, so each registry needs its own factory.
 */
package com.pb.geocoding.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class ServerSocketFactoryImpl extends RMISocketFactory {

    // Asks for a free port; the port actually bound is then reported by getPortUsed()
    public static final int MAGIC_PORT = -9876;

    /**
     * Stays 0 unless a server socket was made for the sentinel port; for an explicit port it is
     * never set.
     */
    private int registryPort = 0;

    @Override
    public Socket createSocket(String hostname, int port) throws IOException {

        return getDefaultSocketFactory().createSocket(hostname, port);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {

        if (port == MAGIC_PORT) {
            // Port 0 asks the operating system for any free port; getLocalPort then gives the
            // number actually assigned.
            ServerSocket ss = getDefaultSocketFactory().createServerSocket(0);
            registryPort = ss.getLocalPort();
            return ss;
        } else {
            return getDefaultSocketFactory().createServerSocket(port);
        }
    }

    public int getPortUsed() {
        return registryPort;
    }

}
