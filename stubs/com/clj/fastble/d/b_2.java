/*
 * Stand-in for FastBle's scan rule (com.clj.fastble is not served by any registry): whether a
 * connection is kept up by Android whenever the device is in range, and how long a scan lasts.
 */
package com.clj.fastble.d;

public class b_2 {
    public final boolean autoConnect;
    /** Milliseconds; 0 scans until the scan is cancelled. */
    public final long scanTimeout;

    b_2(boolean autoConnect, long scanTimeout) {
        this.autoConnect = autoConnect;
        this.scanTimeout = scanTimeout;
    }

    /** Builds a rule: a(boolean) the auto-connect, a(long) the time-out, a() the rule. */
    public static class a_2 {
        private boolean autoConnect;
        private long scanTimeout;

        public a_2 a(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public a_2 a(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public b_2 a() {
            return new b_2(autoConnect, scanTimeout);
        }
    }
}
