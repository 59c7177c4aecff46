// Stand-in for Paper's World: a world known by its name.
package org.bukkit;

public final class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
