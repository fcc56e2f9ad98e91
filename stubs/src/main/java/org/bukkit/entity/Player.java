// Stand-in for the Bukkit API: a player on the server, played from the console or a test.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/**
 * Holds player state in plain fields; messages, teleports and sounds become lines printed by the
 * server, not client effects.
 */
public class Player implements Entity, CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PotionEffect> effects = new ArrayList<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20;
    private int level;
    private float exp;
    private boolean online = true;

    public Player(Server server, String name, Set<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.permissions = permissions;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Exact members of the set only, with no op or default permissions as in Bukkit.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location;
    }

    /** Sets the location; the move action sets it without a teleport. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        server.print(name + " is teleported to " + location);
        return true;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The item in slot 0, the held slot; AIR when empty. */
    public ItemStack getItemInHand() {
        // Slot 0 always, where Bukkit reads the selected hotbar slot.
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Unchecked, where Bukkit throws outside 0 to max health.
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects);
    }

    public boolean addPotionEffects(Collection<PotionEffect> potionEffects) {
        return effects.addAll(potionEffects);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name + " hears " + sound);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
