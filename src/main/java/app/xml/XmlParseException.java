package app.xml;

/**
 * Thrown when a simple XML file (an asset, a file on disk or a resource) cannot be parsed. It is
 * unchecked: the Kotlin parsers throw it without declaring it and the Java callers catch it.
 */
public class XmlParseException extends RuntimeException {

    public XmlParseException(String message) {
        super(message);
    }
}
