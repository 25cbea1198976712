/*
 * Lazily created singleton that gathers dictionary metadata for every country in the data manager
 * settings. Construction runs initMetaData, which walks each country's numbered dictionary paths,
 * loads a description properties file or builds one from a plain description text, decrypts
 * optional license codes, and records one MetaData per dictionary. Entries are kept in a map keyed
 * by each dictionary's first supported country. getMetaData(country) loads a missing country on
 * demand, and getMetaData() flattens all lists.
 */
package com.zalberio.mapmarker.common.dp.descriptor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.descriptor.model.DataBundle;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton class to fetch dictionary description from dictionarydesc file for a directory
 */
public class DataDescriptorProvider {

    private static final Logger logger = LoggerFactory.getLogger(DataDescriptorProvider.class);
    /**
     * Description file looked up inside each dictionary directory.
     */
    String DICTIONARY_DESC = "dictionarydesc.properties";
    /**
     * Text whose SHA-1 digest, cut to 16 bytes, forms the AES key in decryptDecode.
     */
    String CYPHER_KEY = "CYPHER_KEY_PLACEHOLDER";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built provider.
     */
    private static volatile DataDescriptorProvider provider;
    /**
     * Lists keyed by the first country in each dictionary's supportedCountries; replaced wholesale
     * by initMetaData.
     */
    private Map<String, List<MetaData>> metaDataMap;
    /**
     * Lock guarding the creation step in getInstance.
     */
    private static Object mutex = new Object();

    private DataDescriptorProvider() throws IOException {
        initMetaData();
    }

    public static DataDescriptorProvider getInstance() throws IOException {
        DataDescriptorProvider result = provider;
        if (result == null) {
            // The second read under the lock stops two threads from both constructing; if the
            // constructor throws IOException, provider stays null and a later call retries.
            synchronized (mutex) {
                result = provider;
                if (result == null)
                    provider = result = new DataDescriptorProvider();
            }
        }
        return result;
    }

    /* Initializing meta data using description file present in each dictionary */
    public void initMetaData() throws IOException {
        // This local shadows the static provider field and refers to the settings provider.
        DataManagerSettingsProvider provider = DataManagerSettingsProvider.getInstance();
        // Reset first, so a repeat call rebuilds from scratch and a null or empty settings map
        // leaves an empty map.
        metaDataMap = new HashMap<>();
        HashMap<String, Properties> map = provider.getSettingsForAllCountries();

        if (map == null || map.size() <= 0)
            return;

        for (Map.Entry<String, Properties> entry : map.entrySet()) {
            addMetaData(entry.getKey(), entry.getValue());
        }
    }

    /* Adds the meta data of the dictionaries named in a country's settings */
    private void addMetaData(String country, Properties properties) throws IOException {
            String dicCount = properties.getProperty("DICTIONARY_COUNT");

            // Without a count the country adds nothing.
            if (StringUtils.isEmpty(dicCount))
                return;

            int count = Integer.parseInt(dicCount);

            // Numbering starts at 1: DICTIONARY_COUNT=3 reads DICTIONARY_PATH1 to
            // DICTIONARY_PATH3, skipping blank ones.
            for (int i = 1; i <= count; i++) {
                String pathString = properties.getProperty("DICTIONARY_PATH" + i);
                if (StringUtils.isEmpty(pathString))
                    continue;
                Path dataPath = Paths.get(pathString);
                Path path = dataPath.resolve(DICTIONARY_DESC);
                Properties desc;
                // Prefer the description properties; otherwise an existing directory gets a
                // synthesized description supporting only this country, and any other path is
                // skipped.
                if (Files.exists(path)) {
                    desc = FileUtilities.loadProperties(path.toFile());
                } else if (Files.isDirectory(dataPath)) {
                    // DataCreator writes no properties, only the description text, if one is given
                    desc = new Properties();
                    desc.setProperty("supportedCountries", country);
                    Path text = dataPath.resolve(IDictionarySearchOrder.DESCRIPTION_FILE_NAME);
                    // Lines are joined without a separator, so lines "ab" and "cd" become "abcd".
                    if (Files.exists(text))
                        desc.setProperty("description", String.join("", Files.readAllLines(text, StandardCharsets.UTF_8)));
                } else {
                    continue;
                }
                String supportedCountries = desc.getProperty("supportedCountries");
                // Without supportedCountries there is no key to file the entry under.
                if (StringUtils.isEmpty(supportedCountries))
                    continue;

                String[] countries = supportedCountries.split(",");
                // Filed under the first country only: "US,CA" lands under "US" while the countries
                // list keeps both.
                List<MetaData> metaDatas = metaDataMap.containsKey(countries[0]) ? metaDataMap.get(countries[0]) : new ArrayList<>();
                MetaData metaData = new MetaData();
                metaData.setCountries(Arrays.asList(countries));
                metaData.setDataType(desc.getProperty("dataType"));
                metaData.setDescription(desc.getProperty("description"));
                metaData.setProductCode(desc.getProperty("productCode"));
                // The version is taken from the vintage property.
                metaData.setVersion(desc.getProperty("vintage"));
                metaData.setLanguage(desc.getProperty("language"));
                metaData.setPrecisionType(desc.getProperty("precisionType"));
                metaData.setCustom(isCustom(dataPath));
                String internalProductCode = desc.getProperty("internalProductCode");

                // The decrypted text is comma-separated license codes with an optional ":"
                // override, e.g. "A,B:C" gives codes [A, B] and override C; a value decryptDecode
                // cannot decrypt comes back unchanged and is parsed as is.
                if (!StringUtils.isEmpty(internalProductCode)) {
                    String licenseCodes = decryptDecode(internalProductCode);

                    if (!StringUtils.isEmpty(licenseCodes)) {
                        String licenseOverride = null;
                        if (licenseCodes.contains(":")) {
                            String[] temp = licenseCodes.split(":");
                            licenseOverride = temp[1];
                            licenseCodes = temp[0];
                        }

                        String[] licenseCodes1 = licenseCodes.split(",");
                        metaData.setLicenseCodes(Arrays.asList(licenseCodes1));
                        metaData.setUltraLicenseCode(licenseOverride);
                    }
                }

                // path's parent is dataPath itself, so location is the dictionary directory made
                // absolute whether or not the description file exists.
                metaData.setLocation(path.getParent().toAbsolutePath());
                metaDatas.add(metaData);
                // Needed for a new list; for an existing one it re-stores the same list.
                metaDataMap.put(countries[0], metaDatas);
            }
    }

