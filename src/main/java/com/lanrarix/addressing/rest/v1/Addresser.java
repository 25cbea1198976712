/*
 * Declares the JAX-RS resource for address operations under the /addressing path, with versioned
 * sub-paths for verify, geocode, capabilities, lookup, predict, reverse and parse. Every operation
 * but capabilities is a POST that takes a JSON request body and returns JSON; capabilities is a
 * GET with no body. Each method may throw AddressingException, leaving it to the JAX-RS runtime to
 * turn that into an HTTP response.
 */
package com.lanrarix.addressing.rest.v1;

import com.lanrarix.addressing.rest.v1.model.GeocodeRequest;
import com.lanrarix.addressing.rest.v1.model.GeocodeResponse;
import com.lanrarix.addressing.rest.v1.model.LookupRequest;
import com.lanrarix.addressing.rest.v1.model.ParseRequest;
import com.lanrarix.addressing.rest.v1.model.PredictRequest;
import com.lanrarix.addressing.rest.v1.model.ReverseRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyResponse;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.Capabilities;
import com.lanrarix.addressing.v1.model.ParsedResponse;
import com.lanrarix.addressing.v1.model.PredictionResponse;

import io.swagger.annotations.Api;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Api
@Consumes({"application/json"})
@Path("/addressing")
public interface Addresser {

    // Only verify and geocode carry OpenAPI @Operation metadata, so only they get a summary, tag
    // and documented response schema in generated docs.
    @POST
    @Path("/v1/verify")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    @Operation(summary = "Verify Address", tags = {
            "verify"}, description = "The Verify Service provides address validation and standardization "
            + "capabilities using the specified address processor.", responses = {
            @ApiResponse(description = "Verified Address and related data", content = {
                    @Content(schema = @Schema(implementation = VerifyResponse.class))})})
    VerifyResponse verify(VerifyRequest request) throws AddressingException;


    @POST
    @Path("/v1/geocode")
    @Produces({"application/json"})
    @Consumes({"application/json"})
	@Operation(summary = "Geocode Address", tags = {"locate"}, 
		      description = "Geocode Service takes an input address and returns location data and other information. Options are available that allow control of matching and geocoding criteria, return values and other preferences.", 
		      responses = {
		              @ApiResponse(description = "Geocoded Address and related data", content = {
		            		  @Content(schema = @Schema(implementation = GeocodeResponse.class))})})
    GeocodeResponse geocode(GeocodeRequest request) throws AddressingException;

	// A GET with no parameters, so it reads no body despite the interface-wide @Consumes.
	@GET
	@Path("/v1/capabilities")
	@Produces({ "application/json" })
	Capabilities capabilities() throws AddressingException;


	// Returns the same GeocodeResponse type as geocode and reverse, so clients can handle all
	// three results the same way.
	@POST
	@Path("/v1/lookup")
	@Produces({ "application/json" })
	@Consumes({ "application/json" })
	GeocodeResponse lookup(LookupRequest request) throws AddressingException;

	@POST
	@Path("/v1/predict")
	@Produces({ "application/json" })
	@Consumes({ "application/json" })
	PredictionResponse predict(PredictRequest request) throws AddressingException;

	@POST
	@Path("/v1/reverse")
	@Produces({ "application/json" })
	@Consumes({ "application/json" })
	GeocodeResponse reverse(ReverseRequest request) throws AddressingException;

	// Like predict, this returns a type from the core model package rather than the REST model
	// package.
	@POST
	@Path("/v1/parse")
	@Produces({ "application/json" })
	@Consumes({ "application/json" })
	ParsedResponse parse(ParseRequest request) throws AddressingException;
}
