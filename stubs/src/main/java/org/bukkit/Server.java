// Stand-in for the Bukkit server: one world, the players a person or a test plays, and the console
// that reads their actions a line at a time. Run: java -jar stubs.jar PLUGIN.jar
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface that the server software implements; this stub is a class with a
 * single world named world, no other worlds at all.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server whose plugins keep their files under folder/plugins, printing all it shows to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar stubs.jar PLUGIN.jar");
            System.exit(2);
        }
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(new File(args[0]));
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                server.tick(1);
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("wait ")) {
                Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
            } else if (!server.perform(line)) {
                break;
            }
        }
        server.stop();
    }

    /** Loads the plugin of a jar, or of a folder of classes, and enables it. */
    public synchronized JavaPlugin load(File file) throws Exception {
        JavaPlugin plugin = (JavaPlugin) pluginManager.loadPlugin(file);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Disables every plugin. */
    public synchronized void stop() {
        pluginManager.getPlugins().forEach(pluginManager::disablePlugin);
        print("Server stopped");
    }

    /**
     * Time moves only when tick is called here, while a real server ticks on its own, about 20
     * times a second.
     */
    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** One console action (see the README); false for stop. A tab keeps its trailing space. */
    public synchronized boolean perform(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "", "#" -> {
                }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
                case "console" -> execute(console, line.trim().substring(line.trim().indexOf('/') + 1));
                case "block" -> world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])).setType(Material.valueOf(words[4]));
                default -> act(words, line.stripLeading());
            }
        } catch (RuntimeException e) {
            print("Cannot do \"" + line.trim() + "\": " + e);
        }
        return true;
    }

    /** A player connects at 0 64 0 with these permissions. */
    public synchronized Player join(String name, String... permissions) {
        Player player = new Player(this, name, Set.of(permissions), new Location(world, 0, 64, 0));
        players.add(player);
        print(name + " joined the server");
        return player;
    }

    private void act(String[] words, String line) {
        Player p = players.stream().filter(pl -> pl.getName().equals(words[0])).findFirst().orElseThrow(() -> new IllegalArgumentException("no player " + words[0] + " online"));
        String action = words[1];
        if (action.startsWith("/")) {
            String command = line.substring(line.indexOf('/')).stripTrailing();
            if (fire(new PlayerCommandPreprocessEvent(p, command))) {
                execute(p, command.substring(1));
            }
            return;
        }
        switch (action) {
            case "tab" -> tab(p, line.substring(line.indexOf(" tab ") + 5));
            case "move" -> {
                Location from = p.getLocation();
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
                p.setLocation(to);
                if (!fire(new PlayerMoveEvent(p, from, to))) {
                    p.setLocation(from);
                }
                print(p.getName() + " is at " + p.getLocation());
            }
            case "give" -> p.getInventory().setItem(Integer.parseInt(words[2]), new ItemStack(Material.valueOf(words[3]), 1));
            case "inv" -> {
                ItemStack[] items = p.getInventory().getContents();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null) {
                        print(p.getName() + " slot " + i + ": " + items[i]);
                    }
                }
                print(p.getName() + ": " + p.getGameMode() + ", health " + p.getHealth() + ", food " + p.getFoodLevel() + ", level " + p.getLevel() + ", at " + p.getLocation());
            }
            case "rightclick" -> fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR));
            case "click" -> fire(new InventoryClickEvent(p, p.getInventory().getItem(Integer.parseInt(words[2]))));
            case "place", "break" -> {
                Event event = action.equals("place") ? new BlockPlaceEvent(p) : new BlockBreakEvent(p);
                if (fire(event)) {
                    p.getLocation().getBlock().setType(action.equals("place") ? Material.STONE : Material.AIR);
                    print(p.getLocation().getBlock().getType() + " is at " + p.getLocation());
                }
            }
            case "hit" -> {
                Player target = players.stream().filter(pl -> pl.getName().equals(words[2])).findFirst().orElseThrow();
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(p, target, 1);
                if (fire(event)) {
                    target.setHealth(target.getHealth() - event.getDamage());
                    print(target.getName() + " takes " + event.getDamage() + " damage, health " + target.getHealth());
                }
            }
            case "hunger" -> {
                if (fire(new FoodLevelChangeEvent(p))) {
                    p.setFoodLevel(p.getFoodLevel() - 1);
                    print(p.getName() + " has food " + p.getFoodLevel());
                }
            }
            case "quit" -> {
                fire(new PlayerQuitEvent(p));
                p.setOnline(false);
                players.remove(p);
                print(p.getName() + " left the server");
            }
            default -> throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** Calls the event; says so and answers false when it was cancelled. */
    private boolean fire(Event event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print(event.getClass().getSimpleName() + " cancelled");
        }
        return !event.isCancelled();
    }

    private Command command(String label) {
        return pluginManager.getPlugins().stream().filter(JavaPlugin::isEnabled).map(pl -> pl.getCommand(label)).filter(c -> c != null).findFirst().orElse(null);
    }

    /** Runs a command line without its slash; false from the executor sends the usage. */
    private void execute(CommandSender sender, String text) {
        String[] words = text.split(" ");
        Command command = command(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) && command.getUsage() != null) {
                for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                    sender.sendMessage(usage);
                }
            }
        } catch (Throwable t) {
            log("[SEVERE] Unhandled exception executing command '" + text + "'", t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The command's completer, if any, then TabCompleteEvent with its list. */
    private void tab(Player p, String buffer) {
        String[] words = buffer.substring(buffer.indexOf('/') + 1).split(" ", -1);
        Command command = command(words[0]);
        List<String> completions = new ArrayList<>();
        if (command != null && command.getTabCompleter() != null) {
            List<String> offered = command.getTabCompleter().onTabComplete(p, command, words[0], Arrays.copyOfRange(words, 1, words.length));
            if (offered != null) {
                completions.addAll(offered);
            }
        }
        TabCompleteEvent event = new TabCompleteEvent(p, buffer, completions);
        if (fire(event)) {
            print(p.getName() + " sees " + event.getCompletions());
        }
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Sends to every player and the console with no permission check and returns nothing, unlike
     * Bukkit's, which returns the number of recipients and reaches only holders of the user
     * broadcast permission.
     */
    public void broadcastMessage(String message) {
        new ArrayList<>(players).forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    public synchronized void print(String line) {
        out.println(line);
    }

    /** Prints a line, and the stack trace of what was thrown, if anything. */
    public void log(String message, Throwable thrown) {
        StringWriter trace = new StringWriter();
        if (thrown != null) {
            thrown.printStackTrace(new PrintWriter(trace));
        }
        print(message + (thrown == null ? "" : "\n" + trace.toString().stripTrailing()));
    }
}
