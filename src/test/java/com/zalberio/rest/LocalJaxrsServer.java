package com.zalberio.rest;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Application;

import org.apache.cxf.jaxrs.servlet.CXFNonSpringJaxrsServlet;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;

/**
 * Test harness: CXF's JAX-RS servlet, hosted by a bare Jetty server on 127.0.0.1 and an OS-chosen
 * port, with the given resources and providers as singletons.
 */
public class LocalJaxrsServer implements AutoCloseable {

    private final Server server = new Server();
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private final String base;
    private final CXFNonSpringJaxrsServlet servlet;

    public LocalJaxrsServer(Object... singletons) throws Exception {
        // Singletons go into a HashSet, so equal objects collapse into one registration.
        Set<Object> objects = new HashSet<>();
        Collections.addAll(objects, singletons);
        servlet = new CXFNonSpringJaxrsServlet(new Application() {
            @Override
            public Set<Object> getSingletons() {
                return objects;
            }
        });
        ContextHandler context = new ContextHandler("/");
        context.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request,
                               HttpServletResponse response) throws IOException, ServletException {
                // The request is marked handled so Jetty takes the servlet's response as the
                // answer and adds none of its own.
                baseRequest.setHandled(true);
                servlet.service(request, response);
            }
        });
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the OS choose. The real port is read only after start, at the end of the
        // constructor.
        connector.setPort(0);
        server.addConnector(connector);
        server.setHandler(context);
        // Caps at 5000 ms the wait for the server to stop in close.
        server.setStopTimeout(5000);
        server.start();
        // The servlet is initialised after the server starts but before the constructor returns.
        // Only get and post send requests, so no request reaches it uninitialised.
        ServletContext servletContext = context.getServletContext();
        servlet.init(new ServletConfig() {
            @Override
            public String getServletName() {
                return "jaxrs";
            }

            @Override
            public ServletContext getServletContext() {
                return servletContext;
            }

            @Override
            public String getInitParameter(String name) {
                // There are no init parameters: every name reads as unset.
                return null;
            }

            @Override
            public Enumeration<String> getInitParameterNames() {
                return Collections.emptyEnumeration();
            }
        });
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    public HttpResponse<String> get(String path, String... headers) throws Exception {
        // Connecting waits at most 5 s (set on the client), and each exchange waits at most 10 s.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(10));
        // Headers come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public HttpResponse<String> post(String path, String contentType, String body) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(10))
                .header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Override
    public void close() throws Exception {
        // Jetty stops first, so no new request reaches the servlet while it is being destroyed.
        server.stop();
        servlet.destroy();
    }
}
