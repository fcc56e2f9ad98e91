/*
 * Handles the sumo command for players only; console senders get a log entry and nothing else.
 * With no arguments it prints a help list sized to the sender's permission. With one argument it
 * sends join, start and forcestart to the shared GameManager, and sends the set commands to
 * ArenaFile, which stores the player's current location. join and forcestart need a game object to
 * exist, while start is passed to gameStart without that check.
 */
package it.cynetix.sumo.cmd;

import it.cynetix.sumo.Sumo;

import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SumoCmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch below needs a Player for its location and messages, so other senders stop
        // here while still returning true.
        if (!(sender instanceof Player)) {
            Sumo.getInstance().getLogger().log(Level.SEVERE, "You can't run this command here");
            return true;
        }
        Player p = (Player) sender;
        // label is the alias actually typed, so any other alias skips everything and returns
        // true.
        if (label.equalsIgnoreCase("sumo")) {
            // The argument count picks the mode: zero prints help, one runs a subcommand, and more
            // prints a short hint.
            if (args.length == 0) {
                // sumo.admin is tested before sumo.vip, so a sender holding both sees the full
                // admin list.
                if (p.hasPermission("sumo.admin")) {
                    p.sendMessage("");
                    p.sendMessage("Plugin v" + Sumo.getInstance().getDescription().getVersion() + " by " + Sumo.getInstance().getDescription().getAuthors().get(0));
                    p.sendMessage("");
                    p.sendMessage("§7- §a/Sumo setlobby");
                    p.sendMessage("§7- §a/Sumo setspawn1");
                    p.sendMessage("§7- §a/Sumo setspawn2");
                    p.sendMessage("§7- §a/Sumo setmain");
                    p.sendMessage("");
                    p.sendMessage(" forcestart");
                    p.sendMessage("§7- §a/Sumo start");
                    p.sendMessage("§7- §a/Sumo join");
                    p.sendMessage("");
                } else if (p.hasPermission("sumo.vip")) {
                    p.sendMessage("");
                    p.sendMessage("§7- §a/Sumo start");
                    p.sendMessage("§7- §a/Sumo join");
                    p.sendMessage("");
                } else {
                    p.sendMessage("");
                    p.sendMessage("§7- §a/Sumo join");
                    p.sendMessage("");
                }
            } else if (args.length == 1) {
                // Subcommand words are matched ignoring case, so 'JOIN' and 'Join' both land here.
                if (args[0].equalsIgnoreCase("join")) {
                    // A null game is taken to mean the event is not running, and the player is
                    // told so instead of joining.
                    if (Sumo.getGameManager().getGame() != null) {
                        Sumo.getGameManager().join(p);
                    } else {
                        p.sendMessage("§8[§3Sumo§8] §cThis event is offline");
                    }
                } else if (args[0].equalsIgnoreCase("start")) {
                    // Either permission is enough to start; admins need not also hold sumo.vip.
                    if (!p.hasPermission("sumo.vip") && !p.hasPermission("sumo.admin")) {
                        p.sendMessage(Sumo.getMsgFile().getPrefix() + Sumo.getMsgFile().getNoPermissionsMsg());
                        return true;
                    }
                    // gameStart receives the sender, and what happens when a game is already
                    // running is left to GameManager.
                    Sumo.getGameManager().gameStart(p);
                } else if (args[0].equalsIgnoreCase("setlobby")) {
                    if (!p.hasPermission("sumo.admin")) {
                        p.sendMessage(Sumo.getMsgFile().getPrefix() + Sumo.getMsgFile().getNoPermissionsMsg());
                        return true;
                    }
                    // The stored point is the player's position at the moment of typing, and it is
                    // written to arena.yml at once.
                    Sumo.getArenaFile().setLobby(p.getLocation());
                    p.sendMessage("§8[§3Sumo§8] §aThe lobby location has been saved");
                } else if (args[0].equalsIgnoreCase("setspawn1")) {
                    if (!p.hasPermission("sumo.admin")) {
                        p.sendMessage(Sumo.getMsgFile().getPrefix() + Sumo.getMsgFile().getNoPermissionsMsg());
                        return true;
                    }
                    // The number picks the arena.spawn1 key; setspawn2 below passes 2 for
                    // arena.spawn2.
                    Sumo.getArenaFile().setPlayerSpawn(p.getLocation(), 1);
                    p.sendMessage("§8[§3Sumo§8] §aThe spawn1 location has been saved");
                } else if (args[0].equalsIgnoreCase("setspawn2")) {
                    if (!p.hasPermission("sumo.admin")) {
                        p.sendMessage(Sumo.getMsgFile().getPrefix() + Sumo.getMsgFile().getNoPermissionsMsg());
                        return true;
                    }
                    Sumo.getArenaFile().setPlayerSpawn(p.getLocation(), 2);
                    p.sendMessage("§8[§3Sumo§8] §aThe spawn2 location has been saved");
                } else if (args[0].equalsIgnoreCase("setmain")) {
                    if (!p.hasPermission("sumo.admin")) {
                        p.sendMessage(Sumo.getMsgFile().getPrefix() + Sumo.getMsgFile().getNoPermissionsMsg());
                        return true;
                    }
                    // arena.main is saved the same way as the lobby and the spawns: the current
                    // location, written to disk immediately.
                    Sumo.getArenaFile().setMain(p.getLocation());
                    p.sendMessage("§8[§3Sumo§8] §aThe main location has been saved");
                } else if (args[0].equalsIgnoreCase("forcestart")) {
                    if (!p.hasPermission("sumo.admin")) {
                        p.sendMessage(Sumo.getMsgFile().getPrefix() + Sumo.getMsgFile().getNoPermissionsMsg());
                        return true;
                    }
                    // Unlike start, forcestart acts only on a game that already exists.
                    if (Sumo.getGameManager().getGame() != null) {
                        Sumo.getGameManager().getGame().forceStart();
                    } else {
                        p.sendMessage("§8[§3Sumo§8] §cThis event is offline");
                    }
                } else {
                    return false;
                }
            } else {
                // Two or more arguments get only this hint. An unknown single argument gets only
                // the usage line from plugin.yml.
                p.sendMessage("§8[§3Sumo§8] §c/Sumo");
            }
        }
        // A handled command returns true, so Bukkit prints no usage line after it.
        return true;
    }


}
