// Stand-in for Vault's Economy: the balance lookups the plugin calls. stubs/standin provides one.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    double getBalance(String playerName);

    double getBalance(Player player);
}
