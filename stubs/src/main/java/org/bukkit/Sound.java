// Stand-in for the Bukkit API: the sounds a plugin names.
package org.bukkit;

public enum Sound {
    NOTE_PLING
}
