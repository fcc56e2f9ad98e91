// Stand-in for the Bukkit API: a thing in a world that can be hit.
package org.bukkit.entity;

public interface Entity {
}
