/*
 * Runs one sumo game from the lobby to its end. A repeating one-second countdown broadcasts the
 * configured count message. At zero it starts the rounds if at least four players are in, and
 * otherwise warns the players and restarts. forceStart copies the roster into aplayers and calls
 * nextPlayer, which after five seconds either ends the game when one player remains or teleports
 * the next two roster entries to the two spawns. Ending returns online players through
 * GameManager.remove before clearing the manager's game.
 */
package it.cynetix.sumo.game;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.storage.ArenaStorage;
import it.cynetix.sumo.storage.Msg;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Game {

    private int maxPlayers;
    private int lobbyTime;

    private List<Player> players = new ArrayList<>();
    /**
     * A snapshot of the roster taken at forceStart; GameManager.remove also takes players out of
     * it.
     */
    private List<Player> aplayers = new ArrayList<>();

    private Player host;

    int taskid;
    /**
     * Index into players of the next fighter to draw; it wraps to 0 whenever it reaches the list
     * size.
     */
    int pl = 0;

    /**
     * The current pair, set when drawn; a player who is offline at the draw leaves the earlier
     * value in place.
     */
    Player p1;
    Player p2;

    GameState state;

    /**
     * Id of the pairing task, kept so cancelNextPlayer can stop it.
     */
    int nextPlayerTaskid;

    public Game(int maxPlayers, int lobbyTime, Player host) {

        this.maxPlayers = maxPlayers;
        this.lobbyTime = lobbyTime;
        this.host = host;
        players.add(host);
        startCountdown();
        state = GameState.LOBBY;

    }

    public void startCountdown() {

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();

        taskid = scheduler.scheduleSyncRepeatingTask(Sumo.get(), new Runnable() {
            int time = lobbyTime;

            @Override
            public void run() {

                // With lobbyTime 30 the message goes out at 30, 20, 10, 5 and 0; the check for 5
                // adds the one reminder that is not a multiple of ten.
                if (time % 10 == 0) {

                    for (String s : Msg.getInstance().getCountMsg()) {

                        Bukkit.broadcastMessage(s.replace("&", "§").replace("%host%", host.getName()).replace("%time%", String.valueOf(time)));

                    }

                }

                if (time == 5) {

                    for (String s : Msg.getInstance().getCountMsg()) {

                        Bukkit.broadcastMessage(s.replace("&", "§").replace("%host%", host.getName()).replace("%time%", String.valueOf(time)));

                    }

                }

                // At zero, four or more players start the rounds, and this run returns before time
                // is decremented. With fewer players, the roster is told and the count restarts
                // from lobbyTime.
                if (time == 0) {

                    if (players.size() >= 4) {

                        forceStart();

                        return;

                    } else {

                        for (Player all : players) {

                            all.sendMessage(Msg.getInstance().getFewPlMsg());

                        }

                        time = lobbyTime;

                    }

                }

                for (Player p : players) {

                    // The experience bar shows time as a fraction of 30; for example, 15 seconds
                    // left gives 0.5.
                    p.setExp(time / 30f);

                }

                time--;

            }

        }, 0L, 20L);

    }

    public void stopTimer() {

        Bukkit.getScheduler().cancelTask(taskid);

    }

    public void forceStart() {

        // Fewer than two players cannot form a pair, so the game is stopped with no winner.
        if (players.size() < 2) {

            forcestop(false);

            return;

        }

        // The lobby countdown is cancelled so it cannot call forceStart a second time.
        stopTimer();

        // aplayers is a copy, so it keeps the players DeathListener drops from players.
        aplayers = new ArrayList<>(players);

        nextPlayer();

        state = GameState.INGAME;

    }

    public void nextPlayer() {

        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();

        nextPlayerTaskid = scheduler.scheduleSyncRepeatingTask(Sumo.get(), new Runnable() {
            // The run at delay 0 sees 5, and the sixth run, about five seconds later, sees 0, acts
            // once and cancels the task.
            int time = 5;

            @Override
            public void run() {

                if (time == 0) {

                    // One player left is the winner. Online snapshot members are sent back before
                    // the manager's game is cleared, because GameManager.remove reads the current
                    // game.
                    if (players.size() == 1) {

                        msg(Msg.getInstance().getGameFinishMsg(players.get(0)));

                        // Iterate over a copy, removing a player also changes this list
                        for (Player all : new ArrayList<>(aplayers)) {

                            if (all.isOnline()) {

                                GameManager.get().remove(all);

                            }

                        }

                        GameManager.get().setGame(null);
                        cancelNextPlayer();
                        return;

                    }

                    // Two fighters are drawn in roster order with wrapping. For example, with
                    // three players and pl at 2, index 2 goes to spawn1, pl becomes 3 and wraps to
                    // 0, index 0 goes to spawn2, and pl ends at 1.
                    if (players.size() <= pl)
                        pl = 0;

                    // An offline entry is not teleported and pl does not advance, so the next
                    // check looks at the same entry.
                    if (players.get(pl).isOnline()) {

                        Player p = players.get(pl);

                        p.teleport(ArenaStorage.get().getSpawn1());

                        p1 = p;

                        pl = pl + 1;

                    }

                    if (players.size() <= pl)

                        pl = 0;

                    if (players.get(pl).isOnline()) {

                        Player p = players.get(pl);

                        p.teleport(ArenaStorage.get().getSpawn2());

                        p2 = p;

                        pl = pl + 1;

                    }

                    // pl is wrapped again so that the next draw starts inside the list.
                    if (players.size() <= pl)
                        pl = 0;

                    cancelNextPlayer();

                    return;

                } else {

                    time--;

                }

            }

        }, 0L, 20L);

    }

    /**
     * When winners is true, players.get(0) is announced, so the list must not be empty; false
     * sends a no-winner message instead.
     */
    public void forcestop(boolean winners) {

        if (winners) {

            msg(Msg.getInstance().getGameFinishMsg(players.get(0)));

        } else {

            msg("§cThere is no winner!");

        }

        if (players != null) {

            // Walk backwards, removing a player shrinks the list
            for (int i = players.size() - 1; i >= 0; i--) {

                Player all = players.get(i);

                if (all.isOnline()) {

                    GameManager.get().remove(all);

                }

            }

            // Players already out of the rounds are left in aplayers only.
            for (Player all : new ArrayList<>(aplayers)) {

                if (all.isOnline()) {

                    GameManager.get().remove(all);

                }

            }

        }

        // Both tasks are cancelled and the game is cleared only after the removals, since
        // GameManager.remove reads the current game.
        stopTimer();

        GameManager.get().setGame(null);

        cancelNextPlayer();

    }

    /**
     * A fighter who leaves during a match loses it: the other fighter goes back to the lobby and
     * the next pair is drawn.
     */
    public void fighterLeft(Player p) {

        // Nothing happens unless p is one of the current fighters and both fighters are still in
        // players.
        if ((p == p1 || p == p2) && players.contains(p1) && players.contains(p2)) {

            (p == p1 ? p2 : p1).teleport(ArenaStorage.get().getLobby());

            nextPlayer();

        }

    }

    public Player getP1() {

        return p1;

    }

    public Player getP2() {

        return p2;

    }

    public GameState getState() {

        return state;

    }

    public void cancelNextPlayer() {

        Bukkit.getScheduler().cancelTask(nextPlayerTaskid);

    }

    public void addPlayer(Player p) {

        players.add(p);

    }

    public void removePlayer(Player p) {

        players.remove(p);

    }

    /**
     * Reaches only players in the live roster, not those left only in the snapshot.
     */
    public void msg(String message) {

        for (Player p : players) {

            p.sendMessage(message);

        }

    }

    public List<Player> getPlayers() {

        return players;

    }

    /**
     * Returns the live list, which GameManager.remove edits directly.
     */
    public List<Player> getAplayers() {

        return aplayers;

    }

}
