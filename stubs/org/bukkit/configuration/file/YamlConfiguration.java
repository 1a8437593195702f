// Stand-in for Bukkit's YamlConfiguration: loads a configuration from YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> data) {
        super(data);
    }

    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration(new LinkedHashMap<String, Object>());
        }
        try (InputStream in = new FileInputStream(file)) {
            return loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(section(new Yaml().load(reader)));
    }

    // Keys are kept as text (a YAML key such as 1 is read as a number) and maps in file order.
    private static Map<String, Object> section(Object loaded) {
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        if (loaded instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
                Object value = entry.getValue();
                section.put(String.valueOf(entry.getKey()), value instanceof Map ? section(value) : value);
            }
        }
        return section;
    }
}
