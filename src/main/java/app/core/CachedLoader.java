/*
 * A package-private Loader that keeps the LookupCache passed to its constructor.
 */
package app.core;

import cache.LookupCache;
import loader.Loader;

final class CachedLoader implements Loader {
  final LookupCache cache;

  CachedLoader(LookupCache cache) { this.cache = cache; }
}
