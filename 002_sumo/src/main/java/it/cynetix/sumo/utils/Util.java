package it.cynetix.sumo.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Turns a location into "world;x;y;z;yaw;pitch" for arena.yml and back. A location never set is
 * read as null and stays null.
 */
public class Util {

    public static String locationToString(Location loc) {
        return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + loc.getYaw() + ";" + loc.getPitch();
    }

    public static Location stringToLocation(String s) {
        if (s == null) return null;
        String[] l = s.split(";");
        return new Location(Bukkit.getWorld(l[0]), Double.parseDouble(l[1]), Double.parseDouble(l[2]), Double.parseDouble(l[3]), Float.parseFloat(l[4]), Float.parseFloat(l[5]));
    }
}
