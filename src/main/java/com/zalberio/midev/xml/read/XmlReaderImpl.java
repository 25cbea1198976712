package com.zalberio.midev.xml.read;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * {@link IXmlReader} over a StAX stream reader.
 */
public class XmlReaderImpl implements IXmlReader {
    private final XMLStreamReader m_reader;

    /**
     * Creates a reader over the given stream.
     *
     * @param in the XML document
     * @param validating true to ask the parser to validate against the document's DTD
     * @throws XmlReaderException if the stream cannot be opened as XML, or the parser cannot validate
     */
    public XmlReaderImpl(final InputStream in, final boolean validating) {
        try {
            final XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_VALIDATING, validating);
            // no external entities are fetched; the DTD is read only when validating against it
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, validating);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            m_reader = factory.createXMLStreamReader(in);
        }
        catch (final XMLStreamException | IllegalArgumentException e) {
            throw new XmlReaderException(e);
        }
    }

    @Override
    public void readStartElement(final String localName) {
        readStartElement(localName, null);
    }

    @Override
    public void readStartElement(final String localName, final String namespaceURI) {
        if (!isStartElement(localName, namespaceURI)) {
            throw new XmlReaderException("Expected start of element " + localName + " but found " + describeCurrent());
        }
        next();
    }

    @Override
    public void readEndElement() {
        if (moveToContent() != XMLStreamConstants.END_ELEMENT) {
            throw new XmlReaderException("Expected an end element but found " + describeCurrent());
        }
        next();
    }

    @Override
    public String readElementString(final String localName) {
        if (!isStartElement(localName, null)) {
            throw new XmlReaderException("Expected start of element " + localName + " but found " + describeCurrent());
        }
        try {
            // getElementText reads from the start tag and leaves the reader on the end tag
            final String text = m_reader.getElementText();
            next();
            return text;
        }
        catch (final XMLStreamException e) {
            throw new XmlReaderException(e);
        }
    }

    @Override
    public boolean isStartElement(final String localName) {
        return isStartElement(localName, null);
    }

    @Override
    public boolean isStartElement(final String localName, final String namespaceURI) {
        return moveToContent() == XMLStreamConstants.START_ELEMENT
                && localName.equals(m_reader.getLocalName())
                && (namespaceURI == null || namespaceURI.equals(m_reader.getNamespaceURI()));
    }

    @Override
    public void close() {
        try {
            m_reader.close();
        }
        catch (final XMLStreamException e) {
            throw new XmlReaderException(e);
        }
    }

    /**
     * Skips everything up to the next start tag, end tag or the end of the document.
     */
    private int moveToContent() {
        int event = m_reader.getEventType();
        while (event != XMLStreamConstants.START_ELEMENT && event != XMLStreamConstants.END_ELEMENT
                && event != XMLStreamConstants.END_DOCUMENT) {
            event = next();
        }
        return event;
    }

    private int next() {
        try {
            return m_reader.next();
        }
        catch (final XMLStreamException e) {
            throw new XmlReaderException(e);
        }
    }

    private String describeCurrent() {
        final int event = m_reader.getEventType();
        if (event == XMLStreamConstants.START_ELEMENT) {
            return "start of element " + m_reader.getLocalName();
        }
        if (event == XMLStreamConstants.END_ELEMENT) {
            return "end of element " + m_reader.getLocalName();
        }
        return "end of document";
    }
}
