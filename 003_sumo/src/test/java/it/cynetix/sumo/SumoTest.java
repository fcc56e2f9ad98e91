/*
 * Drives the Sumo plugin end to end through the stub server. Each test writes config files into a
 * temporary folder, loads the compiled classes from target/classes, types console lines as players
 * and checks the printed output. play sends lines and returns only the output since the previous
 * call, while all keeps everything, so the check after each test can fail any run that printed an
 * exception. run sleeps real time between ticks because the plugin's countdowns read the wall
 * clock, whereas server.tick alone only advances scheduled tasks.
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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SumoTest {

    /**
     * The chat prefix as it reaches players, with its colour codes already translated; expected
     * lines are built as a player tag, then P, then the message.
     */
    private static final String P = "§7[§3Sumo§7] §b";
    /**
     * Console lines that set every arena location as ann, who holds both permissions: main at the
     * join point 0 64 0, spectator at 10 70 10, spawn1 at 20 70 20 and spawn2 at 24 70 20. They
     * also place a water block at 24 60 24, which tests move a player onto to end a round.
     */
    private static final String[] ARENA = {"join ann sumo.admin sumo.vip", "ann /sumo setmain", "ann move 10 70 10", "ann /sumo setspectator",
        "ann move 20 70 20", "ann /sumo setspawn1", "ann move 24 70 20", "ann /sumo setspawn2", "block 24 60 24 WATER"};

    /**
     * JUnit gives each test a new empty folder, so the plugin's yml files never carry over from
     * one test to the next.
     */
    @TempDir
    File dir;
    /**
     * Receives everything the server prints; play empties it after every read.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final StringBuilder all = new StringBuilder();
    private Server server;

    /** Writes settings.yml with this lobby-countdown and max-players, then loads the plugin. */
    private void load(int countdown, int max) throws Exception {
        File folder = new File(dir, "plugins/Sumo");
        folder.mkdirs();
        // Every test uses the same other settings: two players minimum, NOTE_PLING as
        // round-countdown-end, and /spawn in blocked-commands.
        Files.writeString(new File(folder, "settings.yml").toPath(), "lobby-countdown: " + countdown + "\nmax-players: " + max
                + "\nmin-players: 2\nround-countdown-end: NOTE_PLING\nblocked-commands:\n- /spawn\n");
        // Creating the server also makes it the one Bukkit hands out, so it has to exist before
        // the plugin is loaded.
        server = new Server(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        // Clears the startup output, so the test's first play returns only what its own lines
        // produce.
        play();
    }

    /** Sets the arena and ann starts a game; the others join the server with a bed in slot 3, then the game. */
    private void game(String... joining) {
        play(ARENA);
        play("ann /sumo start");
        for (String name : joining) {
            // Each joiner gets a bed in slot 3 before joining the event, so tests can check that
            // the event takes the inventory away and later gives it back.
            play("join " + name, name + " give 3 RED_BED", name + " /sumo join");
        }
    }

    private String play(String... lines) {
        for (String line : lines) {
            server.perform(line);
        }
        // Reading and then resetting means a call also returns whatever ticks printed since the
        // previous call, not just the output of its own lines.
        String out = buffer.toString(StandardCharsets.UTF_8);
        buffer.reset();
        all.append(out);
        return out;
    }

    /** Ticks in real time, as the countdowns run on the clock. */
    private String run(double seconds) throws InterruptedException {
        // Each pass sleeps 50 ms and runs one tick, so run(1.0) makes 20 passes of real time.
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(50);
            server.tick(1);
        }
        return play();
    }

    @AfterEach
    void noException() {
        // Fails a test if the word Exception appeared anywhere in its output, whether it came from
        // a command, an event or a scheduled task; the whole log becomes the failure message.
        assertFalse(all.toString().contains("Exception"), all.toString());
    }

    @Test
    void enableFillsMessagesAndKeepsEditedOnes() throws Exception {
        File messages = new File(dir, "plugins/Sumo/messages.yml");
        messages.getParentFile().mkdirs();
        // Writing a messages.yml with one edited key before loading means enabling has to add the
        // missing keys while keeping the edited text.
        Files.writeString(messages.toPath(), "NOT_STARTED: '&cNo event'\n");
        load(60, 16);
        String yml = Files.readString(messages.toPath());
        assertTrue(yml.contains("NOT_STARTED: '&cNo event'") && yml.contains("JOINED: '{prefix} &bYou joined the event.'"), yml);
        assertTrue(new File(dir, "plugins/Sumo/arena.yml").exists());
        assertEquals("[bob] §cNo event", play("join bob", "bob /sumo join").lines().toList().get(1));
    }

    @Test
    void brokenFileDisablesPlugin() throws Exception {
        File settings = new File(dir, "plugins/Sumo/settings.yml");
        settings.getParentFile().mkdirs();
        // An unclosed list makes the YAML unparsable; the assertions expect the load error to be
        // logged, Sumo to be disabled and /sumo to be unknown.
        Files.writeString(settings.toPath(), "max-players: [2\n");
        server = new Server(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        String out = play("join bob", "bob /sumo");
        assertTrue(out.contains("error while loading") && out.contains("[INFO] Disabling Sumo") && out.contains("[bob] Unknown command."), out);
    }

    @Test
    void helpByTierAndNothingForConsole() throws Exception {
        load(60, 16);
        play("join ann sumo.admin sumo.vip", "join cat sumo.vip", "join bob");
        assertEquals("", play("console /sumo"));
        assertTrue(play("ann /sumo help").contains("[ann] §3/sumo setmain"));
        String vip = play("cat /sumo ?");
        assertTrue(vip.contains("[cat] §3/sumo start") && !vip.contains("setmain"), vip);
        String plain = play("bob /sumo join now");
        assertTrue(plain.contains("[bob] §3/sumo join") && !plain.contains("start") && !plain.contains("not started"), plain);
    }

    @Test
    void setLocationsNeedAdminAndAreBackAfterRestart() throws Exception {
        load(60, 16);
        assertEquals(List.of("cat joined the server", "[cat] " + P + "§cYou don't have permission to use that command."), play("join cat sumo.vip", "cat /sumo setspawn1").lines().toList());
        assertTrue(play(ARENA).contains("[ann] §aSpawn 2 set!"));
        assertTrue(Files.readString(new File(dir, "plugins/Sumo/arena.yml").toPath()).contains("spawn1: world;20.0;70.0;20.0;0.0;0.0"));
        // Stopping and starting a fresh server on the same folder shows that the locations are
        // read back from arena.yml; start then puts ann at the spectator point.
        server.stop();
        server = new Server(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        assertTrue(play("join ann sumo.vip", "ann /sumo start").contains("ann is teleported to world 10.0 70.0 10.0"));
    }

    @Test
    void startRefusesUntilSetAndWhileRunning() throws Exception {
        load(60, 16);
        assertTrue(play("join bob", "bob /sumo start").contains("You don't have permission"));
        assertTrue(play("join ann sumo.admin sumo.vip", "ann /sumo start").contains("[ann] §cNot set"));
        play(ARENA);
        assertTrue(play("ann /sumo start").contains("[ann] " + P + "§bYou joined the event."));
        // About a second later the lobby countdown is broadcast even to bob, who is on the server
        // but not in the event.
        assertTrue(run(1.1).contains("[bob] " + P + "§bType /sumo join to join the event §7(§960§7s)"));
        assertTrue(play("ann /sumo start").contains("The event has already started."));
    }

    @Test
    void joinAndLeaveKeepTheInventory() throws Exception {
        load(60, 2);
        assertTrue(play("join dan", "dan /sumo leave").contains("The event has not started yet."));
        game("bob");
        assertTrue(play("bob /sumo join").contains("You are already in the event."));
        assertTrue(play("join cat", "cat /sumo join").contains("The event is full."));
        assertFalse(play("bob inv").contains("RED_BED"));
        String out = play("bob /sumo leave", "bob inv");
        assertTrue(out.contains("bob is teleported to world 0.0 64.0 0.0\n[bob] " + P + "§bYou left the event.\nbob slot 3: 1 RED_BED"), out);
        assertTrue(play("bob /sumo leave").contains("You are not in the event."));
    }

    @Test
    void lobbyCountdownIsCutToHalfAtHalfOfMaxPlayers() throws Exception {
        load(20, 4);
        game();
        assertTrue(run(1.1).contains("(§920§7s)"));
        play("join bob", "bob /sumo join");
        run(1.0);
        // With max-players 4, bob's joining makes two players, half of four, so a countdown of 20
        // is cut to 10, and ann's experience level shows the seconds left.
        assertTrue(play("ann inv").contains("level 10"));
    }

    @Test
    void lobbyCountdownStartsOverBelowMinPlayers() throws Exception {
        load(6, 4);
        game();
        // With lobby-countdown 6 and only ann in, about three seconds pass without the count
        // reaching 4 or the event starting, and the shortage message appears.
        String out = run(3.1);
        assertTrue(out.contains("[ann] " + P + "§cThere are not enough players to start the event.") && !out.contains("(§94§7s)") && !out.contains("has started"), out);
    }

    @Test
    void eventFightsTillOneWinsAndRestoresAll() throws Exception {
        load(60, 2);
        game("bob");
        assertTrue(run(1.1).contains("[bob] " + P + "§bThe event has started."));
        // Forty ticks after the event starts, the first round puts each player on a spawn.
        // Stepping off spawn2 brings bob back, and a hit does no damage.
        server.tick(40);
        String round = play();
        assertTrue(round.contains("[ann] " + P + "§bThe round has started. §7(§bbob §3vs §bann§7)\n") && round.contains("ann is teleported to world 20.0 70.0 20.0\nbob is teleported to world 24.0 70.0 20.0"), round);
        assertTrue(play("bob move 25 70 21").contains("bob is teleported to world 24.0 70.0 20.0"));
        assertTrue(play("ann hit bob").contains("bob takes 0.0 damage, health 20.0"));
        assertTrue(run(5.1).contains("bob hears NOTE_PLING"));
        assertTrue(play("bob move 24 60 24").contains("The round has ended. §7(§bann §3won against §bbob§7)"));
        // Eighty ticks take the finished round to the end of the event, which gives bob back his
        // bed, full health and food, level 0 and the main location.
        server.tick(80);
        String end = play("bob inv");
        assertTrue(end.contains("[bob] " + P + "§bThe event has ended. §7(§9ann§7)") && end.contains("bob slot 3: 1 RED_BED\nbob: SURVIVAL, health 20.0, food 20, level 0, at world 0.0 64.0 0.0"), end);
    }

    @Test
    void bracketOfThreeSendsTheLonePlayerOn() throws Exception {
        load(60, 3);
        game("bob", "cat");
        run(1.1);
        server.tick(40);
        play("bob move 24 60 24");
        server.tick(80);
        String next = play();
        // With three players, one sits out the first round and then fights its winner, so ann
        // meets cat and the event goes on.
        assertTrue(next.contains("The round has started. §7(§bann §3vs §bcat§7)") && !next.contains("The event has ended"), next);
        play("ann move 24 60 24");
        server.tick(80);
        assertTrue(play().contains("The event has ended. §7(§9cat§7)"));
    }

    @Test
    void quitHandsTheRoundOnAndOnlyPlayersOfTheGameCount() throws Exception {
        load(60, 2);
        play("join zed", "zed quit");
        game("bob");
        run(1.1);
        server.tick(40);
        play("join zed");
        // zed joined after the game began and is not in it, so his quit prints only the server's
        // own line, while bob's quit ends the round for ann.
        assertEquals(List.of("zed left the server"), play("zed quit").lines().toList());
        assertTrue(play("bob quit").contains("[ann] " + P + "§bThe round has ended. §7(§bann §3won§7)"));
        server.tick(80);
        assertTrue(play().contains("The event has ended. §7(§9ann§7)"));
    }

    @Test
    void forcestartAndForcestopNeedAdmin() throws Exception {
        load(60, 4);
        game("bob");
        assertTrue(play("bob /sumo forcestart").contains("You don't have permission"));
        play("ann /sumo forcestart");
        assertTrue(run(1.1).contains("(§95§7s)"));
        String out = play("ann /sumo forcestop", "ann /sumo forcestop");
        // The second forcestop finds no game, so the output ends with that refusal.
        assertTrue(out.contains("[bob] " + P + "§bThe event has ended.\n") && out.contains("bob is teleported to world 0.0 64.0 0.0") && out.endsWith("[ann] §cThere is no game running!\n"), out);
    }

    @Test
    void listenerGuardsPlayersOfTheGame() throws Exception {
        load(60, 4);
        game("bob");
        play("join zed", "bob give 0 STONE");
        assertEquals(List.of("BlockPlaceEvent cancelled", "BlockBreakEvent cancelled", "FoodLevelChangeEvent cancelled", "EntityDamageByEntityEvent cancelled",
                "[bob] " + P + "§cYou can't use that command now.", "PlayerCommandPreprocessEvent cancelled", "[bob] " + P + "§cYou can't use that command now.",
                "PlayerCommandPreprocessEvent cancelled", "PlayerInteractEvent cancelled", "STONE is at world 0.0 64.0 0.0", "[zed] Unknown command. Type \"/help\" for help."),
                play("bob place", "bob break", "bob hunger", "zed hit bob", "bob /spawn", "bob /Spawn x", "bob rightclick", "zed place", "zed /spawn").lines().toList());
    }

    @Test
    void tabCompletesByTier() throws Exception {
        load(60, 16);
        play("join ann sumo.admin sumo.vip", "join cat sumo.vip", "join bob");
        assertEquals(List.of("bob sees [join]", "bob sees []", "cat sees [start]", "ann sees [start, setmain, setspawn1, setspawn2, setspectator]"),
                play("bob tab /sumo j", "bob tab /sumo s", "cat tab /sumo s", "ann tab /sumo s").lines().toList());
    }
}
