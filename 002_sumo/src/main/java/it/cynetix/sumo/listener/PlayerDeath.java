/*
 * Knocks a fighter out when a move ends in water: the fighter goes to the lobby, and the game
 * moves the other fighter on and pairs the next two.
 */
package it.cynetix.sumo.listener;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.game.Game;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * A fighter who stands in water is out and goes back to the lobby.
 */
public class PlayerDeath implements Listener {

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        Game game = Sumo.getGameManager().getGame();
        Material m = e.getTo().getBlock().getType();
        // Only p1 and p2 count, judged by the block the move ends in; other players of the game
        // may stand in water.
        if (game != null && (p == game.getP1() || p == game.getP2()) && m == Material.WATER) {
            p.teleport(Sumo.getArenaFile().getLobby());
            game.out(p);
        }
    }
}
