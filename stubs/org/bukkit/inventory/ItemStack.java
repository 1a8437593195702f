// Stand-in for Bukkit's ItemStack: a material, a data value and a display meta (the amount is
// not kept: nothing reads it).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    /** The data value. */
    public short getDurability() {
        return durability;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta;
    }
}
