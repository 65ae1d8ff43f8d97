package mapper;

import api.GeoPoint;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import time.Timestamp;

public final class ClassMapper {
    // Maps and lists are converted element by element; JDK values, arrays and the api/time values stay as they
    // are (the parser handles or rejects them); any other object becomes a map of its public fields.
    public static Object convert(Object o, FieldOptions options) {
        if (o instanceof Map<?, ?> map) {
            Map<Object, Object> m = new LinkedHashMap<>();
            map.forEach((k, v) -> m.put(k, convert(v, options)));
            return m;
        }
        if (o instanceof List<?> list) {
            List<Object> l = new ArrayList<>();
            for (Object e : list) l.add(convert(e, options));
            return l;
        }
        if (o == null || o instanceof Timestamp) return o;
        Class<?> c = o.getClass();
        if (c.isArray() || c.getName().startsWith("java.") || c.getPackage() == GeoPoint.class.getPackage()) return o;
        Map<String, Object> m = new LinkedHashMap<>();
        try {
            for (Field f : c.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true); // the class itself may be non-public
                m.put(f.getName(), convert(f.get(o), options));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return m;
    }
}
