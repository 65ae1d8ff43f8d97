/*
 * Blocks on a Future until it completes, without letting an interrupt end the wait.
 */
package base;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureUtils {
    // Waits through interrupts and restores the interrupt flag afterwards.
    public static <T> T awaitResult(Future<T> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    // The interrupt is only recorded here, and get is called again.
                    interrupted = true;
                }
            }
        } finally {
            // Runs on every exit, returned or thrown, so code further up still sees the thread as
            // interrupted.
            if (interrupted) Thread.currentThread().interrupt();
        }
    }
}
