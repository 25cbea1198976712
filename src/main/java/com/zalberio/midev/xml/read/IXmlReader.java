package com.zalberio.midev.xml.read;

/**
 * A forward-only reader over the elements of an XML document.
 * <p>
 * Whitespace, comments and processing instructions between elements are skipped. Elements are
 * matched by local name, and by namespace URI where one is given.
 */
public interface IXmlReader extends AutoCloseable {
    /**
     * Reads the start tag of an element with the given local name.
     *
     * @param localName the expected local name
     * @throws XmlReaderException if the next element is not a matching start tag
     */
    void readStartElement(String localName);

    /**
     * Reads the start tag of an element with the given local name and namespace.
     *
     * @param localName the expected local name
     * @param namespaceURI the expected namespace URI
     * @throws XmlReaderException if the next element is not a matching start tag
     */
    void readStartElement(String localName, String namespaceURI);

    /**
     * Reads the end tag of the current element.
     *
     * @throws XmlReaderException if the next tag is not an end tag
     */
    void readEndElement();

    /**
     * Reads a simple element with the given local name and returns its text content.
     *
     * @param localName the expected local name
     * @return the text of the element, empty for an empty element
     * @throws XmlReaderException if the next element is not a matching simple element
     */
    String readElementString(String localName);

    /**
     * Tells whether the next element is a start tag with the given local name; nothing is consumed.
     *
     * @param localName the local name to test
     * @return true if the next tag is a matching start tag
     */
    boolean isStartElement(String localName);

    /**
     * Tells whether the next element is a start tag with the given local name and namespace;
     * nothing is consumed.
     *
     * @param localName the local name to test
     * @param namespaceURI the namespace URI to test
     * @return true if the next tag is a matching start tag
     */
    boolean isStartElement(String localName, String namespaceURI);

    /**
     * Releases the reader. The underlying stream is not closed.
     */
    @Override
    void close();
}
