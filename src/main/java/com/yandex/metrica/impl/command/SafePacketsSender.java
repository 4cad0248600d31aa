package com.yandex.metrica.impl.command;

import android.content.Context;

/**
 * Sends processed packets, handed in by the command's caller.
 */
public interface SafePacketsSender {
    /**
     * Returns nothing, so a failed send is not reported back to the caller.
     */
    void send(Context context);
}
