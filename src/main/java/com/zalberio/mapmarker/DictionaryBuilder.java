/*
 * Turns a JSON job description into a flat Properties set and passes it to a
 * createDictionary(String, String, Properties) method on a class loaded by name. The constructor
 * resolves that class through the thread's context class loader. init then builds the properties,
 * adds user jars and installs a column mapping as a class-path resource. Both of the last two
 * steps replace the thread's context class loader, each new loader taking the current one as
 * parent, so they stack in call order. Field lists, substitution sets, errata and reader options
 * are each read from their own top-level JSON section and written under fixed property names.
 */
package com.zalberio.mapmarker;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;

public class DictionaryBuilder {

    /**
     * Top-level section names of the JSON job document; FIELD holds per-field column mappings
     * keyed by field name, and DATA_READER holds reader entries keyed by lowercased reader name.
     */
    private static final String CONFIGURATION = "configuration";
    private static final String FIELD = "field";
    private static final String DATA_READER = "dataReader";
    private static final String OUTPUT = "output";
    private static final String FORMAT = "format";
    private static final String SUBSTITUTION_SET = "substitutionSet";
    private static final String LIBRARIES = "libs";
    private static final String ERRATA = "errata";
    /**
     * The reflected createDictionary(String, String, Properties) method and the instance it is
     * invoked on; both are fixed at construction.
     */
    private final Method createDictionary;
    private final Object obj;
    /**
     * When true, loadProperties and addColumnMappingJar print the built properties and write debug
     * properties files into the working directory.
     */
    private final boolean verbose;

    /**
     * Requires configuration.mainClassname; a missing configuration section or a missing name both
     * throw IllegalArgumentException. The class needs a public no-argument constructor and a
     * public createDictionary(String, String, Properties); reflective failures propagate as the
     * declared checked exceptions.
     */
    public DictionaryBuilder(JsonNode root, boolean verbose) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        super();
        this.verbose = verbose;
        JsonNode node = root.get(CONFIGURATION);

        if (node != null) {
            node = node.get("mainClassname");
        }

        if (node == null) {
            throw new IllegalArgumentException("main classname is required");
        }

