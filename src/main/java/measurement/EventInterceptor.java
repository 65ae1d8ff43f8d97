/*
 * A marker interface with no methods; EventProcessor keeps a settable field of this type.
 */
package measurement;

public interface EventInterceptor {}
