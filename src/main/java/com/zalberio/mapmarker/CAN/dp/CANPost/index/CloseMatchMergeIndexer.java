/*
 * Builds four close-match street indexes for each province named on the command line, reading
 * records from that province's .tdr data file. main sets up the logs and the shared static
 * StreetNameBuilder, which must exist before any key is made, then calls indexProvince once per
 * province. indexProvince reads records in file order and turns each street record into up to four
 * keys: soundex, no articles, no directions and no types. It writes each key, followed by the
 * record's file offset, to a temp file. Once all four temp files are closed, each is handed to a
 * convertor that produces the final index file, and any I/O or conversion failure ends the process
 * with exit status 1.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextAccentsLoader;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/** builds the soundex, no articles, no directions and no types close match merge indexes per province
  */
public class CloseMatchMergeIndexer {

    /**
     * Used by every key builder through makeStreetString, and null until main loads the accent
     * lookup, so no key may be built before that step.
     */
    private static StreetNameBuilder m_streetNameBuilder = null;

    /**
     * Expects args[0] as the data directory, args[1] as the source given to
     * TextAccentsLoader.loadLookup, and province codes from args[2] on; provinces are indexed one
     * at a time in the order given.
     */
    public static void main(String[] args ) {

        String path = args[0];
        // Log names join the provinces, e.g. args ON QC give the base ON_QC_cmi with .err and .irr
        // added; with no provinces makeLogBase returns null and Java string concatenation yields
        // null_cmi.
        String baseLogFile = StringUtilities.appendToPath(path, makeLogBase(args) + "_cmi");
        DataCreationLogger.getLogger().setErrorLog(baseLogFile + ".err", false);
        DataCreationLogger.getLogger().setStatusLog((String) null, false);
        DataCreationLogger.getLogger().setInternalErrorLog(baseLogFile + ".irr", false);

        try {
            // A failure to load the lookup stops the run before any province is touched.
            m_streetNameBuilder = new StreetNameBuilder(TextAccentsLoader.loadLookup(args[1]));
        } catch (DataSourceException DSEx) {
            System.err.println(DSEx.getMessage());
            DSEx.printStackTrace(System.err);
            System.exit(1);
        }

        // Takes args from index 2 on; with only two args the array is empty and no province is
        // indexed.
        String[] provinces = new String[args.length - 2];
        System.arraycopy(args, 2, provinces, 0, provinces.length);
        for (int i = 0; i < provinces.length; i++) {
            indexProvince(path, provinces[i]);
        }
    }

    /**
     * Joins args[2..] with underscores; a separator is added only once base holds more than one
     * character, so two-letter codes ON and QC give ON_QC.
     */
    private static String makeLogBase(String[] args) {
        if (args.length <=2) {
            return null;
        }
        String base = "";
        for (int i = 2; i < args.length; i++) {
            if (base.length() > 1) {
                base = base + "_";
            }
            base = base + args[i];
        }
        return base;
    }

