package cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// The cache shared by the loaders a factory builds; the constructor argument is unused (null at its caller).
public class LookupCache {
    public final Map<Object, Object> entries = Collections.synchronizedMap(new HashMap<>());

    public LookupCache(Object unused) {}
}
