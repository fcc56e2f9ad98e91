/*
 * Ends a sumo round when a current fighter, P1 or P2 still in the game's player list, moves into a
 * water block. That fighter is dropped from the list, nextPlayer is called, and both fighters are
 * sent to the arena lobby.
 */
package it.cynetix.sumo.listener;

import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.storage.ArenaStorage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class DeathListener implements Listener {

    @EventHandler
    public void pDeath(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        Material m = e.getPlayer().getLocation().getBlock().getType();

        if (GameManager.get().getGame() == null) return;
        if (GameManager.get().getGame().getPlayers().contains(player) && (player == GameManager.get().getGame().getP1() || player == GameManager.get().getGame().getP2())) {
            if (m == Material.WATER) {
                // Both fighters are kept in locals before nextPlayer, so the teleports below reach
                // the pair who just fought even if the game's P1 and P2 change.
                Player p1 = GameManager.get().getGame().getP1();
                Player p2 = GameManager.get().getGame().getP2();

                if (player == p1) {
                    GameManager.get().getGame().getPlayers().remove(p1);
                    GameManager.get().getGame().nextPlayer();
                } else {
                    GameManager.get().getGame().getPlayers().remove(p2);
                    GameManager.get().getGame().nextPlayer();
                }

                p1.teleport(ArenaStorage.get().getLobby());
                p2.teleport(ArenaStorage.get().getLobby());
            }
        }
    }
}
