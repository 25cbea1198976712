package com.zalberio.mapmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.AUS.MMAUSExceptionCodes;
import com.zalberio.mapmarker.CAN.MMCANExceptionCodes;
import com.zalberio.mapmarker.DEU.MMDEUExceptionCodes;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataCreationException;
import com.zalberio.mapmarker.XWG.XWG_ExceptionCodes;
import com.zalberio.mapmarker.cgge.licensing.CGGEExceptionCodes;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreationException;
import com.zalberio.mapmarker.utils.DataInputStreamIterator;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/**
 * Checks that exception codes resolve to message texts in their bundles.
 */
class MMExceptionMessagesTest {

    /** Reading an iterator that was never opened fails with 2102; the caller's detail fills {0}. */
    @Test
    void dataAccessFailureFillsItsPlaceholder() {
        // Only read is supplied; the iterator is never opened before hasNext is called.
        final DataInputStreamIterator<Integer> it = new DataInputStreamIterator<Integer>() {
            protected Integer read(DataInputStream stream) throws IOException {
                return stream.readInt();
            }
        };
        // The failure comes from hasNext itself, and the text is on the cause, not on the wrapper.
        final DataAccessRuntimeException e = assertThrows(DataAccessRuntimeException.class, it::hasNext);
        assertEquals("An I/O error occurred while reading the geocoding data. Iterator is not open.",
                e.getCause().getMessage());
    }

    /**
     * Every code of the constants classes is in the bundle they name, so are the codes thrown as
     * literals, and every mapped code of the keyed data bundles has a text rather than its key.
     */
    @Test
    void everyCodeResolves() throws Exception {
        for (Class<?> codes : new Class<?>[] { MMExceptionCodes.class, MMAUSExceptionCodes.class,
                MMCANExceptionCodes.class, MMDEUExceptionCodes.class, XWG_ExceptionCodes.class, CGGEExceptionCodes.class }) {
            // Every codes class listed must declare a public static MESSAGE_BUNDLE_BASE; getField
            // throws otherwise, which fails the test.
            final ResourceBundle bundle = ResourceBundle.getBundle((String) codes.getField("MESSAGE_BUNDLE_BASE").get(null));
            for (int code : intConstants(codes)) {
                assertTrue(bundle.containsKey(String.valueOf(code)), codes.getSimpleName() + " " + code);
            }
        }
        // These codes are thrown as literals, not constants, so they are listed by hand. A new
        // literal code has to be added here too.
        assertKeys("com.zalberio.mapmarker.MMExceptionMessages", 2008, 2009, 5200, 5506, 5507, 5508, 5509, 5511, 5512);
        assertKeys("com.zalberio.mapmarker.USA.MMUSAExceptionMessages", 5503, 5506, 5507, 5508, 5509, 5511, 5512);
        assertKeys("com.zalberio.mapmarker.cgge.licensing.CGGELicenseExceptionMessages", 2200);

        for (int code : intConstants(DataSourceException.class)) {
            // A message starting with "err_" is the unresolved key, meaning the code has no text.
            assertFalse(new DataSourceException(code).getMessage().startsWith("err_"), "DataSourceException " + code);
        }
        for (int code : intConstants(UDDataCreationException.class)) {
            assertFalse(new UDDataCreationException(code).getMessage().startsWith("err_"), "UDDataCreationException " + code);
        }
        for (int code : intConstants(USA_DataCreationException.class)) {
            assertFalse(new USA_DataCreationException(code).getMessage().startsWith("err_"), "USA_DataCreationException " + code);
        }
    }

    /** The values of the public static int fields declared by the class itself. */
    private static List<Integer> intConstants(Class<?> type) throws IllegalAccessException {
        final List<Integer> codes = new ArrayList<>();
        // getDeclaredFields skips inherited constants. Private or non-static int fields are left
        // out, and final is not required.
        for (Field f : type.getDeclaredFields()) {
            if (f.getType() == int.class && Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers())) {
                codes.add(f.getInt(null));
            }
        }
        return codes;
    }

    private static void assertKeys(String bundleName, int... codes) {
        final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
        for (int code : codes) {
            assertTrue(bundle.containsKey(String.valueOf(code)), bundleName + " " + code);
        }
    }
}
