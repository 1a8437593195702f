// Stand-in for Bukkit's Material: the blocks the plugin counts, the items of the default GUI,
// AIR for an empty slot and STONE as a block that counts for nothing.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND_ORE, COAL_ORE, REDSTONE_ORE, LAPIS_ORE, CROPS, CARROT, POTATO, MELON_BLOCK,
    ROTTEN_FLESH, DIAMOND_PICKAXE, WHEAT, RAW_BEEF, DIAMOND_SWORD, WATCH, GOLD_INGOT, NETHER_STAR;

    /** The material of that name, or null if there is none. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
