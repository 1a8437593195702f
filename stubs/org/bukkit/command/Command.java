// Stand-in for Bukkit's Command: the plugin.yml command that a label was matched to. The plugin
// reads nothing from it.
package org.bukkit.command;

public class Command {
}
