/*
 * Replacement for the com.kaopu.download library (not served by a registry): the download states.
 */
package com.kaopu.download;

public class BaseDownloadStateFactory {

    public enum State {
        DOWNLOAD_UNKNOWN(0), DOWNLOAD_NEW(1), DOWNLOAD_WAIT(2), DOWNLOAD_CONNECTING(3), DOWNLOADING(4),
        DOWNLOAD_PAUSEING(5), DOWNLOAD_PAUSED(6), DOWNLOAD_CANCELING(7), DOWNLOAD_FAILED(8), DOWNLOADED(9);

        private final int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }
}
