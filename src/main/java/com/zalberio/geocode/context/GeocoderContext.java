/*
 * Builds a separate class loader over SDK library directories and uses it to create geocoders
 * reflectively. ClassLoaderConfiguration reads the strategy, the custom library directories and
 * the sdk.location directory from a GeocodingConfiguration. getContext turns those into URLs, with
 * the sdk.location entries first, and wraps them in a URLClassLoader. getGeocoder and
 * getInteractive build a new configuration and loader on each call, switch the thread context
 * class loader to it while the SDK default factory is loaded and run, and restore the previous
 * loader in a finally block. Failures surface as GeocodingException with INVALID_CONFIGURATION.
 */
package com.zalberio.geocode.context;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.pb.geocoding.GeocoderFactory;
import com.pb.geocoding.GeocoderProxy;
import com.pb.geocoding.InteractiveGeocoderFactory;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the SDK libraries into a new URLClassLoader.
 *
 * LIBRARY_LOADING_STRATEGY is defined in configuration, several strategies are allowed:
 * 1) LIB_FIRST_FOUND: first configured path is used for custom libraries
 * 2) LIB_HIGHEST_VERSION: path chosen by getPathHighestVersion is used for custom libraries
 * 3) LIB_LOAD_ALL: all custom libraries are loaded into SDK class loader
 * 4) LIB_FIRST_FOUND_EXT_URL_CLASSLOADER: like LIB_FIRST_FOUND, but the new class loader
 * uses the thread context class loader as its parent
 */

public class GeocoderContext implements GeocoderFactory, InteractiveGeocoderFactory {

    private static final Logger logger = LoggerFactory.getLogger(GeocoderContext.class);
    /**
     * Configuration key whose value must exactly match a LibraryLoaderStrategy constant name; any
     * other value leaves the default LIB_FIRST_FOUND.
     */
    private static final String LIBRARY_LOADING_STRATEGY = "LIBRARY_LOADING_STRATEGY";

    public enum LibraryLoaderStrategy {
        LIB_FIRST_FOUND,
        LIB_HIGHEST_VERSION,
        LIB_LOAD_ALL,
        LIB_FIRST_FOUND_EXT_URL_CLASSLOADER; //parent is the thread context class loader
    }

    /**
     * Returns a new loader whose URLs are the entries of localRequiredContextPaths followed by the
     * entries that strategy selects from pathList; a null localRequiredContextPaths contributes
     * nothing. URLClassLoader searches its URLs in order after asking its parent, so a class
     * present both in the sdk.location directory and in a custom library resolves to the
     * sdk.location copy.
     */
    protected ClassLoader getContext(LibraryLoaderStrategy strategy, List<Path> pathList,
                                     Path localRequiredContextPaths) throws GeocodingException {
        List<URL> list = Collections.emptyList();
        URL[] urls;
        logger.debug("strategy: " + strategy);
        if (strategy != LibraryLoaderStrategy.LIB_FIRST_FOUND_EXT_URL_CLASSLOADER) {
            list = getListOfFiles(strategy, pathList);
            List<URL> list1 = getListOfFiles(localRequiredContextPaths);
            // getListOfFiles(Path) returns a new ArrayList, so it can take the strategy URLs
            // appended after the required entries.
            list1.addAll(list);
            urls = list1.toArray(new URL[]{});
            // The parent is the loader that loaded this class, so classes visible to it are found
            // by delegation before these URLs are searched.
            return URLClassLoader.newInstance(urls, this.getClass().getClassLoader());
        } else {
            // Selects URLs as LIB_FIRST_FOUND does, because getListOfFiles(strategy, ...) has no
            // case for this strategy and would return none.
            list = getListOfFiles(LibraryLoaderStrategy.LIB_FIRST_FOUND, pathList);
            List<URL> list1 =  getListOfFiles(localRequiredContextPaths);
            list1.addAll(list);
            urls = list1.toArray(new URL[]{});
            // Only this strategy parents the new loader on the calling thread's context class
            // loader instead of on this class's loader.
            return URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
        }
    }
    /**
     * Appends url to the loader that loaded this class rather than to a new loader: it casts that
     * loader to URLClassLoader and invokes the protected addURL by reflection. Any failure,
     * including a ClassCastException when that loader is not a URLClassLoader, is replaced by a
     * GeocodingException with INVALID_CONFIGURATION and no cause.
     */
    public void addURLToExistingURLClassLoader(URL url) throws GeocodingException {
        URLClassLoader systemClassLoader = (URLClassLoader) this.getClass().getClassLoader();
        Class<URLClassLoader> classLoaderClass = URLClassLoader.class;
        try {
            Method method = classLoaderClass.getDeclaredMethod("addURL", new Class[] {URL.class} );
            method.setAccessible(true);
            method.invoke(systemClassLoader, new Object[]{url} );
        } catch (Throwable t) {
            throw new GeocodingException("Error when adding url to system ClassLoader ",
                    ExceptionCode.INVALID_CONFIGURATION);
        }
    }