    private static void indexProvince(String path, String province) {

        System.out.println("indexing " + province + "...");

        // All four temp streams are opened up front, stay open for the whole record loop and are
        // closed together after it.
        NIOOutputStream soundexStream, noArticlesStream, noDirsStream, noTypesStream;
        try {
            soundexStream = new NIOOutputStream(new File(makeTempSoundexPath(path, province)));
            noArticlesStream = new NIOOutputStream(new File(makeTempNoArticlesPath(path, province)));
            noDirsStream = new NIOOutputStream(new File(makeTempNoDirsPath(path, province)));
            noTypesStream = new NIOOutputStream(new File(makeTempNoTypesPath(path, province)));

        } catch (IOException IOEx) {
            System.err.println("Unable to create temp index file for: " + province);
            IOEx.printStackTrace(System.err);
            System.exit(1);
            // This return is needed because the compiler does not know System.exit never returns;
            // without it the streams would not be definitely assigned for the code below.
            return;
        }

        SeekableDataInputStream dataStream;
        CombinedRecord record;
        MapMarkerIndexKey soundexKey, noArticlesKey, noDirsKey, noTypesKey;

        long offset;
        boolean bCont;
        try {
            dataStream = new SeekableDataInputStream(new File(makeDataPath(path, province)));
            bCont = true;
        } catch (IOException IOEx) {
            System.err.println("Unable to open data file for: " + province);
            IOEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        while (bCont) {
            // Each pass starts from a newly constructed record object.
            record = new CombinedRecord();
            try {
                // The offset is taken before read, so each index entry points at the start of its
                // record, e.g. a record read starting at byte 4096 is stored with offset 4096.
                offset = dataStream.getFilePointer();
                record.read(dataStream);
            } catch (EOFException EOFEx) {
                bCont = false;
                continue;
            } catch (IOException IOEx) {
                System.err.println("Unable to read data record from: " + province);
                IOEx.printStackTrace(System.err);
                System.exit(1);
                return;
            }

            // Each builder returns null for a record with no street elements or whose street
            // string cannot be made; that record then gets no entry in that index, while the other
            // indexes may still take it.
            soundexKey = makeSoundexKey(record);
            noArticlesKey = makeNoArticlesKey(record);
            noDirsKey = makeNoDirsKey(record);
            noTypesKey = makeNoTypesKey(record);

            if (soundexKey != null) {
                try {
                    // Each temp entry is the key in the form its own write method produces,
                    // followed by the record offset as a long.
                    soundexKey.write(soundexStream);
                    soundexStream.writeLong(offset);
                } catch (IOException IOEx) {
                    System.err.println("Unable to write to temp index file for: " + province);
                    IOEx.printStackTrace(System.err);
                    System.exit(1);
                    return;
                }
            }

            if (noArticlesKey != null) {
                try {
                    noArticlesKey.write(noArticlesStream);
                    noArticlesStream.writeLong(offset);
                } catch (IOException IOEx) {
                    System.err.println("Unable to write to temp index file for: " + province);
                    IOEx.printStackTrace(System.err);
                    System.exit(1);
                    return;
                }
            }

            if (noDirsKey != null) {
                try {
                    noDirsKey.write(noDirsStream);
                    noDirsStream.writeLong(offset);
                } catch (IOException IOEx) {
                    System.err.println("Unable to write to temp index file for: " + province);
                    IOEx.printStackTrace(System.err);
                    System.exit(1);
                    return;
                }
            }

            if (noTypesKey != null) {
                try {
                    noTypesKey.write(noTypesStream);
                    noTypesStream.writeLong(offset);
                } catch (IOException IOEx) {
                    System.err.println("Unable to write to temp index file for: " + province);
                    IOEx.printStackTrace(System.err);
                    System.exit(1);
                    return;
                }
            }
        }

        try {
            // Closed before conversion, so the convertors, which are built from the same temp
            // paths, work on finished files.
            soundexStream.close();
            noArticlesStream.close();
            noDirsStream.close();
            noTypesStream.close();
        } catch (IOException IOEx) {
            System.err.println("Unable to close the temp index file for: " + province);
            IOEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        // Conversion runs one index at a time in a fixed order, and a failure exits before any
        // later index is converted.
        IndexFileConvertor convertor = getSoundexConvertor(path, province);
        try {
            convertor.convert();
        } catch (DataCreationException DCEx) {
            System.err.println("Error converting the soundex index.");
            DCEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        convertor = getNoArticlesConvertor(path, province);
        try {
            convertor.convert();
        } catch (DataCreationException DCEx) {
            System.err.println("Error converting the no articles index.");
            DCEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        convertor = getNoDirsConvertor(path, province);
        try {
            convertor.convert();
        } catch (DataCreationException DCEx) {
            System.err.println("Error converting the no dirs index.");
            DCEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        convertor = getNoTypesConvertor(path, province);
        try {
            convertor.convert();
        } catch (DataCreationException DCEx) {
            System.err.println("Error converting the no types index.");
            DCEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        System.out.println("Finished indexing " + province);
    }

    /**
     * Soundex keys use the full postal code rather than its first three characters, and a street
     * string with articles removed and only the main address part kept. A null or blank result is
     * logged as an error, using the street string built with no flags set, and the record is
     * skipped.
     */
    private static MapMarkerIndexKey makeSoundexKey(ICombinedRecord record) {

        IStreetElements street = record.getStreetElements();
        IStandardElements standard = record.getStandardElements();

        // only street addresses are indexed
        if (street == null) {
            return null;
        }

        String streetName = makeStreetString(street, true, true, false, false, false);
        if ((streetName == null) || (streetName.trim().length() == 0)) {
            DataCreationLogger.getLogger().logError("Unable to make soundex street name for: " + makeStreetString(street, false, false, false, false, false));
            return null;
        }

        return new MergeSoundexKey(standard.getProvinceCode(), standard.getPostalCode(), streetName);
    }

    /**
     * Removes articles but keeps directions and types, and flags Quebec records by province code
     * QC. Keys are grouped by the first three characters of the postal code, e.g. K1A0B1 gives
     * K1A. Unlike the soundex key, a string that is empty but not null is still indexed.
     */
    private static MapMarkerIndexKey makeNoArticlesKey(ICombinedRecord record) {
        IStreetElements street = record.getStreetElements();
        IStandardElements standard = record.getStandardElements();

        // only street addresses are indexed
        if (street == null) {
            return null;
        }

        // Calling equals on the literal gives false, not a NullPointerException, when the province
        // code is null.
        String streetString = makeStreetString(street, true, false, "QC".equals(record.getStandardElements().getProvinceCode()), false, false);
        if (streetString == null) {
            DataCreationLogger.getLogger().logInternalError("Unable to parse street: " + standard.getPostalCode() + " -- " + street.getStreetName() + " -- " + street.getStreetTypeCode() + " -- " + street.getStreetDirectionCode());
            return null;
        }

        // Needs a postal code of at least three characters, which the six-character format
        // described for getPostalCode supplies.
        return new CollatorMergeKey(standard.getProvinceCode(), standard.getPostalCode().substring(0, 3), streetString);
    }

    /**
     * Same shape as the no-articles key, but articles are kept and directions are dropped.
     */
    private static MapMarkerIndexKey makeNoDirsKey(ICombinedRecord record) {
        IStreetElements street = record.getStreetElements();
        IStandardElements standard = record.getStandardElements();

        // only street addresses are indexed
        if (street == null) {
            return null;
        }

        String streetString = makeStreetString(street, false, false, "QC".equals(record.getStandardElements().getProvinceCode()), true, false);
        if (streetString == null) {
            DataCreationLogger.getLogger().logInternalError("Unable to parse street: " + standard.getPostalCode() + " -- " + street.getStreetName() + " -- " + street.getStreetTypeCode() + " -- " + street.getStreetDirectionCode());
            return null;
        }

        return new CollatorMergeKey(standard.getProvinceCode(), standard.getPostalCode().substring(0, 3), streetString);
    }

    /**
     * Removes articles and drops street types while keeping directions.
     */
    private static MapMarkerIndexKey makeNoTypesKey(ICombinedRecord record) {
        IStreetElements street = record.getStreetElements();
        IStandardElements standard = record.getStandardElements();

        // only street addresses are indexed
        if (street == null) {
            return null;
        }

        String streetString = makeStreetString(street, true, false, "QC".equals(record.getStandardElements().getProvinceCode()), false, true);
        if (streetString == null) {
            DataCreationLogger.getLogger().logInternalError("Unable to parse street: " + standard.getPostalCode() + " -- " + street.getStreetName() + " -- " + street.getStreetTypeCode() + " -- " + street.getStreetDirectionCode());
            return null;
        }

        return new CollatorMergeKey(standard.getProvinceCode(), standard.getPostalCode().substring(0, 3), streetString);
    }

    /**
     * Passes the five flags to the shared builder in the order: remove articles, main address
     * only, Quebec, drop directions, drop types. It always passes true for the builder's first two
     * parameters.
     */
    private static String makeStreetString(IStreetElements elements, boolean bRemoveArticles, boolean bMainAddressOnly, boolean bIsQC, boolean bDropDirs, boolean bDropTypes) {
        return  m_streetNameBuilder.makeStreetString(elements, true, true, bRemoveArticles, bMainAddressOnly, bIsQC, bDropDirs, bDropTypes);
    }

    /**
     * The soundex index has its own convertor; the other three share CollatorMergeIndexConvertor,
     * in line with their common CollatorMergeKey type.
     */
    private static IndexFileConvertor getSoundexConvertor(String path, String province) {
        return new SoundexIndexConvertor(
                makeTempSoundexPath(path, province),
                makeSoundexPath(path, province)
        );
    }

    private static IndexFileConvertor getNoArticlesConvertor(String path, String province) {
        return new CollatorMergeIndexConvertor(
                makeTempNoArticlesPath(path, province),
                makeNoArticlesPath(path, province)
        );
    }

    private static IndexFileConvertor getNoDirsConvertor(String path, String province) {
        return new CollatorMergeIndexConvertor(
                makeTempNoDirsPath(path, province),
                makeNoDirsPath(path, province)
        );
    }

    private static IndexFileConvertor getNoTypesConvertor(String path, String province) {
        return new CollatorMergeIndexConvertor(
                makeTempNoTypesPath(path, province),
                makeNoTypesPath(path, province)
        );
    }

    /**
     * Input file the records are read from; every path method here combines the directory, the
     * province code and a fixed extension through StringUtilities.appendToPath.
     */
    private static String makeDataPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".tdr");
    }

    /**
     * Temp and final extensions pair up by index: .tsx becomes .sdx, .tax becomes .nax, .tnx
     * becomes .ndx and .ttx becomes .ntx.
     */
    private static String makeTempSoundexPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".tsx");
    }

    private static String makeTempNoArticlesPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".tax");
    }

    private static String makeTempNoDirsPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".tnx");
    }

    private static String makeTempNoTypesPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".ttx");
    }

    private static String makeSoundexPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".sdx");
    }

    private static String makeNoArticlesPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".nax");
    }

    private static String makeNoDirsPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".ndx");
    }

    private static String makeNoTypesPath(String path, String province) {
        return StringUtilities.appendToPath(path, province, ".ntx");
    }
}
