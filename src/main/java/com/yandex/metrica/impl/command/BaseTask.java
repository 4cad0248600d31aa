package com.yandex.metrica.impl.command;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A command run with its arguments, telling the receiver when it is done.
 */
public abstract class BaseTask {
    @NonNull
    private final Context context;

    protected BaseTask(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Both arguments may be null: an implementation must cope with no arguments and with no one to
     * tell.
     */
    public abstract void execute(@Nullable Bundle arguments, @Nullable SafeResultReceiver safeResultReceiver);
}
