package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.binary.Post2SACLookup;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility to create geo2sac.txt files for POC_AD
 */
public class POCADGeo2SacExtractor {

    /**
     * Set of provinces for which we have CAN_AD point-of-centoid data
     */
    private static final String[] PROVINCES = new String[]{
            "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT"
    };

    /**
     * @param args path to combined files, path to accent file, path to municipality xref,
     *             path to post2sac.mmj, path to output
     * @throws com.zalberio.mapmarker.common.dp.DataSourceException
     *
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws DataSourceException, IOException {
        // Without this check a null or short args array would fail with an exception when the
        // fields are read below.
        if (args == null || args.length != 5) {
            System.err.println("usage: <path to combined files> <path to accent file> <path to municipality xref> <path to post2sac.mmj> <outputPath>");
            System.exit(1);
        }
        String combinedPath = args[0];
        String accentPath = args[1];
        String muniPath = args[2];
        String post2SacPath = args[3];
        String outputPath = args[4];

        // A TreeSet removes duplicate entries and keeps them sorted, so the output order follows
        // the entry strings.
        Set<String> geo2sac = new TreeSet<String>();

        AccentsLookup accents = TextAccentsLoader.loadLookup(accentPath);
        MunicipalityLookup muni = MunicipalityLookupLoader.loadLookup(muniPath);

        // Each province's combined file must exist; an open failure ends the whole run, because
        // exceptions propagate out of main.
        for (String province : PROVINCES) {
            CANPostSource source = new CANPostSource();
            source.open(StringUtilities.appendToPath(combinedPath, province, "tdr"));
            processDataSource(source, accents, muni, geo2sac);
            source.close();
        }

        Post2SACLookup post2sac = new Post2SACLookup();
        post2sac.open(StringUtilities.appendToPath(post2SacPath, "post2sac.mmj"));

        PrintWriter writer = new PrintWriter(StringUtilities.appendToPath(outputPath, "geo2sac.txt"), "UTF-8");
        for (String s : geo2sac) {
            // Each entry has the form FSA;province;municipality. A municipality name that contains
            // ';' would give more than 3 fields.
            String[] fields = s.split(";");
            if (fields.length != 3) {
                System.err.println("ERROR: Wrong number eof fields in record: " + s);
            }
            // Only the first field is replaced by the SAC; province and municipality are copied
            // through.
            int sac = post2sac.getSAC(fields[0]);
            if (sac < 0) {
                System.err.println("ERROR: negative sac returned for FSA: " + fields[0]);
            }
            writer.println(sac + ";" + fields[1] + ";" + fields[2]);
        }
        writer.close();
    }

    /**
     * Process the records in the data source and add to the geo2sac set
     *
     * @param source  the data source
     * @param accents the accents lookup for municipality names
     * @param muni    the containing municipality lookup
     * @param geo2sac the current geo2sac set, to be added to
     * @throws DataSourceException - if a fault occurs reading the data.
     */
    private static void processDataSource(CANPostSource source,
                                          AccentsLookup accents,
                                          MunicipalityLookup muni,
                                          Set<String> geo2sac) throws DataSourceException {
        ICombinedRecord record;
        while ((record = source.getNextRecord()) != null) {
            // Only the first three characters of the postal code are kept, e.g. "K1A 0B1" gives
            // "K1A". The postal code must be at least 3 characters long.
            String postalCode = record.getStandardElements().getPostalCode().substring(0, 3);
            String province = record.getStandardElements().getProvinceCode();
            String municipality = record.getStandardElements().getMunicipalityName();
            if (record.getStandardElements().getMunicipalityNameAccentIndicator()) {
                municipality = accents.get(municipality);
            }
            String entry = postalCode + ";" + province + ";" + municipality;
            if (!geo2sac.contains(entry)) {
                geo2sac.add(entry);
            }

            // Alternates are looked up with the raw municipality name, not the accented one, and
            // the alternate names themselves are added without any accent lookup.
            Collection c = muni.getAlternates(province, record.getStandardElements().getMunicipalityName());
            if (c != null && !c.isEmpty()) {
                for (Object o : c) {
                    entry = postalCode + ";" + province + ";" +
                            ((IMunicipalityCrossReferenceRecord) o).getAlternateMunicipalityName();
                    if (!geo2sac.contains(entry)) {
                        geo2sac.add(entry);
                    }
                }
            }
        }
    }
}
