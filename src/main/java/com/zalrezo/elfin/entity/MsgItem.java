package com.zalrezo.elfin.entity;

/**
 * An EventBus event from the messages screen; its type is one of Constants' clear types.
 */
public class MsgItem {

    /**
     * Subscribers branch on this value. It is set once and never changes.
     */
    private int msgType;

    public MsgItem(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
