package com.briterio.carrefrigerator.module.ble.event;

/**
 * Posted on EventBus when the link to the fridge goes down. Active means the app itself
 * disconnected; otherwise the link was lost.
 */
public class BleDisconnectEvent {
    private final boolean activeDisConnected;

    public BleDisconnectEvent(boolean activeDisConnected) {
        this.activeDisConnected = activeDisConnected;
    }

    public boolean isActiveDisConnected() {
        return activeDisConnected;
    }
}
