package com.zalberio.mapmarker.common.dp.binary;

import java.nio.file.Path;
import java.util.Properties;

/**
 * The DataCreator processing properties for the small FIN and SWE TAB tables of the tests
 * (areas.tab and streets.tab, with the columns SAC, NAME, AREA1-4, PCODE, PCODE3 and the ranges).
 */
public final class NordicTables
{
    private NordicTables()
    {
    }

    /**
     * The area run: geoinfo, postinfo, geo2sac and post2sac into the folder. FIN and SWE look
     * post2sac up by the first three digits of the post code.
     */
    public static Properties areas(String country, String tabDir, Path folder)
    {
        String out = folder.toString();
        Properties p = logs(country, folder, "areas");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_create", "YES");
            p.setProperty(table + "_outputFile", table.toLowerCase());
            p.setProperty(table + "_outputFilePath", out);
            p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
            for (int i = 1; i <= 4; i++)
                {
                p.setProperty(table + "_areaName" + i, "AREA" + i);
                }
            }
        p.setProperty("postInfo_postCode1", "PCODE");
        p.setProperty("geo2sac_create", "YES");
        p.setProperty("geo2sac_flag", "YES");
        p.setProperty("geo2sac_outputFilePath", out);
        p.setProperty("geo2sac_sac", "SAC");
        p.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        p.setProperty("geo2sac_areaName3", "AREA3");
        p.setProperty("geo2sac_areaName4", "AREA4");
        p.setProperty("post2sac_create", "YES");
        p.setProperty("post2sac_outputFilePath", out);
        p.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        p.setProperty("post2sac_sac", "SAC");
        p.setProperty("post2sac_postCode1", "PCODE3");
        return p;
    }

    /** The street run into the folder, against the address dictionary in dataSetPath. */
    public static Properties streets(String country, String tabDir, Path folder, String outputFile, String dataSetPath)
    {
        Properties s = logs(country, folder, "streets");
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", outputFile);
        s.setProperty("street_outputFilePath", folder.toString());
        s.setProperty("dataSetPath", dataSetPath);
        s.setProperty("street_inputTable", tabDir + "/streets.tab");
        s.setProperty("startRow", "0");
        s.setProperty("endRow", "0");
        s.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] { "left", "right" })
            {
            s.setProperty("street_" + side + "PostCode1", "PCODE");
            for (int i = 1; i <= 4; i++)
                {
                s.setProperty("street_" + side + "AreaName" + i, "AREA" + i);
                }
            }
        s.setProperty("street_fromLeft", "FROMLEFT");
        s.setProperty("street_toLeft", "TOLEFT");
        s.setProperty("street_leftRangeStatus", "LSTATUS");
        s.setProperty("street_fromRight", "FROMRIGHT");
        s.setProperty("street_toRight", "TORIGHT");
        s.setProperty("street_rightRangeStatus", "RSTATUS");
        return s;
    }

    /** Builds an address dictionary in the folder: the area run, the street run, then MMJSac2FnCombiner. */
    public static void buildAddressDictionary(String country, String tabDir, Path folder, String streetFile,
        Properties more) throws Exception
    {
        new DataCreator().runProcess(areas(country, tabDir, folder));
        Properties s = streets(country, tabDir, folder, streetFile, folder.toString());
        s.setProperty("street_leftSac", "SAC");
        s.setProperty("street_rightSac", "SAC");
        s.putAll(more);
        new DataCreator().runProcess(s);
        ChildJvm.combineSac2Fn(folder, streetFile + "_sac2fn.mmj");
    }

    private static Properties logs(String country, Path folder, String name)
    {
        Properties p = new Properties();
        p.setProperty("COUNTRY", country);
        p.setProperty("statusLog", folder.resolve(name + "-status.log").toString());
        p.setProperty("errorLog", folder.resolve(name + "-error.log").toString());
        p.setProperty("internalErrorLog", folder.resolve(name + "-internal.log").toString());
        return p;
    }
}
