/*
 * A FieldValue with no data whose reported name is "FieldValue.delete".
 */
package api;

public final class FieldDelete extends FieldValue {
    @Override
    public String methodName() { return "FieldValue.delete"; }
}
