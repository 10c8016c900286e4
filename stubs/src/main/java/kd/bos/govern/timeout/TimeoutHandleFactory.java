// Stand-in of the host platform; see README.md.
package kd.bos.govern.timeout;

/** The request's timeout governance. */
public class TimeoutHandleFactory {
    private static final TimeoutHandler HANDLER = new TimeoutHandler();

    public static TimeoutHandler get() {
        return HANDLER;
    }

    /** Keeps the last timeout marker that was set. */
    public static class TimeoutHandler {
        private volatile boolean timeoutMarker;

        public void doTimeoutMarker(boolean marker) {
            timeoutMarker = marker;
        }

        public boolean isTimeoutMarker() {
            return timeoutMarker;
        }
    }
}
