package com.zalberio.mapmarker.EMEA.dp.ud.tab;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EMEA_UDDataCreatorRunnerTest
{
    /** A build that fails, here for want of the address dictionary it names, throws to the caller. */
    @Test
    void failedBuildThrows(@TempDir Path tmp) throws Exception
    {
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        String properties = MainInFolder.store(ClassicDictionary.userDictionary("NZL", ClassicDictionary.tables("/NZL"), ud,
            tmp.resolve("dict")), ud.resolve("ud.properties"));
        assertThrows(DataCreationException.class, new EMEA_UDDataCreatorRunner(properties)::create);
    }
}
