/*
 * Background thread that acts only on kind 2. For that kind it sends a GET to the given URL and
 * discards the response; any other kind returns at once.
 */
package worker;

import android.util.Log;
import java.net.HttpURLConnection;
import java.net.URL;

public class TaskThread extends Thread {
    private final int kind;
    private final String value;

    public TaskThread(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 2) return;
        // Kind 2: a GET to the URL; the answer is ignored.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(value).openConnection();
            try {
                c.getResponseCode();
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or a refused connection, is logged as a
            // warning and then the thread ends.
            Log.w("TaskThread", "GET failed: " + value, e);
        }
    }
}
