/*
 * Runs the plugin end to end. Each test starts it on a StandInServer and feeds it scripted lines
 * such as join, break, kill, money, tick, cmd, click and quit. It then checks what the server
 * printed and what the plugin wrote to its YAML files under plugins/RankedStats. Everything
 * printed during a test collects in one buffer, even across restarts, and run returns only the
 * part printed by its own lines. start stops any previous server first, so a test can restart the
 * plugin to check what survives on disk.
 */
package me.Talnomex.RankedStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Each test starts the plugin on the stand-in server, as the README's start command does, with the
 * compiled classes in place of the jar and a server folder of its own, and types console lines.
 */
public class MainTest {
    /**
     * Gives each test a new, empty server folder that is removed afterwards, so files written by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * This buffer is never reset: every server started in a test prints here, so run slices it by
     * position and the no-Vault check reads all of it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private Main plugin;

    /**
     * With vault false the plugin reports it is disabled and writes no player file, as the first
     * test checks.
     */
    private void start(boolean vault, String... lines) throws Exception {
        stop();
        server = new StandInServer(new PrintStream(output, true, "UTF-8"));
        // Loads the plugin from the build output, so the classes must be compiled before the tests
        // run.
        plugin = (Main) server.start(new File("target/classes"), folder.getRoot(), vault);
        run(lines);
    }

    /** What the server printed for these lines. */
    private String run(String... lines) {
        // This is the byte count before these lines. With 120 bytes already printed and 40 more
        // from these lines, bytes 120 to 159 are decoded and returned.
        int mark = output.size();
        for (String line : lines) {
            server.handle(line);
        }
        return new String(output.toByteArray(), mark, output.size() - mark, StandardCharsets.UTF_8);
    }

    @After
    public void stop() {
        // start calls this too, and clearing the field keeps the @After call from stopping the
        // same server twice.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private File file(String name) {
        return new File(folder.getRoot(), "plugins/RankedStats/" + name);
    }

    /**
     * Reads the file fresh from disk, so it shows only what the plugin has saved, not its
     * in-memory state; a missing file loads as empty.
     */
    private FileConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    /** The player's counters in players.yml that are not 0. */
    private Map<String, Object> counted(String player) {
        Map<String, Object> counted = new HashMap<String, Object>();
        FileConfiguration players = yaml("players.yml");
        // Throws NullPointerException if the player has no section, so the player must have joined
        // first.
        for (String key : players.getConfigurationSection(player).getKeys(false)) {
            // Dates, seconds played and balance are skipped because they depend on the clock or
            // the economy. getInt gives 0 for non-numbers, so only nonzero counts remain, for
            // example {coal=1} after one coal ore is broken.
            if (!key.endsWith("Date") && !key.equals("timePlayed") && !key.equals("balance") && players.getInt(player + "." + key) != 0) {
                counted.put(key, players.get(player + "." + key));
            }
        }
        return counted;
    }

