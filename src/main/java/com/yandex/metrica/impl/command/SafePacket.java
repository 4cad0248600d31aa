package com.yandex.metrica.impl.command;

/**
 * The packet a command works on, handed in by the command's caller.
 */
public interface SafePacket {
    /**
     * Takes nothing and returns nothing; the packet holds what it needs.
     */
    void process();
}
