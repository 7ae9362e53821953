package app.analyse.traffic;

/**
 * The HTTP method a request is sent with.
 */
public enum RequestMethod {
    REQUEST_GET,
    REQUEST_POST
}
