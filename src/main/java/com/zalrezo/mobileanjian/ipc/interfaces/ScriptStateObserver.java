package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * script state changes told by the script engine
 */
public interface ScriptStateObserver {

    void onStartScript();

    void onScriptIsRunning();

    /**
     * The argument is the integer parsed by ScriptStore.stopScript.
     */
    void onStopScript(int arg);
}
