package com.zalberio.midev.xml.read;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XmlReaderImplTest {

    /**
     * A validating reader checks the document against its DTD: an element the DTD does not declare is refused.
     */
    @Test
    void validatingReaderRefusesElementTheDtdDoesNotDeclare() {
        final String xml = "<?xml version=\"1.0\"?><!DOCTYPE r [<!ELEMENT r (a)><!ELEMENT a EMPTY>]><r><b/></r>";
        final IXmlReader reader = new XmlReaderImpl(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true);
        assertThrows(XmlReaderException.class, () -> {
            reader.readStartElement("r");
            reader.readStartElement("b");
        });
    }
}
