package com.pb.geocoding;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
        // The dictionary is written to dir/data/fin; the returned output path is what the JSON
        // config names.
        String out = ClassicDictionary.build("FIN", ClassicDictionary.tables("/engine"), dir.resolve("data/fin"), "fin0",
                "post2sac_postCode1=PCODE3", "outputDatasetDescription=Helsinki streets").toString();
        Path config = Files.createDirectories(dir.resolve("config"));
        // Configuration derives sdk.location from lib under the resources folder, so the folder
        // has to exist.
        Files.createDirectories(dir.resolve("lib"));
        // Backslashes are doubled so a Windows path stays a valid JSON string.
        Files.write(config.resolve("JsonDataConfig.json"), ("{\"countries\": [{\"country\": \"FIN\", \"dataSets\": "
                + "[{\"name\": \"fin\", \"type\": \"GEOCODING\", \"path\": \"" + out.replace("\\", "\\\\") + "\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // dir is both the resources folder and the parent of data/fin.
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
}
