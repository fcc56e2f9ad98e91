package it.cynetix.sumo.listener;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.game.Game;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The players of a running game can't build, don't lose food and can be hit only while they
 * fight. One who quits is restored and dropped from the game.
 */
public class Blocks implements Listener {

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (Sumo.getGameManager().isInGame(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (Sumo.getGameManager().isInGame(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onFood(FoodLevelChangeEvent e) {
        if (Sumo.getGameManager().isInGame(e.getEntity())) e.setCancelled(true);
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent e) {
        Game game = Sumo.getGameManager().getGame();
        if (Sumo.getGameManager().isInGame(e.getEntity()) && e.getEntity() != game.getP1() && e.getEntity() != game.getP2()) e.setCancelled(true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (Sumo.getGameManager().isInGame(e.getPlayer())) Sumo.getGameManager().remove(e.getPlayer());
    }
}
