// Stand-in for Paper's YamlConfiguration, on snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    /** An absent or unreadable file gives an empty configuration, as in Paper. */
    public static YamlConfiguration loadConfiguration(File file) {
        final YamlConfiguration configuration = new YamlConfiguration();
        if (!file.exists()) return configuration;
        try {
            configuration.load(file);
        } catch (IOException | InvalidConfigurationException exception) {
            Logger.getLogger("YamlConfiguration").log(Level.SEVERE, "Cannot load " + file, exception);
        }
        return configuration;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        final Object root;
        try {
            // Comments in the file are lost on load, so a later save drops them; Paper's
            // YamlConfiguration keeps them and writes them back.
            root = new Yaml().load(contents);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException("Malformed YAML", exception);
        }
        if (root != null && !(root instanceof Map<?, ?>)) {
            throw new InvalidConfigurationException("Top level is not a map", null);
        }
        values.clear();
        if (root != null) ((Map<?, ?>) root).forEach((key, value) -> set(String.valueOf(key), value));
    }

    @Override
    public String saveToString() {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap());
    }
}
