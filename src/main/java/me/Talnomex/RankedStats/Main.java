/*
 * Counts, for each player, mob kills, ores mined, ripe crops harvested, farm animals killed and
 * player kills on a Bukkit server, keeps the counts in players.yml, and shows them with
 * leaderboards in a chest-style menu. Event handlers raise counters through updateStat, which
 * writes the file and refreshes the in-memory per-stat maps. updateLeaderboards runs shortly after
 * enable and then every 30 seconds. It sums each category, adds Vault balances and played seconds,
 * and sorts every category into an ascending list of names. openGUI builds the menu from the GUI
 * section of config.yml using those maps and lists, and onInventoryClick runs the command set for
 * a clicked entry. initializeHashmaps must fill the maps before the first leaderboard update.
 */
package me.Talnomex.RankedStats;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {
    /**
     * Writes through the server's shared logger named Minecraft, so messages carry no plugin
     * prefix unless one is added, as onEnable does with String.format for the Vault error.
     */
    public final Logger logger = Logger.getLogger("Minecraft");
    public static Main plugin;
    // Mob kills
    HashMap<String, Integer> zombie             = new HashMap<String, Integer>();
    HashMap<String, Integer> spider             = new HashMap<String, Integer>();
    HashMap<String, Integer> witch              = new HashMap<String, Integer>();
    HashMap<String, Integer> wither             = new HashMap<String, Integer>();
    HashMap<String, Integer> creeper            = new HashMap<String, Integer>();
    HashMap<String, Integer> endermen           = new HashMap<String, Integer>();
    /**
     * Category totals keyed by player name, rebuilt from the per-stat maps above on every
     * updateLeaderboards run. The paired M field holds the same entries sorted by value in
     * ascending order, and the K list holds their names in that order, so the last name in a K
     * list has the highest total. The same M/K pattern repeats for every category below.
     */
    HashMap<String, Integer> mobKills           = new HashMap<String, Integer>();
    Map<String, Integer> mobKillsM;
    List mobKillsK;
    // Blocks Destroyed
    HashMap<String, Integer> diamonds           = new HashMap<String, Integer>();
    HashMap<String, Integer> coal               = new HashMap<String, Integer>();
    HashMap<String, Integer> redstone           = new HashMap<String, Integer>();
    HashMap<String, Integer> lapis              = new HashMap<String, Integer>();
    HashMap<String, Integer> blocksDestroyed    = new HashMap<String, Integer>();
    Map<String, Integer> blocksDestroyedM;
    List blocksDestroyedK;
    // Blocks Farmed
    HashMap<String, Integer> wheat              = new HashMap<String, Integer>();
    HashMap<String, Integer> melon              = new HashMap<String, Integer>();
    HashMap<String, Integer> carrots            = new HashMap<String, Integer>();
    HashMap<String, Integer> potatoes           = new HashMap<String, Integer>();
    HashMap<String, Integer> blocksFarmed       = new HashMap<String, Integer>();
    Map<String, Integer> blocksFarmedM;
    List blocksFarmedK;
    // Farm Mob Kills
    HashMap<String, Integer> cows               = new HashMap<String, Integer>();
    HashMap<String, Integer> pigs               = new HashMap<String, Integer>();
    HashMap<String, Integer> sheep              = new HashMap<String, Integer>();
    HashMap<String, Integer> chickens           = new HashMap<String, Integer>();
    HashMap<String, Integer> farmKills          = new HashMap<String, Integer>();
    Map<String, Integer> farmKillsM;
    List farmKillsK;
    // Other Information
    HashMap<String, Double> money               = new HashMap<String, Double>();
    Map<String, Double> moneyM;
    List moneyK ;
    /**
     * Player kill counts. Unlike the totals maps, this is a source counter like zombie or coal.
     * initializeHashmaps and addToHashmaps fill it from players.yml and updateStat refreshes it.
     * updateLeaderboards only sorts it and never clears it.
     */
    HashMap<String, Integer> kills              = new HashMap<String, Integer>();
    Map<String, Integer> killsM;
    List killsK;
    /**
     * Seconds of play per player, copied from the timePlayed path of players.yml during each
     * leaderboard update, after online players' sessions have been flushed into the file.
     */
    HashMap<String, Long> timePlayed            = new HashMap<String, Long>();
    Map<String, Long> timePlayedM;
    List timePlayedK;
    // Top Players
    HashMap<String, Long> topPlayers               = new HashMap<String, Long>();//total of mobKills + blocksdestroyed +
                                                                                //blocksfarmed + farmkills + time played in seconds +
                                                                                //money + kills
    Map<String, Long> topPlayersM;
    List topPlayersK;
    /**
     * Vault economy provider set by setupEconomy. Every balance read in updateLeaderboards,
     * onPlayerJoin and openGUI goes through it, so it must be non-null once onEnable gets past the
     * Vault check.
     */
    public static Economy econ = null;
    
    public boolean RankedStats = false;
   
    /**
     * Writes configFile to players.yml. Any exception from the write is caught and discarded, so
     * callers such as updateStat carry on with the in-memory values whether or not the file was
     * written.
     */
    public void saveConfiguration() {
        try {
            configFile.save(configurationFile);
        } catch (Exception e)
        {
        }
    }
    
    /**
     * Does the same as saveConfiguration for DoNotDelete.yml, which onEnable uses only to record
     * whether the default GUI layout has already been copied into config.yml.
     */
    public void saveConfigurationE() {
        try {
            configFileE.save(configurationFileE);
        } catch (Exception e)
        {
        }
    }
    
    /**
     * players.yml has one top-level section per player name, holding joinDate, lastJoinDate,
     * timePlayed in seconds, one integer per tracked stat and a balance value.
     */
    File configurationFile;
    FileConfiguration configFile;
    
    /**
     * DoNotDelete.yml holds the GUI marker key checked in onEnable. If that key is removed, the
     * next start is treated as a first run and missing config.yml keys are filled from the
     * packaged defaults again.
     */
    File configurationFileE;
    FileConfiguration configFileE;
    
    public void onDisable() {
        PluginDescriptionFile pdfFile = getDescription();
        this.logger.info(pdfFile.getName() + " Has Been Disabled! Copyright Alex Sample 2015");
    }
    
    public void onEnable() {
        PluginDescriptionFile pdfFile = getDescription();
        this.logger.info(pdfFile.getName() + " Has Been Enabled! Copyright Alex Sample 2015");
        PluginManager pm = getServer().getPluginManager();
        // The plugin is its own listener, so each @EventHandler method in this class receives
        // events once this call returns.
        pm.registerEvents(this, this);
        // Without a Vault economy the plugin disables itself and returns before any file is loaded
        // or any task is scheduled, which leaves configFile null.
        if(!setupEconomy()) {
            logger.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Loading a missing file gives an empty configuration. The save right after writes it
        // back, so players.yml exists in the data folder from the first start.
        configurationFile = new File(getDataFolder(), "players.yml");
        this.configFile = YamlConfiguration.loadConfiguration(configurationFile);
        configFile.options().copyDefaults(true);
        saveConfiguration();
        
        configurationFileE = new File(getDataFolder(), "DoNotDelete.yml");
        this.configFileE = YamlConfiguration.loadConfiguration(configurationFileE);
        configFileE.options().copyDefaults(true);
        saveConfigurationE();
        
        // A first start is detected by the absence of the GUI key in DoNotDelete.yml, and only
        // then are the packaged defaults copied into config.yml. On later starts
        // copyDefaults(false) stops saveConfig from writing back default entries that an
        // administrator has removed from the GUI section.
        if(!configFileE.contains("GUI")) {
            configFileE.set("GUI", 1);
            saveConfigurationE();
            getConfig().options().copyDefaults(true);
        } else {
            getConfig().options().copyDefaults(false);
        }
        saveConfig();
        // The per-stat maps must be filled before any leaderboard update, because
        // updateLeaderboards unboxes each player's entry from them.
        initializeHashmaps();
        
        // A one-off update 50 ticks after enable (2.5 seconds at the normal 20 ticks per second)
        // fills the sorted lists that openGUI reads.
        new BukkitRunnable() {
            public void run() {
                updateLeaderboards();
            }
        }.runTaskLater(this, 50);
        
        // Every 30 seconds update leaderboards & saves values onto players.yml
         BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
         // 600 ticks is 30 seconds at 20 ticks per second, and the first run has no delay. The
         // task runs on the main server thread, the same thread that calls the event handlers, so
         // the shared maps and lists are not touched by two threads at once.
         scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
             public void run() {
                 updateLeaderboards();
             }
         }, 0L, 600L);
    }
    
    private boolean setupEconomy() {
        // Vault must be installed and some plugin must have registered an Economy service. If
        // either is missing this returns false and onEnable disables this plugin.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        // getProvider returns the registered implementation, and the final check reports failure
        // if it is null.
        econ = rsp.getProvider();
        return (econ != null);
    }
    //
    // Time & Date
    // Returns the difference between now and the last time the 
    // player logged on.
    //
    public long timeSinceLast(Player player) {
        Date chosen = null;
        
        // The pattern matches the string built by generateDate, which writes every lastJoinDate
        // value in this class, so a stored value can be parsed here.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            // The path is name.lastJoinDate, which onPlayerJoin sets on every join, so online
            // players passed here have one.
            chosen = dateFormat.parse(configFile.getString(player.getName() + ".lastJoinDate"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = new Date();
        // Whole seconds between the stored join time and now, truncated. For example, lastJoinDate
        // 10:00:00 and now 10:05:30 on the same day gives 330.
        long timeSinceLast = getDateDiff(chosen, date, TimeUnit.SECONDS);
        return timeSinceLast;
    }
    
    
    //
    // updatePlayedTime
    // 
    //  Adds x time to the time played variable and then saves those 
    //  variables. Update lastJoinDate aswell for calculating time
    //  next time the player logs on.
    //
    public void updatePlayedTime(Player player) {
        // Adding the elapsed seconds and then resetting lastJoinDate to now makes each interval
        // count once. If timePlayed is 120 and 30 seconds have passed, it becomes 150, and the
        // next call counts from this moment. It is called on quit and, for every online player, at
        // the start of each leaderboard update.
        long timePlayedNew = timeSinceLast(player);
        configFile.set(player.getName() + ".timePlayed", configFile.getLong(player.getName() + ".timePlayed") + timePlayedNew);
        configFile.set(player.getName() + ".lastJoinDate", generateDate());
        saveConfiguration();
    }
    
    /**
     * Get a diff between two dates
     * @param date1 the oldest date
     * @param date2 the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // The result is negative when date1 is later than date2. TimeUnit.convert truncates toward
        // zero, so 1999 ms in SECONDS is 1.
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }
    
    //
    // updateLeaderboards
    //  
    //  This method updates the actual leaderboard for all the
    //  players.yml values.
    //    
    public void updateLeaderboards() {
        // Every top-level key of players.yml is treated as a player name, because onPlayerJoin
        // creates one section per player, keyed by getName().
        Set<String> players = configFile.getKeys(false);
        int mobKillsTotal       = 0;
        int blocksDestroyedTotal     = 0;
        int blocksFarmedTotal   = 0;
        int farmKillsTotal      = 0;
        
        // Only derived maps are cleared. The per-stat source maps and kills keep their values
        // because they are the inputs to the sums below.
        mobKills.clear();
        blocksDestroyed.clear();
        blocksFarmed.clear();
        farmKills.clear();
        money.clear();
        timePlayed.clear();
        topPlayers.clear();
        // Flushing online sessions first makes the timePlayed values read below include time since
        // each player's last join or flush, not only completed sessions.
        for(Player p : Bukkit.getOnlinePlayers()) {
            updatePlayedTime(p);
        }
        for (String s : players) {
            // Adding up total numbers from sets
            mobKillsTotal = zombie.get(s) + spider.get(s) + witch.get(s) + wither.get(s) + creeper.get(s) + endermen.get(s); 
            mobKills.put(s, mobKillsTotal);
            
            blocksDestroyedTotal = diamonds.get(s) + coal.get(s) + redstone.get(s) + lapis.get(s);
            blocksDestroyed.put(s, blocksDestroyedTotal);
            
            blocksFarmedTotal = wheat.get(s) + melon.get(s) + carrots.get(s) + potatoes.get(s);
            blocksFarmed.put(s, blocksFarmedTotal);
            
            farmKillsTotal = cows.get(s) + pigs.get(s) + sheep.get(s) + chickens.get(s);
            farmKills.put(s, farmKillsTotal);
            
            // The balance is looked up by player name, so offline players listed in players.yml
            // are ranked too.
            money.put(s, econ.getBalance(s));
            
            timePlayed.put(s, configFile.getLong(s + ".timePlayed"));
            
            // The sum mixes int counts, a double balance and long seconds, so it is computed as a
            // double and the cast truncates. For example, 5 mob kills + 10 ores + 3 crops + 2 farm
            // kills + 100.75 money + 3600 seconds + 1 player kill = 3721.75, stored as 3721.
            topPlayers.put(s, (long) (mobKills.get(s) + blocksDestroyed.get(s) + blocksFarmed.get(s) + 
                                    farmKills.get(s) + money.get(s) + timePlayed.get(s) + kills.get(s))); 
        }     
        // Each category is sorted into a new map and key list and both fields are replaced, so
        // openGUI always reads a matching pair from the last completed update.
        mobKillsM = sortByValue(mobKills);
        mobKillsK = new ArrayList(mobKillsM.keySet());
        
        blocksDestroyedM = sortByValue(blocksDestroyed);
        blocksDestroyedK = new ArrayList(blocksDestroyedM.keySet());
        
        blocksFarmedM = sortByValue(blocksFarmed);
        blocksFarmedK = new ArrayList(blocksFarmedM.keySet());
        
        farmKillsM = sortByValue(farmKills);
        farmKillsK = new ArrayList(farmKillsM.keySet());
        
        killsM = sortByValue(kills);
        killsK = new ArrayList(killsM.keySet());
        
        moneyM = sortByValue(money);
        moneyK = new ArrayList(moneyM.keySet());
        
        timePlayedM = sortByValue(timePlayed);
        timePlayedK = new ArrayList(timePlayedM.keySet());
        
        topPlayersM = sortByValue(topPlayers);
        topPlayersK = new ArrayList(topPlayersM.keySet());
    }    
    
    /**
     * Returns a LinkedHashMap whose iteration order is the entries sorted by value, smallest
     * first; {a=5, b=2, c=9} gives b, a, c. Collections.sort is stable, so equal values keep the
     * order in which the input map iterated them, which for a HashMap need not be insertion order.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort( list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2)
            {
                return (o1.getValue()).compareTo( o2.getValue() );
            }
        });
       
        // LinkedHashMap keeps insertion order, which is what carries the sorted order through
        // keySet to the K lists.
        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Reads the last three keys because the lists are in ascending order. Index 0 of the result is
     * rank #1. With fewer than three entries, only those are returned.
     */
    public List<String> getTopThree(List leaderboard) {  
        List<String> list = new ArrayList<String>();
        // With the ascending list [d, c, b, a], i = 1 reads index 3 (a), i = 2 reads index 2 (b)
        // and i = 3 reads index 1 (c).
        for (int i = 1; i <= 3 && i <= leaderboard.size(); i++) {
            list.add((String) leaderboard.get(leaderboard.size() - i)); // index i - 1 is rank #i
        }
        return list;
    }
    
    /**
     * Turns an index in an ascending list into a 1-based rank counted from the top. In [b, a, c],
     * c at index 2 gives 3 - 2 = 1 and b at index 0 gives 3. A name missing from the list gives
     * indexOf -1 and so size + 1.
     */
    public int getPlayerPosition(List leaderboard, String player) {
        int position = leaderboard.indexOf(player);
        position = leaderboard.size() - position;
        return position;
    }
    

    /**
     * Loads every stored counter from players.yml into the per-stat maps and kills. getInt returns
     * 0 for a missing path, so a section lacking a stat starts at zero. Balances and played time
     * are not cached here, because updateLeaderboards reads them fresh.
     */
    public void initializeHashmaps() {
        Set<String> players = configFile.getKeys(false);
        for(String s : players) {
            zombie.put(s, configFile.getInt(s + ".zombie"));
            spider.put(s, configFile.getInt(s + ".spider"));
            witch.put(s, configFile.getInt(s + ".witch"));
            wither.put(s, configFile.getInt(s + ".wither"));
            creeper.put(s, configFile.getInt(s + ".creeper"));
            endermen.put(s, configFile.getInt(s + ".endermen"));
    
            diamonds.put(s, configFile.getInt(s + ".diamonds"));
            coal.put(s, configFile.getInt(s + ".coal"));
            redstone.put(s, configFile.getInt(s + ".redstone"));
            lapis.put(s, configFile.getInt(s + ".lapis"));
            
            wheat.put(s, configFile.getInt(s + ".wheat"));
            melon.put(s, configFile.getInt(s + ".melon"));
            carrots.put(s, configFile.getInt(s + ".carrots"));
            potatoes.put(s, configFile.getInt(s + ".potatoes"));
            
            cows.put(s, configFile.getInt(s + ".cows"));
            pigs.put(s, configFile.getInt(s + ".pigs"));
            sheep.put(s, configFile.getInt(s + ".sheep"));
            chickens.put(s, configFile.getInt(s + ".chickens"));
            
            kills.put(s, configFile.getInt(s + ".kills"));
        }
    }
    
    /**
     * Does what initializeHashmaps does for a single player. onPlayerJoin calls it for a
     * first-time joiner after their section has been written, so the values loaded are the zeros
     * just set.
     */
    public void addToHashmaps(Player player) {
        String playerName = player.getName();
        zombie.put(playerName, configFile.getInt(playerName + ".zombie"));
        spider.put(playerName, configFile.getInt(playerName + ".spider"));
        witch.put(playerName, configFile.getInt(playerName + ".witch"));
        wither.put(playerName, configFile.getInt(playerName + ".wither"));
        creeper.put(playerName, configFile.getInt(playerName + ".creeper"));
        endermen.put(playerName, configFile.getInt(playerName + ".endermen"));
        
        diamonds.put(playerName, configFile.getInt(playerName + ".diamonds"));
        coal.put(playerName, configFile.getInt(playerName + ".coal"));
        redstone.put(playerName, configFile.getInt(playerName + ".redstone"));
        lapis.put(playerName, configFile.getInt(playerName + ".lapis"));
        
        wheat.put(playerName, configFile.getInt(playerName + ".wheat"));
        melon.put(playerName, configFile.getInt(playerName + ".melon"));
        carrots.put(playerName, configFile.getInt(playerName + ".carrots"));
        potatoes.put(playerName, configFile.getInt(playerName + ".potatoes"));
        
        cows.put(playerName, configFile.getInt(playerName + ".cows"));
        pigs.put(playerName, configFile.getInt(playerName + ".pigs"));
        sheep.put(playerName, configFile.getInt(playerName + ".sheep"));
        chickens.put(playerName, configFile.getInt(playerName + ".chickens"));
        
        kills.put(playerName, configFile.getInt(playerName + ".kills"));
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Flushes the session into timePlayed so time spent offline is not counted later;
        // onPlayerJoin resets lastJoinDate when the player returns.
        updatePlayedTime(event.getPlayer());
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // contains checks for the player's top-level section, so this block runs only the first
        // time a name is seen.
        if(!configFile.contains(player.getName())) {
            configFile.set(player.getName() + ".joinDate", generateDate());
            configFile.set(player.getName() + ".lastJoinDate", generateDate());
            configFile.set(player.getName() + ".timePlayed", 0);
            configFile.set(player.getName() + ".zombie", 0);
            configFile.set(player.getName() + ".spider", 0);
            configFile.set(player.getName() + ".witch", 0);
            configFile.set(player.getName() + ".wither", 0);
            configFile.set(player.getName() + ".creeper", 0);
            configFile.set(player.getName() + ".endermen", 0);
            
            configFile.set(player.getName() + ".diamonds", 0);
            configFile.set(player.getName() + ".coal", 0);
            configFile.set(player.getName() + ".redstone", 0);
            configFile.set(player.getName() + ".lapis", 0);
            
            configFile.set(player.getName() + ".wheat", 0);
            configFile.set(player.getName() + ".melon", 0);
            configFile.set(player.getName() + ".carrots", 0);
            configFile.set(player.getName() + ".potatoes", 0);
            
            configFile.set(player.getName() + ".cows", 0);
            configFile.set(player.getName() + ".pigs", 0);
            configFile.set(player.getName() + ".sheep", 0);
            configFile.set(player.getName() + ".chickens", 0);
            
            configFile.set(player.getName() + ".kills", 0);
            configFile.set(player.getName() + ".balance", econ.getBalance(player));
            // New players must be added to the maps here, or the next leaderboard update would
            // unbox a missing value. The update then puts them in the totals and rankings that
            // openGUI reads, so their /stats works before the next scheduled update.
            addToHashmaps(player);
            updateLeaderboards();
        }
        // This runs for every join: resetting lastJoinDate makes the next updatePlayedTime count
        // only time since this join, not the time spent offline.
        configFile.set(player.getName() + ".lastJoinDate", generateDate());
        saveConfiguration();
        
    }
    
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Only the listed block types count; any other block falls through every branch and
        // changes nothing.
        Player player = event.getPlayer();
        Block block = event.getBlock();
        //DIAMONDS BROKEN
        if(block.getType() == Material.DIAMOND_ORE) {
            updateStat(player, "diamonds");
        } 
        //COAL BROKEN
        else if(block.getType() == Material.COAL_ORE) {
            updateStat(player, "coal");
        } 
        //REDSTONE BROKEN
        else if(block.getType() == Material.REDSTONE_ORE) {
            updateStat(player, "redstone");
        }
        //LAPIS BROKEN
        else if(block.getType() == Material.LAPIS_ORE) {
            updateStat(player, "lapis");
        }
        //WHEAT BROKEN
        else if(block.getType() == Material.CROPS) {
            // Crop data values rise as the crop grows and 7 is the final stage, so breaking an
            // unripe crop is not counted.
            if(block.getData() >= 7) { // Grown Wheat
                updateStat(player, "wheat");
            }
        }
        //CARROT BROKEN
        else if(block.getType() == Material.CARROT) {
            if(block.getData() >= 7) { // Ripe Carrot
                updateStat(player, "carrots");
            }
        }
        //POTATO BROKEN
        else if(block.getType() == Material.POTATO) {
            if(block.getData() >= 7) { // Ripe Potato
                updateStat(player, "potatoes");
            }
        }
        //MELON BROKEN
        else if(block.getType() == Material.MELON_BLOCK) {
            // Melon blocks have no growth stage, so every break counts.
            updateStat(player, "melon");
        }
    }
    
    @EventHandler
    public void onPlayerKill(EntityDeathEvent event) {
        // getKiller is null when no player dealt the killing blow, and null fails instanceof. This
        // handler and onMobSlain both receive every death event, but a killed player's type
        // matches none of the mob branches there, so each death raises at most one counter.
        if(event.getEntity().getKiller() instanceof Player && event.getEntity() instanceof Player) {
           Player killer = event.getEntity().getKiller();
            updateStat(killer, "kills");
        }
    }
    
    @EventHandler
    public void onMobSlain(EntityDeathEvent event) {
        // Only deaths credited to a player count. Entity types other than the ten listed below are
        // ignored.
        if(event.getEntity().getKiller() instanceof Player) {
            Player player = event.getEntity().getKiller();
            // Mob Kills
            if(event.getEntity().getType() == EntityType.ZOMBIE) {
                updateStat(player, "zombie");
            } else if(event.getEntity().getType() == EntityType.SPIDER) {
                updateStat(player, "spider");
            } else if(event.getEntity().getType() == EntityType.WITCH) {
                updateStat(player, "witch");
            } else if(event.getEntity().getType() == EntityType.WITHER) {
                updateStat(player, "wither");
            } else if(event.getEntity().getType() == EntityType.CREEPER) {
                updateStat(player, "creeper");
            } else if(event.getEntity().getType() == EntityType.ENDERMAN) {
                updateStat(player, "endermen");
            }
            // Farm Kills
            else if(event.getEntity().getType() == EntityType.COW) {
                updateStat(player, "cows");
            } else if(event.getEntity().getType() == EntityType.PIG) {
                updateStat(player, "pigs");
            } else if(event.getEntity().getType() == EntityType.SHEEP) {
                updateStat(player, "sheep");
            } else if(event.getEntity().getType() == EntityType.CHICKEN) {
                updateStat(player, "chickens");
            }
        }
    }
    
    public void updateStat(Player player, String stat) {
        // Reads the stored count (0 when missing), adds one, and saves players.yml on every call,
        // so each counted event is written to disk straight away.
        configFile.set(player.getName() + "." + stat, configFile.getInt(player.getName() + "." + stat) + 1);
        saveConfiguration();
        // The matching per-stat map is then refreshed from the file, so the map and the file
        // agree. Category totals and rankings are not touched until the next leaderboard update,
        // so a player's own counts in the menu can be up to 30 seconds ahead of their ranking. A
        // stat name with no branch here still updates the file but no map.
        if(stat == "zombie") {
            zombie.remove(player.getName());
            zombie.put(player.getName(), configFile.getInt(player.getName() + ".zombie"));
        } else if(stat == "spider") {
            spider.remove(player.getName());
            spider.put(player.getName(), configFile.getInt(player.getName() + ".spider"));
        } else if(stat == "witch") {
            witch.remove(player.getName());
            witch.put(player.getName(), configFile.getInt(player.getName() + ".witch"));
        } else if(stat == "wither") {
            wither.remove(player.getName());
            wither.put(player.getName(), configFile.getInt(player.getName() + ".wither"));
        } else if(stat == "creeper") {
            creeper.remove(player.getName());
            creeper.put(player.getName(), configFile.getInt(player.getName() + ".creeper"));
        } else if(stat == "endermen") {
            endermen.remove(player.getName());
            endermen.put(player.getName(), configFile.getInt(player.getName() + ".endermen"));
        } else if(stat == "diamonds") {
            diamonds.remove(player.getName());
            diamonds.put(player.getName(), configFile.getInt(player.getName() + ".diamonds"));
        } else if(stat == "coal") {
                coal.remove(player.getName());
                coal.put(player.getName(), configFile.getInt(player.getName() + ".coal"));
        } else if(stat == "redstone") {
            redstone.remove(player.getName());
            redstone.put(player.getName(), configFile.getInt(player.getName() + ".redstone"));
        } else if(stat == "lapis") {
            lapis.remove(player.getName());
            lapis.put(player.getName(), configFile.getInt(player.getName() + ".lapis"));
        } else if(stat == "wheat") {
            wheat.remove(player.getName());
            wheat.put(player.getName(), configFile.getInt(player.getName() + ".wheat"));
        } else if(stat == "melon") {
            melon.remove(player.getName());
            melon.put(player.getName(), configFile.getInt(player.getName() + ".melon"));
        } else if(stat == "carrots") {
            carrots.remove(player.getName());
            carrots.put(player.getName(), configFile.getInt(player.getName() + ".carrots"));
        } else if(stat == "potatoes") {
            potatoes.remove(player.getName());
            potatoes.put(player.getName(), configFile.getInt(player.getName() + ".potatoes"));
        } else if(stat == "cows") {
            cows.remove(player.getName());
            cows.put(player.getName(), configFile.getInt(player.getName() + ".cows"));
        } else if(stat == "pigs") {
            pigs.remove(player.getName());
            pigs.put(player.getName(), configFile.getInt(player.getName() + ".pigs"));
        } else if(stat == "sheep") {
            sheep.remove(player.getName());
            sheep.put(player.getName(), configFile.getInt(player.getName() + ".sheep"));
        } else if(stat == "chickens") {
            chickens.remove(player.getName());
            chickens.put(player.getName(), configFile.getInt(player.getName() + ".chickens"));
        } else if(stat == "kills") {
            kills.remove(player.getName());
            kills.put(player.getName(), configFile.getInt(player.getName() + ".kills"));
        }
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks in the stats menu are cancelled so its items cannot be taken or moved; the menu
        // only serves as a set of buttons.
        if(event.getInventory().getName() == "Player Stats") {
            event.setCancelled(true);
            // GUI entries are read from config.yml on each click, so matching uses whatever layout
            // reloadConfig last loaded.
            ConfigurationSection GUI = getConfig().getConfigurationSection("GUI");
            for (String item : GUI.getKeys(false)) {
              // The clicked item is matched to a GUI entry by comparing its material name with the
              // entry's Item string. A click outside the inventory has no current item.
              if (event.getCurrentItem() != null && getConfig().getString("GUI." + item + ".Item").equals(event.getCurrentItem().getType().toString())) {
                // Command is optional; an entry without one is for display only.
                if (getConfig().getString("GUI." + item + ".Command") != null)
                {
                  // The command runs as the clicking player, with that player's permissions.
                  Player player = (Player)event.getWhoClicked();
                  player.performCommand(getConfig().getString("GUI." + item + ".Command"));
                  // The menu closes only when KeepOpen is present and equal to 0; if KeepOpen is
                  // absent or has any other value, the menu stays open. The loop does not stop at
                  // the first match, so every GUI entry whose Item matches the clicked material
                  // runs its command.
                  if (getConfig().get("GUI." + item + ".KeepOpen") != null)
                  {
                    if (getConfig().getInt("GUI." + item + ".KeepOpen") == 0)
                    {
                      player.closeInventory();
                    }
                  }
                }
              }
            }
        }
    }
    
    public void openGUI(Player player) {
        // 54 slots is six rows, so each entry's Position must be a slot index from 0 to 53. The
        // title is the string onInventoryClick checks to recognise this menu.
        Inventory inv = Bukkit.getServer().createInventory(null, 54, "Player Stats");
        ConfigurationSection GUI = getConfig().getConfigurationSection("GUI");
        
        // Builds one item per key under GUI in config.yml. Item is used as a material name, Name
        // and Lore take & colour codes, and Feature adds live statistics.
        for (String item : GUI.getKeys(false)) {
            ItemStack itemS;
            // Byte is optional and sets the item's data value. Without it, the two-argument
            // constructor uses the default data value.
            if (getConfig().getString("GUI." + item + ".Byte") != null) {
                itemS = new ItemStack(Material.getMaterial(getConfig().getString("GUI." + item + ".Item")), 1, (byte)getConfig().getInt("GUI." + item + ".Byte"));
            } else {
                itemS = new ItemStack(Material.getMaterial(getConfig().getString("GUI." + item + ".Item")), 1);
            }

            ItemMeta itemSM = itemS.getItemMeta();
            // & codes in Name are turned into colour codes before the name is shown.
            itemSM.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("GUI." + item + ".Name")));
            // The configured lore lines come first; the Feature branches below add their
            // statistics to the same list and set it again.
            List<String> temp = getConfig().getStringList("GUI." + item + ".Lore");
            ArrayList<String> lore = new ArrayList<String>();
            if (temp != null)
            {
                for (String s : temp) {
                   lore.add(ChatColor.translateAlternateColorCodes('&', s));
                }
                itemSM.setLore(lore);
            }
            if (getConfig().getString("GUI." + item + ".Feature") != null) {
                if(getConfig().getString("GUI." + item + ".Feature").equals("MobKills")) {
                    // These counts come straight from the maps that updateStat refreshes, so they
                    // are current; the ranking lines below come from the last leaderboard update.
                    lore.add(ChatColor.GREEN + "Zombie: " + ChatColor.YELLOW + zombie.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Spider: " + ChatColor.YELLOW + spider.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Witch: " + ChatColor.YELLOW + witch.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Wither: " + ChatColor.YELLOW + wither.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Creeper: " + ChatColor.YELLOW + creeper.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Endermen: " + ChatColor.YELLOW + endermen.get(player.getName()));
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    // Rank #1 is the highest total. Names and totals come from the sorted list and
                    // totals map built by the last updateLeaderboards run.
                    List<String> topThree = getTopThree(mobKillsK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + mobKills.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    // Shows the viewer's own rank first, then up to three players directly below
                    // it.
                    int ranking = getPlayerPosition(mobKillsK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + mobKills.get(player.getName()));
                    
                    // Each of these three blocks moves down one rank and stops once the bottom of
                    // the list is reached. Rank r is at index size - r. With 10 players and the
                    // viewer at #8, it adds #9 (index 1) and #10 (index 0), and the third check,
                    // 11 <= 10, fails.
                    if(ranking + 1 <= mobKillsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) mobKillsK.get(mobKillsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + mobKills.get(playerName));
                    }
                    if(ranking + 1 <= mobKillsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) mobKillsK.get(mobKillsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + mobKills.get(playerName));
                    }
                    if(ranking + 1 <= mobKillsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) mobKillsK.get(mobKillsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + mobKills.get(playerName));
                    }
                    
                    itemSM.setLore(lore);
                } else if(getConfig().getString("GUI." + item + ".Feature").equals("BlocksDestroyed")) {
                    lore.add(ChatColor.GREEN + "Diamonds Mined: " + ChatColor.YELLOW + diamonds.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Coal Mined: " + ChatColor.YELLOW + coal.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Redstone Mined: " + ChatColor.YELLOW + redstone.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Lapis Mined: " + ChatColor.YELLOW + lapis.get(player.getName()));
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    // Same layout as the mob kills entry, ranked by the sum of the four ore
                    // counts.
                    List<String> topThree = getTopThree(blocksDestroyedK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + blocksDestroyed.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(blocksDestroyedK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + blocksDestroyed.get(player.getName()));
                    if(ranking + 1 <= blocksDestroyedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) blocksDestroyedK.get(blocksDestroyedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + blocksDestroyed.get(playerName));
                    }
                    if(ranking + 1 <= blocksDestroyedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) blocksDestroyedK.get(blocksDestroyedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + blocksDestroyed.get(playerName));
                    }
                    if(ranking + 1 <= blocksDestroyedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) blocksDestroyedK.get(blocksDestroyedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + blocksDestroyed.get(playerName));
                    }
                    itemSM.setLore(lore);
                } else if(getConfig().getString("GUI." + item + ".Feature").equals("BlocksFarmed")) {
                    lore.add(ChatColor.GREEN + "Wheat: " + ChatColor.YELLOW + wheat.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Melon: " + ChatColor.YELLOW + melon.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Carrots: " + ChatColor.YELLOW + carrots.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Potatoes: " + ChatColor.YELLOW + potatoes.get(player.getName()));
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    // Ranked by the sum of the four harvest counts.
                    List<String> topThree = getTopThree(blocksFarmedK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + blocksFarmed.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(blocksFarmedK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + blocksFarmed.get(player.getName()));
                    if(ranking + 1 <= blocksFarmedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) blocksFarmedK.get(blocksFarmedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + blocksFarmed.get(playerName));
                    }
                    if(ranking + 1 <= blocksFarmedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) blocksFarmedK.get(blocksFarmedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + blocksFarmed.get(playerName));
                    }
                    if(ranking + 1 <= blocksFarmedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) blocksFarmedK.get(blocksFarmedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + blocksFarmed.get(playerName));
                    }

                    itemSM.setLore(lore);
                } else if(getConfig().getString("GUI." + item + ".Feature").equals("FarmKills")) {
                    lore.add(ChatColor.GREEN + "Cows: " + ChatColor.YELLOW + cows.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Pigs: " + ChatColor.YELLOW + pigs.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Sheep: " + ChatColor.YELLOW + sheep.get(player.getName()));
                    lore.add(ChatColor.GREEN + "Chickens: " + ChatColor.YELLOW + chickens.get(player.getName()));
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    // Ranked by the sum of the four farm animal counts.
                    List<String> topThree = getTopThree(farmKillsK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + farmKills.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(farmKillsK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + farmKills.get(player.getName()));
                    if(ranking + 1 <= farmKillsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) farmKillsK.get(farmKillsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + farmKills.get(playerName));
                    }
                    if(ranking + 1 <= farmKillsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) farmKillsK.get(farmKillsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + farmKills.get(playerName));
                    }
                    if(ranking + 1 <= farmKillsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) farmKillsK.get(farmKillsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + farmKills.get(playerName));
                    }
                    
                    itemSM.setLore(lore);
                }  else if(getConfig().getString("GUI." + item + ".Feature").equals("PlayerKills")) {
                    lore.add(ChatColor.GREEN + "Players Killed: " + ChatColor.YELLOW + kills.get(player.getName()));
                    
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    // Ranked on the kills map directly, because player kills have no sub-counts to
                    // add up.
                    List<String> topThree = getTopThree(killsK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + kills.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(killsK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + kills.get(player.getName()));
                    if(ranking + 1 <= killsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) killsK.get(killsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + kills.get(playerName));
                    }
                    if(ranking + 1 <= killsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) killsK.get(killsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + kills.get(playerName));
                    }
                    if(ranking + 1 <= killsK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) killsK.get(killsK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + kills.get(playerName));
                    }
                    
                    
                    itemSM.setLore(lore);
                } else if(getConfig().getString("GUI." + item + ".Feature").equals("TimePlayed")) {
                    // timePlayed holds seconds, and integer division by 60 gives whole minutes
                    // before rounding, so 125 seconds shows as 2.
                    lore.add(ChatColor.GREEN + "Time Played: " + ChatColor.YELLOW + Math.round(timePlayed.get(player.getName()) / 60));
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    List<String> topThree = getTopThree(timePlayedK);
                    
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + Math.round(timePlayed.get(topThree.get(i)) / 60));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(timePlayedK, player.getName());
                    
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + Math.round(timePlayed.get(player.getName()) / 60));
                    if(ranking + 1 <= timePlayedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) timePlayedK.get(timePlayedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + Math.round(timePlayed.get(playerName) / 60));
                    }
                    if(ranking + 1 <= timePlayedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) timePlayedK.get(timePlayedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + Math.round(timePlayed.get(playerName) / 60));
                    }
                    if(ranking + 1 <= timePlayedK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) timePlayedK.get(timePlayedK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + Math.round(timePlayed.get(playerName) / 60));
                    }
                    
                    
                    itemSM.setLore(lore);
                } else if(getConfig().getString("GUI." + item + ".Feature").equals("Money")) {
                    // The headline balance is read live from Vault, while the ranking lines use
                    // the money map from the last leaderboard update, so the two can differ for up
                    // to 30 seconds.
                    lore.add(ChatColor.GREEN + "Total Currency: " + ChatColor.YELLOW + econ.getBalance(player));
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    List<String> topThree = getTopThree(moneyK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + money.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(moneyK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + money.get(player.getName()));
                    if(ranking + 1 <= moneyK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) moneyK.get(moneyK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + money.get(playerName));
                    }
                    if(ranking + 1 <= moneyK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) moneyK.get(moneyK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + money.get(playerName));
                    }
                    if(ranking + 1 <= moneyK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) moneyK.get(moneyK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + money.get(playerName));
                    }
                    
                    itemSM.setLore(lore);
                } else if(getConfig().getString("GUI." + item + ".Feature").equals("TopPlayers")) {
                    // Recomputes the score with the formula used in updateLeaderboards. The
                    // category totals come from its last run, but the kills count is the live one,
                    // so a kill made since then shows here before it reaches the ranking lines.
                    long score = (long) (mobKills.get(player.getName()) + blocksDestroyed.get(player.getName()) + blocksFarmed.get(player.getName()) + 
                                    farmKills.get(player.getName()) + money.get(player.getName()) + timePlayed.get(player.getName()) + kills.get(player.getName()));
                    
                    lore.add(ChatColor.GREEN + "All Scores: " + ChatColor.YELLOW + score);
                    
                    // LeaderBoards
                    lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "Rankings");
                    lore.add(ChatColor.GOLD + "Top 3:");
                    List<String> topThree = getTopThree(topPlayersK);
                    for (int i = 0; i < topThree.size(); i++) {
                        lore.add(ChatColor.GREEN + "#" + (i + 1) + ": " + topThree.get(i) + " - " + ChatColor.YELLOW + topPlayers.get(topThree.get(i)));
                    }
                    lore.add(ChatColor.GOLD + "Your Ranking:");
                    int ranking = getPlayerPosition(topPlayersK, player.getName());
                    lore.add(ChatColor.GREEN + "#" + ranking + ": " + ChatColor.GOLD + player.getName() + " - " + ChatColor.YELLOW + topPlayers.get(player.getName()));
                    if(ranking + 1 <= topPlayersK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) topPlayersK.get(topPlayersK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + topPlayers.get(playerName));
                    }
                    if(ranking + 1 <= topPlayersK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) topPlayersK.get(topPlayersK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + topPlayers.get(playerName));
                    }
                    if(ranking + 1 <= topPlayersK.size()) {
                        ranking = ranking + 1;
                        String playerName = (String) topPlayersK.get(topPlayersK.size() - ranking);
                        lore.add(ChatColor.GREEN + "#" + ranking + ": " + playerName + " - " + ChatColor.YELLOW + topPlayers.get(playerName));
                    }
                    
                    itemSM.setLore(lore);
                }
            }
            itemS.setItemMeta(itemSM);
            // Position picks the slot; when two entries share a Position, only the later one is
            // left in that slot.
            inv.setItem(getConfig().getInt("GUI." + item + ".Position"), itemS);
        }
        // A new inventory is built on every call, so the menu shows the maps as they are at this
        // moment.
        player.openInventory(inv);
    }
    
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        // Compares the label the sender typed, so both command names reach the same code.
        if (commandLabel.equalsIgnoreCase("stats") || commandLabel.equalsIgnoreCase("rankedstats")) {
            if (args.length > 0) {
                // Any first argument other than reload does nothing. reload re-reads config.yml,
                // so edits to the GUI section apply to the next menu opened; players.yml is not
                // reloaded.
                if (args[0].equalsIgnoreCase("reload")) {
                    reloadConfig();
                }
            } else if (sender instanceof Player) {
                Player player = (Player)sender;
                openGUI(player);
            }
        }
        // Bukkit shows the command's usage message whenever this returns false, so a handled
        // command returns true.
        return true;
    }
    // Current date and time as "yyyy/MM/dd HH:mm:ss"
    public String generateDate() {
        // Every field is padded with a leading zero to two digits and the year has four, so
        // 9:05:03 comes out as 09:05:03 and the whole string fits the pattern timeSinceLast
        // parses. The day comes from Calendar and the other fields from Date's getters, both in
        // the default time zone.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        String day;
        if(cal.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
            day = "" + cal.get(Calendar.DAY_OF_MONTH);
        }
        String month;
        // getMonth is 0-based, so January is 0 and becomes 01 here.
        int monthS = date.getMonth() + 1;
        if(monthS < 10) {
            month = "0" + monthS;
        } else {
            month = "" + monthS;
        }
        
        // getYear counts years since 1900, hence the offset.
        int yearS = 1900 + date.getYear();
        String year = "" + yearS;
        
        String hour;
        if(date.getHours() < 10) {
            hour = "0" + date.getHours();
        } else {
            hour = "" + date.getHours();
        }
        String minute;
        if(date.getMinutes() < 10) {
            minute = "0" + date.getMinutes();
        } else {
            minute = "" + date.getMinutes();
        }
        
        String seconds;
        if(date.getSeconds() < 10) {
            seconds = "0" + date.getSeconds();
        } else {
            seconds = "" + date.getSeconds();
        }
        
        String currentDate = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + seconds;
        return currentDate;
}
}
