/*
 * Enforces sumo match rules through Bukkit events, and each handler returns early when
 * Sumo.get().getGame() reports no game. Players registered in the game's UUID-keyed player map
 * cannot place or break blocks, lose hunger, right-click with a held item or run blocked commands.
 * Fighters in the game's in-game list take hits without losing health. Movement drives the match:
 * a fighter standing in water loses and GameManager is told the winner, while during the start
 * countdown any horizontal step is undone. Registered players who quit are passed to GameManager.
 */
package it.cynetix.sumo.listener;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.enums.Language;
import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.game.GameState;
import it.cynetix.sumo.utils.PluginListener;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@PluginListener
public class MainListener implements Listener {

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (Sumo.get().getGame() == null)
            return;
        // Any player in the game's map is covered here, whether or not they are currently
        // fighting.
        if (Sumo.get().getGame().getPlayers().containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (Sumo.get().getGame() == null)
            return;
        if (Sumo.get().getGame().getPlayers().containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onHit(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        Player p = (Player) event.getEntity();
        if (Sumo.get().getGame() == null)
            return;
        // Fighters are checked before the broader map, so they take this branch and never reach
        // the cancellation below.
        if (Sumo.get().getGame().getPlayersInGame().contains(p)) {
            // Uncancelling with zero damage lets the hit land without costing health, and it
            // overrides a cancellation set by an earlier listener.
            event.setCancelled(false);
            event.setDamage(0.0D);
            return;
        }
        // Registered players outside the in-game list are fully protected from damage.
        if (Sumo.get().getGame().getPlayers().containsKey(p.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void foodLevel(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        Player p = (Player) event.getEntity();
        if (Sumo.get().getGame() == null)
            return;
        if (Sumo.get().getGame().getPlayers().containsKey(p.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        if (Sumo.get().getGame() == null)
            return;
        if (Sumo.get().getGame().getPlayers().containsKey(p.getUniqueId())) {
            // GameManager decides what to do with the quitting player and the game.
            GameManager.get().SumoPlayerQuit(p, Sumo.get().getGame());
        }
    }

    @EventHandler
    public void playerDeathSumo(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (Sumo.get().getGame() == null)
            return;
        // Water checks and the countdown freeze run only while the game is in the INGAME state.
        if (Sumo.get().getGame().getState() != GameState.INGAME)
            return;
        if (Sumo.get().getGame().getPlayersInGame().contains(p)) {
            if (isPlayerInWater(p)) {
                List<Player> players = Sumo.get().getGame().getPlayersInGame();
                final Player winner;
                Player loser;
                // The loser is whichever of the first two list entries is the moving player, and
                // the winner is the other one.
                if (players.get(0) == p) {
                    winner = players.get(1);
                    loser = players.get(0);
                } else {
                    winner = players.get(0);
                    loser = players.get(1);
                }
                GameManager.get().SumoPlayerDeath(winner, loser, Sumo.get().getGame());
                return;
            }
            // While at least one countdown second is left, X or Z movement teleports the player
            // back to where they came from. For example, from x=10.0 to x=10.2 is undone, while Y
            // changes and head turns pass.
            if (Sumo.get().getGame().getStartingCountdown() != null &&
                    Sumo.get().getGame().getStartingCountdown().getSecondsLeft() >= 1) {
                Location from = e.getFrom();
                Location to = e.getTo();
                if (from.getX() != to.getX() || from.getZ() != to.getZ())
                    p.teleport(from);
            }
        }
    }

    private boolean isPlayerInWater(Player player) {
        // Only the block at the player's feet position is tested, so water higher up does not
        // count.
        Material blockMaterial = player.getLocation().getBlock().getType();
        return (blockMaterial == Material.WATER || blockMaterial == Material.STATIONARY_WATER);
    }

    @EventHandler
    public void noCommand(PlayerCommandPreprocessEvent event) {
        String cmd = event.getMessage();
        if (Sumo.get().getGame() == null)
            return;
        // A null player map is treated as having no registered players.
        if (Sumo.get().getGame().getPlayers() == null)
            return;
        if (!Sumo.get().getGame().getPlayers().containsKey(event.getPlayer().getUniqueId()))
            return;
        if (!cmd.startsWith("/"))
            return;
        // This compares the command without its arguments, in lower case. An entry "/spawn" also
        // catches "/Spawn x".
        if (Sumo.get().getSettings().getList("blocked-commands").contains(cmd.split(" ")[0].toLowerCase())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(Language.CAN_NOT_USE.toString());
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
            // An empty hand is allowed, so only right-clicks while holding an item are cancelled.
            if (e.getPlayer().getItemInHand().getType() == Material.AIR)
                return;
            if (Sumo.get().getGame() == null)
                return;
            if (Sumo.get().getGame().getPlayers() == null)
                return;
            if (!Sumo.get().getGame().getPlayers().containsKey(p.getUniqueId()))
                return;
            e.setCancelled(true);
        }
    }
}
