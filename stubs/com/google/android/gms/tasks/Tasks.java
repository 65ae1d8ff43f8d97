// Stand-in for Google Play services' Tasks: already-completed tasks.
package com.google.android.gms.tasks;

import java.util.Objects;

public final class Tasks {
    public static Task forResult(Object result) {
        Task t = new Task();
        t.complete(result, null);
        return t;
    }

    public static Task forException(Exception e) {
        Task t = new Task();
        t.complete(null, Objects.requireNonNull(e));
        return t;
    }
}
