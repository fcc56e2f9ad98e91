/*
 * Stops players in the game's arena list from placing or breaking blocks or having their food
 * level change, and keeps waiting arena players from being hit. It also makes hits on the two
 * current fighters deal no damage. Each handler first reads the running game from the GameManager
 * singleton and returns when there is none. On quit, a player whose inventory is in GameManager's
 * map gets it back, is sent to the main lobby and is taken out of the game.
 */
package it.cynetix.sumo.listener;

import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.storage.ArenaStorage;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Blocks implements Listener {

    @EventHandler
    public void onPlace(BlockPlaceEvent e){
        if(GameManager.get().getGame() == null) return;
        if(GameManager.get().getGame().getAplayers().contains(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e){
        if(GameManager.get().getGame() == null) return;
        if(GameManager.get().getGame().getAplayers().contains(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent e){
        if(GameManager.get().getGame() == null) return;
        // Only player-on-player hits are handled; damage from any other kind of entity is left as
        // it is.
        if(e.getEntity() instanceof Player && e.getDamager() instanceof Player){
            Player p = (Player) e.getEntity();
            // Fighters are matched by reference to P1 and P2, and a hit on either is uncancelled
            // with its damage set to 0.
            if(p == GameManager.get().getGame().getP1() || p == GameManager.get().getGame().getP2()){
                e.setCancelled(false);
                e.setDamage(0);
            }

            // Arena players who are not currently fighting can't be hit
            if(GameManager.get().getGame().getAplayers().contains(p) && (p != GameManager.get().getGame().getP1() && p != GameManager.get().getGame().getP2()))
                e.setCancelled(true);
        }
    }

    @EventHandler
    public void onFood(FoodLevelChangeEvent e){
        if(!(e.getEntity() instanceof Player)) return;

        Player p = (Player) e.getEntity();

        // Returns early when no game exists.
        if(GameManager.get().getGame() == null) return;
        if(GameManager.get().getGame().getAplayers().contains(p))
            e.setCancelled(true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        Player p = e.getPlayer();

        if(GameManager.get().getGame() == null) return;
        // Only players held in the inventory map are restored; anyone else who quits during a game
        // is ignored.
        if(GameManager.get().getInv().containsKey(p)){
            p.setGameMode(GameMode.SURVIVAL);
            p.setHealth(20);
            // Clearing first drops game items so that only the saved contents remain, and those
            // are read on the next line before the map entry is removed.
            p.getInventory().clear();

            p.getInventory().setContents(GameManager.get().getInv().get(p));
            GameManager.get().getInv().remove(p);
            p.teleport(ArenaStorage.get().getMain());
            // fighterLeft is called while the player is still in the game's lists, which are
            // trimmed just after.
            GameManager.get().getGame().fighterLeft(p);

            if(GameManager.get().getGame().getPlayers().contains(p))
                GameManager.get().getGame().removePlayer(p);

            if(GameManager.get().getGame().getAplayers().contains(p))
                GameManager.get().getGame().getAplayers().remove(p);
        }
    }

}
