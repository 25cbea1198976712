package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.ISourceDataReader;
import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidPropertyException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a dictionary from the source data defined in the properties.
 *
 */
public class DataBuilder extends AbstractDataBuilder {
    
    static final Logger logger = LoggerFactory.getLogger(DataBuilder.class);

    protected ISourceDataReader getReader(Properties dataProp) throws InvalidPropertyException, CGGELevelException,
                                                               IOException, InstantiationException, IllegalAccessException {
        // The reader is loaded before being returned, so callers get a ready reader or an
        // exception.
        ISourceDataReader dataReader = new SourceDataReader(); 
        dataReader.load(dataProp);
        return dataReader;
    }

    /**
     * Loads the properties from the specified path. The path is relative to the current directory.
     * If the file does not exist or cannot be accessed, an error is thrown.
     *
     * @param path the properties file path
     * @return the loaded properties
     * @throws java.io.IOException
     */
    protected Properties loadProperties(String path) throws IOException {
        Properties prop = new Properties();
        // The stream is never closed here.
        prop.load(new FileInputStream(path));

        return prop;
    }
    /**
     * The main parameter is the property path. The vintage and product code are optional overrides.
     *
     * @param args the property path, optionally followed by the vintage and the product code
     * @return the loaded properties
     * @throws java.io.IOException
     */
    protected Properties initProperties(String[] args) throws IOException {
        // args[0] must be present; main checks this before calling.
        Properties prop = loadProperties(args[0]);

        if (args.length >= 2) {
            // Arguments starting with "$" leave any value from the file in place.
            if (!args[1].startsWith("$")) {  // skip unset placeholders such as $var
                prop.put("dataVintage", args[1]);
            }
        }
        if (args.length >= 3) {
            if (!args[2].startsWith("$")) {  // skip unset placeholders such as $var
                prop.put("dataProductCode", args[2]);
            }
        }
        return prop;
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            // Logged at debug level, so with usual logger settings the process exits with status 1
            // and no visible message.
            logger.debug("XXX_DataBuilder.properties file was not specified as arg[0]");
            System.exit(1);
        }

        DataBuilder builder = new DataBuilder();

        try {
            Properties prop = builder.initProperties(args);

            String dataName = getRequiredPropertyValue(prop, "dataName");
            String outPath = getRequiredPropertyValue(prop, "outputPath");
            builder.createDictionary(dataName, outPath, prop);

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

}
