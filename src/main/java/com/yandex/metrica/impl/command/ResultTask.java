/*
 * Command that processes its packet, then sends packets through the optional sender using the
 * task's context, then signals the optional receiver. The steps run in that order, so the receiver
 * is notified only after processing and sending have both returned. A null sender or a null
 * receiver just skips its own step.
 */
package com.yandex.metrica.impl.command;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResultTask extends BaseTask {

    @NonNull
    private final SafePacket safePacket;
    @Nullable
    private final SafePacketsSender safePacketsSender;

    public ResultTask(
            @NonNull Context context,
            @NonNull SafePacket safePacket,
            @Nullable SafePacketsSender safePacketsSender
    ) {
        super(context);
        this.safePacket = safePacket;
        this.safePacketsSender = safePacketsSender;
    }

    @Override
    public void execute(@Nullable Bundle arguments, @Nullable SafeResultReceiver safeResultReceiver) {
        // The packet is processed before any sending, so the sender only runs once processing has
        // returned.
        safePacket.process();
        if (safePacketsSender != null) {
            safePacketsSender.send(getContext());
        }

        if (safeResultReceiver != null) {
            safeResultReceiver.onResult();
        }
    }
}
