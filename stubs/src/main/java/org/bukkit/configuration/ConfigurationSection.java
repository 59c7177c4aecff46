// Stand-in for Paper's ConfigurationSection: a map of values and nested sections, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        final int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1))
                : null;
    }

    /** Maps become sections; a dotted path creates the sections on its way. */
    public void set(String path, Object value) {
        final int dot = path.indexOf('.');
        if (dot >= 0) {
            final String head = path.substring(0, dot);
            if (!(values.get(head) instanceof ConfigurationSection)) values.put(head, new ConfigurationSection());
            ((ConfigurationSection) values.get(head)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map<?, ?> map) {
            final ConfigurationSection section = new ConfigurationSection();
            map.forEach((key, child) -> section.set(String.valueOf(key), child));
            values.put(path, section);
        } else {
            values.put(path, value);
        }
    }

    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored and only direct keys come back, whereas Bukkit also lists
        // nested paths when deep is true.
        return new LinkedHashSet<>(values.keySet());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        final Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public List<String> getStringList(String path) {
        final List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            for (Object item : items) {
                if (item != null && !(item instanceof Map<?, ?>)) list.add(item.toString());
            }
        }
        return list;
    }

    /** Nested sections as plain maps, for writing YAML. */
    protected Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key,
                value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }
}
