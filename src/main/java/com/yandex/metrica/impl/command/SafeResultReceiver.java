package com.yandex.metrica.impl.command;

/**
 * Told when a command is done, handed in by the command's caller.
 */
public interface SafeResultReceiver {
    /**
     * Carries no data; it only marks that the command has finished.
     */
    void onResult();
}
