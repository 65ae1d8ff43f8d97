/*
 * Callback that receives one boxed Boolean, which may therefore be null.
 */
package callback;

public interface ApplyResultCallback {
    void onResult(Boolean applied);
}
