// Stand-in for Play services' binder proxy base: records each one-way transaction instead of sending it.
package com.google.android.gms.internal.base;

import android.os.Parcel;
import android.util.Pair;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class zaa {
    public final List<Pair<Integer, byte[]>> sent = new CopyOnWriteArrayList<>();

    public Parcel zaa() { return Parcel.obtain(); }

    public void zad(int code, Parcel data) {
        try {
            sent.add(Pair.create(code, data.marshall()));
        } finally {
            data.recycle();
        }
    }
}
