package com.pb.geocoding;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.Sac2FnCombining;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Test harness: a user's resources folder. The FIN dictionary is built as a user builds it, by
 * DataCreator from the TAB tables in /engine (areas, then streets) and MMJSac2FnCombiner run in
 * the dictionary folder; config/JsonDataConfig.json names it and lib/ exists.
 */
public final class ResourcesFolder {

    private ResourcesFolder() {
    }

    /** Builds the resources folder under dir, the dictionary in dir/data/fin; returns the resources folder. */
    public static Path withFinDictionary(Path dir) throws Exception {
        Path dict = Files.createDirectories(dir.resolve("data/fin"));
        String tab = new File(ResourcesFolder.class.getResource("/engine/streets.tab").toURI()).getParent();
        String out = dict.toString();
        Properties areas = run(dict, "areas", "COUNTRY=FIN", "geoInfo_create=YES", "geoInfo_outputFile=geoinfo",
                "geoInfo_outputFilePath=" + out, "postInfo_create=YES", "postInfo_outputFile=postinfo",
                "postInfo_outputFilePath=" + out, "postInfo_postCode1=PCODE", "geo2sac_create=YES", "geo2sac_flag=YES",
                "geo2sac_outputFilePath=" + out, "geo2sac_sac=SAC", "geo2sac_inputTable=" + tab + "/areas.tab",
                "geo2sac_areaName3=AREA3", "geo2sac_areaName4=AREA4", "geoInfo_inputTable=" + tab + "/areas.tab",
                "postInfo_inputTable=" + tab + "/areas.tab", "post2sac_create=YES", "post2sac_outputFilePath=" + out,
                "post2sac_inputTable=" + tab + "/areas.tab", "post2sac_sac=SAC", "post2sac_postCode1=PCODE3");
        Properties streets = run(dict, "streets", "COUNTRY=FIN", "street_create=YES", "street_outputFile=fin0",
                "street_outputFilePath=" + out, "outputDatasetDescription=Helsinki streets", "dataSetPath=" + out,
                "street_inputTable=" + tab + "/streets.tab",
                "startRow=0", "endRow=0", "street_mainAddress=NAME", "street_fromLeft=FROMLEFT", "street_toLeft=TOLEFT",
                "street_leftRangeStatus=LSTATUS", "street_fromRight=FROMRIGHT", "street_toRight=TORIGHT",
                "street_rightRangeStatus=RSTATUS");
        for (int i = 1; i <= 4; i++) {
            areas.setProperty("geoInfo_areaName" + i, "AREA" + i);
            areas.setProperty("postInfo_areaName" + i, "AREA" + i);
            for (String side : new String[] { "left", "right" }) {
                streets.setProperty("street_" + side + "AreaName" + i, "AREA" + i);
                streets.setProperty("street_" + side + "Sac", "SAC");
                streets.setProperty("street_" + side + "PostCode1", "PCODE");
            }
        }
        new DataCreator().runProcess(areas);
        new DataCreator().runProcess(streets);
        Sac2FnCombining.combine(dict, "fin0_sac2fn.mmj");

        Path config = Files.createDirectories(dir.resolve("config"));
        Files.createDirectories(dir.resolve("lib"));
        Files.write(config.resolve("JsonDataConfig.json"), ("{\"countries\": [{\"country\": \"FIN\", \"dataSets\": "
                + "[{\"name\": \"fin\", \"type\": \"GEOCODING\", \"path\": \"" + out.replace("\\", "\\\\") + "\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** An address in Helsinki, FIN. */
    public static GeocodeAddress address(String main) {
        GeocodeAddress address = new GeocodeAddress();
        address.setMainAddressLine(main);
        address.setPostCode1("00530");
        address.setAreaName3("Helsinki");
        address.setCountry("FIN");
        return address;
    }

    private static Properties run(Path dict, String name, String... settings) {
        Properties p = properties(settings);
        p.setProperty("statusLog", dict.resolve(name + "-status.log").toString());
        p.setProperty("errorLog", dict.resolve(name + "-error.log").toString());
        p.setProperty("internalErrorLog", dict.resolve(name + "-internal.log").toString());
        return p;
    }

    /** Properties of key=value settings. */
    public static Properties properties(String... settings) {
        Properties p = new Properties();
        for (String setting : settings) {
            p.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        return p;
    }

    /** Starts a main of this build in a child JVM, in the given working folder: JVM options, the class, its arguments. */
    public static Process java(Path workDir, String... command) throws Exception {
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
        }
        List<String> java = new ArrayList<String>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath.toString()));
        java.addAll(Arrays.asList(command));
        return new ProcessBuilder(java).directory(workDir.toFile()).redirectErrorStream(true).start();
    }
}
