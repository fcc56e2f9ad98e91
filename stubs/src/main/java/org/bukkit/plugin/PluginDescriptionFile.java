// Stand-in for the Bukkit API: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream stream) {
        yml = new Yaml().load(stream);
    }

    public String getName() {
        return (String) yml.get("name");
    }

    public String getMain() {
        return (String) yml.get("main");
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    /** The author of plugin.yml, if any. */
    public List<String> getAuthors() {
        return yml.get("author") != null ? List.of((String) yml.get("author")) : List.of();
    }

    /** Each command's name and its settings, such as usage. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return yml.get("commands") != null ? (Map<String, Map<String, Object>>) yml.get("commands") : Map.of();
    }
}
