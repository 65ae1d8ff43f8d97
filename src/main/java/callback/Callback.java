/*
 * Interface with a single method that returns an app package name as an untyped Object.
 */
package callback;

public interface Callback {
    Object getAppPackageName();
}
