/*
 * Turns a Location into the semicolon-separated text kept in the config and back again, with the
 * fields in the order world, x, y, z, yaw, pitch, e.g. world;20.0;70.0;20.0;0.0;0.0.
 */
package it.cynetix.sumo.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Locations as config strings: "world;x;y;z;yaw;pitch".
 */
public class LocationSerialization {

    public static String serializeLocation(Location location) {
        return location.getWorld().getName() + ";" + location.getX() + ";" + location.getY() + ";" + location.getZ() + ";" + location.getYaw() + ";" + location.getPitch();
    }

    public static Location deserializeLocation(String text) {
        String[] parts = text.split(";");
        // A world name that is not loaded gives a Location with a null world, and text with fewer
        // than six parts throws.
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
    }
}
