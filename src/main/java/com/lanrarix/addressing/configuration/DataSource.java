package com.lanrarix.addressing.configuration;

import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.model.Status;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;

/**
 * A directory holding installed data, or data packages to install.
 */
public class DataSource implements Serializable {

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The data directory, or null when no location is set.
     *
     * @throws AddressingException when the location does not exist
     */
    public Path dataLocation() throws AddressingException {
        // Null and "" both mean no location, so callers must handle a null path.
        if (StringUtils.isEmpty(location)) {
            return null;
        }
        Path path = Paths.get(location);
        // Only existence is checked; a regular file passes as well as a directory.
        if (!Files.exists(path)) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, "Data location does not exist: " + location);
        }
        return path;
    }
}