    /**
     * Maps a strategy to URLs, treating null as LIB_FIRST_FOUND. For pathList [a, b],
     * LIB_FIRST_FOUND yields the entries of a, LIB_LOAD_ALL the entries of a then b, and
     * LIB_HIGHEST_VERSION the entries of the directory that getPathHighestVersion picks.
     * LIB_FIRST_FOUND_EXT_URL_CLASSLOADER reaches the default branch and yields an empty list.
     */
    protected List<URL> getListOfFiles(LibraryLoaderStrategy strategy, List<Path> pathList) {
        List<URL> urlList = new ArrayList<>();
        if (strategy == null) {
            strategy = LibraryLoaderStrategy.LIB_FIRST_FOUND;
        }
        switch (strategy) {
            case LIB_FIRST_FOUND:
                // An empty list passes null, which getListOfFiles(Path) turns into an empty
                // result.
                urlList = getListOfFiles(pathList.size() > 0 ? pathList.get(0) : null);
                break;
            case LIB_HIGHEST_VERSION:
                urlList = getListOfFiles(getPathHighestVersion(pathList));
                break;
            case LIB_LOAD_ALL:
                urlList = getListOfFiles(pathList);
                break;
            default:
                break;
        }

        return urlList;
    }


    protected Path getPathHighestVersion (List<Path> pathList) {
        Path path = pathList.size() > 0 ? pathList.get(0) : null;
        for (Path path1 : pathList) {
        }
        return path;
    }

    /**
     * Concatenates the entries of every directory in libPath, in list order; a null list gives an
     * empty result.
     */
    protected List<URL> getListOfFiles(List<Path> libPath) {
        List<URL> urlList = new ArrayList<>();
        if (libPath == null) {
            return urlList;
        }
        for (Path path : libPath) {
            urlList.addAll(getListOfFiles(path));
        }
        return urlList;
    }

