// Stand-in for the Bukkit API: the materials the plugins and the console name.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, STATIONARY_WATER, RED_BED;

    /** The material of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
