/*
 * Interface with a single no-argument run method that returns nothing.
 */
package local;

public interface Interceptor {
    void run();
}
