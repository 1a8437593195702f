// Stand-in for Bukkit's Block: its material and data value (a crop's growth stage).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();

    byte getData();
}
