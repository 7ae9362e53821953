package request;

/**
 * One network request's outcome as it is reported: the failure (an exception, or a code and name),
 * the address asked and when the request started, ended and how long it took.
 */
public class PowerEvent {
    public Throwable error;
    public int errorCode;
    public String exceptionName;
    public String url;
    public long reqStartTime;
    public long reqEndTime;
    public long reqTotalTime;
}
