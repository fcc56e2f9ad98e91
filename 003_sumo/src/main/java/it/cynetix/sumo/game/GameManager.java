/*
 * Drives a Game through its events: start, end, a player's death, join or quit. get returns the
 * last instance constructed, so one must exist before Game calls it. After a bout, the fighters
 * wait 40 ticks before moving to the spectator spot, and 40 ticks later the next pair is
 * teleported.
 */
package it.cynetix.sumo.game;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.enums.Language;
import it.cynetix.sumo.utils.InventorySaver;
import it.cynetix.sumo.utils.Replacement;
import it.cynetix.sumo.utils.Tasks;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class GameManager {
    private static GameManager instance;

    public GameManager() {
        instance = this;
    }

    public void SumoGameStart(Game game) {
        Sumo.get().setGame(game);
        game.broadcastToGame(Language.GAME_START.toString());
        Tasks.runLater(Sumo.get(), () -> game.teleportNextPlayers(), 40L);
    }

    public void SumoGameEnd(Game game, boolean hasWinner, Player winner) {
        game.end(hasWinner);
    }

    public void SumoPlayerDeath(Player winner, Player loser, Game game) {
        // Example: A and B alone in round 1, A wins; A becomes 2 and B 0, round 1 is now empty so
        // round becomes 2, and nextPlayers finds A alone and ends the game with A as winner.
        int newRound = (Sumo.get().getGame().getPlayers().get(winner.getUniqueId())) + 1;
        int loserRound = 0;
        game.getPlayers().put(winner.getUniqueId(), newRound);
        game.getPlayers().put(loser.getUniqueId(), loserRound);
        game.getPlayersInGame().clear();
        if (game.getAlivePlayers(game.round).size() == 0) {
            game.round = game.getRound() + 1;
        }
        Replacement repl = new Replacement(Language.ROUND_END.toString());
        repl.add("%winner%", winner.getName());
        repl.add("%loser%", loser.getName());

        game.broadcastToGame(repl.toString());
        Tasks.runLater(Sumo.get(), () -> {
            winner.teleport(Sumo.get().getSpectator());
            loser.teleport(Sumo.get().getSpectator());
            Tasks.runLater(Sumo.get(), () -> game.teleportNextPlayers(), 40L);
        }, 40L);
    }

    public void SumoPlayerJoin(Player p, Game game) {
        // Saved before the inventory is cleared below, so quit and end can restore it.
        game.getInventories().put(p.getUniqueId(), new InventorySaver(p));
        p.setGameMode(GameMode.SURVIVAL);
        p.setHealth(20.0);
        p.setFoodLevel(20);
        p.setExp(0f);
        p.setLevel(0);
        p.getInventory().clear();
        p.teleport(Sumo.get().getSpectator());
        p.sendMessage(Language.JOINED.toString());
        game.getPlayers().put(p.getUniqueId(), 1);
        // Only the exact maximum triggers this; expiring the cooldown makes the next lobby tick
        // start the game, so startCountdown must have run.
        if (game.getPlayers().size() == Sumo.get().getSettings().getInt("max-players")) {
            game.getCountdown().setExpire(System.currentTimeMillis());
        }
    }

    public void SumoPlayerQuit(Player p, Game game) {
        InventorySaver inv = game.getInventories().get(p.getUniqueId());
        if (inv != null) {
            inv.restore();
            game.getInventories().remove(p.getUniqueId());
        }
        // The quitter is removed rather than marked dead, so it counts in no round.
        game.getPlayers().remove(p.getUniqueId());
        p.teleport(Sumo.get().getMainlobby());
        // The opponent left in the list wins by default and moves up a round.
        if (game.getPlayersInGame().contains(p)) {
            game.getPlayersInGame().remove(p);
            Player winner = game.getPlayersInGame().get(0);
            int newRound = (Sumo.get().getGame().getPlayers().get(winner.getUniqueId())) + 1;
            game.getPlayers().put(winner.getUniqueId(), newRound);
            game.getPlayersInGame().clear();
            Replacement repl = new Replacement(Language.ROUND_END_NO_LOSER.toString());
            repl.add("%winner%", winner.getName());

            game.broadcastToGame(repl.toString());
            Tasks.runLater(Sumo.get(), () -> {
                winner.teleport(Sumo.get().getSpectator());
                Tasks.runLater(Sumo.get(), () -> game.teleportNextPlayers(), 40L);
            }, 40L);
        }
    }

    public static GameManager get() {
        return instance;
    }
}
