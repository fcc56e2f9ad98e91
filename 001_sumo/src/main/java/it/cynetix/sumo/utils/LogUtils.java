/*
 * Writes a message at the given level to the logger of the plugin returned by Sumo.get().
 */
package it.cynetix.sumo.utils;

import it.cynetix.sumo.Sumo;

import java.util.logging.Level;

public class LogUtils {

    public static void log(Level level, String message){
        Sumo.get().getLogger().log(level, message);
    }
}
