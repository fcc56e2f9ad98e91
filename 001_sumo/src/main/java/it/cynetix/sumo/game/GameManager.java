/*
 * Keeps the one current Game and each joined player's saved inventory. join stores and clears the
 * inventory, moves the player to the lobby and hands out the configured lobby item. remove
 * restores that inventory, sends the player to the main lobby and drops them from both of the
 * game's lists. Both methods read the current game.
 */
package it.cynetix.sumo.game;

import it.cynetix.sumo.storage.ArenaStorage;
import it.cynetix.sumo.storage.ConfigStorage;
import it.cynetix.sumo.storage.Msg;
import it.cynetix.sumo.utils.LogUtils;

import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Game manager
 */
public class GameManager {

    private static GameManager instance;

    Game game = null;

    /**
     * Inventory contents saved at join, keyed by player; remove puts them back and deletes the
     * entry.
     */
    HashMap<Player, ItemStack[]> inv = new HashMap<>();

    public ItemStack item;

    public void gameStart(Player host) {

        int maxPlayers = ConfigStorage.get().getMaxPlayers();
        int lobbyTime = ConfigStorage.get().getLobbyTime();

        game = new Game(maxPlayers, lobbyTime, host);

        // The Game constructor already put the host in players, so join only sends the message and
        // does the inventory, teleport and item steps for them.
        join(host);

    }

    public void forceStart() {

        game.forceStart();

    }

    public void join(Player p) {

        p.setGameMode(GameMode.SURVIVAL);
        p.setHealth(20);

        inv.put(p, p.getInventory().getContents());

        p.getInventory().clear();

        p.teleport(ArenaStorage.get().getLobby());

        // The join message goes out before the player is added, so a new player receives it only
        // if already listed, as the host is.
        game.msg(Msg.getInstance().getJoinMsg(p));

        if (!game.getPlayers().contains(p)) {

            game.addPlayer(p);

        }

        String mat = ConfigStorage.get().getLItemMaterial();
        Material m = Material.getMaterial(mat);
        String name = ConfigStorage.get().getLItemName();
        int slot = ConfigStorage.get().getLItemSlot();

        if (m == null) {

            m = Material.RED_BED;

            LogUtils.log(Level.SEVERE, "Material " + mat + " not found, using RED_BED");

        }

        // item is rebuilt on every join, so it holds the last stack that was built.
        item = new ItemStack(m, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);

        p.getInventory().setItem(slot, item);

    }

    public void remove(Player p) {

        p.setGameMode(GameMode.SURVIVAL);
        p.setHealth(20);

        p.getInventory().clear();
        p.getInventory().setContents(inv.get(p));

        inv.remove(p);

        p.teleport(ArenaStorage.get().getMain());

        if (game.getPlayers().contains(p)) {

            game.removePlayer(p);

        }

        if (game.getAplayers().contains(p)) {

            game.getAplayers().remove(p);

        }

    }

    public boolean isInGame(Player player) {

        if (game == null) {

            return false;

        }

        return game.getPlayers().contains(player);

    }

    public Game getGame() {

        return game;

    }

    public void setGame(Game game) {

        this.game = game;

    }

    public HashMap<Player, ItemStack[]> getInv() {

        return inv;

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static GameManager get() {

        if (instance == null) instance = new GameManager();

        return instance;

    }

}
