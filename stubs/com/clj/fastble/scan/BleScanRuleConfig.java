/*
 * Stand-in for FastBle's scan rule (com.clj.fastble is not served by any registry): whether a
 * connection is kept up by Android whenever the device is in range, and how long a scan lasts.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    public final boolean autoConnect;
    /** Milliseconds; 0 scans until the scan is cancelled. */
    public final long scanTimeout;

    BleScanRuleConfig(boolean autoConnect, long scanTimeout) {
        this.autoConnect = autoConnect;
        this.scanTimeout = scanTimeout;
    }

    /** Builds a rule: the auto-connect, the time-out, then the rule. */
    public static class Builder {
        private boolean autoConnect;
        private long scanTimeout;

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(autoConnect, scanTimeout);
        }
    }
}
