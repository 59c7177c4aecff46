// Stand-in for Paper's PluginMeta: a plugin's name and version from its plugin.yml.
package io.papermc.paper.plugin.configuration;

public final class PluginMeta {
    private final String name;
    private final String version;

    public PluginMeta(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
