/*
 * Stores a snapshot of a player's inventory, armor, potion effects, game mode, level, experience,
 * health and food so it can be put back later. The constructor records the UUID and takes the
 * first snapshot. update overwrites the snapshot, and restore looks the player up by UUID and
 * applies it.
 */
package it.cynetix.sumo.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class InventorySaver {

    private UUID uuid;
    /**
     * These defaults are always replaced, because the constructor calls update.
     */
    private ItemStack[] inventory = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];
    private List<PotionEffect> potionEffects = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private int level = 0;
    private float exp = 0;
    private double health = 20;
    private int foodLevel = 20;

    public InventorySaver(Player p) {
        this.uuid = p.getUniqueId();
        update(p);
    }

    public void update(Player player) {
        this.level = player.getLevel();
        this.exp = player.getExp();
        this.foodLevel = player.getFoodLevel();
        this.health = player.getHealth();
        inventory = player.getInventory().getContents();
        armor = player.getInventory().getArmorContents();
        // The active effects are copied into a new list, so later changes to the player's effects
        // do not alter the stored list.
        potionEffects = new ArrayList<PotionEffect>(player.getActivePotionEffects());
        gameMode = player.getGameMode();
    }

    public void restore() {
        // The player must be online, because Bukkit.getPlayer returns null for an offline UUID.
        final Player p = Bukkit.getPlayer(uuid);

        p.getInventory().setContents(inventory);
        p.getInventory().setArmorContents(armor);
        // Stored effects are added on top of the current ones, and effects gained since the
        // snapshot are not removed here.
        p.addPotionEffects(potionEffects);
        p.setGameMode(gameMode);
        p.setLevel(level);
        p.setExp(exp);
        p.setFoodLevel(foodLevel);
        p.setHealth(health);
    }
}
