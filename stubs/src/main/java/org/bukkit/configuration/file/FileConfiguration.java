// Stand-in for the Bukkit API: a configuration of nested keys, read and written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Keeps values and defaults as nested maps walked by dot-split paths; get falls back to the
 * defaults, load replaces the values, and save writes the values over the defaults when
 * copyDefaults is on. The separator is always a dot, and a path to a section gives a plain Map,
 * unlike Bukkit, which gives a ConfigurationSection.
 */
public abstract class FileConfiguration {

    private Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    /** A dotted path is a key in a nested map: "leave-item.slot" is slot under leave-item. */
    public Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public void set(String path, Object value) {
        put(values, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public Options options() {
        return options;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    /**
     * Any non-null element becomes its toString here, unlike Bukkit, which keeps only strings and
     * primitive wrappers.
     */
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o != null) {
                    strings.add(o.toString());
                }
            }
        }
        return strings;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        try {
            Object loaded = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            values = new LinkedHashMap<>();
            if (loaded instanceof Map<?, ?> map) {
                copy(map, values);
            } else if (loaded != null) {
                throw new InvalidConfigurationException("Top level is not a map: " + file, null);
            }
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML in " + file, e);
        }
    }

    /** With copyDefaults, the defaults that have no value are written too. */
    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (options.copyDefaults) {
            copy(defaults, out);
        }
        copy(values, out);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(dumper).dump(out), StandardCharsets.UTF_8);
    }

    private static Object find(Map<String, Object> map, String path) {
        Object node = map;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> m)) {
                return null;
            }
            node = m.get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String path, Object value) {
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(map.get(keys[i]) instanceof Map)) {
                map.put(keys[i], new LinkedHashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(keys[i]);
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    /** Deep-merges from into to, nested maps key by key. */
    private static void copy(Map<?, ?> from, Map<String, Object> to) {
        from.forEach((key, value) -> {
            if (value instanceof Map<?, ?> m) {
                Map<String, Object> child = new LinkedHashMap<>();
                if (to.get(String.valueOf(key)) instanceof Map<?, ?> old) {
                    copy(old, child);
                }
                copy(m, child);
                to.put(String.valueOf(key), child);
            } else {
                to.put(String.valueOf(key), value);
            }
        });
    }

    public class Options {

        private boolean copyDefaults;

        public Options copyDefaults(boolean copyDefaults) {
            this.copyDefaults = copyDefaults;
            return this;
        }
    }
}
