/*
 * Replacement for the com.kaopu.download library (not served by a registry): one download, its
 * target file, progress and state.
 */
package com.kaopu.download.kernel;

import com.kaopu.download.BaseDownloadClickHelper;
import com.kaopu.download.BaseDownloadStateFactory.State;
import com.kaopu.download.abst.ADownloadDisplayHelper;
import com.kaopu.download.intf.IDownloadCallBack;

public class BaseDownloadInfo {

    /** Holds the current state of a download. */
    public static class DownloadState {
        private volatile State state = State.DOWNLOAD_NEW;

        public State getState() {
            return state;
        }
    }

    private String saveDir;
    private String saveName;
    private String identification;
    private String url;
    private IDownloadCallBack callBack;
    private final DownloadState state = new DownloadState();
    private volatile long dSize;
    private volatile long fSize;

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallBack(IDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public DownloadState getState() {
        return state;
    }

    public long getdSize() {
        return dSize;
    }

    public long getfSize() {
        return fSize;
    }

    /** Moves the download on; the downloader calls it. */
    public void update(State newState, long downloaded, long total) {
        dSize = downloaded;
        fSize = total;
        state.state = newState;
        if (callBack != null) {
            callBack.onStateChanged(this);
        }
    }

    public void onClick(BaseDownloadClickHelper<?> helper) {
        switch (state.state) {
            case DOWNLOAD_NEW: helper.onDownloadNewClick(); break;
            case DOWNLOAD_WAIT: helper.onDownloadWaitClick(); break;
            case DOWNLOAD_CONNECTING: helper.onDownloadConnectingClick(); break;
            case DOWNLOADING: helper.onDownloadingClick(); break;
            case DOWNLOAD_PAUSEING: helper.onDownloadPausingClick(); break;
            case DOWNLOAD_PAUSED: helper.onDownloadPausedClick(); break;
            case DOWNLOAD_CANCELING: helper.onDownloadCancelingClick(); break;
            case DOWNLOAD_FAILED: helper.onDownloadFailedClick(); break;
            case DOWNLOADED: helper.onDownloadedClick(); break;
            default: helper.onDownloadNoneClick(); break;
        }
    }

    public void display(ADownloadDisplayHelper<?> helper) {
        switch (state.state) {
            case DOWNLOAD_NEW: helper.onDownloadNewDisplay(); break;
            case DOWNLOAD_WAIT: helper.onDownloadWaitDisplay(); break;
            case DOWNLOAD_CONNECTING: helper.onDownloadConnectDisplay(); break;
            case DOWNLOADING: helper.onDownloadingDisplay(); break;
            case DOWNLOAD_PAUSEING: helper.onDownloadPausingDisplay(); break;
            case DOWNLOAD_PAUSED: helper.onDownloadPausedDisplay(); break;
            case DOWNLOAD_CANCELING: helper.onDownloadCancelingDisplay(); break;
            case DOWNLOAD_FAILED: helper.onDownloadFailedDisplay(); break;
            case DOWNLOADED: helper.onDownloadedDisplay(); break;
            default: helper.onDownloadNoneDisplay(); break;
        }
    }
}
