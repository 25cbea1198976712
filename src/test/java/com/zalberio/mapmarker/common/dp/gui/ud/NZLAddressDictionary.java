package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The NZL address dictionary the user dictionary tests build against: DataCreator builds it from
 * the small TAB tables in /NZL (areas.tab: geoinfo, geo2sac, post2sac; streets.tab: the streets).
 */
public final class NZLAddressDictionary
{
    private NZLAddressDictionary()
    {
    }

    /** The folder of the /NZL tables (areas.tab, streets.tab). */
    public static String tables() throws Exception
    {
        return new File(NZLAddressDictionary.class.getResource("/NZL/streets.tab").toURI()).getParent();
    }

    /** Builds the dictionary into dir, which is created; returns its path. */
    public static String build(Path dir) throws Exception
    {
        String tabDir = tables();
        String out = Files.createDirectories(dir).toString();

        Properties a = run(dir, "areas");
        a.setProperty("geoInfo_create", "YES");
        a.setProperty("geoInfo_outputFile", "geoinfo");
        a.setProperty("geoInfo_outputFilePath", out);
        a.setProperty("geoInfo_inputTable", tabDir + "/areas.tab");
        a.setProperty("geoInfo_postCode1", "PCODE");
        for (int i = 1; i <= 4; i++)
            {
            a.setProperty("geoInfo_areaName" + i, "AREA" + i);
            }
        new DataCreator().runProcess(a);

        Properties m = run(dir, "maps");
        m.setProperty("geo2sac_create", "YES");
        m.setProperty("geo2sac_flag", "YES");
        m.setProperty("geo2sac_geoinfoLoc", out);
        m.setProperty("geo2sac_outputFilePath", out);
        m.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        m.setProperty("geo2sac_sac", "SAC");
        m.setProperty("geo2sac_areaName3", "AREA3");
        m.setProperty("geo2sac_areaName4", "AREA4");
        m.setProperty("post2sac_create", "YES");
        m.setProperty("post2sac_outputFilePath", out);
        m.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        m.setProperty("post2sac_sac", "SAC");
        m.setProperty("post2sac_postCode1", "PCODE");
        new DataCreator().runProcess(m);

        Properties s = run(dir, "streets");
        s.setProperty("geoInfo_outputFile", "geoinfo");
        s.setProperty("geoInfo_outputFilePath", out);
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", "nzl0");
        s.setProperty("street_outputFilePath", out);
        s.setProperty("dataSetPath", out);
        s.setProperty("street_inputTable", tabDir + "/streets.tab");
        s.setProperty("startRow", "0");
        s.setProperty("endRow", "0");
        s.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] { "left", "right" })
            {
            s.setProperty("street_" + side + "Sac", "SAC");
            s.setProperty("street_" + side + "PostCode1", "PCODE");
            }
        new DataCreator().runProcess(s);
        return out;
    }

    private static Properties run(Path dir, String name)
    {
        Properties p = new Properties();
        p.setProperty("COUNTRY", "NZL");
        p.setProperty("statusLog", dir.resolve(name + ".log").toString());
        p.setProperty("errorLog", dir.resolve(name + ".err").toString());
        return p;
    }
}
