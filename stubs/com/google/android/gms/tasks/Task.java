// Stand-in for Google Play services' Task: completed once, with a result or an exception.
package com.google.android.gms.tasks;

public class Task {
    private boolean done;
    private Object result;
    private Exception exception;

    synchronized void complete(Object r, Exception e) {
        if (done) throw new IllegalStateException("Task is already complete");
        done = true;
        result = r;
        exception = e;
    }

    public synchronized boolean isSuccessful() { return done && exception == null; }

    public synchronized Object getResult() {
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized Exception getException() { return exception; }
}
