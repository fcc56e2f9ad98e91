/*
 * Creates ConfigStorage, Msg and ArenaStorage in that order with the plugin from Sumo.get(), then
 * logs that storage has loaded.
 */
package it.cynetix.sumo.storage;

import it.cynetix.sumo.Sumo;
import it.cynetix.sumo.utils.LogUtils;

import java.util.logging.Level;

public class StorageManager {
    private static StorageManager instance;

    public StorageManager(){
        instance = this;
        new ConfigStorage(Sumo.get());
        new Msg(Sumo.get());
        new ArenaStorage(Sumo.get());
        LogUtils.log(Level.INFO, "StorageManager loaded");
    }
    public static StorageManager get(){return instance;}
}
