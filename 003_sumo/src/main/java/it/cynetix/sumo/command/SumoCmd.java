/*
 * Handles /sumo for players only and answers every path with true, so Bukkit never prints its own
 * usage text. The checks run as a cascade of permission tiers: help, join and leave are open to
 * everyone, start needs sumo.vip, and setup and force commands need sumo.admin as well. State is
 * read and written on the shared plugin instance, reached both through the stored reference and
 * through Sumo.get(). Tab completion offers the same subcommands, filtered by the same
 * permissions.
 */
package it.cynetix.sumo.command;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.enums.Language;
import it.cynetix.sumo.game.Game;
import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.utils.CC;
import it.cynetix.sumo.utils.LocationSerialization;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SumoCmd implements CommandExecutor, TabCompleter {

    private Sumo plugin;

    public SumoCmd(Sumo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // If sender is not a player
        if (!(sender instanceof Player)) {
            // The console and other non-player senders get no reply at all.
            return true;
        }

        Player p = (Player) sender;

        // For aliases
        if (!label.equalsIgnoreCase("sumo")) {
            // Only the exact label sumo runs anything; any other label gets no reply.
            return true;
        }

        // Print help
        if (args.length == 0 || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("h") || args.length > 1){
            // Any second argument shows help instead of running the command, for example /sumo
            // join now.
            printHelp(p);
            return true;
        }

        // join command
        if (args[0].equalsIgnoreCase("join")) {

            // Check if game exists
            if (Sumo.get().getGame() == null) {
                p.sendMessage(Language.NOT_STARTED.toString());
                return true;
            }

            // Check if player is already on the event
            if (Sumo.get().getGame().getPlayers().containsKey(p.getUniqueId())) {
                p.sendMessage(Language.ALREADY_IN_EVENT.toString());
                return true;
            }

            // Check if the game is full
            if (Sumo.get().getGame().getPlayers().size() >= Sumo.get().getGame().getMaxPlayers()) {
                p.sendMessage(Language.EVENT_FULL.toString());
                return true;
            }

            // Join player
            GameManager.get().SumoPlayerJoin(p, Sumo.get().getGame());
            return true;
        }

        // leave command
        if (args[0].equalsIgnoreCase("leave")) {

            // Check if game exists
            if (Sumo.get().getGame() == null) {
                p.sendMessage(Language.NOT_STARTED.toString());
                return true;
            }

            // Check if player is in the game
            if (Sumo.get().getGame().getPlayers().containsKey(p.getUniqueId())) {
                // The player is removed through the GameManager before being told they left.
                GameManager.get().SumoPlayerQuit(p, Sumo.get().getGame());
                p.sendMessage(Language.LEAVE.toString());
            } else {
                p.sendMessage(Language.NOT_IN_EVENT.toString());
            }

            return true;
        }

        // Check for permission
        if (!p.hasPermission("sumo.vip")) {
            p.sendMessage(Language.NO_PERMISSION.toString());
            return true;
        }

        // start command
        if (args[0].equalsIgnoreCase("start")) {

            // Check if game is already started
            if (Sumo.get().getGame() != null) {
                p.sendMessage(Language.ALREADY_STARTED.toString());
                return true;
            }

            // All four locations must be set, either by the set commands or loaded from arena.yml,
            // before a game can be created.
            if (Sumo.get().getSpawn1() == null || Sumo.get().getSpawn2() == null || Sumo.get().getSpectator() == null || Sumo.get().getMainlobby() == null) {
                p.sendMessage(Language.NOT_SET.toString());
                return true;
            }

            // Start game
            Sumo.get().setGame(new Game(p));
            // The starting player is passed to Game and then joined as its first player, after the
            // countdown has been started.
            Sumo.get().getGame().startCountdown();
            GameManager.get().SumoPlayerJoin(p, Sumo.get().getGame());
            return true;
        }

        // Check for permission
        if (!p.hasPermission("sumo.admin")) {
            p.sendMessage(Language.NO_PERMISSION.toString());
            return true;
        }

        // setmain command
        if (args[0].equalsIgnoreCase("setmain")) {
            // Updates the live location and also stores its serialized form, which loadArena
            // restores on the next load once all four keys exist.
            plugin.setMainlobby(p.getLocation());
            // Serialize Location to String to save Location in config
            plugin.getArena().set("mainlobby", LocationSerialization.serializeLocation(p.getLocation()));
            plugin.getArena().save();
            p.sendMessage(CC.translate("&aMain lobby set!"));
            return true;
        }

        // setspawn1 command
        if (args[0].equalsIgnoreCase("setspawn1")) {
            plugin.setSpawn1(p.getLocation());
            // Serialize Location to String to save Location in config
            plugin.getArena().set("spawn1", LocationSerialization.serializeLocation(p.getLocation()));
            plugin.getArena().save();
            p.sendMessage(CC.translate("&aSpawn 1 set!"));
            return true;
        }

        // setspawn2 command
        if (args[0].equalsIgnoreCase("setspawn2")) {

            plugin.setSpawn2(p.getLocation());
            // Serialize Location to String to save Location in config
            plugin.getArena().set("spawn2", LocationSerialization.serializeLocation(p.getLocation()));
            plugin.getArena().save();
            p.sendMessage(CC.translate("&aSpawn 2 set!"));
            return true;
        }

        // setspectator command
        if (args[0].equalsIgnoreCase("setspectator")) {

            plugin.setSpectator(p.getLocation());
            // Serialize Location to String to save Location in config
            plugin.getArena().set("spectator", LocationSerialization.serializeLocation(p.getLocation()));
            plugin.getArena().save();
            p.sendMessage(CC.translate("&aSpectator set!"));

            return true;
        }

        // forcestop command
        if (args[0].equalsIgnoreCase("forcestop")) {

            // Check if game exists
            if (Sumo.get().getGame() == null) {
                p.sendMessage(CC.translate("&cThere is no game running!"));
                return true;
            }

            // Stop game
            GameManager.get().SumoGameEnd(Sumo.get().getGame(), false, null);

            return true;
        }

        // forcestart command
        if (args[0].equalsIgnoreCase("forcestart")) {

            // Check if game exists
            if (Sumo.get().getGame() == null) {
                p.sendMessage(CC.translate("&cThere is no game running!"));
                return true;
            }

            // Forcestart
            Sumo.get().getGame().getCountdown().setExpire(System.currentTimeMillis() + 6000);

            return true;
        }

        // Show help menu
        printHelp(p);

        return true;
    }

    private void printHelp(Player player) {
        // The admin check comes first, so admins always see the full list and sumo.vip only
        // decides between the two shorter lists.
        if (player.hasPermission("sumo.admin")) {
            player.sendMessage("");
            // The version shown is read from the plugin description at call time.
            player.sendMessage("§3Sumo v" + plugin.getDescription().getVersion() + " by ExampleAuthor");
            player.sendMessage("");
            player.sendMessage("§3/sumo setmain §7- §bSet the main lobby");
            player.sendMessage("§3/sumo setspawn1 §7- §bSet the spawn 1");
            player.sendMessage("§3/sumo setspawn2 §7- §bSet the spawn 2");
            player.sendMessage("§3/sumo setspectator §7- §bSet the lobby");
            player.sendMessage("§3/sumo forcestop §7- §bForce stop the game");
            player.sendMessage("§3/sumo forcestart §7- §bForce start the game");
            player.sendMessage("");
            player.sendMessage("§3/sumo start §7- §bStart the game");
            player.sendMessage("§3/sumo join §7- §bJoin the game");
            player.sendMessage("§3/sumo leave §7- §bLeave the game");
            player.sendMessage("");
        } else if (player.hasPermission("sumo.vip")) {
            player.sendMessage("");
            player.sendMessage("§3/sumo start §7- §bStart the game");
            player.sendMessage("§3/sumo join §7- §bJoin the game");
            player.sendMessage("§3/sumo leave §7- §bLeave the game");
            player.sendMessage("");
        } else {
            player.sendMessage("");
            player.sendMessage("§3/sumo join §7- §bJoin the game");
            player.sendMessage("§3/sumo leave §7- §bLeave the game");
            player.sendMessage("");
        }

    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {

        // This list is returned empty for every case where nothing should be suggested.
        List<String> strs = new ArrayList<>();

        if (!(sender instanceof Player)) {
            return strs;
        }

        if (!label.equalsIgnoreCase("sumo")) {
            return strs;
        }

        Player p = (Player) sender;

        // Only the first argument is completed; later arguments get no suggestions.
        if (args.length > 1) {
            return strs;
        }

        if (args.length == 1) {
            strs.add("join");
            strs.add("leave");
            // Start is shown only with sumo.vip, so an admin without it sees the setup options but
            // not start, which matches the command gates.
            if (p.hasPermission("sumo.vip"))
                strs.add("start");
            if (p.hasPermission("sumo.admin")) {
                strs.add("setmain");
                strs.add("setspawn1");
                strs.add("setspawn2");
                strs.add("setspectator");
                strs.add("forcestop");
                strs.add("forcestart");
            }

            // The prefix match is case-sensitive, unlike onCommand. An admin typing se gets
            // setmain, setspawn1, setspawn2 and setspectator, while JO matches nothing even though
            // /sumo JOIN works.
            return strs.stream().filter(str -> str.startsWith(args[0])).collect(Collectors.toList());

        } else return strs;
    }
}
