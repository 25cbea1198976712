/*
 * Intercepts response serialization when the request carries a ResponseAudit header. It counts the
 * candidates in an outgoing geocode response or response list and sends the counts back as a JSON
 * ResponseAudit response header. Entities of other types, and requests without the header, pass
 * through untouched. Failures in the statistics are logged and never stop the body from being
 * written.
 */
package com.pb.statistics;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.dto.rest.GeocodeServiceResponse;
import com.zalberio.dto.rest.GeocodeServiceResponseList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Priority;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-RS runs interceptors in ascending priority order, so this one runs ahead of interceptors
 * with higher values.
 */
@Priority(1)
@Provider
public class ResponseAuditProvider implements WriterInterceptor {
    private static final Logger logger = LoggerFactory.getLogger(ResponseAuditProvider.class);

    private static final String RESPONSE_AUDIT = "ResponseAudit";
    @Context
    HttpHeaders headers;


    @Override
    public void aroundWriteTo(WriterInterceptorContext writerInterceptorContext) throws IOException, WebApplicationException {
        if(headers!=null) {
            List<String> audit = headers.getRequestHeader(RESPONSE_AUDIT);
            // Only the presence of the header matters; its values are ignored.
            if (audit!=null) {
                Object object = writerInterceptorContext.getEntity();
                try {
                    CandidateStatistics statistics = new CandidateStatistics();
                    if (object != null && object instanceof GeocodeServiceResponse) {
                        GeocodeServiceResponse response = (GeocodeServiceResponse) object;
                        statistics.add(response);
                        createResponseHeader(writerInterceptorContext, statistics);
                    }else if (object != null && object instanceof GeocodeServiceResponseList) {
                        GeocodeServiceResponseList responseList = (GeocodeServiceResponseList) object;
                        for (GeocodeServiceResponse response : responseList.getResponses()) {
                            statistics.add(response);
                        }
                        // Counts from every response in the list are merged into one statistics
                        // object, so a single header covers the whole batch.
                        createResponseHeader(writerInterceptorContext, statistics);
                    }

                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        // Called outside the try so the body is written whether or not auditing succeeded; the
        // header has to be set before this call to reach the client.
        writerInterceptorContext.proceed();

    }

    private void createResponseHeader(WriterInterceptorContext writerInterceptorContext, CandidateStatistics statistics) throws com.fasterxml.jackson.core.JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        // An empty dictionary map means no source resolves to a product, so each count lands under
        // its country, for example {"USA":{"0":3}}.
        String res = mapper.writeValueAsString(statistics.getCalculatedStats(new HashMap<>()));
        writerInterceptorContext.getHeaders().putSingle(RESPONSE_AUDIT, res);
    }
}
