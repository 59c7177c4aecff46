// Stand-in for Paper's Statistic: the one statistic the plugin reads.
package org.bukkit;

public enum Statistic {
    /** Counted in ticks, despite the name. */
    PLAY_ONE_MINUTE
}
