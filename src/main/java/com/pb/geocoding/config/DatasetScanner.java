package com.pb.geocoding.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds installed data under the given locations and adds it to a configuration. A data set is a
 * directory holding a metadata.json whose ext.products entries name the country, the engine type
 * (GEOCODING or INTERACTIVE) and the data path inside that directory; the metadata name becomes
 * the data set's name.
 */
public class DatasetScanner {

    private static final Logger logger = LoggerFactory.getLogger(DatasetScanner.class);
    private static final String METADATA_FILE = "metadata.json";

    /**
     * Scans every location and adds the data sets found to the configuration. Relative locations
     * are taken from the configuration directory.
     *
     * @throws IOException when a location cannot be walked
     */
    public DatasetScanner(String[] locations, Path configLocation, GeocodingConfiguration configuration)
            throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        for (String location : locations) {
            // The location is trimmed, then resolved against the configuration directory; an
            // absolute location replaces that directory, so " data " becomes
            // <configLocation>/data.
            Path root = configLocation.resolve(Paths.get(location.trim()));
            if (!Files.isDirectory(root)) {
                logger.debug("Data location is not a directory: {}", root);
                continue;
            }
            List<Path> metadataFiles;
            // The walk goes to any depth, and the name match ignores case. The try-with-resources
            // closes the stream and its directory handles. Sorting fixes the order, and that
            // decides which data set is kept when two share a name.
            try (Stream<Path> stream = Files.walk(root)) {
                metadataFiles = stream.filter(path -> METADATA_FILE.equalsIgnoreCase(path.getFileName().toString()))
                        .sorted()
                        .collect(Collectors.toList());
            }
            for (Path metadataFile : metadataFiles) {
                // Malformed JSON throws IOException and ends the scan; data sets from earlier
                // files stay added.
                add(mapper.readTree(metadataFile.toFile()), metadataFile.getParent(), configuration);
            }
        }
    }

    private static void add(JsonNode metadata, Path directory, GeocodingConfiguration configuration) {
        // A missing ext or products node yields nothing to iterate, so such metadata adds no data
        // set.
        for (JsonNode product : metadata.path("ext").path("products")) {
            // A product without a country is skipped.
            String country = product.path("country").asText(null);
            if (country == null) {
                continue;
            }
            // "/USA-CUSTOM-DATA" names a directory below the one holding metadata.json.
            String datasetPath = product.path("datasetPath").asText("");
            // Leading slashes are stripped so resolve treats the path as relative: "//USA" gives
            // "USA". A missing datasetPath gives the metadata directory itself.
            while (datasetPath.startsWith("/")) {
                datasetPath = datasetPath.substring(1);
            }
            DataSet dataSet = new DataSet();
            // Every product of one metadata file gets the same name. Because data sets are unique
            // by name within a country, a second product of that file for the same country is not
            // added.
            dataSet.setName(metadata.path("name").asText(directory.getFileName().toString()));
            dataSet.setType(product.path("type").asText(null));
            dataSet.setPath(directory.resolve(datasetPath).toAbsolutePath().normalize().toString());
            // False means a data set of that name already exists for the country; the country
            // entry is still created.
            if (configuration.addDataSetByCountry(country, dataSet)) {
                logger.debug("Found data set {} for {}", dataSet, country);
            }
        }
    }
}
