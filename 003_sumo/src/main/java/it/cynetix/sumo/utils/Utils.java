package it.cynetix.sumo.utils;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Utils {

    /**
     * Sends the message to the console, its & colour codes translated.
     */
    public static void logMessage(String message) {
        Bukkit.getConsoleSender().sendMessage(CC.translate(message));
    }

    /**
     * Plays the sound to the player alone, where they stand.
     */
    public static void playSound(Player player, Sound sound) {
        player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
    }
}
