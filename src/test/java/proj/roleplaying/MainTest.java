/*
 * Drives the roleplay plug-in end to end on the stub server: before each test a new server over a
 * JUnit temporary folder loads the plug-in that plugin.yml names, and the test fetches an
 * operator, admin, and a plain player, bob. Tests run commands, write signs, fire clicks and chat,
 * then check the messages each player received, their locations, sign lines and the saved
 * config.yml. Calling start() again inside a test stands for a restart over the same folder.
 */
package proj.roleplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder=new TemporaryFolder();
	private Server server;
	private Player admin, bob;

	/**
	 * Also used for a restart in the middle of a test: the new server reloads the plug-in over the
	 * same folder, and admin and bob are fresh players.
	 */
	@Before
	public void start() throws Exception{
		server=new Server(folder.getRoot());
		server.load(getClass().getClassLoader());
		admin=server.getPlayer("admin");
		// The stub's hasPermission answers from op alone, so this gives admin every permission the
		// plug-in checks.
		admin.setOp(true);
		bob=server.getPlayer("bob");
	}
	private void run(Player player, String line){
		server.dispatchCommand(player, line);
	}
	private String last(Player player){
		// Throws if the player has received no message yet.
		return player.getMessages().get(player.getMessages().size()-1);
	}
	private void told(Player player, String text){
		assertTrue(last(player), last(player).contains(text));
	}
	private void moveTo(Player player, double x, double y, double z){
		// Yaw and pitch are fixed, which is why locations end in 90.0 45.0 and the config holds
		// pitch 45.
		player.teleport(new Location(server.getWorld("world"), x, y, z, 90, 45));
	}
	private File configFile(){
		return new File(folder.getRoot(), "Roleplaying/config.yml");
	}
	private String line(Block block, int index){
		// Throws ClassCastException on a block that has never had a sign written on it, because
		// the stub then gives a plain BlockState.
		return ((Sign)block.getState()).getLine(index);
	}

	@Test
	public void enablesAndReadsBackWhatWasCreatedAfterARestart() throws Exception{
		assertTrue(configFile().exists());
		run(admin, "roleplay create Castle");
		// Restarts over the same folder, so the list can only come from what create saved.
		start();
		run(bob, "roleplay list");
		assertEquals("§3- §fCastle", last(bob));
	}
	@Test
	public void helpPageShowsTheAdminPartOnlyToOperators(){
		for(String line:new String[]{"roleplay", "roleplay dance"}){
			run(bob, line);
			run(admin, line);
		}
		// Bob's first page is five lines, so index 5 opens his second page and both pages make
		// ten. Admin sees both pages with operator lines added, 22 messages in all, and the reload
		// entry is the last.
		assertEquals("§1[§3Roleplay§1] §aHelp Page:", bob.getMessages().get(5));
		assertEquals(10, bob.getMessages().size());
		assertEquals("§7/roleplay reload §e- §3Reload the config file (§cWARNING: Potentially Unsafe!§3)", admin.getMessages().get(21));
		assertEquals(22, admin.getMessages().size());
	}
	@Test
	public void createStoresTheRoleplayWhereTheOperatorStands() throws Exception{
		moveTo(admin, 10.5, 65, -3.2);
		run(admin, "roleplay create Castle");
		FileConfiguration config=new FileConfiguration();
		config.load(configFile());
		// Stored under the lower-case name, so Castle becomes castle; z and pitch are exactly what
		// moveTo set.
		assertEquals("world", config.getString("Roleplaying.arenas.castle.world"));
		assertEquals(-3.2, config.getDouble("Roleplaying.arenas.castle.z"), 0);
		assertEquals(45, config.getDouble("Roleplaying.arenas.castle.pitch"), 0);
		assertEquals(Arrays.asList("castle"), config.getStringList("Roleplaying.listArenas"));
		run(admin, "roleplay create");
		told(admin, "Usage: /roleplay create <RpName>");
		// The duplicate check ignores case: CASTLE matches the stored castle.
		run(admin, "roleplay create CASTLE");
		told(admin, "\"CASTLE\" already exists");
		// Bob is not an operator, so the stub's hasPermission refuses him.
		run(bob, "roleplay create Keep");
		told(bob, "You do not have permission!");
	}
	@Test
	public void setpointMovesWhereAJoinLands(){
		run(admin, "roleplay create Castle");
		moveTo(admin, 5, 70, 6);
		run(admin, "roleplay setpoint castle");
		run(bob, "roleplay join castle");
		assertEquals("world 5.0 70.0 6.0 90.0 45.0", bob.getLocation().toString());
		run(admin, "roleplay setpoint Keep");
		told(admin, "\"Keep\" does not exist");
	}
	@Test
	public void deleteRemovesTheRoleplay(){
		run(admin, "roleplay create Castle");
		run(admin, "roleplay delete castle");
		run(admin, "roleplay list");
		told(admin, "Here is a list of Roleplays:");
		run(bob, "roleplay join castle");
		told(bob, "\"castle\" does not exist");
	}
	@Test
	public void joinTeleportsToTheStoredPointOnce(){
		moveTo(admin, 10.7, 64.2, -3.5);
		run(admin, "roleplay create Castle");
		run(bob, "roleplay join Castle");
		// Join lands on the point cut toward zero: 10.7, 64.2 and -3.5 give 10, 64 and -3, where
		// flooring would give -4.
		assertEquals("world 10.0 64.0 -3.0 90.0 45.0", bob.getLocation().toString());
		run(bob, "roleplay join Castle");
		told(bob, "already involved");
		run(admin, "roleplay join Keep");
		told(admin, "\"Keep\" does not exist");
	}
	@Test
	public void leaveReturnsToTheWorldSpawn(){
		run(bob, "roleplay leave");
		told(bob, "not participating");
		moveTo(admin, 10, 70, 10);
		run(admin, "roleplay create Castle");
		run(bob, "roleplay join castle");
		run(bob, "roleplay leave");
		// Passes by identity: the stub world keeps one spawn Location, and the stub Location has
		// no equals.
		assertEquals(server.getWorld("world").getSpawnLocation(), bob.getLocation());
	}
	@Test
	public void listCapitalisesNamesAndInfoGivesCredits(){
		run(admin, "roleplay create castle");
		run(admin, "roleplay create KEEP");
		run(bob, "roleplay list");
		// Index 0 is the header; each name shows with only its first letter upper, so KEEP shows
		// as Keep.
		assertEquals(Arrays.asList("§3- §fCastle", "§3- §fKeep"), bob.getMessages().subList(1, 3));
		run(bob, "roleplay info");
		assertEquals("§3DevOne §7- §eMain Developer", bob.getMessages().get(4));
	}
	@Test
	public void reloadReadsTheConfigFromDiskForOperatorsOnly() throws Exception{
		// Replaces the file with one that names a roleplay in listArenas but has no arenas
		// section.
		Files.write(configFile().toPath(), "Roleplaying:\n  listArenas: [moat]\n".getBytes(StandardCharsets.UTF_8));
		run(bob, "roleplay reload");
		told(bob, "You do not have permission!");
		run(admin, "roleplay reload");
		run(admin, "roleplay list");
		assertEquals("§3- §fMoat", last(admin));
	}
	@Test
	public void consoleIsRefused(){
		List<String> said=new ArrayList<String>();
		// A lambda is a CommandSender but not a Player, which is how these tests stand for the
		// console.
		server.dispatchCommand(said::add, "roleplay list");
		assertEquals(Arrays.asList("§cThe console can not perform Roleplaying Commands!"), said);
	}
	@Test
	public void writingASignChecksTheRoleplayAndPermission(){
		run(admin, "roleplay create Castle");
		Block block=server.getWorld("world").getBlockAt(1, 64, 1);
		server.writeSign(admin, block, "[Roleplay]", "Castle");
		assertEquals("§1[Roleplay]", line(block, 0));
		told(admin, "Sign Created!");
		server.writeSign(admin, block, "[roleplay]");
		assertEquals("§0<RpName>", line(block, 1));
		server.writeSign(admin, block, "[Roleplay]", "Keep");
		assertEquals("§4[Roleplay]", line(block, 0));
		told(admin, "Invalid Roleplay Name!");
		server.writeSign(bob, block, "[Roleplay]", "Castle");
		// A non-operator's second and third lines are replaced; joining them with a space checks
		// both at once.
		assertEquals("§lYou don't §lHave Perm!", line(block, 1)+" "+line(block, 2));
	}
	@Test
	public void clickingASignJoinsUntilTheRoleplayIsDeleted(){
		run(admin, "roleplay create Castle");
		Block block=server.getWorld("world").getBlockAt(1, 64, 1);
		server.writeSign(admin, block, "[Roleplay]", "Castle");
		server.getPluginManager().callEvent(new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, block));
		assertTrue(bob.getMessages().isEmpty());
		server.getPluginManager().callEvent(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, block));
		told(bob, "joined the roleplay, \"Castle\"");
		run(admin, "roleplay delete castle");
		server.getPluginManager().callEvent(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, block));
		told(admin, "now unavailable");
		assertEquals("§4[Roleplay]", line(block, 0));
	}
	@Test
	public void chatIsPrefixedWithTheRoleplay(){
		run(admin, "roleplay create Castle");
		run(bob, "roleplay join CASTLE");
		assertEquals("§7[§3Castle§7] <bob> hello", server.chat(bob, "hello"));
		run(admin, "roleplay reload");
		assertEquals("§7[§3Castle§7] <bob> again", server.chat(bob, "again"));
		assertEquals("§7[] <admin> hi", server.chat(admin, "hi"));
	}
}