        // Uses the context class loader as it is at construction, so jars that
        // addUserProvidedLibraries installs later are not consulted for this class.
        Class<?> clzz = Thread.currentThread().getContextClassLoader().loadClass(node.asText());
        createDictionary = clzz.getMethod("createDictionary", String.class, String.class, Properties.class);
        Constructor<?> ctor = clzz.getConstructor();
        obj = ctor.newInstance();
    }

    /**
     * Reads libs as an array of objects, each with a jar path, and turns every path into a URL by
     * prefixing "file:". If at least one is found, a URLClassLoader over them, with the current
     * context loader as parent, becomes the thread's context loader. Entries without jar are
     * skipped, and an empty result leaves the loader unchanged.
     */
    public void addUserProvidedLibraries(JsonNode root) throws MalformedURLException {
        if (root.has(LIBRARIES)) {
            JsonNode libs = root.get(LIBRARIES);
            List<URL> urls = new ArrayList<URL>();
            
            for (int i = 0; i < libs.size(); i++) {
                JsonNode lib = libs.get(i);
                
                if (lib != null) {
                    JsonNode jar = lib.get("jar");
                    
                    if (jar != null) {
                        urls.add(new URL("file:" + jar.asText()));
                    }
                }
            }
            
            if (!urls.isEmpty()) {
                ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
                Thread.currentThread().setContextClassLoader(loader);
            }
        }
    }
    /**
     * Copies one field's key-to-column mapping into props: values are stored under their keys, and
     * altValues under "Alt_" plus the key. Returns false when node is null or a named column is
     * missing from columnNames. Names are lowercased before the lookup, so columnNames must hold
     * lowercase names. Disabled or incomplete fields return true without touching props, and
     * unknown columns are still written.
     */
    public boolean addColumnMapping(final String name, final Properties props, final JsonNode node, final boolean columnsKnown, final List<String> columnNames) {
        boolean success = true;
        
        if (node == null){
            System.out.println("did not find JSON node for field '" + name + "'");
            return false;
        }
        
        // Only the exact text "false" disables a field; any other value, or no enabled key, keeps
        // it.
        if (node.has("enabled") && node.get("enabled").asText().equals("false")) {
            System.out.println("skipping disabled field: " + name);
            return success;
        }
        
        // A field needs keys plus at least one of values or altValues.
        if (!node.has("keys") || (!node.has("values") && !node.has("altValues"))) {
            System.out.printf("skipping incomplete field: %s (%s, %s, %s)\n", name, node.has("keys"), node.has("values"), node.has("altValues"));
            return success;
        }

        JsonNode keys = node.get("keys");
        
        if (node.has("values")) {
            JsonNode values = node.get("values");
            
            // Singleton form maps one key to one column; an empty column name is stored but not
            // checked against the file.
            if (keys.isTextual() && values.isTextual()) {
                String columnName = values.asText();
                
                if (!columnName.isEmpty() && columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
                    System.err.printf("unknown column (1): %s\n", columnName);
                    success = false;
                }
                
                props.put(keys.asText(), values.asText());
            } else if (keys.isArray() && values.isArray()) {
                // Arrays are paired by index and the shorter one bounds the loop; e.g. keys
                // [a,b,c] with values [x,y] store a=x and b=y, and c is dropped.
                for (int i = 0; i < keys.size() && i < values.size(); i++) {
                    String columnName = values.get(i).asText();
                    
                    if (!columnName.isEmpty() && columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
                        System.err.printf("unknown column (2): %s\n", columnName);
                        success = false;
                    }
                    
                    props.put(keys.get(i).asText(), columnName);
                }
            } else {
                // A text key with an array of values, or the reverse, stores nothing and leaves
                // the result unchanged.
                System.out.println("mismatch between singleton and array!: " + name);
            }
        }
        
        if (node.has("altValues")) {
            JsonNode altValues = node.get("altValues");
            
            if (keys.isTextual() && altValues.isTextual()) {
                String columnName = altValues.asText();
                
                // Unlike values, an empty alternate column is not stored at all.
                if (!columnName.isEmpty()) {
                    if (columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
                        System.err.printf("unknown column (3): %s\n", columnName);
                        success = false;
                    }
                    
                    // E.g. key Street with altValues "st2" stores Alt_Street=st2.
                    props.put("Alt_" + keys.asText(), columnName);
                }
            } else if (keys.isArray() && altValues.isArray()) {
                for (int i = 0; i < keys.size() && i < altValues.size(); i++) {
                    String columnName = altValues.get(i).asText();
                    
                    if (!columnName.isEmpty()) {
                        if (columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
                            System.err.printf("unknown column (4): %s\n", columnName);
                            success = false;
                        }
                        
                        props.put("Alt_" + keys.get(i).asText(), columnName);
                    }
                }
            } else {
                System.out.println("mismatch between singleton and array!: " + name);
            }
        }
        
        return success;
    }

    /**
     * Builds the class-path resource name under which the column mapping is published. For
     * example, country "usa", dataName "d", provider "p" and reader "TAB" give
     * "/com/zalberio/mapmarker/usa/config/d_p_TabColumnMapping.properties". Missing parts become
     * empty strings.
     */
    public String generateColumnMappingFilename(final JsonNode root, final Properties props) {
        JsonNode configuration = root.get(CONFIGURATION);
        String country = "";
        String dataName = "";
        String dataReader = "";
        String dataProviderName = "";
        
        if (configuration != null) {
            JsonNode node = configuration.get("country");
            
            if (node != null) {
                country = node.asText();
                props.put("country", country);
            }
            
            node = configuration.get("dataName");
            
            if (node != null) {
                dataName = node.asText();
            }
            
            node = configuration.get("dataReader");
            
            if (node != null) {
                dataReader = node.asText();
            }
            
            node = configuration.get("dataProviderName");
            
            if (node != null) {
                dataProviderName = node.asText();
            }
        }
        
        // country was put into props just above and is removed here together with inputPath, so
        // neither appears in the stored mapping text.
        props.remove("inputPath");
        props.remove("country");

        // The readers load "<dataName>_<provider>_TabColumnMapping" (and Csv, Text): the reader
        // name is written capitalized, so the page's "tab" and a file's "Tab" give the same name.
        String fn = String.format("%s_%s_%sColumnMapping.properties", dataName, dataProviderName, StringUtils.capitalize(dataReader.toLowerCase()));
        String filename = String.format("/com/zalberio/mapmarker/%s/config/%s", country, fn);
        return filename;
    }

    /**
     * Copies the text options of the selected reader into props, overwriting keys with the same
     * name. The reader is configuration.dataReader lowercased and looked up in the top-level
     * dataReader section. Non-text options are skipped, and any missing level leaves props
     * unchanged.
     */
    public void generateColumnMappingInputFields(JsonNode root, Properties props) {
        if (root.has(CONFIGURATION)) {
            JsonNode configuration = root.get(CONFIGURATION);
            
            if (configuration.has(DATA_READER)) {
                String reader = configuration.get(DATA_READER).asText().toLowerCase();
                
                if (root.has(DATA_READER)) {
                    JsonNode dataReader = root.get(DATA_READER);
                    
                    if (dataReader.has(reader)) {
                        JsonNode node = dataReader.get(reader);
                        
                        if (node.has("options")) {
                            JsonNode options = node.get("options");
                            Iterator<String> names = options.getFieldNames();
                            
                            while (names.hasNext()) {
                                String name = names.next();
                                JsonNode n = options.get(name);
                                
                                if (n != null && n.isTextual()) {
                                    props.put(name, n.asText());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the column mapping from the field section, adds the SacFromFile erratum and the
     * reader options, and installs the result through a ColumnMappingClassLoader as the thread's
     * context loader. Expects props from loadProperties; a null dataReader there throws. Returns
     * false when any field mapping failed, in which case no loader is installed.
     */
    public boolean addColumnMappingJar(final Properties props, final JsonNode root) throws MalformedURLException {
        boolean success = true;
        Properties columns = new Properties();
        boolean columnsKnown = false;

        List<String> columnNames = new ArrayList<String>();
        // dataReader is either the configuration text or the readerClassname that loadProperties
        // put in its place. The match is a case-sensitive substring test in order TAB, CSV, TSV,
        // which selects TABFile, CSVFile or TSVFile as the data file.
        String dataReader = (String) props.get("dataReader");
        
        if (dataReader.contains("TAB")) {
            columnNames.addAll(MetadataUtil.listTabColumnNamesBrief((String) props.get("inputPath"), (String) props.get("TABFile")));
            // An empty list, including for a reader matching none of the three names, leaves
            // columnsKnown false and turns off every column check in addColumnMapping.
            columnsKnown = !columnNames.isEmpty();
        } else if (dataReader.contains("CSV")) {
            columnNames.addAll(MetadataUtil.listTextColumnNamesBrief((String) props.get("inputPath"), (String) props.get("CSVFile")));
            columnsKnown = !columnNames.isEmpty();
        } else if (dataReader.contains("TSV")) {
            columnNames.addAll(MetadataUtil.listTextColumnNamesBrief((String) props.get("inputPath"), (String) props.get("TSVFile")));
            columnsKnown = !columnNames.isEmpty();
        }
        
        if (columnsKnown && columnNames.isEmpty()) {
            System.err.println("unable to find data source");
            return false;
        }
        
        System.out.println("Column names read from file");
        
        for (String name : columnNames) {
            System.out.println(name);
        }
        
        System.out.println("------");

        if (root.has(FIELD)) {
            JsonNode fields = root.get(FIELD);
            Iterator<String> names = fields.getFieldNames();
            
            while (names.hasNext()) {
                String name = names.next();
                JsonNode node = fields.get(name);
                // success is on the right of &&, so every field is still mapped and reported after
                // an earlier failure.
                success = addColumnMapping(name, columns, node, columnsKnown, columnNames) && success;
            }
            
            // Keys are sorted only for the printed listing, where the format pads or truncates
            // each key to 15 characters.
            List<String> colKeys = new ArrayList<String>();
            
            for (Object obj : columns.keySet()) {
                colKeys.add(obj.toString());
            }
            
            Collections.sort(colKeys);
            System.out.println("--- fields ----");
            
            for (String name : colKeys) {
                System.out.printf("%-15.15s => %s\n", name, columns.get(name));
            }
            
            System.out.println("--- ------ ----");
        }

        // Text or a one-element array gives Sac, and a two-element array gives LeftSac and
        // RightSac. The text "disabled", in any case, turns it off. An array of any other size
        // still sets IsSacFromFile to true, but adds no Sac keys.
        if (root.has(ERRATA) && root.get(ERRATA).has("SacFromFile")) {
            JsonNode sacFromFile = root.get(ERRATA).get("SacFromFile");

            if (! sacFromFile.asText().equalsIgnoreCase("disabled")) {
                columns.put("IsSacFromFile", "true");

                if (sacFromFile.isArray() && sacFromFile.size() == 2) {
                    columns.put("LeftSac", sacFromFile.get(0).asText());
                    columns.put("RightSac", sacFromFile.get(1).asText());
                } else if ((sacFromFile.isArray() && sacFromFile.size() == 1) || sacFromFile.isTextual()) {
                    columns.put("Sac", sacFromFile.isTextual() ? sacFromFile.asText() : sacFromFile.get(0).asText());
                }
            }
        }

        // Ensures IsSacFromFile is always present, defaulting to "false".
        if (columns.getProperty("IsSacFromFile", "").isEmpty()) {
            columns.put("IsSacFromFile", "false");
        }

        if (!success) {
            return false;
        }

        columns.setProperty("Combine_Alt_Vals_Delim", "/");
        // Reader options are merged after the field keys, so an option sharing a name with a
        // mapping key replaces it.
        generateColumnMappingInputFields(root, columns);

        try {
            // Called after the options are merged, so its removal of inputPath and country also
            // applies to options of those names.
            String filename = generateColumnMappingFilename(root, columns);
            Map<String, String> map = new HashMap<String, String>();
            StringWriter w = new StringWriter();
            columns.store(w, null);
            // The map pairs the resource name with the stored properties text and goes to
            // ColumnMappingClassLoader, which becomes the context loader with the previous one as
            // its parent argument.
            map.put(filename, w.toString());
            ClassLoader loader = new ColumnMappingClassLoader(map, Thread.currentThread().getContextClassLoader());
            Thread.currentThread().setContextClassLoader(loader);

            // write out the property file for debug
            if (verbose) {
                try {
                    Writer fw = new FileWriter("debug-column-mappings.properties");
                    columns.store(fw, null);
                    fw.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            // Writes to a StringWriter do not throw IOException, so this branch is reached only by
            // the store into it.
            System.err.println("impossible exception: " + e.getMessage());
        }

        return success;
    }

    /**
     * Returns the names of fields whose searchable value is the text "on", comma-joined, or ""
     * when there are none. HashSet gives no set order, so fields a and b may come out as "b,a".
     */
    public String getSearchableFields(final JsonNode root) {
        Set<String> searchableFields = new HashSet<String>();

        if (root.has(FIELD)) {
            JsonNode fields = root.get(FIELD);
            Iterator<String> names = fields.getFieldNames();
            
            while (names.hasNext()) {
                String name = names.next();
                JsonNode node = fields.get(name);
                
                if (node.has("searchable") && node.get("searchable").isTextual() && "on".equals(node.get("searchable").asText())) {
                    searchableFields.add(name);
                }
            }
        }

        if (searchableFields.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            
            for (String field : searchableFields) {
                sb.append(",");
                sb.append(field);
            }
            
            // substring(1) drops the leading comma that is appended before each name.
            return sb.substring(1);
        }
    }

    /**
     * Applies only when configuration.dictionaryType is "poi" in any case, and otherwise returns
     * "". Collects fields whose userDefined value is the text "true", comma-joined in set order.
     * Expects a configuration section to be present.
     */
    public String getAdditionalStreetFields(final JsonNode root) {
        Set<String> additionalFields = new HashSet<String>();
        
        // look at the field definitions where the "userDefined" property is on
        JsonNode configuration = root.get(CONFIGURATION);
        String dictionaryType = "";
        
        if (configuration.has("dictionaryType") && configuration.get("dictionaryType").isTextual()) {
            dictionaryType = configuration.get("dictionaryType").asText();
        }

        if (!"poi".equalsIgnoreCase(dictionaryType)) {
            return "";
        }
        
        if (root.has(FIELD)) {
            JsonNode fields = root.get(FIELD);
            Iterator<String> names = fields.getFieldNames();
            
            while (names.hasNext()) {
                String name = names.next();
                JsonNode node = fields.get(name);
                
                if (node.has("userDefined") && node.get("userDefined").isTextual() && "true".equals(node.get("userDefined").asText())) {
                    additionalFields.add(name);
                }
            }
        }

        if (additionalFields.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            
            for (String field : additionalFields) {
                sb.append(",");
                sb.append(field);
            }
            
            return sb.substring(1);
        }
    }

    /**
     * Same rules as getAdditionalStreetFields but only for dictionaryType "street", so at most one
     * of the two lists in loadProperties is non-empty.
     */
    public String getAdditionalRangeFields(final JsonNode root) {
        Set<String> additionalFields = new HashSet<String>();
        
        // look at the field definitions where the "userDefined" property is on
        JsonNode configuration = root.get(CONFIGURATION);
        
        String dictionaryType = "";
        if (configuration.has("dictionaryType") && configuration.get("dictionaryType").isTextual()) {
            dictionaryType = configuration.get("dictionaryType").asText();
        }

        if (!"street".equalsIgnoreCase(dictionaryType)) {
            return "";
        }
        
        if (root.has(FIELD)) {
            JsonNode fields = root.get(FIELD);
            Iterator<String> names = fields.getFieldNames();
            
            while (names.hasNext()) {
                String name = names.next();
                JsonNode node = fields.get(name);
                
                if (node.has("userDefined") && node.get("userDefined").isTextual() && "true".equals(node.get("userDefined").asText())) {
                    additionalFields.add(name);
                }
            }
        }

        if (additionalFields.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            
            for (String field : additionalFields) {
                sb.append(",");
                sb.append(field);
            }
            
            return sb.substring(1);
        }
    }
    
    /**
     * Flattens the text values of configuration and then output into one Properties, so output
     * wins on duplicate names. It then resolves the reader and adds field lists, substitution sets
     * and errata before filling defaults. Non-text values, such as objects or numbers, are
     * skipped.
     */
    public Properties loadProperties(final JsonNode root) {
        Properties props = new Properties();
        List<String> fields = Arrays.asList(CONFIGURATION, OUTPUT);
        
        for (String field : fields) {
            JsonNode node = root.get(field);
            
            if (node != null) {
                Iterator<String> names = node.getFieldNames();
                
                while (names.hasNext()) {
                    String name = names.next();
                    JsonNode node2 = node.get(name);
                    
                    if (node2 != null && node2.isTextual()) {
                        props.put(name, node2.asText());
                    }
                }
            }
        }
        
        if (root.has(DATA_READER)) {
            JsonNode input = root.get(DATA_READER);
            // Requires a textual configuration.dataReader whenever a dataReader section exists;
            // the entry is looked up by lowercased name, e.g. "TAB" finds dataReader.tab.
            String dataReader = ((String)props.get("dataReader")).toLowerCase();
            
            if (!input.has(dataReader)) {
                System.err.println("unknown data reader! " + dataReader);
            } else {
                JsonNode node = input.get(dataReader);

                if (node.has("readerClassname")) {
                    // The short reader name is replaced by the entry's class name, and
                    // addColumnMappingJar later matches TAB, CSV or TSV against this value.
                    props.put("dataReader", node.get("readerClassname").asText());
                }

                if (node.has("options")) {
                    JsonNode options = node.get("options");
                    Iterator<String> names = options.getFieldNames();
                    
                    while (names.hasNext()) {
                        String name = names.next();
                        JsonNode node2 = options.get(name);
                        
                        if (node2 != null && node2.isTextual()) {
                            props.put(name, node2.asText());
                        }
                    }
                }
            }
        }
        
        // Unit and Postal lists are always empty, and Range and Street lists depend on
        // dictionaryType.
        props.put("UnitAdditionalFields", "");
        props.put("RangeAdditionalFields", getAdditionalRangeFields(root));
        props.put("StreetAdditionalFields", getAdditionalStreetFields(root));
        props.put("PostalAdditionalFields", "");
        props.put("searchFields", getSearchableFields(root));

        if (root.has(FORMAT)) {
            root.get(FORMAT);
        }

        if (root.has(SUBSTITUTION_SET)) {
            JsonNode substitutions = root.get(SUBSTITUTION_SET);
            // Entries are numbered from 1 in iteration order. E.g. {"a":"p1","b":{"path":"p2"}}
            // gives substitutionSetPrefix1=a, substitutionSetPath1=p1, substitutionSetPrefix2=b,
            // substitutionSetPath2=p2 and substitutionSetCount=2. An entry of another type is
            // counted with only its prefix.
            Iterator<Map.Entry<String, JsonNode>> iter = substitutions.getFields();
            int count = 0;
            
            while (iter.hasNext()) {
                Map.Entry<String, JsonNode> entry = iter.next();
                JsonNode entryValue = entry.getValue();

                count++;
                props.put("substitutionSetPrefix" + count, entry.getKey());
                
                if (entryValue.isTextual()) {
                    props.put("substitutionSetPath" + count, entryValue.asText());
                } else if (entryValue.isObject()) {
                    if (entryValue.has("path")) {
                        props.put("substitutionSetPath" + count, entryValue.get("path").asText());
                    }

                    if (entryValue.has("setsToLoad")) {
                        props.put("substitutionSetsToLoad" + count, entryValue.get("setsToLoad").asText());
                    }
                }
            }

            props.put("substitutionSetCount", Integer.toString(count));
        } else {
            props.put("substitutionSetCount", "0");
        }

        // Text errata go straight into the properties and can overwrite earlier keys; SacFromFile
        // is left to addColumnMappingJar, which writes it into the column mapping instead.
        if (root.has(ERRATA)) {
            JsonNode errata = root.get(ERRATA);
            Iterator<Map.Entry<String, JsonNode>> iter = errata.getFields();
            
            while (iter.hasNext()) {
                Map.Entry<String, JsonNode> entry = iter.next();
                
                if (entry.getValue().isTextual() && !entry.getKey().equalsIgnoreCase("SacFromFile")) {
                    props.put(entry.getKey(), entry.getValue().asText());
                }
            }
        }

        String dictionaryType = ((String)props.get("dictionaryType"));
        if (dictionaryType != null) {
            props.put("dictionaryType", dictionaryType.toLowerCase());
        }

        // An absent or empty outputPath defaults to "./output", which createDictionary passes as
        // its second argument.
        String outputPath = (String)props.get("outputPath");
        if (outputPath == null || outputPath.isEmpty()) {
            props.put("outputPath", "./output");
        }

        props.put("userDictionary", "true");
        
        if (verbose) {
            try {
                System.out.println("---- properties for data build ----");
                props.store(System.out, null);
                System.out.println("---- ------------------------- ----");
                
                Writer w = new FileWriter("debug-dictionary-builder.properties");
                props.store(w, null);
                w.close();
            } catch (IOException e) {
            }
        }
        
        return props;
    }

    /**
     * Properties come first, because addColumnMappingJar reads dataReader, inputPath and the data
     * file names from them. User jars come next, then the mapping loader, which is chained on top
     * of the jar loader. A malformed jar URL is reported and the build continues. Returns null
     * when the column mapping failed.
     */
    public Properties init(final JsonNode root) throws IOException {
        Properties props = loadProperties(root);
        
        try {
            addUserProvidedLibraries(root);
        } catch (MalformedURLException e) {
            System.err.println("malformed URL exception: " + e.getMessage());
        }

        boolean success = addColumnMappingJar(props, root);

        return success ? props : null;
    }

    public void createDictionary(final Properties props) throws IOException, InvocationTargetException, IllegalAccessException {
        // dataName and outputPath come from props as Objects and must be Strings for the
        // reflective call; exceptions thrown inside the loaded method arrive wrapped in
        // InvocationTargetException.
        createDictionary.invoke(obj, props.get("dataName"), props.get("outputPath"), props);
    }
}
