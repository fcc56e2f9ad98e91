/*
 * Runs one knockout event: a lobby countdown, then two players at a time fighting while the rest
 * wait. The players map is the shared state, holding each UUID's current round; -1 marks the dead,
 * and GameManager writes 0 for bout losers and raises winners to the next round. startCountdown
 * must run first, because it creates the countdown that end and GameManager.SumoPlayerJoin read.
 * When that countdown expires GameManager starts the game, and the game calls teleportNextPlayers;
 * nextPlayers picks each pair or ends the game, and end resets and detaches it.
 */
package it.cynetix.sumo.game;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.enums.Language;
import it.cynetix.sumo.utils.Cooldown;
import it.cynetix.sumo.utils.InventorySaver;
import it.cynetix.sumo.utils.Replacement;
import it.cynetix.sumo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Game {
    /**
     * A player is alive in round r when its value equals r.
     */
    private Map<UUID, Integer> players = new HashMap<>();
    /**
     * The pair now fighting, the very list nextPlayers returned; GameManager clears it after each
     * bout.
     */
    private List<Player> playersInGame = new ArrayList<>();
    private Map<UUID, InventorySaver> inventories = new HashMap<>();
    /**
     * Package-private so GameManager can advance it directly.
     */
    int round = 1;
    private Cooldown countdown;
    private BukkitTask lobbyCountdownTask;
    private GameState state = GameState.LOBBY;
    /**
     * One second more than the configured lobby-countdown, e.g. a setting of 60 gives 61.
     */
    private int lobbyCountdown = Sumo.get().getSettings().getInt("lobby-countdown") + 1;
    private Cooldown startingCountdown;
    private BukkitTask startingTask;

    private int maxPlayers = Sumo.get().getSettings().getInt("max-players");

    public Game(Player owner) {

    }

    /**
     * Starts the lobby timer, which runs every 20 ticks from tick 0 and reads the seconds left
     * from the cooldown each time.
     */
    public void startCountdown() {
        this.countdown = new Cooldown(lobbyCountdown, "sumo.countdown");
        Game game = this;
        this.lobbyCountdownTask = new BukkitRunnable() {
            @Override
            public void run() {
                Replacement repl = new Replacement(Language.JOIN_MSG.toString());
                repl.add("%seconds%", countdown.getSecondsLeft());
                // cancel stops later runs, but this run still goes through the checks below.
                if (countdown.getSecondsLeft() <= 0 || countdown.hasExpired()) {
                    for (UUID uuid : getAlivePlayers(round)) {
                        Player player = Bukkit.getPlayer(uuid);
                        if (player != null) {
                            player.setLevel(0);
                        }
                    }
                    round = 1;
                    state = GameState.INGAME;
                    GameManager.get().SumoGameStart(game);
                    lobbyCountdownTask.cancel();
                }
                // With max-players 10 and lobby-countdown 60, five players cut the wait to 30.5
                // seconds (1000 * 61 / 2 ms) whenever more than 30 seconds are left.
                if (players.keySet().size() >= maxPlayers / 2) {
                    if (countdown.getSecondsLeft() > lobbyCountdown / 2) {
                        countdown.setStart(System.currentTimeMillis());
                        countdown.setExpire(countdown.getStart() + 1000L * lobbyCountdown / 2L);
                    }
                }
                // At five seconds, too few players restart the full countdown and the rest of this
                // run is skipped.
                if (countdown.getSecondsLeft() == 5) {
                    if (getAlivePlayers(round).size() < Sumo.get().getSettings().getInt("min-players")) {
                        Bukkit.broadcastMessage(Language.NOT_ENOUGH_PLAYERS.toString());
                        countdown.setStart(System.currentTimeMillis());
                        countdown.setExpire(countdown.getStart() + 1000L * lobbyCountdown);
                        return;
                    }
                }

                // && binds tighter than ||, so !hasExpired() guards only the 1 case; announcements
                // go out at each nonzero multiple of ten and at 5 down to 1.
                if (countdown.getSecondsLeft() % 10 == 0 && countdown.getSecondsLeft() != 0 || countdown.getSecondsLeft() == 5 || countdown.getSecondsLeft() == 4 || countdown.getSecondsLeft() == 3 || countdown.getSecondsLeft() == 2 || countdown.getSecondsLeft() == 1 && !countdown.hasExpired()) {
                    Bukkit.broadcastMessage(repl.toString());
                    for (UUID uuid : getAlivePlayers(round)) {
                        Player player = Bukkit.getPlayer(uuid);
                        if (player != null) {
                            player.setLevel(countdown.getSecondsLeft());
                        }
                    }
                }

                // The bar shows seconds left over 60, e.g. 30 seconds fills half of it.
                for (UUID uuid : getAlivePlayers(round)) {
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null) {
                        player.setExp(countdown.getSecondsLeft() / 60f);
                    }
                }

            }
        }.runTaskTimer(Sumo.get(), 0L, 20L);
    }

    public void teleportNextPlayers() {
        List<Player> pls = nextPlayers();
        // null means nextPlayers has already ended the game.
        if (pls == null) return;


        // With pls = [A, B] this loop leaves p2 = A and p1 = B, so the message names B first while
        // A goes to spawn 1.
        int j = 0;
        Player p1 = pls.get(0);
        Player p2 = pls.get(1);
        for (Player p : pls) {
            if (j == 1) {
                p1 = p;
            } else {
                p2 = p;
            }
            j++;
        }
        Replacement repl = new Replacement(Language.ROUND_START.toString());
        repl.add("%player1%", p1.getName());
        repl.add("%player2%", p2.getName());
        broadcastToGame(repl.toString());
        playersInGame = pls;

        for (int i = 0; i < pls.size(); i++) {
            Player p = pls.get(i);
            if (i == 0) {
                p.teleport(Sumo.get().getSpawn1());
            } else {
                p.teleport(Sumo.get().getSpawn2());
            }
        }

        // Five-second countdown: each second sets level to seconds left and the bar to
        // seconds*10/60, e.g. 5 gives 50/60; at 0 it clears both, plays the round-countdown-end
        // sound and cancels. Sound.valueOf throws if that setting names no Sound constant.
        this.startingCountdown = new Cooldown(5, "sumo.starting-countdown");
        startingTask = Bukkit.getServer().getScheduler().runTaskTimer(Sumo.get(), () -> {
            if (startingCountdown.getSecondsLeft() == 0) {
                for (Player p : pls) {
                    p.setLevel(0);
                    p.setExp(0);
                    Utils.playSound(p, Sound.valueOf(Sumo.get().getSettings().getString("round-countdown-end")));
                }
                startingTask.cancel();
            } else {
                for (Player p : pls) {
                    p.setLevel(startingCountdown.getSecondsLeft());
                    p.setExp(startingCountdown.getSecondsLeft() * 10 / 60f);
                }
            }
        }, 0L, 20L);
    }

    /**
     * Offline players in the current round are marked dead first. Then one survivor in all ends
     * the game with a winner, and none ends it without one.
     */
    public List<Player> nextPlayers() {
        List<Player> pls = new ArrayList<>();
        for (UUID uuid : getAlivePlayers(round)) {
            if (Bukkit.getPlayer(uuid) == null) {
                setDeadPlayer(uuid);
            }
        }
        List<UUID> alivePlayers = getAlivePlayers(round);
        // One player or none left in this round while others wait in the next: the next round
        // begins, and a lone player goes on to it, first in line.
        if (alivePlayers.size() <= 1 && getAlivePlayers(round + 1).size() > 0) {
            round++;
            if (alivePlayers.size() == 1) {
                UUID pUUID = alivePlayers.get(0);
                alivePlayers = getAlivePlayers(round);
                if (!alivePlayers.contains(pUUID)) {
                    alivePlayers.add(0, pUUID);
                }
                // Moves the lone player's entry to the new round so the checks below count it.
                players.put(pUUID, round);
            } else {
                alivePlayers = getAlivePlayers(round);
            }
        }
        if (getAlivePlayers(round).size() == 1) {
            // game end
            GameManager.get().SumoGameEnd(this, true, Bukkit.getPlayer(getAlivePlayers(round).get(0)));
            return null;
        }
        if (getAlivePlayers(round).size() == 0) {
            GameManager.get().SumoGameEnd(this, false, null);
            return null;
        }
        // Each pass takes the first UUID of this round and removes it, so the second pass picks
        // another; breaking right after removing stops the for-each over the changed list. A
        // carried-over lone player comes first.
        for (UUID uuid : alivePlayers) {
            if (players.get(uuid) == round) {
                pls.add(Bukkit.getPlayer(uuid));
                alivePlayers.remove(uuid);
                break;
            }
        }
        for (UUID uuid : alivePlayers) {
            if (players.get(uuid) == round) {
                pls.add(Bukkit.getPlayer(uuid));
                alivePlayers.remove(uuid);
                break;
            }
        }
        return pls;
    }

    public void end(boolean winner) {
        if (!this.countdown.hasExpired()) {
            this.lobbyCountdownTask.cancel();
            this.countdown.setExpire(0);
            this.countdown.setStart(0);
        }
        // In both branches the message is broadcast once per online player still in the current
        // round, so none gives no message.
        if (winner) {
            for (UUID uuid : getAlivePlayers(round)) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) {
                    Replacement repl = new Replacement(Language.END_MSG_WINNER.toString());
                    repl.add("%winner%", player.getDisplayName());
                    Bukkit.broadcastMessage(repl.toString());
                }
            }
        } else {
            for (UUID uuid : getAlivePlayers(round)) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) {
                    Bukkit.broadcastMessage(Language.END_MSG.toString());
                }
            }
        }
        // Every online player in the map returns to the main lobby with the saved inventory
        // restored.
        for (UUID uuid : getPlayers().keySet()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.teleport(Sumo.get().getMainlobby());
                InventorySaver inv = getInventories().get(player.getUniqueId());
                if (inv != null) {
                    inv.restore();
                    getInventories().remove(player.getUniqueId());
                }
            }
        }
        players.clear();
        inventories.clear();
        round = 0;
        state = GameState.STOPPED;
        Sumo.get().setGame(null);
    }

    /**
     * Includes losers and the dead, not only the pair fighting.
     */
    public void broadcastToGame(String msg) {
        for (UUID uuid : getPlayers().keySet()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendMessage(msg);
            }
        }
    }

    /**
     * Order follows the HashMap, not the join order.
     */
    public List<UUID> getAlivePlayers(int round) {
        return players.entrySet().stream()
                .filter(entry -> entry.getValue() == round)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    public List<UUID> getDeadPlayers() {
        return players.entrySet().stream()
                .filter(entry -> entry.getValue() == -1)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * uuid must be in players; a missing key yields null, and unboxing it throws
     * NullPointerException.
     */
    public boolean isDead(UUID uuid) {
        return players.get(uuid) == -1;
    }

    /**
     * Returns the live map, which GameManager changes directly.
     */
    public Map<UUID, Integer> getPlayers() {
        return players;
    }

    /**
     * Unknown UUIDs are ignored, so no entry is created.
     */
    public void setDeadPlayer(UUID uuid) {
        if (players.containsKey(uuid)) {
            players.put(uuid, -1);
        }
    }

    public void addPlayer(UUID uuid) {
        // The player takes part from round 1, the first, as one who joins.
        players.put(uuid, 1);
    }

    public List<Player> getPlayersInGame() {
        return playersInGame;
    }

    public Map<UUID, InventorySaver> getInventories() {
        return inventories;
    }

    public int getRound() {
        return round;
    }

    public Cooldown getCountdown() {
        return countdown;
    }

    public BukkitTask getLobbyCountdownTask() {
        return lobbyCountdownTask;
    }

    public GameState getState() {
        return state;
    }

    public int getLobbyCountdown() {
        return lobbyCountdown;
    }

    public Cooldown getStartingCountdown() {
        return startingCountdown;
    }

    public BukkitTask getStartingTask() {
        return startingTask;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }
}
