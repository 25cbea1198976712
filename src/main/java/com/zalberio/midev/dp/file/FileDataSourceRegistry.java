package com.zalberio.midev.dp.file;

import java.util.Collections;
import java.util.Iterator;

import javax.imageio.spi.ServiceRegistry;

/**
 * File data source registry. It allows to get registered file data source definition loaders.
 */
public final class FileDataSourceRegistry
{
    private static final Class<IFileTableDefinitionHandler> HANDLER_CLASS = IFileTableDefinitionHandler.class;
    /**
     * Built once when the class loads, so providers added to the classpath later are not seen.
     */
    private static final ServiceRegistry SERVICE_REGISTRY = createRegistry();

    private FileDataSourceRegistry() { }

    /**
     * Create the service registry and register all file table definition handlers found on the classpath.
     */
    private static ServiceRegistry createRegistry()
    {
        // The registry holds a single category, the handler interface, so only providers of that
        // type are registered.
        Iterator iterator = Collections.singletonList(HANDLER_CLASS).iterator();
        ServiceRegistry serviceRegistry = new ServiceRegistry(iterator);

        // Find all instances of file data source handler services via "META-INF/services" directories on the classpath.
        serviceRegistry.registerServiceProviders(ServiceRegistry.lookupProviders(HANDLER_CLASS));
        return serviceRegistry;
    }

    public static Iterator<IFileTableDefinitionHandler> getHandlers()
    {
        // Passing false returns providers in no defined order; callers must not rely on the order
        // of handlers.
        return SERVICE_REGISTRY.getServiceProviders(HANDLER_CLASS, false);
    }
}
