// Stand-in for a Minecraft server, which is not rebuilt here. It loads one plugin from its jar (or
// classes folder), offers Vault and an economy, and turns console lines into what players do:
//   join NAME | quit NAME | break NAME MATERIAL [DATA] | kill NAME ENTITY_TYPE
//   kill NAME player VICTIM | money NAME AMOUNT | cmd NAME LINE | click NAME SLOT | tick N | stop
// Start: java -jar RankedStats-server.jar [--no-vault] PLUGIN_JAR, in the server folder.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, OnlinePlayer> online = new LinkedHashMap<String, OnlinePlayer>();
    private final Map<String, Double> balances = new HashMap<String, Double>();
    // Each label of the plugin's commands (name and aliases), in lower case.
    private final Set<String> labels = new HashSet<String>();
    private final Logger log = Logger.getLogger("Minecraft");
    private final PrintStream out;
    private final Handler logHandler;
    private JavaPlugin plugin;

    public StandInServer(final PrintStream out) {
        this.out = out;
        logHandler = new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.start(new File(args[args.length - 1]), new File("."), !Arrays.asList(args).contains("--no-vault"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // each line is one action
        }
        server.stop();
    }

    /**
     * Loads the plugin named by plugin.yml in pluginFile, gives it the data folder
     * plugins/NAME/ under serverFolder, enables it, then runs one tick.
     */
    public JavaPlugin start(File pluginFile, File serverFolder, boolean vault) throws Exception {
        Bukkit.setServer(this);
        log.setUseParentHandlers(false);
        log.addHandler(logHandler);
        if (vault) {
            pluginManager.addPlugin(() -> "Vault");
            servicesManager.register(Economy.class, new Bank());
        }
        URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            labels.add(command.getKey().toLowerCase(Locale.ROOT));
            Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
            for (Object alias : aliases instanceof List ? (List<?>) aliases : Arrays.asList(aliases)) {
                if (alias != null) {
                    labels.add(alias.toString().toLowerCase(Locale.ROOT));
                }
            }
        }
        plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(serverFolder, "plugins/" + description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.setEnabled(true);
        // Called directly because setEnabled in this stub only sets the flag, while Bukkit calls
        // onEnable itself when it enables a plugin.
        plugin.onEnable();
        scheduler.tick();
        return plugin;
    }

    /** Carries out one console line; false once it says stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    if (online.containsKey(words[1])) {
                        throw new IllegalArgumentException(words[1] + " is online already");
                    }
                    OnlinePlayer joining = new OnlinePlayer(words[1]);
                    online.put(joining.name, joining);
                    out.println(joining.name + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(joining));
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                    online.remove(words[1]);
                    out.println(words[1] + " left the game");
                    break;
                case "break":
                    Block block = new BrokenBlock(Material.valueOf(words[2].toUpperCase(Locale.ROOT)),
                            words.length > 3 ? Byte.parseByte(words[3]) : 0);
                    pluginManager.callEvent(new BlockBreakEvent(block, player(words[1])));
                    break;
                case "kill":
                    OnlinePlayer killer = player(words[1]);
                    LivingEntity victim;
                    if (words[2].equalsIgnoreCase("player")) {
                        OnlinePlayer killed = player(words[3]);
                        killed.killer = killer;
                        victim = killed;
                    } else {
                        victim = new Mob(EntityType.valueOf(words[2].toUpperCase(Locale.ROOT)), killer);
                    }
                    pluginManager.callEvent(new EntityDeathEvent(victim));
                    break;
                case "money":
                    balances.put(words[1], Double.parseDouble(words[2]));
                    break;
                case "cmd":
                    player(words[1]).dispatch(line.trim().split("\\s+", 3)[2]);
                    break;
                case "click":
                    OnlinePlayer clicking = player(words[1]);
                    if (clicking.open == null) {
                        throw new IllegalArgumentException(clicking.name + " has no inventory open");
                    }
                    ItemStack item = clicking.open.getItem(Integer.parseInt(words[2]));
                    InventoryClickEvent click = new InventoryClickEvent(clicking.open, clicking,
                            item == null ? new ItemStack(Material.AIR, 0) : item);
                    pluginManager.callEvent(click);
                    out.println("Click " + (click.isCancelled() ? "cancelled" : "not cancelled"));
                    break;
                case "tick":
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        scheduler.tick();
                    }
                    break;
                case "stop":
                    return false;
                default:
                    throw new IllegalArgumentException("no such action");
            }
        } catch (RuntimeException e) {
            out.println("Cannot read '" + line + "': " + e);
        }
        return true;
    }

    /** Disables the plugin and lets go of the log. */
    public void stop() {
        if (plugin != null) {
            pluginManager.disablePlugin(plugin);
        }
        log.removeHandler(logHandler);
    }

    private OnlinePlayer player(String name) {
        OnlinePlayer player = online.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The owner argument is ignored in this stub, unlike Bukkit, where the created inventory
     * reports that owner as its holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    // Colour codes are left out of what the console shows.
    private static String plain(String text) {
        return text == null ? "" : text.replaceAll("\u00A7.", "");
    }

    private class OnlinePlayer implements Player {
        final String name;
        Player killer;
        Inventory open;

        OnlinePlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public EntityType getType() {
            return EntityType.PLAYER;
        }

        public Player getKiller() {
            return killer;
        }

        public void openInventory(Inventory inventory) {
            open = inventory;
            out.println(name + " opened inventory \"" + inventory.getName() + "\"");
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                if (item != null) {
                    out.println("  slot " + slot + ": " + item.getType() + ":" + item.getDurability() + " "
                            + plain(item.getItemMeta().getDisplayName()));
                    for (String lore : item.getItemMeta().getLore()) {
                        out.println("    " + plain(lore));
                    }
                }
            }
        }

        /**
         * No InventoryCloseEvent is called in this stub, unlike a Bukkit server, which calls one
         * when a player's open inventory is closed.
         */
        public void closeInventory() {
            if (open != null) {
                out.println(name + " closed inventory \"" + open.getName() + "\"");
                open = null;
            }
        }

        public void performCommand(String command) {
            out.println(name + " performs /" + command);
            dispatch(command);
        }

        // A label of the plugin's commands goes to onCommand; any other command is only shown.
        void dispatch(String command) {
            String[] words = command.trim().split("\\s+");
            // A disabled plugin's command is only shown here, whereas Bukkit's PluginCommand
            // throws a CommandException when its plugin is disabled.
            if (plugin.isEnabled() && labels.contains(words[0].toLowerCase(Locale.ROOT))) {
                try {
                    // A new, empty Command is passed rather than the plugin's registered command,
                    // unlike Bukkit, which gives onCommand the PluginCommand that the label
                    // matched.
                    plugin.onCommand(this, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException e) {
                    log.log(Level.SEVERE, "Unhandled exception in /" + words[0], e);
                }
            } else {
                out.println(name + " ran /" + command);
            }
        }
    }

    private static class Mob implements LivingEntity {
        private final EntityType type;
        private final Player killer;

        Mob(EntityType type, Player killer) {
            this.type = type;
            this.killer = killer;
        }

        public EntityType getType() {
            return type;
        }

        public Player getKiller() {
            return killer;
        }
    }

    private static class BrokenBlock implements Block {
        private final Material type;
        private final byte data;

        BrokenBlock(Material type, byte data) {
            this.type = type;
            this.data = data;
        }

        public Material getType() {
            return type;
        }

        public byte getData() {
            return data;
        }
    }

    // The economy: a balance for each player name, 0 until the console sets it.
    private class Bank implements Economy {
        public double getBalance(String playerName) {
            Double balance = balances.get(playerName);
            return balance == null ? 0 : balance;
        }

        public double getBalance(Player player) {
            return getBalance(player.getName());
        }
    }
}