    /**
     * Reads metadata.json from the directory above the dictionary and returns the custom flag of
     * the first product whose datasetPath is a suffix of the dictionary's absolute path; a missing
     * file, no match, or a read or parse error gives false.
     */
    private boolean isCustom(Path dataPath) {
        Path metaDataPath = dataPath.getParent().resolve("metadata.json");

        if (Files.exists(metaDataPath)) {
            ObjectMapper mapper = new ObjectMapper();

            try (FileReader reader = new FileReader(metaDataPath.toFile())) {
                com.zalberio.mapmarker.common.dp.descriptor.model.MetaData metaData =
                        mapper.readValue(reader, com.zalberio.mapmarker.common.dp.descriptor.model.MetaData.class);
                if (metaData != null && metaData.getExt() != null) {
                    DataBundle bundle = metaData.getExt();

                    if (bundle.getProducts() == null)
                        return false;

                    for (Object item : bundle.getProducts()) {
                        Map<String, Object> product = (Map) item;
                        String localPath = (String) product.get("datasetPath");

                        if (StringUtils.isNotEmpty(localPath)) {
                            if (dataPath.toAbsolutePath().toString().endsWith(localPath)) {
                                // String.valueOf turns a Boolean true or the string "true" into
                                // "true"; null, false or any other value yields false.
                                String isCustom = String.valueOf(product.get("custom"));
                                return  "true".equals(isCustom);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                logger.trace(e.getMessage(), e);
            } catch (IOException e) {
                logger.trace(e.getMessage(), e);
            }
        }

        return false;
    }

    /* Decrypts a Base64-encoded AES value */
    public String decryptDecode(String password) {
        // Returns the plaintext, or the input unchanged when it is empty or any step fails (bad
        // Base64, wrong key, bad padding).
        String res = password;

        try {
            if (StringUtils.isEmpty(res))
                return res;

            MessageDigest sha = null;
            sha = MessageDigest.getInstance("SHA-1");
            byte[] key = null;
            key = sha.digest(CYPHER_KEY.getBytes("UTF-8"));
            // SHA-1 yields 20 bytes; keeping the first 16 gives a 128-bit AES key.
            key = Arrays.copyOf(key, 16); // use only first 128 bit
            Key aesKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            // Missing Base64 padding is restored before decoding.
            byte[] bytes = DatatypeConverter.parseBase64Binary(fixPadding(password));
            // new String decodes with the platform default charset.
            res = new String(cipher.doFinal(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /* Pads a Base64 string with '=' up to a multiple of four characters */
    private String fixPadding(String pad) {
        StringBuilder sb = new StringBuilder(pad);
        if (StringUtils.isEmpty(pad)) return sb.toString();
        // Appends '=' until the length is a multiple of four: "abcdef" (6) becomes "abcdef==",
        // while "abcd" stays unchanged.
        while (sb.length() % 4 != 0) {
            sb = sb.append("=");
        }

        return sb.toString();
    }

    /* Method to retrieve meta data for specified countryName */
    public synchronized List<MetaData> getMetaData(String countryName) {
        // synchronized because a cache miss mutates the shared HashMap.
        if (!metaDataMap.containsKey(countryName)) {
            try {
                // a country whose settings were not loaded yet: load them now
                addMetaData(countryName, DataManagerSettingsProvider.getInstance().getSettingsForCountry(countryName));
                // addMetaData files entries under each dictionary's first supported country, which
                // may differ from countryName, so an empty list marks the country as looked up and
                // stops reloading on every call.
                metaDataMap.putIfAbsent(countryName, new ArrayList<>());
            } catch (IOException e) {
                // If the load fails before putIfAbsent, the key stays absent and the next call
                // tries again.
                logger.trace(e.getMessage(), e);
            }
        }
        if (metaDataMap.containsKey(countryName)) {
            // The stored list itself is returned, so a caller that modifies it changes the cached
            // metadata.
            return metaDataMap.get(countryName);
        }
        // A fresh list, so changes to it are not kept.
        return new ArrayList<>();
    }

    /* Method to retrieve all the meta data */
    public List<MetaData> getMetaData() {
        // Each MetaData is filed under one key only, so it appears once here, in HashMap iteration
        // order; unlike getMetaData(String) this is not synchronized and loads nothing.
        List<MetaData> metaDatas = new ArrayList<>();
        if (metaDataMap.size() > 0) {
            for (String key : metaDataMap.keySet()) {
                metaDatas.addAll(metaDataMap.get(key));
            }
        }

        return metaDatas;
    }

}
