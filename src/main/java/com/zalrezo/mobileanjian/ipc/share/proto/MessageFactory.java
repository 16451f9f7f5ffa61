package com.zalrezo.mobileanjian.ipc.share.proto;

/**
 * builds messages for the script engine
 */
public class MessageFactory {

    /**
     * Builds a message with only the command set and no arguments.
     */
    public static Ipc.IpcMessage createMessage(int cmd) {
        return Ipc.IpcMessage.newBuilder().setCmd(cmd).build();
    }
}
