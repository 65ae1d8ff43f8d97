/*
 * Empty interface with no methods, implemented by CachedLoader.
 */
package loader;

public interface Loader {}
