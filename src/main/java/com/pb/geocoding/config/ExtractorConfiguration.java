/*
 * Immutable pair of an extractor count and a destination path, assembled through the nested
 * Builder and read through the getters.
 */
package com.pb.geocoding.config;

import java.nio.file.Path;

public class ExtractorConfiguration {

    private final Integer extractorCount;
    private final Path destinationPath;

    private ExtractorConfiguration(Path destinationPath, Integer extractorCount) {
        this.destinationPath = destinationPath;
        this.extractorCount = extractorCount;
    }

    public Integer getExtractorCount() {
        return extractorCount;
    }

    public Path getDestinationPath() {
        return destinationPath;
    }

    public static class Builder {
        private Integer extractorCount;
        private Path destinationPath;

        /**
         * The int is boxed on assignment; a builder that never calls this leaves the count null.
         */
        public Builder withExtractorCount(int extractorCount) {
            this.extractorCount = extractorCount;
            return this;
        }

        public Builder withExtractPath(Path path) {
            this.destinationPath = path;
            return this;
        }

        /**
         * No validation is done here: either value may be null if its setter was not called.
         */
        public ExtractorConfiguration build() {
            return new ExtractorConfiguration(destinationPath, extractorCount);
        }
    }

}
