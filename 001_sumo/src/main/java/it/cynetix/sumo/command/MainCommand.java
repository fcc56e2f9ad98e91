/*
 * Handles the sumo command for players only. The first argument picks a subcommand, and no
 * argument or an unknown one shows help. Four setup subcommands need sumo.admin and save the
 * sender's current location in ArenaStorage. start needs sumo.vip or sumo.admin, a complete arena
 * and no existing game, and makes the sender host. join adds the sender to an existing game.
 * forcestart and forcestop need sumo.admin and act on the existing game through GameManager.
 */
package it.cynetix.sumo.command;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.game.GameManager;
import it.cynetix.sumo.game.GameState;
import it.cynetix.sumo.storage.ArenaStorage;
import it.cynetix.sumo.storage.Msg;
import it.cynetix.sumo.utils.LocationUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Main command
 */

public class MainCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Only the label sumo, in any case, is handled; any other label falls through to the final
        // return true and does nothing.
        if (label.equalsIgnoreCase("sumo")) {

            // The pattern binds player here, and every branch below relies on it, so a console
            // sender is refused before any subcommand is read.
            if (!(sender instanceof Player player)) {

                sender.sendMessage("§cOnly players can execute this command!");

                return true;

            }

            if (args.length == 0) {

                printHelp(player);

                return true;

            }

            // Each setup subcommand checks sumo.admin first. It then saves the sender's location,
            // turned into text by LocationUtils.locationToString, under its own key: main-lobby,
            // lobby, spawn1 or spawn2.
            if (args[0].equalsIgnoreCase("setmain")) {

                if (!player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                ArenaStorage.get().setToFile("main-lobby", LocationUtils.locationToString(player.getLocation()));

                player.sendMessage("§aMain lobby set!");

                return true;

            }

            if (args[0].equalsIgnoreCase("setlobby")) {

                if (!player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                ArenaStorage.get().setToFile("lobby", LocationUtils.locationToString(player.getLocation()));

                player.sendMessage("§aLobby set!");

                return true;

            }

            if (args[0].equalsIgnoreCase("setspawn1")) {

                if (!player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                ArenaStorage.get().setToFile("spawn1", LocationUtils.locationToString(player.getLocation()));

                player.sendMessage("§aSpawn1 set!");

                return true;

            }

            if (args[0].equalsIgnoreCase("setspawn2")) {

                if (!player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                ArenaStorage.get().setToFile("spawn2", LocationUtils.locationToString(player.getLocation()));

                player.sendMessage("§aSpawn2 set!");

                return true;

            }

            // join needs no permission and has no state check, so it is also accepted during
            // rounds. It is refused only when there is no game or the sender is already in its
            // players list.
            if (args[0].equalsIgnoreCase("join")) {

                if (GameManager.get().getGame() != null) {

                    if (GameManager.get().getGame().getPlayers().contains(player)) {

                        player.sendMessage("§cYou are already in the game!");

                        return true;

                    }

                    // GameManager.join saves and clears the inventory, teleports the player to the
                    // lobby and adds them to the roster.
                    GameManager.get().join(player);

                } else {

                    player.sendMessage("§cThere is no game running!");

                    return true;

                }

                return true;

            }

            if (args[0].equalsIgnoreCase("start")) {

                // Either sumo.vip or sumo.admin is enough to host a game.
                if (!player.hasPermission("sumo.vip") && !player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                // ArenaStorage must report the arena as set before a game may be created.
                if (!ArenaStorage.get().isSet()) {

                    player.sendMessage("§cCan't start!");

                    return true;

                }

                if (GameManager.get().getGame() != null) {

                    player.sendMessage("§cThere is already a game running!");

                    return true;

                }

                // The sender becomes host. GameManager.gameStart builds a Game from the configured
                // max players and lobby time, which starts the lobby countdown, and then joins the
                // host.
                GameManager.get().gameStart(player);

                return true;

            }

            if (args[0].equalsIgnoreCase("forcestart")) {

                if (!player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                if (GameManager.get().getGame() == null) {

                    player.sendMessage("§cThere is no game!");

                    return true;

                }

                // forcestart only works while the lobby countdown is running; once the state is
                // INGAME the rounds have already begun.
                if (GameManager.get().getGame().getState() != GameState.LOBBY) {

                    player.sendMessage("§cThere is already a game running!");

                    return true;

                }

                // This skips the rest of the wait, but with fewer than two players the game is
                // stopped instead of started.
                GameManager.get().forceStart();

                return true;

            }

            if (args[0].equalsIgnoreCase("forcestop")) {

                if (!player.hasPermission("sumo.admin")) {

                    player.sendMessage(new Msg.MessageFormatter().format("no-perm"));

                    return true;

                }

                if (GameManager.get().getGame() == null) {

                    player.sendMessage("§cThere is no game!");

                    return true;

                }

                // Passing false means no winner is named; online players in the game are sent back
                // and the game is cleared.
                GameManager.get().getGame().forcestop(false);

                return true;

            }

            printHelp(player);

            // Returning false after the help makes Bukkit also send the command's usage text.
            return false;

        }

        return true;

    }

    /**
     * Print help message.
     *
     * @param player The player to print help to
     */

    private void printHelp(Player player) {

        // Help is tiered by permission: admins see every subcommand, sumo.vip players see start
        // and join, and everyone else sees only join.
        if (player.hasPermission("sumo.admin")) {

            player.sendMessage("");
            player.sendMessage("§3Sumo v" + Sumo.get().getDescription().getVersion() + " by ExampleDev");
            player.sendMessage("");
            player.sendMessage("§3/sumo setmain - §7Set the main lobby");
            player.sendMessage("§3/sumo setspawn1 - §7Set the spawn 1");
            player.sendMessage("§3/sumo setspawn2 - §7Set the spawn 2");
            player.sendMessage("§3/sumo setlobby - §7Set the lobby");
            player.sendMessage("§3/sumo forcestop - §7Stop the game");
            player.sendMessage("§3/sumo forcestart - §7Force start the game");
            player.sendMessage("");
            player.sendMessage("§3/sumo start - §7Start the game");
            player.sendMessage("§3/sumo join - §7Join the game");
            player.sendMessage("");

        } else if (player.hasPermission("sumo.vip")) {

            player.sendMessage("");
            player.sendMessage("§3/sumo start - §7Start the game");
            player.sendMessage("§3/sumo join - §7Join the game");
            player.sendMessage("");

        } else {

            player.sendMessage("");
            player.sendMessage("§5/sumo join - §7Join the game");
            player.sendMessage("");

        }

    }

}