    /**
     * Lists the direct entries of one directory, files and subdirectories alike, without
     * recursing, and converts each to a URL in the order the DirectoryStream yields them. A null
     * path gives an empty list.
     */
    protected List<URL> getListOfFiles(Path libPath) {
        List<URL> urlList = new ArrayList<>();
        if (libPath != null) {
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(libPath)) {
                for (Path path : directoryStream) {
                    logger.debug(String.format("external lib: %s", path.toString()));
                    urlList.add(path.toUri().toURL());
                }
            }catch (IOException ex){
            }
        }
        return urlList;
    }

    /**
     * Holds the three values getContext needs, read once from a GeocodingConfiguration in the
     * constructor; getGeocoder and getInteractive read the package-visible fields directly.
     */
    public static class ClassLoaderConfiguration {

        LibraryLoaderStrategy strategy;
        List<Path> pathList;
        Path localRequiredContextPaths;

        public ClassLoaderConfiguration(GeocodingConfiguration configuration) throws GeocodingException{
            loadConfiguration(configuration);
        }

        /**
         * With a null config the defaults stand: LIB_FIRST_FOUND, no custom paths and no
         * sdk.location, and nothing is validated. With a non-null config, the sdk.location
         * directory must exist or the method throws.
         */
        private void loadConfiguration(GeocodingConfiguration config) throws GeocodingException{
            try{
                LibraryLoaderStrategy strategy = LibraryLoaderStrategy.LIB_FIRST_FOUND;
                List<Path> paths = new ArrayList<>();
                if (config != null) {
                    String strategyString = (String) config.getConfig(LIBRARY_LOADING_STRATEGY);
                    // isValidEnum is false for null or for a name that differs even in letter
                    // case, so such values keep LIB_FIRST_FOUND.
                    if (EnumUtils.isValidEnum(LibraryLoaderStrategy.class, strategyString)) {
                        strategy = LibraryLoaderStrategy.valueOf(strategyString);
                    }
                    Map<String, Object> classLoaderConfig = (Map<String, Object>) config.getConfig("classloader");
                    if (classLoaderConfig != null) {
                        // A classloader map without a libraries list makes the loop throw
                        // NullPointerException, and values of the wrong type throw
                        // ClassCastException; both reach the generic catch below and become
                        // "Invalid geocoder configuration".
                        List<String> libPaths = (List) classLoaderConfig.get("libraries");
                        for (String libPath : libPaths) {
                            paths.add(Paths.get(libPath));
                        }
                    }
                    String configuration = (String) config.getConfig("sdk.location");
                    if(StringUtils.isNotEmpty(configuration)) {
                        // A relative value is resolved against the working directory. The field is
                        // set only when the value is non-empty, so an empty or missing
                        // sdk.location leaves it null and fails the check below.
                        localRequiredContextPaths = Paths.get(Paths.get(configuration).toAbsolutePath().toString());
                    }
                    if (localRequiredContextPaths == null || !Files.exists(localRequiredContextPaths)) {
                        throw new GeocodingException("Invalid geocoder context, Required libraries invalid in {distribution}/resources",
                                ExceptionCode.INVALID_CONFIGURATION);
                    }
                }
                // These fields are assigned only after every check passes, so a thrown exception
                // leaves them null.
                this.pathList = paths;
                this.strategy = strategy;
            }catch (GeocodingException e){
                throw e;
            }catch (Exception e){
                throw new GeocodingException("Invalid geocoder configuration", ExceptionCode.INVALID_CONFIGURATION);
            }
        }

        public Path getLocalRequiredContextPaths() {
            return localRequiredContextPaths;
        }

        public List<Path> getPathList() {
            return pathList;
        }

        public LibraryLoaderStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * Creates the geocoder through the SDK's DefaultGeocoderFactory, which is loaded by name from
     * a class loader built anew for each call from the given configuration.
     */
    @Override
    public GeocodingAPI getGeocoder(Preferences preferences, GeocodingConfiguration configuration) throws GeocodingException {
        ClassLoader threadContextLoader = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoaderConfiguration classLoaderConfiguration = new ClassLoaderConfiguration(configuration);
            ClassLoader classLoader = getContext(classLoaderConfiguration.strategy, classLoaderConfiguration.pathList,
                    classLoaderConfiguration.localRequiredContextPaths);
            // The context loader is switched before the factory class is loaded and used, so
            // lookups made through the thread context loader during creation see the new loader;
            // the finally block restores the caller's loader on every path.
            Thread.currentThread().setContextClassLoader(classLoader);
            Class defaultFactory = classLoader.loadClass("com.pb.geocode.DefaultGeocoderFactory");
            // newInstance needs an accessible no-argument constructor; without one, the
            // InstantiationException or IllegalAccessException is caught below.
            GeocoderFactory factory = (GeocoderFactory) defaultFactory.newInstance();
            GeocodingAPI geocodingAPI = factory.getGeocoder(preferences, configuration);
            if(geocodingAPI == null){
                throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                        ExceptionCode.INVALID_CONFIGURATION);
            }

            // The result is wrapped in a GeocoderProxy together with classLoader, whereas
            // getInteractive returns its result unwrapped.
            return new GeocoderProxy(geocodingAPI,classLoader);
        }catch (GeocodingException e){
            throw e;
        }catch (NoClassDefFoundError e){
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }
        catch (InstantiationException e) {
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }
        catch (IllegalAccessException e) {
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }
        catch (ClassNotFoundException e) {
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }catch (Exception e){
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            Thread.currentThread().setContextClassLoader(threadContextLoader);
        }
    }


    /**
     * Follows the same steps as getGeocoder with the SDK's DefaultInteractiveFactory, but returns
     * the created API without a GeocoderProxy.
     */
    @Override
    public InteractiveGeocodingAPI getInteractive(Preferences preferences, GeocodingConfiguration configuration)
            throws GeocodingException {
        ClassLoader threadContextLoader = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoaderConfiguration classLoaderConfiguration = new ClassLoaderConfiguration(configuration);
            ClassLoader classLoader = getContext(classLoaderConfiguration.strategy, classLoaderConfiguration.pathList,
                    classLoaderConfiguration.localRequiredContextPaths);
            Thread.currentThread().setContextClassLoader(classLoader);
            Class defaultFactory = classLoader.loadClass("com.pb.geocode.interactive.DefaultInteractiveFactory");
            InteractiveGeocoderFactory factory = (InteractiveGeocoderFactory) defaultFactory.newInstance();
            InteractiveGeocodingAPI interactive = factory.getInteractive(preferences, configuration);

            // A factory that returns null is reported as a configuration error rather than handed
            // back to the caller.
            if(interactive == null){
                throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                        ExceptionCode.INVALID_CONFIGURATION);
            }
            return interactive;
        }catch (GeocodingException e){
            throw e;
        }catch (NoClassDefFoundError e){
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }
        catch (InstantiationException e) {
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }
        catch (IllegalAccessException e) {
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        }
        catch (ClassNotFoundException e) {
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        } catch (Exception  e){
            throw new GeocodingException("Invalid geocoder context, Required libraries invalid",
                                         ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            Thread.currentThread().setContextClassLoader(threadContextLoader);
        }
    }
}
