// Stand-in for the Bukkit API: a potion effect on a player.
package org.bukkit.potion;

public class PotionEffect {
}
