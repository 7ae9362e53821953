package app.service.startup;

/**
 * A receiver of PowerKit's state events (type 50), registered through PowerKitApi.registerSink
 * and removed through unregisterSink. The callers hand it on as is and call no member of it.
 */
public interface PowerStateSink {
}
