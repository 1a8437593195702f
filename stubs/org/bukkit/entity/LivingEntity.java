// Stand-in for Bukkit's LivingEntity: what died, and the player who killed it (or null).
package org.bukkit.entity;

public interface LivingEntity {
    EntityType getType();

    Player getKiller();
}
