/*
 * Checks the order in which ResultTask runs its steps. With a sender, it processes, then sends
 * with its own context, then calls the result callback. With a null sender and a null bundle, the
 * send step is left out.
 */
package com.yandex.metrica.impl.command;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultTaskTest {

    @Test
    public void packetIsProcessedThenSentWhenThereIsASenderThenTheReceiverTold() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> steps = new ArrayList<>();
        // The sender lambda records "other context" if it is handed anything but the constructor's
        // context.
        new ResultTask(context, () -> steps.add("process"), sent -> steps.add(sent == context ? "send" : "other context"))
                .execute(new Bundle(), () -> steps.add("result"));
        assertEquals(Arrays.asList("process", "send", "result"), steps);
        steps.clear();
        new ResultTask(context, () -> steps.add("process"), null).execute(null, () -> steps.add("result"));
        assertEquals(Arrays.asList("process", "result"), steps);
    }
}
