// Stand-in for Paper's JavaPlugin: a plugin's data folder, config.yml, bundled resources, logger
// and commands.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
    private StandInServer server;
    private PluginMeta meta;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;

    /** Called once by the stand-in server after it creates the plugin. */
    public final void init(StandInServer server, PluginMeta meta) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = new File(server.getFolder(), "plugins/" + meta.getName());
        this.logger = server.createLogger(meta.getName());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return meta.getName();
    }

    public PluginMeta getPluginMeta() {
        return meta;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        final PluginCommand command = server.getPluginManager().getCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** Read from disk on first use and kept until reloadConfig. */
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Only the file on disk is read. Paper also sets the jar's bundled config.yml as the
        // defaults of the loaded configuration.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a resource of the plugin's jar into the data folder, leaving an existing file unless replace. */
    public void saveResource(String path, boolean replace) {
        final File target = new File(dataFolder, path);
        // An existing file is left without a word here, where Paper logs a warning that it already
        // exists.
        if (target.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The plugin has no resource " + path);
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