    /**
     * The values are Integer 1, which equal the Integers loaded from YAML for small counts, so the
     * maps compare with equals.
     */
    private static Map<String, Object> ones(String... keys) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : keys) {
            map.put(key, 1);
        }
        return map;
    }

    /** The printed lines of one slot of an opened inventory. */
    private static String slot(String shown, int slot) {
        // The colon keeps slot 1 from matching slot 11. A missing slot leaves from at -1, and
        // substring then throws.
        int from = shown.indexOf("  slot " + slot + ":");
        int to = shown.indexOf('\n', from);
        // Takes each following line indented four spaces, which are the slot's lore lines, up to
        // and including the last newline.
        while (shown.startsWith("    ", to + 1)) {
            to = shown.indexOf('\n', to + 1);
        }
        return shown.substring(from, to + 1);
    }

    @Test
    public void startWritesFilesKeepsRemovedItemsAndNeedsVault() throws Exception {
        start(true);
        assertTrue(file("players.yml").isFile());
        assertEquals(1, yaml("DoNotDelete.yml").getInt("GUI"));
        assertEquals(8, yaml("config.yml").getConfigurationSection("GUI").getKeys(false).size());
        assertEquals("NETHER_STAR", yaml("config.yml").getString("GUI.TopPlayers.Item"));

        // The server is stopped first so that the edited file is what the next start reads.
        stop();
        Path config = file("config.yml").toPath();
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // Deletes the Money entry from its key up to, but not including, the TopPlayers key. (?s)
        // lets .*? span lines, so Money must come right before TopPlayers in the saved file.
        Files.write(config, text.replaceAll("(?s)  Money:.*?(?=  TopPlayers:)", "").getBytes(StandardCharsets.UTF_8));
        start(true);
        assertFalse(yaml("config.yml").contains("GUI.Money"));
        assertFalse(run("join Alice", "cmd Alice stats").contains("GOLD_INGOT"));

        // Wipes every file so that the no-Vault start begins with an empty server folder.
        folder.delete();
        folder.create();
        start(false);
        assertTrue(output.toString("UTF-8").contains("Disabled due to no Vault dependency found!"));
        run("join Alice", "break Alice COAL_ORE");
        assertFalse(file("players.yml").exists());
    }

    @Test
    public void firstJoinWritesZeroesAndReturningPlayerKeepsCounts() throws Exception {
        // The balance is set before join so that the first join records it. A new player gets 23
        // keys, every counter at 0, and equal join and last-join dates.
        start(true, "money Alice 42.5", "join Alice");
        FileConfiguration players = yaml("players.yml");
        assertEquals(23, players.getConfigurationSection("Alice").getKeys(false).size());
        assertEquals(players.getString("Alice.joinDate"), players.getString("Alice.lastJoinDate"));
        assertEquals(0, players.getInt("Alice.timePlayed"));
        assertTrue(counted("Alice").isEmpty());
        assertEquals(42.5, (Double) players.get("Alice.balance"), 0);

        run("break Alice COAL_ORE", "quit Alice");
        // Restarting reloads players.yml from disk, so the coal count shown in slot 11 and the
        // original joinDate must have been saved.
        start(true, "join Alice");
        String shown = run("cmd Alice stats");
        assertTrue(slot(shown, 11).contains("Coal Mined: 1\n"));
        assertFalse(shown.contains("null"));
        assertEquals(players.getString("Alice.joinDate"), yaml("players.yml").getString("Alice.joinDate"));
    }

    @Test
    public void blocksCountOresRipeCropsAndMelons() throws Exception {
        // Wheat, carrots and potatoes count at data value 7 but not 6, melon counts at 0, and
        // stone counts for nothing, so each listed counter ends at exactly 1.
        start(true, "join Alice", "break Alice DIAMOND_ORE", "break Alice COAL_ORE", "break Alice REDSTONE_ORE",
                "break Alice LAPIS_ORE", "break Alice CROPS 6", "break Alice CARROT 6", "break Alice POTATO 6",
                "break Alice CROPS 7", "break Alice CARROT 7", "break Alice POTATO 7", "break Alice MELON_BLOCK 0",
                "break Alice STONE");
        assertEquals(ones("diamonds", "coal", "redstone", "lapis", "wheat", "carrots", "potatoes", "melon"), counted("Alice"));
    }

    @Test
    public void killsCountListedMobsAnimalsAndPlayers() throws Exception {
        // Two skeletons add nothing, killing Bob adds to Alice's kills, and being killed leaves
        // Bob with no counts.
        start(true, "join Alice", "join Bob", "kill Alice ZOMBIE", "kill Alice SPIDER", "kill Alice WITCH",
                "kill Alice WITHER", "kill Alice CREEPER", "kill Alice ENDERMAN", "kill Alice COW", "kill Alice PIG",
                "kill Alice SHEEP", "kill Alice CHICKEN", "kill Alice SKELETON", "kill Alice SKELETON", "kill Alice player Bob");
        assertEquals(ones("zombie", "spider", "witch", "wither", "creeper", "endermen", "cows", "pigs", "sheep",
                "chickens", "kills"), counted("Alice"));
        assertTrue(counted("Bob").isEmpty());
    }

    @Test
    public void quitAddsTimeSinceLastJoin() throws Exception {
        start(true, "join Alice");
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Moves the in-memory last join one hour back, so quit adds about 3600 seconds; the range
        // allows for whole-second truncation and run time.
        plugin.configFile.set("Alice.lastJoinDate", format.format(new Date(System.currentTimeMillis() - 3600 * 1000)));
        run("quit Alice");
        FileConfiguration players = yaml("players.yml");
        long played = players.getLong("Alice.timePlayed");
        assertTrue(String.valueOf(played), played >= 3599 && played <= 3602);
        long sinceLast = System.currentTimeMillis() - format.parse(players.getString("Alice.lastJoinDate")).getTime();
        assertTrue(sinceLast < 5000);
    }

    @Test
    public void leaderboardsRankTopThreeMoneyAndScores() throws Exception {
        start(true, "join Alice", "join Bob", "join Carol", "join Dave", "kill Bob ZOMBIE", "kill Bob ZOMBIE",
                "kill Bob ZOMBIE", "kill Carol SPIDER", "kill Carol SPIDER", "kill Dave WITCH", "break Dave COAL_ORE",
                "money Alice 10.9", "money Bob 5", "money Carol 30", "tick 600");
        String shown = run("cmd Alice stats");
        // Slot 10 ranks mob kills: Bob has 3 zombies, Carol 2 spiders and Dave 1 witch, so Alice,
        // with none, is left out of the top 3.
        assertTrue(slot(shown, 10).contains("Top 3:\n    #1: Bob - 3\n    #2: Carol - 2\n    #3: Dave - 1\n"));
        assertTrue(slot(shown, 16).contains("Total Currency: 10.9\n"));
        assertTrue(slot(shown, 16).contains("Top 3:\n    #1: Carol - 30.0\n    #2: Alice - 10.9\n    #3: Bob - 5.0\n"));
        // The score adds every total, the balance and the seconds played, then drops the fraction.
        long score = (long) (10.9 + yaml("players.yml").getLong("Alice.timePlayed"));
        assertTrue(slot(shown, 31).contains("All Scores: " + score + "\n"));
        // With seconds played near 0, the scores are Carol 2+30=32, Alice 10, Bob 3+5=8 and Dave
        // 1+1=2, which puts Alice second.
        assertTrue(slot(shown, 31).contains("Your Ranking:\n    #2: Alice - " + score + "\n"));
    }

    @Test
    public void statsOpensConfiguredItemsAndReloads() throws Exception {
        start(true, "join Alice", "join Bob", "join Carol", "break Alice DIAMOND_ORE", "break Bob COAL_ORE",
                "break Bob COAL_ORE", "tick 600");
        String shown = run("cmd Alice rankedstats");
        assertTrue(shown.startsWith("Alice opened inventory \"Player Stats\"\n"));
        assertTrue(slot(shown, 11).startsWith("  slot 11: DIAMOND_PICKAXE:0 Ores Mined\n    Diamond, coal, redstone and lapis ore\n    Diamonds Mined: 1\n"));
        // Ores total 2 coal for Bob against 1 diamond for Alice, so Alice ranks second.
        assertTrue(slot(shown, 11).contains("Your Ranking:\n    #2: Alice - 1\n"));
        assertTrue(slot(shown, 15).startsWith("  slot 15: WATCH:0 Time Played\n"));

        FileConfiguration config = yaml("config.yml");
        config.set("GUI.BlocksDestroyed.Name", "&bMined");
        config.set("GUI.BlocksDestroyed.Byte", 3);
        config.save(file("config.yml"));
        run("cmd Alice stats reload");
        assertTrue(slot(run("cmd Alice stats"), 11).startsWith("  slot 11: DIAMOND_PICKAXE:3 Mined\n"));
    }

    @Test
    public void clicksAreCancelledAndRunTheItemCommand() throws Exception {
        start(true, "join Alice");
        FileConfiguration config = yaml("config.yml");
        // Money (slot 16) and TopPlayers (slot 31) get commands, and KeepOpen 0 makes TopPlayers
        // close the menu after its command. The reload below applies all three settings.
        config.set("GUI.Money.Command", "balance");
        config.set("GUI.TopPlayers.Command", "spawn");
        config.set("GUI.TopPlayers.KeepOpen", 0);
        config.save(file("config.yml"));
        run("cmd Alice stats reload", "cmd Alice stats");
        // The command runs and the menu stays open; slots without a command, such as 0 and 10,
        // only have the click cancelled.
        assertEquals("Alice performs /balance\nAlice ran /balance\nClick cancelled\n", run("click Alice 16"));
        assertEquals("Click cancelled\n", run("click Alice 0"));
        assertEquals("Click cancelled\n", run("click Alice 10"));
        String clicked = run("click Alice 31");
        assertTrue(clicked.startsWith("Alice performs /spawn\nAlice ran /spawn\nAlice closed inventory \"Player Stats\"\n"));
    }

    @Test
    public void statsWithTwoPlayersShowsOnlyThoseRanks() throws Exception {
        start(true, "join Alice", "join Bob", "kill Bob ZOMBIE", "tick 600");
        String shown = run("cmd Alice stats");
        assertTrue(slot(shown, 10).endsWith("Top 3:\n    #1: Bob - 1\n    #2: Alice - 0\n    Your Ranking:\n    #2: Alice - 0\n"));
        assertFalse(shown.contains("null"));
        assertFalse(shown.contains("#3"));
    }

    @Test
    public void newcomerCanOpenStatsBeforeTheNextUpdate() throws Exception {
        start(true, "join Alice", "join Bob", "join Carol", "kill Alice ZOMBIE", "tick 600", "join Dave");
        String shown = run("cmd Dave stats");
        assertTrue(shown.startsWith("Dave opened inventory \"Player Stats\"\n"));
        assertFalse(shown.contains("null"));
        // Dave's time of 0 can tie with the others, so his time rank may be anywhere from 1 to 4.
        // His score of 0 can't beat Alice's kill, so his score rank is 2 to 4.
        assertTrue(slot(shown, 15).matches("(?s).*Time Played: 0\n.*Your Ranking:\n    #[1-4]: Dave - 0\n.*"));
        assertTrue(slot(shown, 31).matches("(?s).*All Scores: 0\n.*Your Ranking:\n    #[2-4]: Dave - 0\n.*"));
    }
}
