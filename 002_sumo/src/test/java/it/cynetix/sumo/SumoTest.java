/*
 * Runs the Sumo plugin on a server in a temporary folder and checks the printed output and the
 * files it writes. Before each test four players join, ann as admin and bob as vip, and ann sets
 * the lobby, both spawns and main at her own positions. Water is placed at 12 60 0, and fighters
 * are moved there to be knocked out.
 */
package it.cynetix.sumo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SumoTest {

    @TempDir
    File dir;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    Server server;
    String enabled;

    @BeforeEach
    void load() throws Exception {
        server = new Server(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        // The enable output is kept so that enableWritesItsFiles can check the load messages.
        enabled = run("join ann sumo.admin", "join bob sumo.vip", "join cat", "join dan", "ann move 0 70 0", "ann /sumo setlobby", "ann move 10 64 0", "ann /sumo setspawn1",
                "ann move 14 64 0", "ann /sumo setspawn2", "ann move 0 64 0", "ann /sumo setmain", "block 12 60 0 WATER");
    }

    /** Plays the lines, "tick N" as N ticks, and returns what they printed, which holds no exception. */
    String run(String... lines) {
        for (String line : lines) {
            // Ticks are raw here; the countdown task repeats every 20 ticks, so "tick 600" covers
            // thirty steps.
            if (line.startsWith("tick ")) server.tick(Integer.parseInt(line.substring(5)));
            else server.perform(line);
        }
        String out = buffer.toString(StandardCharsets.UTF_8);
        // The buffer is read and then reset, so each call returns only what its own lines printed.
        buffer.reset();
        assertFalse(out.contains("Exception"), out);
        return out;
    }

    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part + " not in " + out);
    }

    String file(String name) throws Exception {
        return Files.readString(new File(dir, "plugins/Sumo/" + name).toPath());
    }

    @Test
    void enableWritesItsFiles() throws Exception {
        has(enabled, "Arena.yml loaded", "Message.yml loaded", "Config.yml loaded");
        has(file("message.yml"), "few-players:", "countdown:");
        has(file("config.yml"), "lobby-time: 30", "blocked-commands:");
    }

    @Test
    void helpByTier() {
        has(run("ann /sumo"), "Plugin v1.0 by ExampleDev", "/Sumo setmain");
        String vip = run("bob /sumo");
        has(vip, "/Sumo start");
        assertFalse(vip.contains("setmain"));
        assertFalse(run("cat /sumo").contains("start"));
        // Extra arguments print the usage line in red.
        has(run("cat /sumo a b"), "§c/Sumo");
        String console = run("console /sumo");
        has(console, "You can't run this command here");
        assertFalse(console.contains("[console]"));
    }

    @Test
    void setLocationsNeedAdmin() throws Exception {
        has(file("arena.yml"), "lobby: world;0.0;70.0;0.0", "spawn1: world;10.0", "spawn2: world;14.0", "main: world;0.0;64.0");
        has(run("bob /sumo setlobby"), "You don't have permission");
    }

    @Test
    void startHostsOneGame() {
        has(run("bob /sumo start"), "bob is teleported to world 0.0 70.0", "The player §2bob §ahas joined");
        has(run("ann /sumo start"), "already online");
        has(run("cat /sumo start"), "You don't have permission");
    }

    @Test
    void joinSavesTheInventoryOnce() {
        has(run("cat /sumo join"), "This event is offline");
        run("bob /sumo start", "cat give 3 STONE");
        // The second join is refused, so the saved inventory that holds STONE isn't replaced by
        // the cleared one, and the leave item gives it back.
        String in = run("cat /sumo join", "cat /sumo join", "cat inv");
        has(in, "cat is teleported to world 0.0 70.0", "§2cat §ahas joined", "already in", "cat slot 0: 1 RED_BED \"§cLeave\"");
        assertFalse(in.contains("STONE"));
        has(run("cat rightclick", "cat inv"), "cat slot 3: 1 STONE");
    }

    @Test
    void forcestartPairsNow() {
        has(run("ann /sumo forcestart"), "This event is offline");
        // forcestart pairs at once, sending bob to spawn1 at x 10 and cat to spawn2 at x 14.
        has(run("bob /sumo start", "cat /sumo join", "ann /sumo forcestart"), "bob is teleported to world 10.0", "cat is teleported to world 14.0");
    }

    @Test
    void gameCountsDownFightsAndEnds() {
        has(run("bob give 2 STONE", "bob /sumo start", "tick 1"), "§bHost: §3bob", "§330 §bseconds");
        // The first run showed 30 during "tick 1". Thirty more runs bring the count to 0, and with
        // four players the rounds start with bob and cat, who joined first.
        has(run("cat /sumo join", "dan /sumo join", "ann /sumo join", "tick 600"), "bob is teleported to world 10.0", "cat is teleported to world 14.0");
        // cat falls, so bob goes to the back of the order, [dan, ann, bob], and dan meets ann; dan
        // falls, so ann meets bob.
        run("cat move 12 60 0", "dan move 12 60 0", "tick 1");
        has(run("ann move 12 60 0", "bob inv", "ann /sumo join"), "The winner is §7bob", "cat is teleported to world 0.0 64.0", "bob slot 2: 1 STONE", "offline");
    }

    @Test
    void countdownEndWithTooFewStartsOver() {
        // 581 ticks run the countdown from 30 to 1. The next 20 ticks reach 0, where three players
        // are too few, so the count restarts and prints 30 in the same run.
        run("bob /sumo start", "cat /sumo join", "dan /sumo join", "tick 581");
        String end = run("tick 20");
        has(end, "There are few players", "§330 §bseconds");
        assertFalse(end.contains("world 10.0"));
    }

    @Test
    void pairingFollowsWhoIsLeft() {
        String out = run("ann /sumo start", "bob /sumo join", "cat /sumo join", "dan /sumo join", "ann /sumo forcestart", "bob move 12 60 0", "dan quit", "ann move 12 60 0");
        // Only spawn teleports match "to world 1", at x 10 and x 14. Order ann, bob, cat, dan: bob
        // falls, so ann goes behind cat and dan; dan quits and counts as out, so cat goes behind
        // ann; ann falls and cat wins.
        assertEquals(List.of("ann", "bob", "cat", "dan", "ann", "cat"), out.lines().filter(l -> l.contains("to world 1")).map(l -> l.split(" ")[0]).toList());
        has(out, "The winner is §7cat", "bob is teleported to world 0.0 64.0");
    }

    @Test
    void gamePlayersAreShielded() {
        assertFalse(run("cat place", "cat hunger", "bob hit cat").contains("cancelled"));
        run("bob /sumo start", "cat /sumo join");
        // cat is waiting rather than fighting, so bob's hit is cancelled, and dan is outside the
        // game, so his block is placed.
        has(run("cat place", "cat break", "cat hunger", "bob hit cat", "dan place"), "BlockPlaceEvent cancelled", "BlockBreakEvent cancelled", "FoodLevelChangeEvent cancelled",
                "EntityDamageByEntityEvent cancelled", "STONE is at");
        // After forcestart cat is a fighter, so the hit lands.
        has(run("ann /sumo forcestart", "bob hit cat"), "cat takes 1.0 damage");
        // cat, who is fighting, quits and is restored to main, which leaves bob alone as the
        // winner.
        has(run("cat quit"), "cat is teleported to world 0.0 64.0", "The winner is §7bob");
    }

    @Test
    void leaveItemAndBlockedCommands() {
        run("bob /sumo start", "cat /sumo join");
        // The leave item can't be moved, and /HUB is refused whatever its case.
        has(run("cat click 0", "cat /HUB x"), "InventoryClickEvent cancelled", "can't use this command");
        assertFalse(run("dan /hub", "dan give 0 RED_BED", "dan rightclick").contains("cancelled"));
        // Once cat has left, the plugin no longer refuses /hub, and the server answers it as an
        // unknown command.
        has(run("cat rightclick", "cat /hub"), "cat is teleported to world 0.0 64.0", "Unknown command");
    }
}
