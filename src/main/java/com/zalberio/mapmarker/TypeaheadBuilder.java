/*
 * Serves as the entry point. It either serves the builder page and its REST handlers through an
 * embedded Jetty server, or builds dictionaries from JSON configuration files named on the command
 * line. main scans all arguments for -gui and -v, then passes the full argument array to useGui or
 * useScript. In script mode, each configuration is parsed into a JSON tree, turned into properties
 * by DictionaryBuilder.init and then passed to createDictionary, in that order.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.gui.BuilderHandler;
import com.zalberio.mapmarker.gui.ConfigurationFileHandler;
import com.zalberio.mapmarker.gui.DataReaderMetadataHandler;
import com.zalberio.mapmarker.gui.StaticContentHandler;
import com.zalberio.mapmarker.gui.TabFileMetadataHandler;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.awt.Desktop;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.HandlerWrapper;

public class TypeaheadBuilder {
    /**
     * Port used when no -p option is given.
     */
    private static final int DEFAULT_PORT = 27316;

    private static int port = DEFAULT_PORT;

    private Server server;

    /**
     * Starts the page and its REST handlers on the given port (0 takes a free one) and returns the
     * running server.
     */
    public Server startWebserver(int port) throws Exception {
        server = new Server(port);
        
        ContextHandler staticContentContext = new ContextHandler();
        staticContentContext.setContextPath("/");
        HandlerWrapper staticContentHandler = new StaticContentHandler();
        
        ContextHandler builderContext = new ContextHandler();
        builderContext.setContextPath("/rest");
        HandlerWrapper builderHandler = new BuilderHandler();
        
        ContextHandler configurationFileContext = new ContextHandler();
        configurationFileContext.setContextPath("/rest");
        HandlerWrapper configurationFileHandler = new ConfigurationFileHandler();
        
        ContextHandler dataReaderMetadataContext = new ContextHandler();
        dataReaderMetadataContext.setContextPath("/rest");
        HandlerWrapper dataReaderMetadataHandler = new DataReaderMetadataHandler();
        
        ContextHandler tabFileMetadataContext = new ContextHandler();
        tabFileMetadataContext.setContextPath("/rest");
        HandlerWrapper tabFileMetadataHandler = new TabFileMetadataHandler();
        
        HandlerList handlers=new HandlerList();
        // HandlerList offers each request to the handlers in order until one marks it handled.
        // DefaultHandler, placed last, answers whatever the others leave.
        handlers.setHandlers(new Handler[]{staticContentHandler, builderHandler, configurationFileHandler, dataReaderMetadataHandler, tabFileMetadataHandler, new DefaultHandler()});
        server.setHandler(handlers);

        server.start();
        return server;
    }

    public static void useGui(String[] args, boolean verbose) throws Exception {
        // The loop stops one short of the end, so a trailing -p with no value is ignored. With
        // several -p options the last one wins, and a non-numeric value throws
        // NumberFormatException.
        for (int i = 0; i < args.length - 1; i++) {
            if ("-p".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        TypeaheadBuilder typeahead = new TypeaheadBuilder();
        // The page is served in every case; a browser is opened only where one can be.
        URI uri = URI.create("http://localhost:" + typeahead.startWebserver(port).getURI().getPort() + "/");
        // The printed port is read back from the running server, so -p 0 shows the port actually
        // bound.
        System.out.println("app started at " + uri);
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(uri);
        }
        // join blocks until the server stops.
        typeahead.server.join();
    }

    public static void useScript(String[] args, boolean verbose)
            throws Exception {
        // Every argument that does not start with - is loaded as a configuration file, one after
        // another.
        for (String arg : args) {
            if (!arg.startsWith("-")) {
                Reader reader = null;
                Scanner scanner = null;

                try {
                    System.out.println("loading " + arg);
                    reader = new FileReader(arg);
                    scanner = new Scanner(reader);
                    scanner.useDelimiter("^Z");

                    if (!scanner.hasNext()) {
                        System.err.printf("%s: no content\n", arg);
                    }

                    String content = scanner.next();
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
                    mapper.enable(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY);

                    // The whole file content is parsed as a single JSON tree, and the same root is
                    // given to both the constructor and init.
                    JsonNode root = mapper.readTree(content);
                    DictionaryBuilder builder = new DictionaryBuilder(root, verbose);
                    Properties props = builder.init(root);

                    // A configuration without properties ends the whole run, so later files are
                    // not processed.
                    if (props == null) {
                        System.out.println("no properties found, aborting");
                        return;
                    }
                    
                    // In verbose mode, TAB inputs print their typed column list before the build,
                    // for example "name char[40]".
                    if(verbose && ((String) props.get("dataReader")).contains("TAB")) {
                        List<String> names=MetadataUtil.listTabColumnNames((String) props.get("inputPath"), (String) props.get("TABFile"));
                        System.out.println("column names: ");
                        for(String name:names) {
                            System.out.println("   "+name);
                        }
                    }
                    builder.createDictionary(props);
                } finally {
                    // The scanner is closed before the reader. A close failure is reported and
                    // rethrown as UDDataBuildingException, which replaces any exception already
                    // thrown by the build.
                    try {
                        if (scanner != null)
                            scanner.close();
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        System.err.printf("%s: error closing file\n",
                                arg);
                        throw new UDDataBuildingException(
                                "%s: error closing file " + e.getMessage());
                    }

                    scanner = null;
                    reader = null;
                }

            }
        }
    }

    public static void main(String[] args) throws Exception {
        // With no arguments, only the usage line is printed.
        if (args.length == 0) {
            System.err.println("Usage: app [-gui] [-v] [-p port] [config file]");
            return;
        }

        boolean useGui = false;
        boolean verbose = false;
        for (String arg : args) {
            // Flags may appear anywhere, and -gui switches to the web page even when configuration
            // files are also named.
            useGui = useGui || "-gui".equals(arg);
            verbose = verbose || "-v".equals(arg);
        }

        if (useGui) {
            useGui(args, verbose);
        } else {
            useScript(args, verbose);
        }
    }
}
