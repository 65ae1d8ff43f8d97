/*
 * A FieldValue with no data whose reported name is "FieldValue.serverTimestamp".
 */
package api;

public final class ServerTimestamp extends FieldValue {
    @Override
    public String methodName() { return "FieldValue.serverTimestamp"; }
}
