// Stand-in for Google Play services' TaskCompletionSource: completes its own Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource {
    private final Task task = new Task();

    public Task getTask() { return task; }

    public void setResult(Object result) { task.complete(result, null); }
}
