/*
 * Mutable holder of one untyped requestData object.
 */
package app.handler;

public class AdRequest {
    public Object requestData;
}
