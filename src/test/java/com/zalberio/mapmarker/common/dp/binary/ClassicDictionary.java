package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.MainInFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

/**
 * A classic dictionary built as a user builds it from a test folder's small TAB tables (areas.tab:
 * SAC, AREA1-4, PCODE; streets.tab: SAC, NAME, PCODE, AREA1-4 and the ranges FROMLEFT, TOLEFT,
 * LSTATUS, FROMRIGHT, TORIGHT, RSTATUS): DataCreator's area run (geoinfo, postinfo), its map run
 * (geo2sac, post2sac; geo2sac may read the geoinfo just built), its street run, then
 * MMJSac2FnCombiner in the dictionary folder. The column settings here are those of the tables; a
 * test gives its country's own as key=value settings, each going to the run of its table
 * (geoInfo_ and postInfo_ to the area run, geo2sac_ and post2sac_ to the map run, others to the
 * street run).
 */
public final class ClassicDictionary
{
    private ClassicDictionary()
    {
    }

    /** The folder of a test table set such as "/NZL". */
    public static String tables(String resource) throws Exception
    {
        // The folder is found through its streets.tab, so a table set must have one.
        return new File(ClassicDictionary.class.getResource(resource + "/streets.tab").toURI()).getParent();
    }

    /** Builds the dictionary into folder, which is created, with DataCreator; returns folder. */
    public static Path build(String country, String tables, Path folder, String streetFile, String... settings)
        throws Exception
    {
        // Order matters: the map run's geo2sac reads the geoinfo that the area run writes, and the
        // street run follows both.
        for (Properties run : runs(country, tables, Files.createDirectories(folder), streetFile, settings))
            {
            new DataCreator().runProcess(run);
            }
        // The combiner needs the street run's sac2fn file, so it runs last.
        combine(folder, streetFile);
        return folder;
    }

    /** The processing properties of the area, map and street runs that build the dictionary in folder. */
    public static List<Properties> runs(String country, String tables, Path folder, String streetFile,
        String... settings)
    {
        String out = folder.toString();
        Properties areas = run(country, folder, "areas", "postInfo_postCode1=PCODE");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            areas.setProperty(table + "_create", "YES");
            // The names geoinfo and postinfo must match the geoInfo_outputFile that the street run
            // uses.
            areas.setProperty(table + "_outputFile", table.toLowerCase());
            areas.setProperty(table + "_outputFilePath", out);
            areas.setProperty(table + "_inputTable", tables + "/areas.tab");
            for (int i = 1; i <= 4; i++)
                {
                areas.setProperty(table + "_areaName" + i, "AREA" + i);
                }
            }
        // geoinfoLoc points at the output folder, so geo2sac finds the area run's geoinfo there.
        Properties maps = run(country, folder, "maps", "geo2sac_flag=YES", "geo2sac_geoinfoLoc=" + out,
            "geo2sac_areaName3=AREA3", "geo2sac_areaName4=AREA4", "post2sac_postCode1=PCODE");
        for (String table : new String[] { "geo2sac", "post2sac" })
            {
            maps.setProperty(table + "_create", "YES");
            maps.setProperty(table + "_outputFilePath", out);
            maps.setProperty(table + "_inputTable", tables + "/areas.tab");
            maps.setProperty(table + "_sac", "SAC");
            }
        Properties streets = streets(country, tables, folder, streetFile, out);
        // Both sides take the same SAC column.
        streets.setProperty("street_leftSac", "SAC");
        streets.setProperty("street_rightSac", "SAC");
        // Index 0 is the area run, 1 the map run and 2 the street run; the runs below rely on this
        // order.
        List<Properties> runs = List.of(areas, maps, streets);
        for (String setting : settings)
            {
            // Settings go by prefix, and the rest go to the street run; putAll overrides the
            // defaults set above.
            runs.get(setting.matches("(geoInfo|postInfo)_.*") ? 0 : setting.matches("(geo2sac|post2sac)_.*") ? 1 : 2)
                .putAll(MainInFolder.properties(setting));
            }
        return runs;
    }

    /** The street run into folder, against the address dictionary in dataSetPath. */
    public static Properties streets(String country, String tables, Path folder, String streetFile,
        String dataSetPath)
    {
        // geoInfo_outputFile repeats the name the area run writes, so the street run reads that
        // file.
        Properties s = run(country, folder, "streets", "street_create=YES", "street_outputFile=" + streetFile,
            "street_outputFilePath=" + folder, "geoInfo_outputFile=geoinfo", "geoInfo_outputFilePath=" + folder,
            "dataSetPath=" + dataSetPath, "street_inputTable=" + tables + "/streets.tab", "startRow=0", "endRow=0",
            "street_mainAddress=NAME", "street_fromLeft=FROMLEFT", "street_toLeft=TOLEFT",
            "street_leftRangeStatus=LSTATUS", "street_fromRight=FROMRIGHT", "street_toRight=TORIGHT",
            "street_rightRangeStatus=RSTATUS");
        for (String side : new String[] { "left", "right" })
            {
            s.setProperty("street_" + side + "PostCode1", "PCODE");
            for (int i = 1; i <= 4; i++)
                {
                s.setProperty("street_" + side + "AreaName" + i, "AREA" + i);
                }
            }
        return s;
    }

    /**
     * The user dictionary run, as the sample properties writer lays it out: the street run into ud
     * (user dictionary ud0) against the address dictionary in dict, which gives the streets their
     * areas and sacs; no area table is built, all are written into ud.
     */
    public static Properties userDictionary(String country, String tables, Path ud, Path dict)
    {
        // The user dictionary's street file is named ud0.
        Properties p = streets(country, tables, ud, "ud0", dict.toString());
        for (String table : new String[] { "geo2sac", "post2sac", "geoInfo", "postInfo" })
            {
            // No area or map table is built, but each table's output path still points at ud.
            p.setProperty(table + "_create", "NO");
            p.setProperty(table + "_outputFilePath", ud.toString());
            }
        // geoInfo_outputFile already comes from the street run; only postInfo's name is added
        // here.
        p.setProperty("postInfo_outputFile", "postinfo");
        return p;
    }

    /** Runs MMJSac2FnCombiner in folder on the street file's sac2fn, into the folder's sac2fn.mmj. */
    public static void combine(Path folder, String streetFile) throws Exception
    {
        // The argument is the name the street run gives its sac2fn file, relative to folder.
        MainInFolder.run(folder, MMJSac2FnCombiner.class, streetFile + "_sac2fn.mmj");
    }

    /** The data manager settings that point at the one dictionary in folder. */
    public static Properties settings(Path folder)
    {
        return MainInFolder.properties("DICTIONARY_COUNT=1", "DICTIONARY_PATH1=" + folder);
    }

    /** A DataCreator run's processing properties: the country, logs in folder named after the run, the settings. */
    public static Properties run(String country, Path folder, String name, String... settings)
    {
        // COUNTRY and the log paths are set after the settings, so they override those keys if
        // given.
        Properties p = MainInFolder.properties(settings);
        p.setProperty("COUNTRY", country);
        p.setProperty("statusLog", folder.resolve(name + "-status.log").toString());
        p.setProperty("errorLog", folder.resolve(name + "-error.log").toString());
        p.setProperty("internalErrorLog", folder.resolve(name + "-internal.log").toString());
        return p;
    }
}
