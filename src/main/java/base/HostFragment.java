/*
 * An empty class that declares no fields or methods and holds no state.
 */
package base;

public class HostFragment {}
