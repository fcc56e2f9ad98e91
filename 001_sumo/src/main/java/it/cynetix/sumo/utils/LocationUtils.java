/*
 * Turns a Location into one comma-separated string and back; stringToLocation reads the six fields
 * in the order locationToString writes them.
 */
package it.cynetix.sumo.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocationUtils {

    /**
     * World name, x, y, z, yaw and pitch, comma separated, e.g. "world,0.5,64.0,0.5,90.0,0.0".
     */
    public static String locationToString(Location loc){
        return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ() + "," + loc.getYaw() + "," + loc.getPitch();
    }

    public static Location stringToLocation(String s){
        final String[] parts = s.split(",");
        // The coordinates parse as doubles and yaw and pitch as floats; a string with fewer than
        // six fields throws an ArrayIndexOutOfBoundsException.
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
    }
}
