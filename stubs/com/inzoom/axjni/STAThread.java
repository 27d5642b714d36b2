// Stand-in for the ActiveX bridge's single-threaded apartment thread (com.inzoom.axjni), which
// can't be had: one thread that runs the calls handed to it in turn, each call waited for.
package com.inzoom.axjni;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.inzoom.comjni.ComJniException;

public class STAThread {

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "STA");
        t.setDaemon(true);
        return t;
    });

    public STAThread() throws ComJniException {
    }

    public void run(Runnable call) throws ComJniException {
        try {
            thread.submit(call).get();
        } catch (ExecutionException e) {
            throw new ComJniException(String.valueOf(e.getCause()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ComJniException("Interrupted");
        }
    }
}
