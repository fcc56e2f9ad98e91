package it.cynetix.sumo.game;

import it.cynetix.sumo.Sumo;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One sumo event: the lobby countdown, then rounds in which the first two of players fight on
 * spawn1 and spawn2. players holds who is still in, aplayers every player of the game until it
 * ends.
 */
public class Game {

    List<Player> players = new ArrayList<>();
    List<Player> aplayers = new ArrayList<>();
    Player p1;
    Player p2;
    int taskid;

    public Game(Player host, int lobbyTime) {
        taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(Sumo.getInstance(), new Runnable() {
            int time = lobbyTime;

            @Override
            public void run() {
                // At zero four or more players start the rounds; with fewer the countdown starts over.
                if (time == 0) {
                    if (players.size() >= 4) {
                        forceStart();
                        return;
                    }
                    msg(Sumo.getMsgFile().getFewPlMsg());
                    time = lobbyTime;
                }
                if (time % 10 == 0 || time == 5) {
                    for (String s : Sumo.getMsgFile().getCountMsg()) {
                        Bukkit.broadcastMessage(s.replaceAll("&", "§").replace("%host%", host.getName()).replace("%time%", String.valueOf(time)));
                    }
                }
                time--;
            }
        }, 0L, 20L);
    }

    public void forceStart() {
        Bukkit.getScheduler().cancelTask(taskid);
        nextPlayer();
    }

    /**
     * Sends the first two of players to the spawns. With one left the winner is named; then every
     * player of the game is restored and the game is over.
     */
    public void nextPlayer() {
        if (players.size() < 2) {
            if (!players.isEmpty()) msg(Sumo.getMsgFile().getGameFinishMsg(players.get(0)));
            Sumo.getGameManager().setGame(null);
            for (Player all : aplayers) Sumo.getGameManager().restore(all);
            return;
        }
        p1 = players.get(0);
        p2 = players.get(1);
        p1.teleport(Sumo.getArenaFile().getSpawn1());
        p2.teleport(Sumo.getArenaFile().getSpawn2());
    }

    /**
     * The fighter p is out: the other one goes back to the lobby and to the end of players.
     */
    public void out(Player p) {
        Player winner = p == p1 ? p2 : p1;
        players.remove(p);
        players.remove(winner);
        players.add(winner);
        winner.teleport(Sumo.getArenaFile().getLobby());
        nextPlayer();
    }

    public void addPlayer(Player p) {
        players.add(p);
        aplayers.add(p);
    }

    /**
     * A player leaves the game; a fighter who leaves is out.
     */
    public void removePlayer(Player p) {
        aplayers.remove(p);
        if (p == p1 || p == p2) out(p);
        else players.remove(p);
    }

    public void msg(String message) {
        for (Player p : aplayers) p.sendMessage(message);
    }

    public List<Player> getAplayers() {
        return aplayers;
    }

    public Player getP1() {
        return p1;
    }

    public Player getP2() {
        return p2;
    }
}
