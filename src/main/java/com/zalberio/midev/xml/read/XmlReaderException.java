package com.zalberio.midev.xml.read;

/**
 * Thrown when an XML document cannot be read, or does not have the structure the reader expects.
 */
public class XmlReaderException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public XmlReaderException(final String message) {
        super(message);
    }

    /**
     * Wraps parser failures, keeping the StAX exception as the cause.
     */
    public XmlReaderException(final Throwable cause) {
        super(cause);
    }
}
