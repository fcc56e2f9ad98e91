// Stand-in for the Bukkit API: a player's 36 slots and 4 armour slots.
package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Two fixed arrays; an oversized array is cut here, where Bukkit throws.
 */
public class PlayerInventory {

    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 36);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = Arrays.copyOf(items, 4);
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public void clear() {
        contents = new ItemStack[36];
        armor = new ItemStack[4];
    }
}
