package it.cynetix.sumo.game;

import it.cynetix.sumo.Sumo;

import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds the running game, if any, the inventories saved on join and the leave item of config.yml.
 */
public class GameManager {

    Game game;
    HashMap<Player, ItemStack[]> inv = new HashMap<>();
    ItemStack item;

    public GameManager() {
        String mat = Sumo.getConfigFile().getLItemMaterial();
        Material m = Material.getMaterial(mat);
        // An unknown material name falls back to RED_BED and is logged.
        if (m == null) {
            m = Material.RED_BED;
            Sumo.getInstance().getLogger().log(Level.SEVERE, "Material " + mat + " not found, using RED_BED");
        }
        item = new ItemStack(m, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Sumo.getConfigFile().getLItemName());
        item.setItemMeta(meta);
    }

    public void gameStart(Player host) {
        if (game != null) {
            host.sendMessage("§8[§3Sumo§8] §cThis event is already online");
            return;
        }
        game = new Game(host, Sumo.getConfigFile().getLobbyTime());
        join(host);
    }

    public void join(Player p) {
        // A second join would save the cleared inventory over the one saved first.
        if (game.getAplayers().contains(p)) {
            p.sendMessage("§8[§3Sumo§8] §cYou are already in this event");
            return;
        }
        if (game.getAplayers().size() >= Sumo.getConfigFile().getMaxPlayers()) {
            p.sendMessage("§8[§3Sumo§8] §cThis event is full");
            return;
        }
        inv.put(p, p.getInventory().getContents());
        p.getInventory().clear();
        p.teleport(Sumo.getArenaFile().getLobby());
        game.addPlayer(p);
        game.msg(Sumo.getMsgFile().getJoinMsg(p));
        p.getInventory().setItem(Sumo.getConfigFile().getLItemSlot(), item);
    }

    /**
     * Gives back the inventory saved on join and sends the player to the main location.
     */
    public void restore(Player p) {
        p.getInventory().clear();
        p.getInventory().setContents(inv.remove(p));
        p.teleport(Sumo.getArenaFile().getMain());
    }

    /**
     * Takes a player out of the running game, restored.
     */
    public void remove(Player p) {
        restore(p);
        game.removePlayer(p);
    }

    public boolean isInGame(Entity e) {
        return game != null && game.getAplayers().contains(e);
    }

    public boolean isLeaveItem(ItemStack it) {
        return it != null && it.getType() == item.getType() && item.getItemMeta().getDisplayName().equals(it.getItemMeta().getDisplayName());
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }
}
