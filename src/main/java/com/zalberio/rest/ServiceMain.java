package com.zalberio.rest;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.rest.handlers.GeocodingExceptionHandler;
import com.zalberio.rest.handlers.IOExceptionHandler;
import com.zalberio.rest.handlers.JAXBExceptionHandler;
import com.zalberio.rest.handlers.JsonMappingExceptionHandler;
import com.zalberio.rest.handlers.JsonParseExceptionHandler;
import com.zalberio.soap.GeocodeServiceImpl;
import com.pb.geocode.service.GeocodeServiceAPI;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.statistics.ResponseAuditProvider;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfigurationBuilder;
import com.lanrarix.addressing.rest.handlers.AddressingExceptionHandler;
import com.lanrarix.addressing.rest.v1.AddresserImpl;
import com.lanrarix.addressing.v1.AddressingException;

import java.util.Arrays;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the geocoding web services on 127.0.0.1:PORT: REST and ArcGIS under /rest
 * (/rest/GeocodeService/..., /rest/addressing/v1/...) and SOAP at /soap/GeocodeService. The
 * configuration is found as GeocodeResourceImpl finds it: the ggs.resources.location (or
 * config.location) system property or application.properties entry.
 * <pre>
 *     java -Dggs.resources.location=resources com.zalberio.rest.ServiceMain 8080
 * </pre>
 */
public final class ServiceMain {

    private static final Logger logger = LoggerFactory.getLogger(ServiceMain.class);

    private ServiceMain() {
    }

    public static void main(String[] args) {
        // Digits only, so "-1" or "+80" exit with code 2; a value past int range passes here and
        // makes Integer.parseInt throw NumberFormatException.
        if (args.length != 1 || !args[0].matches("\\d+")) {
            System.err.println("usage: ServiceMain PORT");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]));
        // Printed only after start returns, so after both the REST and the SOAP endpoint have been
        // created.
        System.out.println("Serving http://127.0.0.1:" + args[0] + "/rest and http://127.0.0.1:" + args[0]
                + "/soap/GeocodeService");
    }

    /**
     * Builds the configuration and the one GeocodeServiceAPI every endpoint shares, and serves
     * them. A configuration that can't be built is logged and the services still start: their
     * calls then answer INVALID_CONFIGURATION.
     *
     * @return the bus of the services; shutdown(true) stops them
     */
    public static Bus start(int port) {
        // Stays null when the addressing configuration can't be built; that failure is logged at
        // info only, and initialize then receives null.
        AddressingConfiguration addressingConfiguration = null;
        try {
            addressingConfiguration = new AddressingConfigurationBuilder().build();
        } catch (AddressingException e) {
            logger.info(e.getMessage());
        }
        GeocodeServiceAPI geocodeService = new GeocodeServiceAPI();
        // A failed initialize is logged and startup goes on, so the endpoints start without a
        // working configuration.
        try {
            geocodeService.initialize(new ConfigurationBuilder().build(), addressingConfiguration);
        } catch (GeocodingException e) {
            logger.error(e.getMessage(), e);
        }

        // Bound to loopback only, so the services can't be reached from other hosts.
        String address = "http://127.0.0.1:" + port;
        // A new bus rather than the default one; REST and SOAP both use it, so shutting down the
        // returned bus stops both.
        Bus bus = BusFactory.newInstance().createBus();

        JAXRSServerFactoryBean rest = new JAXRSServerFactoryBean();
        rest.setBus(bus);
        rest.setAddress(address + "/rest");
        // Both resources and the SOAP service below share the one geocodeService instance.
        rest.setServiceBeans(Arrays.asList(new GeocodeResourceImpl(geocodeService), new AddresserImpl(geocodeService)));
        // These providers apply to every REST resource on this server, the addressing resource
        // included.
        rest.setProviders(Arrays.asList(new JacksonJaxbJsonProvider(), new GeocodingExceptionHandler(),
                new IOExceptionHandler(), new JAXBExceptionHandler(), new JsonMappingExceptionHandler(),
                new JsonParseExceptionHandler(), new ResponseAuditProvider(), new AddressingExceptionHandler()));
        rest.create();

        JaxWsServerFactoryBean soap = new JaxWsServerFactoryBean();
        soap.setBus(bus);
        soap.setAddress(address + "/soap/GeocodeService");
        soap.setServiceBean(new GeocodeServiceImpl(geocodeService));
        soap.create();
        return bus;
    }
}
