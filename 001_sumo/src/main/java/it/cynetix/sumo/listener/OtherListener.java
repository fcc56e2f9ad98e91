/*
 * Replaces tab completions for commands starting with /sumo, in any case, with the subcommands a
 * player may use: join for everyone, start with sumo.vip, and the setup and force commands with
 * sumo.admin.
 */
package it.cynetix.sumo.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

public class OtherListener implements Listener {

    @EventHandler
    public void onTab(TabCompleteEvent e){
        if(!e.getBuffer().toLowerCase().startsWith("/sumo")) return;

        // Console and other non-player senders keep the default completions.
        if(!(e.getSender() instanceof Player)) return;

        Player p = (Player) e.getSender();
        e.getCompletions().clear();
        e.getCompletions().add("join");
        if(p.hasPermission("sumo.vip"))
            e.getCompletions().add("start");
        if(p.hasPermission("sumo.admin")){
            e.getCompletions().add("setmain");
            e.getCompletions().add("setlobby");
            e.getCompletions().add("setspawn1");
            e.getCompletions().add("setspawn2");
            e.getCompletions().add("forcestop");
            e.getCompletions().add("forcestart");
        }
    }
}
