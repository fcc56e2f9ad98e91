package it.cynetix.sumo.listener;

import it.cynetix.sumo.Sumo;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * The leave item takes a player out of the game and stays in its slot; the blocked-commands of
 * config.yml are refused to the players of the game.
 */
public class LeaveList implements Listener {

    @EventHandler
    public void onClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && Sumo.getGameManager().isInGame(p) && Sumo.getGameManager().isLeaveItem(p.getItemInHand())) {
            Sumo.getGameManager().remove(p);
        }
    }

    @EventHandler
    public void onInv(InventoryClickEvent e) {
        if (Sumo.getGameManager().isLeaveItem(e.getCurrentItem())) e.setCancelled(true);
    }

    @EventHandler
    public void noCommand(PlayerCommandPreprocessEvent e) {
        // The command name without the slash and arguments, in any case: "/HUB x" matches "hub".
        String cmd = e.getMessage().substring(1).split(" ")[0];
        if (Sumo.getGameManager().isInGame(e.getPlayer()) && Sumo.getConfigFile().getBlockedCommands().stream().anyMatch(cmd::equalsIgnoreCase)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage("§8[§3Sumo§8] §cYou can't use this command now");
        }
    }
}
