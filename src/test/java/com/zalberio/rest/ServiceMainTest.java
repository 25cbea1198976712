package com.zalberio.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.geocoding.ResourcesFolder;
import com.zalberio.mapmarker.MainInFolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web services as a user starts them: ServiceMain PORT in its own JVM, pointed with
 * ggs.resources.location at the shipped configuration naming a FIN dictionary built by
 * DataCreator.
 */
class ServiceMainTest {

    private static final String GEOCODE = "/rest/GeocodeService/";
    private static final String ARCGIS = GEOCODE + "arcgis/rest/services/PBLocator/GeocodeServer/";
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private static final ObjectMapper JSON = new ObjectMapper();

    @TempDir
    static Path dir;

    static Process service;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        Path resources = ResourcesFolder.withFinDictionary(dir.resolve("configured"));
        // Files.copy without REPLACE_EXISTING throws if the target exists. The prepared folder
        // therefore needs a config directory and no capabilities.json yet.
        Files.copy(Path.of("resources/config/capabilities.json"), resources.resolve("config/capabilities.json"));
        service = serve(resources);
        // This blocks until the service prints its start line, for at most 120 s.
        base = started(service);
    }

    @AfterAll
    static void stop() throws Exception {
        // destroy does not wait for the process, so waitFor bounds the wait for its exit to 20 s.
        service.destroy();
        service.waitFor(20, TimeUnit.SECONDS);
    }

    @Test
    void geocodesAddressAsJsonAndXml() throws Exception {
        String query = "?mainAddress=" + encode("Mannerheimintie 11") + "&postalCode=00530&areaName3=Helsinki&country=FIN";

        JsonNode candidate = json(get(GEOCODE + "geocode.json" + query), 200).get("candidates").get(0);
        // The tolerance is 0.002 degrees on each coordinate.
        assertEquals(24.955, candidate.get("geometry").get("coordinates").get(0).asDouble(), 0.002);
        assertEquals(60.185, candidate.get("geometry").get("coordinates").get(1).asDouble(), 0.002);

        HttpResponse<String> xml = get(GEOCODE + "geocode.xml" + query);
        assertEquals(200, xml.statusCode());
        assertTrue(xml.body().startsWith("<?xml") && xml.body().contains("<coordinates>24.95"), xml.body());
    }

    @Test
    void geocodesTwoPostedAddresses() throws Exception {
        JsonNode responses = json(post(GEOCODE + "geocode.json", "application/json", "{\"type\": \"ADDRESS\", \"addresses\": ["
                + "{\"mainAddressLine\": \"Mannerheimintie 11\", \"postCode1\": \"00530\", \"areaName3\": \"Helsinki\", \"country\": \"FIN\"},"
                + "{\"mainAddressLine\": \"Fleminginkatu 6\", \"postCode1\": \"00530\", \"areaName3\": \"Helsinki\", \"country\": \"FIN\"}]}"), 200)
                .get("responses");

        assertEquals(2, responses.size());
        assertEquals("Mannerheimintie", responses.get(0).get("candidates").get(0).get("address").get("streetName").asText());
        assertEquals("Fleminginkatu", responses.get(1).get("candidates").get(0).get("address").get("streetName").asText());
    }

    @Test
    void reverseGeocodesAndDescribesTheService() throws Exception {
        JsonNode reverse = json(get(GEOCODE + "reverseGeocode.json?x=24.958&y=60.188&country=FIN"), 200);
        assertEquals("Mannerheimintie", reverse.get("candidates").get(0).get("address").get("streetName").asText());

        assertTrue(get(GEOCODE + "capabilities.json").body().contains("\"FIN\""));
        assertTrue(get(GEOCODE + "dictionaries.json?country=FIN").body().contains("FIN"));
    }

    @Test
    void answersTheArcGisEndpoints() throws Exception {
        JsonNode found = json(get(ARCGIS + "findAddressCandidates?f=json&countryCode=FIN&singleLine="
                + encode("Mannerheimintie 11, 00530 Helsinki")), 200);
        assertEquals(24.955, found.get("candidates").get(0).get("location").get("x").asDouble(), 0.002);

        assertTrue(json(get(ARCGIS + "reverseGeocode?f=json&location=24.958,60.188"), 200).get("address").toString()
                .contains("Mannerheimintie"));

        // The records name no country: the batch's sourceCountry is theirs.
        JsonNode batch = json(get(ARCGIS + "geocodeAddresses?f=json&sourceCountry=FIN&addresses=" + encode("{\"records\": ["
                + "{\"attributes\": {\"ObjectID\": 1, \"Address\": \"Mannerheimintie 11\", \"Postal\": \"00530\", \"City\": \"Helsinki\"}},"
                + "{\"attributes\": {\"ObjectID\": 2, \"Address\": \"Fleminginkatu 6\", \"Postal\": \"00530\", \"City\": \"Helsinki\"}}]}")), 200);
        assertEquals(2, batch.get("locations").size());
        // Both records come back even though neither names a country, and the second one's Status
        // must be M.
        assertEquals("M", batch.get("locations").get(1).get("attributes").get("Status").asText());

        assertEquals(10.51, json(get(GEOCODE + "arcgis/rest/info"), 200).get("currentVersion").asDouble());
    }

    @Test
    void arcGisReverseAnswersInTheOutputReference() throws Exception {
        // Mannerheimintie near 24.958,60.188 in Web Mercator; without outSR the answer is WGS84.
        JsonNode wgs84 = json(get(ARCGIS + "reverseGeocode?f=json&location="
                + encode("{\"x\": 2778311.85, \"y\": 8441713.49, \"spatialReference\": {\"wkid\": 102100}}")), 200).get("location");
        assertEquals(24.958, wgs84.get("x").asDouble(), 0.001);
        assertEquals(60.188, wgs84.get("y").asDouble(), 0.001);
        // Without outSR, the answer is labelled 4326.
        assertEquals(4326, wgs84.get("spatialReference").get("wkid").asInt());

        JsonNode mercator = json(get(ARCGIS + "reverseGeocode?f=json&outSR=102100&location="
                + encode("{\"x\": 24.958, \"y\": 60.188, \"spatialReference\": {\"wkid\": 4326}}")), 200).get("location");
        // The tolerance is 50 units, in Web Mercator metres.
        assertEquals(2778311.85, mercator.get("x").asDouble(), 50);
        assertEquals(8441713.49, mercator.get("y").asDouble(), 50);
        // Asked for 102100, the service labels the answer 3857. Both codes name Web Mercator.
        assertEquals(3857, mercator.get("spatialReference").get("wkid").asInt());
    }

    @Test
    void arcGisReverseAnswersAPlainLocationInTheOutputReference() throws Exception {
        // A plain x,y location is read in outSR; the answer is in outSR too, as labelled.
        JsonNode mercator = json(get(ARCGIS + "reverseGeocode?f=json&outSR=102100&location=2778311.85,8441713.49"), 200)
                .get("location");
        assertEquals(2778311.85, mercator.get("x").asDouble(), 50);
        assertEquals(3857, mercator.get("spatialReference").get("wkid").asInt());
    }

    @Test
    void badRequestsAreClientErrors() throws Exception {
        // geocodeType=NEARBY is refused as client input: status 400, with the code carried in the
        // exceptionCode header.
        HttpResponse<String> badParameter = get(GEOCODE + "geocode.json?mainAddress=x&country=FIN&geocodeType=NEARBY");
        assertEquals(400, badParameter.statusCode());
        assertEquals("INVALID_CLIENT_INPUT", badParameter.headers().firstValue("exceptionCode").orElse(null));

        // An unknown operation name gives 404, not a mapped fault.
        assertEquals(404, get(GEOCODE + "geocodes.json").statusCode());

        // The addressing API reports its error in the status field of the JSON body, not in a
        // header.
        JsonNode noAddress = json(post("/rest/addressing/v1/parse", "application/json", "{}"), 400);
        assertEquals("INVALID_REQUEST", noAddress.get("status").asText());
    }

    @Test
    void answersTheAddressingApi() throws Exception {
        JsonNode responses = json(post("/rest/addressing/v1/geocode", "application/json", "{\"addresses\": ["
                + "{\"mainAddressLine\": \"Mannerheimintie 11\", \"postCode1\": \"00530\", \"areaName3\": \"Helsinki\", \"country\": \"FIN\"}]}"), 200)
                .get("responses");
        assertEquals("OK", responses.get(0).get("status").asText());
        assertEquals(24.955, responses.get(0).get("results").get(0).get("location").get("coordinates").get(0).asDouble(), 0.002);

        assertEquals("FIN", json(get("/rest/addressing/v1/capabilities"), 200).get("countries").get(0).asText());
    }

    @Test
    void answersSoapGeocode() throws Exception {
        HttpResponse<String> response = post("/soap/GeocodeService", "text/xml; charset=utf-8",
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<c:GeocodeRequest xmlns:c=\"http://www.zalberio.com/geocode/service/common/v1\"><type>ADDRESS</type>"
                + "<addresses><mainAddressLine>Mannerheimintie 11</mainAddressLine><postCode1>00530</postCode1>"
                + "<areaName3>Helsinki</areaName3><country>FIN</country></addresses></c:GeocodeRequest></s:Body></s:Envelope>");

        assertEquals(200, response.statusCode(), response.body());
        assertTrue(response.body().contains("Mannerheimintie") && response.body().contains("24.95"), response.body());
    }

    @Test
    void startedWithoutConfigurationAnswersInvalidConfiguration() throws Exception {
        Process unconfigured = serve(null);
        try {
            // The service still starts and prints its start line without configuration.
            String url = started(unconfigured);
            HttpResponse<String> geocode = get(url, GEOCODE + "geocode.json?mainAddress=x&country=FIN");
            assertEquals(500, geocode.statusCode());
            assertEquals("INVALID_CONFIGURATION", geocode.headers().firstValue("exceptionCode").orElse(null));
            // The ArcGIS endpoint answers 200 even while the REST geocode endpoint fails.
            assertEquals(200, get(url, ARCGIS + "findAddressCandidates?f=json&singleLine=x").statusCode());
        } finally {
            unconfigured.destroy();
            unconfigured.waitFor(20, TimeUnit.SECONDS);
        }
    }

    @Test
    void arcGisAnswersWithoutCapabilitiesFile() throws Exception {
        // The resources folder holds only an empty config directory: createDirectories makes
        // bare/config, and getParent gives bare.
        Process bare = serve(Files.createDirectories(dir.resolve("bare/config")).getParent());
        try {
            String url = started(bare);
            assertEquals(10.51, json(get(url, GEOCODE + "arcgis/rest/info"), 200).get("currentVersion").asDouble());
            JsonNode batch = json(get(url, ARCGIS + "geocodeAddresses?f=json&addresses="
                    + encode("{\"records\": [{\"attributes\": {\"ObjectID\": 7, \"Address\": \"x\"}}]}")), 200);
            // A record with no sourceCountry and an address of x still comes back, with Status U.
            assertEquals("U", batch.get("locations").get(0).get("attributes").get("Status").asText());
        } finally {
            bare.destroy();
            bare.waitFor(20, TimeUnit.SECONDS);
        }
    }

    /** ServiceMain in its own JVM on a free port; a null resources folder sets none. */
    private static Process serve(Path resources) throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port. The socket is closed before the child
        // binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Null resources gives the property an empty value rather than leaving it out.
        return MainInFolder.start(dir, "-Dggs.resources.location=" + (resources == null ? "" : resources),
                ServiceMain.class.getName(), String.valueOf(port));
    }

    /** Waits for the start message and returns the service's base URL. */
    private static String started(Process process) throws Exception {
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Reading runs on another thread so that get can time out. readLine would otherwise block
        // for as long as the child stays silent.
        String line = CompletableFuture.supplyAsync(() -> {
            try {
                for (String read = out.readLine(); read != null; read = out.readLine()) {
                    if (read.startsWith("Serving ")) {
                        return read;
                    }
                }
                // End of output before the start line, or a read failure, yields null and fails
                // the assertion below.
                return null;
            } catch (Exception e) {
                return null;
            }
        }).get(120, TimeUnit.SECONDS);
        assertTrue(line != null, "service did not start");
        // Keep draining so the service never blocks on a full pipe.
        CompletableFuture.runAsync(() -> out.lines().forEach(l -> { }));
        // This keeps the text between "Serving " and the first "/rest", so "Serving X/rest..."
        // gives X. A line without "/rest" makes indexOf return -1 and substring throw.
        return line.substring("Serving ".length(), line.indexOf("/rest"));
    }

    private static HttpResponse<String> get(String path) throws Exception {
        return get(base, path);
    }

    private static HttpResponse<String> get(String url, String path) throws Exception {
        // Each request waits at most 60 s for its response.
        return CLIENT.send(HttpRequest.newBuilder(URI.create(url + path)).timeout(Duration.ofSeconds(60)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> post(String path, String contentType, String body) throws Exception {
        return CLIENT.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(60))
                .header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static JsonNode json(HttpResponse<String> response, int status) throws Exception {
        // A wrong status fails with the body as the message, before any JSON is parsed.
        assertEquals(status, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /**
     * This is form encoding, so spaces become '+'.
     */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
