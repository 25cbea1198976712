package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pieces shared by the coordinate system configuration files.
 */
public final class ConfigReaderUtilities {
    private static final String NAMESPACE = "http://www.zalberio.com/mxp/csys";

    private ConfigReaderUtilities() {
    }

    /**
     * Reads a {@code CodeSet} element: a list of {@code Code} elements, each holding
     * {@code codespace:code}, for example {@code <Code>srid:8307</Code>}.
     *
     * @param reader a reader positioned on the CodeSet start tag
     * @return the codes read
     * @throws XmlReaderException if the element is not a well-formed CodeSet
     */
    public static CodeSet readCodeSet(final IXmlReader reader) throws XmlReaderException {
        reader.readStartElement("CodeSet", NAMESPACE);
        final List<Code> codes = new ArrayList<Code>();
        // A CodeSet with no Code elements gives an empty CodeSet.
        while (reader.isStartElement("Code", NAMESPACE)) {
            final String text = reader.readElementString("Code").trim();
            // The text is split at the first colon, so the code may contain colons: "epsg:a:b"
            // gives space "epsg" and code "a:b". A missing colon or an empty code space is
            // rejected, but an empty code after the colon is kept.
            final int colon = text.indexOf(':');
            if (colon <= 0) {
                throw new XmlReaderException("Code without a code space: " + text);
            }
            codes.add(new Code(text.substring(0, colon), text.substring(colon + 1)));
        }
        reader.readEndElement();
        return new CodeSet(codes);
    }
}
