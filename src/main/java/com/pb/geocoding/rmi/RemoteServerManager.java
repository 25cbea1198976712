/*
 * Keeps one RMI registry per requested port for the whole JVM, creating each registry on first use
 * and returning the cached ServerInfo after that. A request for port 0 or for the sentinel port is
 * served by binding a free port, with retries. The port actually bound is reported back through
 * the socket factory.
 */
package com.pb.geocoding.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteServerManager {
    private static final Logger logger = LoggerFactory.getLogger(RemoteServerManager.class);

    private static final int MAX_RETRY = 5;

    /**
     * Keyed by the port the caller asked for, not the port bound, so repeated calls with 0 get the
     * same registry.
     */
    private static final Map<Integer, ServerInfo> serverInfoMap = new ConcurrentHashMap<>();

    private RemoteServerManager() {
    }

    public static ServerInfo getOrCreate(int port) throws RemoteException {
        // Locks the whole lookup-then-create step; the concurrent map alone would let two threads
        // both create a registry for one port.
        synchronized (serverInfoMap) {
            ServerInfo serverInfo = serverInfoMap.get(port);

            if (serverInfo == null) {

                // Both 0 and the sentinel go through the sentinel, so the factory binds an
                // ephemeral port and records it.
                if (ServerSocketFactoryImpl.MAGIC_PORT == port || port == 0) {
                    int count = 0;
                    while (serverInfo == null && count < MAX_RETRY) {
                        try {
                            // Any IOException, which includes RemoteException from createRegistry,
                            // is logged and retried, up to five attempts in total.
                            serverInfo = create(ServerSocketFactoryImpl.MAGIC_PORT);
                        } catch (IOException e) {
                            logger.debug(e.getMessage(), e);
                        }
                        count++;
                    }
                    if (serverInfo == null) {
                        throw new RemoteException("Could not retrieve port for Registry");
                    }
                } else {
                    // An explicit port gets one attempt, and its failure goes straight to the
                    // caller.
                    serverInfo = create(port);
                }
                serverInfoMap.put(port, serverInfo);
            }
            return serverInfoMap.get(port);
        }
    }

    private static ServerInfo create(int port) throws RemoteException {
        ServerSocketFactoryImpl socketFactory = new ServerSocketFactoryImpl();
        Registry registry = LocateRegistry.createRegistry(port, socketFactory, socketFactory);
        // createRegistry exports the registry, which asks the factory for its server socket, so
        // the bound port is already recorded when it is read here.
        return new ServerInfo(socketFactory.getPortUsed(), registry);
    }

}
