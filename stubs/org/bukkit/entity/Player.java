// Stand-in for Bukkit's Player: the members the plugin calls. stubs/standin implements it.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends LivingEntity, CommandSender {
    String getName();

    void openInventory(Inventory inventory);

    void closeInventory();

    void performCommand(String command);
}
