// Stand-in for Bukkit's EntityType: the mobs and animals the plugin counts, a player, and
// SKELETON as a mob that counts for nothing.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SPIDER, WITCH, WITHER, CREEPER, ENDERMAN, SKELETON, COW, PIG, SHEEP, CHICKEN
}
