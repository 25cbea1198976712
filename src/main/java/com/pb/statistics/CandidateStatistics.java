/*
 * Counts geocode candidates by country and source dictionary, then reshapes the counts into a map
 * for reporting. Responses are fed in through add, where each candidate with an address raises the
 * count for its SourceCountry key. getCalculatedStats later reads each key's source as an index
 * into a per-country dictionary list. It reports by product name when that resolves and groups by
 * country otherwise.
 */
package com.pb.statistics;

import com.zalberio.dto.Address;
import com.zalberio.dto.rest.Candidate;
import com.zalberio.dto.rest.GeocodeServiceResponse;
import com.zalberio.geocode.api.Dictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateStatistics {
    private static final Logger logger = LoggerFactory.getLogger(CandidateStatistics.class);

    /**
     * Public and mutable, and getStats returns this same map, so changes made outside alter later
     * calculated results.
     */
    public Map<SourceCountry, Integer> stats = new HashMap<>();

    public void add(SourceCountry sourceCountry){
        // merge stores 1 for a new key and adds 1 to the count of an existing one.
        stats.merge(sourceCountry, 1, Integer::sum);
    }

    public void add(GeocodeServiceResponse response){
        List<Candidate> candidateList = response.getCandidates();
        for(Candidate candidate : candidateList){
            Address address	= candidate.getAddress();
            // Candidates without an address are skipped and not counted.
            if(address!=null) {
                add(new SourceCountry(address.getCountry(), candidate.getSourceDictionary()));
            }
        }
    }


    public Map<SourceCountry, Integer> getStats(){
        return stats;
    }

    /**
     * For country "USA" with source "0" and a dictionary list whose entry 0 has product "P", the
     * count goes under key "P". With source "7" beyond the list, or an empty source, it goes into
     * a nested map under "USA" keyed "7" or "-1". A null dictionaryMap sends every key to the
     * nested form.
     */
    public Map<String,Object> getCalculatedStats(Map<String, List<Dictionary>> dictionaryMap){
        Map<String,Object> res = new HashMap<>();
        for(SourceCountry sourceCountry: stats.keySet()) {
            boolean found = false;
            if (dictionaryMap != null) {
                List<Dictionary> dictionaries = dictionaryMap.get(sourceCountry.getCountry());

                if (dictionaries != null && dictionaries.size() > 0 && StringUtils.isNotEmpty(sourceCountry.getSource())) {
                    // A non-numeric source is treated as out of range and is stored under its country.
                    int index;
                    try {
                        index = Integer.valueOf(sourceCountry.getSource());
                    } catch (NumberFormatException e) {
                        index = -1;
                    }
                    if (index >= 0 && index <= dictionaries.size() - 1) {
                        Dictionary dictionary = dictionaries.get(index);
                        if (StringUtils.isNotEmpty(dictionary.getProduct())) {
                            res.put(dictionary.getProduct(), stats.get(sourceCountry));
                            found = true;
                        }
                    }
                }
            }
            if (!found){
                String source = StringUtils.isEmpty(sourceCountry.getSource())?"-1": sourceCountry.getSource();
                Map<String,Object> temp = res.containsKey(sourceCountry.getCountry())?(Map<String,Object>)res.get(sourceCountry.getCountry()):new HashMap<>();
                temp.put(source, stats.get(sourceCountry));
                res.put(sourceCountry.getCountry(), temp);
            }
        }
        return res;
    }

    /**
     * Returns the productCode property of a UTF-8 properties file. It returns null for a null
     * path, a missing, non-regular or unreadable file, an absent property, or an IO error, which
     * is logged at debug.
     */
    private String productCode(Path path){
        logger.trace("Product code validation:"+path);
        if (path == null)
            return null;
        if (Files.exists(path) && Files.isRegularFile(path) && Files.isReadable(path)) {
            try(BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)){
                Properties properties = new Properties();
                if(reader!=null)
                    properties.load(reader);
                return properties.getProperty("productCode");
            }catch (IOException e){
                logger.debug(e.getMessage(),e);
            }
        }
        return null;
    }

}
