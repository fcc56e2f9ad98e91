package it.cynetix.sumo.listener;

import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.storage.ConfigStorage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class LeaveListener implements Listener {

    @EventHandler
    public void onClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Only a player of a running game, whose inventory is saved, can leave it.
        if (GameManager.get().getGame() == null || !GameManager.get().getInv().containsKey(p)) return;
        // An empty hand is skipped before the item meta is read.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
            if (e.getPlayer().getItemInHand().getType() == Material.AIR) return;
            // Matches by display name or by material, so any item of the leave item's material
            // makes the player leave.
            if (GameManager.get().item.getItemMeta().getDisplayName().equals(e.getPlayer().getItemInHand().getItemMeta().getDisplayName()) || e.getPlayer().getItemInHand().getType() == GameManager.get().item.getType()) {
                GameManager.get().getGame().fighterLeft(p);
                GameManager.get().remove(p);
            }
        }
    }

    @EventHandler
    public void onInv(InventoryClickEvent e) {
        ItemStack clicked = e.getCurrentItem();
        if (GameManager.get().getGame() == null || !GameManager.get().getInv().containsKey(e.getWhoClicked())) return;
        // Stops the leave item, or anything of its material, from being moved in an inventory. An
        // empty slot, which has no item meta, is skipped.
        if (clicked != null && clicked.getType() != Material.AIR && (GameManager.get().item.getItemMeta().getDisplayName().equals(clicked.getItemMeta().getDisplayName()) || clicked.getType() == GameManager.get().item.getType()))
            e.setCancelled(true);
    }

    @EventHandler
    public void noCommand(PlayerCommandPreprocessEvent event) {
        // Command name without the leading slash and arguments
        String cmd = event.getMessage().substring(1).split(" ")[0];
        // Players outside a game are never filtered.
        if (!GameManager.get().isInGame(event.getPlayer())) return;

        // Exact, case-sensitive match against the configured names, e.g. "hub" blocks "/hub x" but
        // not "/HUB".
        if (ConfigStorage.get().getBlockedCommands().contains(cmd)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("can't run this cmd now.");
        } else {
            // Any other command is explicitly un-cancelled during a game, overriding earlier
            // cancellations.
            event.setCancelled(false);
        }
    }
}
