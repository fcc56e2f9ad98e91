/*
 * Drives the Sumo plugin end to end. Each test builds a server in a temporary folder, loads the
 * compiled plugin and joins four players, then performs scripted lines and checks the printed
 * output and the files under plugins/Sumo. ann holds sumo.admin, bob holds sumo.vip, and cat and
 * dan hold neither, so the tests can check the command tiers. The arena helper sets the main
 * lobby, the lobby and two spawns with water between the spawns, and the round tests knock a
 * fighter out by moving them onto that water.
 */
package it.cynetix.sumo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SumoTest {

    /**
     * These are teleport lines as the output prints them for each point that arena() sets; a test
     * appends one to a player name.
     */
    private static final String MAIN = " is teleported to world 0.0 70.0 0.0";
    private static final String LOBBY = " is teleported to world 10.0 64.0 10.0";
    private static final String SPAWN1 = " is teleported to world 20.0 64.0 0.0";
    private static final String SPAWN2 = " is teleported to world 24.0 64.0 0.0";
    /**
     * This is the no-perm message after '&' has become '§' and %prefix% has been filled.
     */
    private static final String NO_PERM = "§8[§3Sumo§8]§f §cYou don't have permission";

    @TempDir
    File dir;
    /**
     * Collects everything the server prints; run resets it first, so each call returns only its
     * own output.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Server server;
    private Player cat;
    private Player dan;

    @BeforeEach
    void load() throws Exception {
        server = new Server(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        // The plugin is loaded from the compiled classes, so the build must have run first.
        server.load(new File("target/classes"));
        // Only ann and bob carry a permission; cat and dan are kept because some tests read their
        // experience and inventory.
        server.join("ann", "sumo.admin");
        server.join("bob", "sumo.vip");
        cat = server.join("cat");
        dan = server.join("dan");
    }

    /** Performs the lines, "wait N" as N seconds of ticks, and returns what they printed. */
    private String run(String... lines) {
        buffer.reset();
        for (String line : lines) {
            if (line.startsWith("wait ")) {
                // Twenty ticks make a second, so "wait 6" runs 120 ticks.
                server.tick(20 * Integer.parseInt(line.substring(5)));
            } else {
                server.perform(line);
            }
        }
        String out = buffer.toString(StandardCharsets.UTF_8);
        // Any exception text in the output fails the test, and the output is shown as the message.
        assertFalse(out.contains("Exception"), out);
        return out;
    }

    /** Main lobby, lobby and the two spawns, with water between the spawns. */
    private void arena() {
        // Each set command stores ann's current position, so every move comes right before its
        // command; the water at x 22 lies between spawn1 at x 20 and spawn2 at x 24.
        run("ann move 0 70 0", "ann /sumo setmain", "ann move 10 64 10", "ann /sumo setlobby", "ann move 20 64 0", "ann /sumo setspawn1",
                "ann move 24 64 0", "ann /sumo setspawn2", "block 22 64 0 WATER");
    }

    private String file(String name) throws IOException {
        return Files.readString(new File(dir, "plugins/Sumo/" + name).toPath());
    }

    @Test
    void enableWritesTheFilesAndDisableRestoresTheGame() throws Exception {
        // The defaults are written when the plugin is enabled, and arena.yml starts out empty.
        assertTrue(file("config.yml").contains("lobby-time: 30"));
        assertTrue(file("messages.yml").contains("few-players: '%prefix% &cThere are few players'"));
        assertEquals("", file("arena.yml"));
        arena();
        run("bob give 3 STONE", "bob /sumo start");
        buffer.reset();
        // Stopping the server during a game must end it with no winner, send bob to the main lobby
        // and give back the STONE he held before he started.
        server.stop();
        String out = buffer.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("[bob] §cThere is no winner!") && out.contains("bob" + MAIN), out);
        assertTrue(run("bob inv").contains("bob slot 3: 1 STONE"));
    }

    @Test
    void helpByTierAndUsageForAnUnknownSubcommand() {
        // Help depends on the tier: ann sees forcestart, bob sees start but not setmain, cat sees
        // only join, and the console is refused.
        String out = run("console /sumo", "ann /sumo", "bob /sumo", "cat /sumo");
        assertTrue(out.contains("[console] §cOnly players can execute this command!"));
        assertTrue(out.contains("[ann] §3/sumo forcestart - §7Force start the game"));
        assertTrue(out.contains("[bob] §3/sumo start - §7Start the game"));
        assertFalse(out.contains("[bob] §3/sumo setmain"));
        assertTrue(out.contains("[cat] §5/sumo join - §7Join the game"));
        assertFalse(out.contains("[cat] §3/sumo start"));
        // An unknown subcommand prints the help followed by the usage line.
        out = run("cat /sumo foo");
        assertTrue(out.contains("[cat] §5/sumo join") && out.contains("[cat] /sumo [subcommand]"), out);
    }

    @Test
    void setCommandsSaveTheLocationForAdminsOnly() throws Exception {
        arena();
        String arena = file("arena.yml");
        // Only main-lobby is checked with its yaw and pitch (0.0,0.0); the other lines are matched
        // only up to z.
        for (String line : new String[] {"main-lobby: world,0.0,70.0,0.0,0.0,0.0", "lobby: world,10.0,64.0,10.0", "spawn1: world,20.0,64.0,0.0", "spawn2: world,24.0,64.0,0.0"}) {
            assertTrue(arena.contains(line), arena);
        }
        // bob is not an admin, so he is refused and arena.yml stays byte for byte the same.
        assertTrue(run("bob /sumo setspawn1").contains("[bob] " + NO_PERM));
        assertEquals(arena, file("arena.yml"));
    }

    @Test
    void startNeedsTheArenaNoGameAndVipOrAdmin() {
        // No locations exist before arena() runs, so starting a game fails.
        assertTrue(run("bob /sumo start").contains("[bob] §cCan't start!"));
        arena();
        assertTrue(run("cat /sumo start").contains("[cat] " + NO_PERM));
        assertTrue(run("bob /sumo start").contains("bob" + LOBBY));
        assertTrue(run("ann /sumo start").contains("[ann] §cThere is already a game running!"));
        // Once forcestop has ended the game, a new one can be started.
        assertTrue(run("ann /sumo forcestop", "ann /sumo start").contains("ann" + LOBBY));
    }

    @Test
    void joinSavesTheInventoryAndGivesTheLeaveItem() {
        arena();
        assertTrue(run("cat /sumo join").contains("[cat] §cThere is no game running!"));
        run("cat give 3 STONE", "bob hit cat", "bob /sumo start");
        String out = run("cat /sumo join", "cat inv");
        assertTrue(out.contains("cat" + LOBBY));
        assertTrue(out.contains("[bob] §8[§3Sumo§8]§f §aThe player §2cat §ahas joined"));
        // Joining clears the inventory and puts the leave item in slot 0.
        assertTrue(out.contains("cat slot 0: 1 RED_BED \"§cLeave\""));
        assertFalse(out.contains("STONE"));
        // After joining, cat is in survival at full health, even though bob hit cat earlier.
        assertTrue(out.contains("cat: SURVIVAL, health 20.0"));
        assertTrue(run("cat /sumo join").contains("[cat] §cYou are already in the game!"));
    }

    @Test
    void countdownAnnouncesAndStartsOverWithFewerThanFour() {
        arena();
        // The countdown starts at 30 and speaks at multiples of ten and at 5, so fifteen seconds
        // show 30 and 20 but not 25; cat's experience then holds 16/30.
        String out = run("bob /sumo start", "cat /sumo join", "wait 15");
        assertTrue(out.contains("[cat] §bHost: §3bob") && out.contains("[cat] §330 §bseconds remained") && out.contains("[cat] §320 §b"), out);
        assertFalse(out.contains("§325 §b"));
        assertEquals(16 / 30f, cat.getExp());
        // Sixteen more seconds reach 10, 5 and 0. At zero only two players are in, so the
        // few-players message goes out, nobody reaches spawn1, and the count restarts; ten seconds
        // later 20 shows again.
        out = run("wait 16");
        assertTrue(out.contains("[cat] §310 §b") && out.contains("[cat] §35 §b") && out.contains("[cat] §30 §b"), out);
        assertTrue(out.contains("[cat] §8[§3Sumo§8]§f §cThere are few players"));
        assertFalse(out.contains(SPAWN1));
        assertTrue(run("wait 10").contains("[cat] §320 §b"));
    }

    @Test
    void forcestartStopsTheGameBelowTwoPlayers() {
        arena();
        assertTrue(run("cat /sumo forcestart").contains("[cat] " + NO_PERM));
        String out = run("bob /sumo start", "ann /sumo forcestart");
        assertTrue(out.contains("[bob] §cThere is no winner!") && out.contains("bob" + MAIN), out);
        // With two players, forcestart pairs them at once: bob, who joined first, on spawn1 and
        // cat on spawn2.
        out = run("bob /sumo start", "cat /sumo join", "ann /sumo forcestart", "wait 6");
        assertTrue(out.contains("bob" + SPAWN1) && out.contains("cat" + SPAWN2), out);
    }

    @Test
    void roundsPairThePlayersLeftUntilOneWinsAndRestoreEveryone() {
        arena();
        // Four players join in the order bob, ann, cat, dan; after 37 seconds the countdown has
        // ended and bob fights ann.
        run("bob give 3 STONE", "bob /sumo start", "ann /sumo join", "cat /sumo join", "dan /sumo join");
        String out = run("wait 37");
        assertTrue(out.contains("bob" + SPAWN1) && out.contains("ann" + SPAWN2), out);
        // When bob falls, both fighters pass through the lobby, and the next pair puts dan on
        // spawn1 against ann on spawn2.
        out = run("bob move 22 64 0", "wait 6");
        assertTrue(out.contains("bob" + LOBBY) && out.contains("ann" + LOBBY), out);
        assertTrue(out.contains("dan" + SPAWN1) && out.contains("ann" + SPAWN2), out);
        out = run("dan move 22 64 0", "wait 6");
        assertTrue(out.contains("cat" + SPAWN1) && out.contains("ann" + SPAWN2), out);
        out = run("ann move 22 64 0", "wait 6", "bob inv");
        // When ann falls, cat is the last one left and wins; all four end at the main lobby, and
        // bob gets his STONE back.
        assertTrue(out.contains("[cat] §8[§3Sumo§8]§f §aThe winner is §7cat"));
        for (String p : new String[] {"ann", "bob", "cat", "dan"}) {
            assertTrue(out.contains(p + MAIN), out);
        }
        assertTrue(out.contains("bob slot 3: 1 STONE"));
    }

    @Test
    void waterKnocksOutOnlyTheTwoFighters() {
        arena();
        // cat steps into the water beside the lobby during the countdown; nobody is sent to
        // spawn1, because water only counts for fighters.
        String out = run("block 11 64 10 WATER", "ann /sumo start", "bob /sumo join", "cat /sumo join", "cat move 11 64 10", "wait 6");
        assertFalse(out.contains(SPAWN1), out);
        run("cat move 10 64 10", "ann /sumo forcestart", "wait 6");
        // ann fights bob now, so cat is only waiting, and stepping into water teleports nobody.
        assertFalse(run("cat move 11 64 10").contains("teleported"));
        out = run("bob move 22 64 0", "wait 6");
        assertTrue(out.contains("bob" + LOBBY) && out.contains("ann" + SPAWN1) && out.contains("cat" + SPAWN2), out);
        // bob's fall puts ann against cat; when cat falls, ann wins.
        assertTrue(run("cat move 22 64 0", "wait 6").contains("[ann] §8[§3Sumo§8]§f §aThe winner is §7ann"));
    }

    @Test
    void aPlayerWhoQuitsIsRestoredAndLeftOutOfTheRounds() {
        arena();
        run("dan give 3 STONE", "ann /sumo start", "bob /sumo join", "cat /sumo join", "dan /sumo join");
        // Quitting during the lobby restores dan at once, sending him to the main lobby with the
        // STONE back in slot 3.
        assertTrue(run("dan quit").contains("dan" + MAIN));
        assertEquals(Material.STONE, dan.getInventory().getItem(3).getType());
        // The rounds go on among ann, bob and cat: ann falls, then cat falls, and bob wins.
        String out = run("ann /sumo forcestart", "wait 6", "ann move 22 64 0", "wait 6", "cat move 22 64 0", "wait 6");
        assertTrue(out.contains("[bob] §8[§3Sumo§8]§f §aThe winner is §7bob"), out);
        run("ann /sumo start", "bob /sumo join", "cat /sumo join", "ann /sumo forcestart", "wait 6");
        // A fighter who quits counts as knocked out, so ann goes to the lobby and then faces cat.
        out = run("bob quit", "wait 6");
        assertTrue(out.contains("ann" + LOBBY) && out.contains("ann" + SPAWN1) && out.contains("cat" + SPAWN2), out);
    }

    @Test
    void forcestopRestoresEveryPlayerOfTheGame() {
        arena();
        // The order is bob, cat, dan, so forcestart pairs bob with cat; cat's fall then brings dan
        // to spawn2.
        run("cat give 3 STONE", "bob /sumo start", "cat /sumo join", "dan /sumo join", "ann /sumo forcestart", "wait 6");
        String out = run("cat move 22 64 0", "wait 6");
        assertTrue(out.contains("bob" + SPAWN1) && out.contains("dan" + SPAWN2), out);
        // forcestop ends the game with no winner and also restores cat, who was already out of the
        // rounds.
        out = run("ann /sumo forcestop", "cat inv");
        assertTrue(out.contains("[dan] §cThere is no winner!"));
        assertTrue(out.contains("cat" + MAIN) && out.contains("cat slot 3: 1 STONE"), out);
        assertTrue(run("ann /sumo forcestop").contains("[ann] §cThere is no game!"));
    }

    @Test
    void leaveItemLeavesTheGameAndCannotBeMoved() {
        arena();
        run("cat give 3 STONE", "bob /sumo start", "cat /sumo join");
        // Clicking the leave item in slot 0 is cancelled, while clicking an ordinary slot is not.
        assertTrue(run("cat click 0").contains("InventoryClickEvent cancelled"));
        assertFalse(run("cat give 5 AIR", "cat click 5").contains("cancelled"));
        // Right-clicking with the leave item takes cat out of the game, restored and without the
        // item.
        String out = run("cat rightclick", "cat inv");
        assertTrue(out.contains("cat" + MAIN) && out.contains("cat slot 3: 1 STONE"), out);
        assertFalse(out.contains("RED_BED"));
        run("cat /sumo join", "dan /sumo join", "ann /sumo forcestart", "wait 6");
        // bob, who is fighting, leaves with the item; cat, the other fighter, goes to the lobby
        // and then faces dan.
        out = run("bob rightclick", "wait 6");
        assertTrue(out.contains("cat" + LOBBY) && out.contains("cat" + SPAWN1) && out.contains("dan" + SPAWN2), out);
    }

    @Test
    void blockedCommandsAreRefusedToPlayersInAGameOnly() {
        arena();
        run("bob /sumo start");
        // /spawn is refused to bob while he is in a game, whatever its arguments; /HUB for bob and
        // /hub for ann, who is outside the game, go through.
        assertTrue(run("bob /spawn x").contains("[bob] can't run this cmd now."));
        assertFalse(run("bob /HUB").contains("cancelled"));
        assertFalse(run("ann /hub").contains("cancelled"));
    }

    @Test
    void arenaRulesHoldForPlayersOfTheRoundsOnly() {
        arena();
        // Without a game nothing is cancelled, the red bed does nothing, and dan can quit and join
        // again.
        String out = run("cat give 0 RED_BED", "cat rightclick", "cat click 0", "cat place", "cat break", "cat hit dan", "cat hunger", "dan quit", "join dan");
        assertFalse(out.contains("cancelled"), out);
        run("bob /sumo start", "cat /sumo join", "dan /sumo join", "ann /sumo forcestart", "wait 6");
        // bob and cat fight, dan waits and ann is outside the game: cat takes 0.0 damage, and
        // dan's hit, building and hunger are cancelled, while ann's block and hunger go through.
        out = run("bob hit cat", "ann hit dan", "dan place", "dan break", "dan hunger", "ann place", "ann hunger");
        assertTrue(out.contains("cat takes 0.0 damage"));
        for (String event : new String[] {"EntityDamageByEntity", "BlockPlace", "BlockBreak", "FoodLevelChange"}) {
            assertTrue(out.contains(event + "Event cancelled"), out);
        }
        assertTrue(out.contains("STONE is at world 24.0") && out.contains("ann has food 19"), out);
        // After dan quits, forcestop sends him nothing; cat, restored, keeps a red bed after
        // right-clicking it.
        assertTrue(run("dan quit").contains("dan" + MAIN));
        assertFalse(run("ann /sumo forcestop").contains("[dan]"));
        assertTrue(run("cat give 0 RED_BED", "cat rightclick", "cat inv").contains("cat slot 0: 1 RED_BED"));
    }

    @Test
    void tabCompletesByTier() {
        // Completion lists the subcommands by tier; bob typed "s" yet also sees join, so the list
        // is not narrowed by the prefix.
        String out = run("ann tab /sumo ", "bob tab /sumo s", "cat tab /sumo ");
        assertTrue(out.contains("ann sees [join, setmain, setlobby, setspawn1, setspawn2, forcestop, forcestart]"));
        assertTrue(out.contains("bob sees [join, start]"));
        assertTrue(out.contains("cat sees [join]"));
    }
}
