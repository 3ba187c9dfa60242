/*
 * Bukkit plugin that lets players join named roleplay areas, each a saved teleport point kept in
 * the plugin config, and tags their chat with the area's name. The /roleplay command handler
 * creates, moves and deletes areas under Roleplaying.arenas.<name>. It also keeps the
 * Roleplaying.listArenas list that doesExist, the area list and join consult. Signs whose first
 * line is [Roleplay] are checked when written and, once given the active header, forward a
 * right-click to the same join command. Joining adds the player to the in-memory inGame list and
 * stores Players.<player> as the area name, which the chat listener reads to build the prefix;
 * leaving only drops the player from inGame.
 */
package proj.roleplaying;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Players currently in an area, held only in memory, so it starts empty on each enable while
	 * the Players config entries persist. join refuses anyone already listed, and chatEvent uses
	 * membership to choose the prefix.
	 */
	ArrayList<Player> inGame = new ArrayList<Player>();
	
	/**
	 * Capitalises the first character and lowercases the rest, e.g. "cAsTLE" becomes "Castle"; an
	 * empty string makes substring(0, 1) throw, so callers must pass at least one character.
	 */
	public String toFormal(String str) {
		String start=str.substring(0, 1).toUpperCase();
		String rest=str.substring(1).toLowerCase();
		return start+rest;
	}
	/**
	 * Membership test against Roleplaying.listArenas; the argument is lowercased because create
	 * and delete add and remove names in lowercase, so "Castle" and "castle" match the same entry.
	 * A missing list reads as empty and gives false.
	 */
	public boolean doesExist(String roleplay){
		if(getConfig().getStringList("Roleplaying.listArenas").contains(roleplay.toLowerCase())){
			return true;
		}
		return false;
	}
	
	// Sign Stuff Yo
			@EventHandler
			public void signChange(SignChangeEvent event){
				// Handles a player writing a sign whose first line is [Roleplay] in any case;
				// other signs are left alone. A sign gets the dark blue §1 header only when the
				// name is valid and the writer holds roleplaying.sign, and onInteract acts only on
				// that exact header, so every §4 outcome below leaves an inert sign.
				Player p=event.getPlayer();
				if(!event.getLine(0).equalsIgnoreCase("[Roleplay]")){
					return;
				}
				// A blank second line turns the sign into a template showing the <RpName>
				// placeholder, still with the inert §4 header.
				if(event.getLine(1).equalsIgnoreCase("")){
					if(!p.hasPermission("roleplaying.sign")){
						event.setLine(0, "§4[Roleplay]");
						event.setLine(1, "§lYou don't");
						event.setLine(2, "§lHave Perm!");
						p.sendMessage("§1[§3Roleplay§1] §cYou don't have permission for that!");
						return;
					}else{
						event.setLine(0, "§4[Roleplay]");
						event.setLine(1, "§0<RpName>");
						return;
					}
				}
				// Validity here means the arena section has an enabled key, which create writes,
				// rather than membership in listArenas; the name is lowercased to match the stored
				// key.
				if(getConfig().contains("Roleplaying.arenas."+event.getLine(1).toLowerCase()+".enabled")){
					if(!p.hasPermission("roleplaying.sign")){
						event.setLine(0, "§4[Roleplay]");
						event.setLine(1, "§lYou don't");
						event.setLine(2, "§lHave Perm!");
						p.sendMessage("§1[§3Roleplay§1] §cYou don't have permission for that!");
						return;
					}else{
						event.setLine(0, "§1[Roleplay]");
						event.setLine(1, event.getLine(1));
						event.getPlayer().sendMessage("§1[§3Roleplay§1] §aSign Created!");
					}
				}else{
					if(!p.hasPermission("roleplaying.sign")){
						event.setLine(0, "§4[Roleplay]");
						event.setLine(1, "§lYou don't");
						event.setLine(2, "§lHave Perm!");
						p.sendMessage("§1[§3Roleplay§1] §cYou don't have permission for that!");
						return;
					}else{
						event.setLine(0, "§4[Roleplay]");
						event.setLine(1, event.getLine(1));
						event.getPlayer().sendMessage("§1[§3Roleplay§1] §cInvalid Roleplay Name!");
					}
				}
			}
			
			/**
			 * Right-clicking an active sign runs /roleplay join with the sign's second line as the
			 * player, so all of join's checks and messages apply. getClickedBlock is non-null only
			 * for block actions, which is why the action test comes first.
			 */
			@EventHandler
			public void onInteract(PlayerInteractEvent event){
			if(!(event.getAction()==Action.RIGHT_CLICK_BLOCK)){
				return;
			}
			if (event.getClickedBlock().getState() instanceof Sign) {
				Sign s = (Sign) event.getClickedBlock().getState();
				// Only the exact active header counts; a §4 header or plain text is ignored.
				if (!(s.getLine(0).equals("§1[Roleplay]"))) {
					return;
				}else{
				// If the named area has left listArenas, for example after delete, the sign is
				// switched to the inert header and update() writes the change back to the block,
				// so later clicks return early at the header check.
				if(!doesExist(s.getLine(1))){
					event.getPlayer().sendMessage("§1[§3Roleplay§1] §cThis roleplay is now unavailable for usage.");
					s.setLine(0, "§4[Roleplay]");
					s.update();
					return;
				}
				Bukkit.getServer().dispatchCommand(event.getPlayer(), "roleplay join "+s.getLine(1));
				}
			}
			}
	
	/**
	 * Prefixes every chat line: a player in inGame gets the stored area name from
	 * Players.<lowercased player name>, capitalised as toFormal does, e.g. "castle" gives
	 * "[Castle] "; anyone else gets an empty "[] " tag. The prefix goes before the existing
	 * format, so its name and message placeholders still apply.
	 */
	@EventHandler
	public void chatEvent(AsyncPlayerChatEvent event){
		if(inGame.contains(event.getPlayer())){
			String start=getConfig().getString("Players."+event.getPlayer().getName().toLowerCase()).substring(0, 1).toUpperCase();
			String rest=getConfig().getString("Players."+event.getPlayer().getName().toLowerCase()).substring(1).toLowerCase();
			String rpName=start+rest;
			event.setFormat("§7[§3"+rpName+"§7] "+event.getFormat());
		}else{
			event.setFormat("§7[] "+event.getFormat());
		}
	}
	
	public void onEnable(){
		Bukkit.getServer().getLogger().info("Thank you for using Roleplaying, developed by DevOne and DevTwo.");
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	/**
	 * Runs every /roleplay subcommand, for players only; args[0] picks the branch, and each branch
	 * checks args.length itself because only the help page works with no arguments. Returning true
	 * on every path stops Bukkit from printing the plugin.yml usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(!(sender instanceof Player)){
			sender.sendMessage("§cThe console can not perform Roleplaying Commands!");
			return true;
		}
		Player player=(Player)sender;
		
		 // Roleplay Command
     	if(cmd.getName().equalsIgnoreCase("roleplay")){
			// With no arguments the help page is shown; the admin lines appear only for holders of
			// roleplaying.admin.
			if(args.length==0){
				player.sendMessage("§1[§3Roleplay§1] §aHelp Page:");
				player.sendMessage("§7/roleplay list §e- §3Lists all Roleplays");
				player.sendMessage("§7/roleplay join <RpName> §e- §3Joins a Roleplay");
				player.sendMessage("§7/roleplay leave §e- §3Leave your current Roleplay");
				player.sendMessage("§7/roleplay info §e- §3Plugin Crediting");
				if(player.hasPermission("roleplaying.admin")){
					player.sendMessage(" ");
					player.sendMessage("§1[§3Roleplay§1] §aAdmin Commands:");
					player.sendMessage("§7/roleplay create <RpName> §e- §3Create a new Roleplay");
					player.sendMessage("§7/roleplay setpoint <RpName> §e- §3Set the Tp Point of a Roleplay");
					player.sendMessage("§7/roleplay delete <RpName> §e- §3Completely resets a Roleplay's Data");
					player.sendMessage("§7/roleplay reload §e- §3Reload the config file (§cWARNING: Potentially Unsafe!§3)");
				}
				return true;
			
	    	// Admin Commands
			}else if(args[0].equalsIgnoreCase("create")||args[0].equalsIgnoreCase("setpoint")||args[0].equalsIgnoreCase("enable")||args[0].equalsIgnoreCase("delete")){
				// One roleplaying.admin test guards the whole admin group; the branches below are
				// separate ifs, each matching its own word.
				if(player.hasPermission("roleplaying.admin")){
					if(args[0].equalsIgnoreCase("create")){
						// create refuses a name whose enabled key already exists, then stores the
						// player's current world, coordinates and facing under the lowercased
						// name, with enabled set to false.
						if(args.length!=2){
							player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay create <RpName>");
							return true;
						}else if(getConfig().contains("Roleplaying.arenas."+args[1].toLowerCase()+".enabled")){
							player.sendMessage("§1[§3Roleplay§1] §cThe roleplay known as \""+args[1]+"\" already exists!");
							return true;
						}
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".enabled", false);
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".world", player.getWorld().getName());
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".x", player.getLocation().getX());
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".y", player.getLocation().getY());
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".z", player.getLocation().getZ());
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".yaw", player.getLocation().getYaw());
						getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".pitch", player.getLocation().getPitch());
						saveConfig();
						reloadConfig();
						
						player.sendMessage("§1[§3Roleplay§1] §aYou created the roleplay §e\""+args[1]+"\"§a at your current location.");
						player.sendMessage("§1[§3Roleplay§1] §aIf you wish to change the location, try §e/roleplay setpoint "+args[1]);
						if(getConfig().getBoolean("Roleplaying.arenas."+args[1].toLowerCase()+".enabled", false)){
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".enabled", true);
							saveConfig();
							reloadConfig();
						}
						// Appending to listArenas is what makes the area visible to doesExist, so
						// list, join, setpoint, delete and signs see it only after this save.
						List<String> arenas=getConfig().getStringList("Roleplaying.listArenas");
						arenas.add(args[1].toLowerCase());
						getConfig().set("Roleplaying.listArenas", arenas);
						
						saveConfig();
						reloadConfig();
					}
					// setpoint overwrites the stored world and location only for names found in
					// listArenas; enabled keeps its value.
					if(args[0].equalsIgnoreCase("setpoint")){
						if(args.length!=2){
							player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay setpoint <RpName>");
							return true;
						}else if(doesExist(args[1])){
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".world", player.getWorld().getName());
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".x", player.getLocation().getX());
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".y", player.getLocation().getY());
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".z", player.getLocation().getZ());
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".yaw", player.getLocation().getYaw());
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".pitch", player.getLocation().getPitch());
							
							saveConfig();
							reloadConfig();
							
							player.sendMessage("§1[§3Roleplay§1] §aThe Teleportation Point for \""+args[1]+"\" has been set!");
							
							if(getConfig().getBoolean("Roleplaying.arenas."+args[1].toLowerCase()+".enabled", false)){
								getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".enabled", true);
								saveConfig();
								reloadConfig();
								player.sendMessage("§1[§3Roleplay§1] §aYou have enabled the Roleplay, \""+args[1]+"\"!");
								return true;
							}
							
						}else{
							player.sendMessage("§1[§3Roleplay§1] §cThe Roleplay known as \""+args[1]+"\" does not exist!");
							return true;
						}
					}
					// delete sets enabled to false, clears the coordinates and facing, and removes
					// the name from listArenas; the world and enabled keys stay in the section.
					if(args[0].equalsIgnoreCase("delete")){
						if(args.length!=2){
							player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay delete <RpName>");
							return true;
						}else if(doesExist(args[1])){
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".enabled", false);
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".x", null);
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".y", null);
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".z", null);
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".yaw", null);
							getConfig().set("Roleplaying.arenas."+args[1].toLowerCase()+".pitch", null);
							
							List<String> list=getConfig().getStringList("Roleplaying.listArenas");
							
							list.remove(args[1].toLowerCase());
							
							getConfig().set("Roleplaying.listArenas", list);
							
							saveConfig();
							reloadConfig();
							
							player.sendMessage("§1[§3Roleplay§1] §aThe Roleplay has been deleted!");
							
						}else{
							player.sendMessage("§1[§3Roleplay§1] §cThe roleplay known as \""+args[1]+"\" does not exist!");
							return true;
						}
					}
				}else{
					player.sendMessage("§1[§3Roleplay§1] §cYou do not have permission!");
					return true;
				}
				
			// Regular Commands
			}else if(args[0].equalsIgnoreCase("join")){
				// join needs exactly one name, refuses players already in inGame, and requires the
				// name in listArenas before teleporting.
				if(args.length!=2){
					player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay join <RpName>");
					return true;
				}else if(inGame.contains(player)){
					player.sendMessage("§1[§3Roleplay§1] §cYou are already involved in a Roleplay!");
					return true;
				}else{
					if(!doesExist(args[1])){
						player.sendMessage("§1[§3Roleplay§1] §cThe Roleplay known as \""+args[1]+"\" does not exist!");
						return true;
					}else if(getConfig().getBoolean("Roleplaying.arenas."+args[1].toLowerCase()+"enabled", true)){
						// The Location rebuilds the stored point in the world named by the config.
						// getInt drops the fraction of the saved doubles, so an x of 12.8 becomes
						// 12, while yaw and pitch are read as doubles and narrowed to float.
						player.teleport(new Location(getServer().getWorld(getConfig().getString("Roleplaying.arenas."+args[1].toLowerCase()+".world")), 
								getConfig().getInt("Roleplaying.arenas."+args[1].toLowerCase()+".x"), 
								getConfig().getInt("Roleplaying.arenas."+args[1].toLowerCase()+".y"), 
								getConfig().getInt("Roleplaying.arenas."+args[1].toLowerCase()+".z"), 
								(float)getConfig().getDouble("Roleplaying.arenas."+args[1].toLowerCase()+".yaw"), 
								(float)getConfig().getDouble("Roleplaying.arenas."+args[1].toLowerCase()+".pitch")));
						// After the teleport the player joins inGame, and Players.<lowercased
						// player name> records the area for chatEvent's prefix.
						inGame.add(player);
						player.sendMessage("§1[§3Roleplay§1] §aYou have joined the roleplay, \""+args[1]+"\"!");
						getConfig().set("Players."+player.getName().toLowerCase(), args[1].toLowerCase());
						saveConfig();
						return true;
					}else{
						player.sendMessage("§1[§3Roleplay§1] §cThis roleplay has not been enabled!");
						return true;
					}
				}
			}else if(args[0].equalsIgnoreCase("leave")){
				// leave drops the player from inGame and sends them to the spawn of the world they
				// are in now. The Players entry is kept but no longer read, because chatEvent
				// tests inGame first.
				if(args.length!=1){
					player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay leave");
					return true;
				}else if(inGame.contains(player)){
					inGame.remove(player);
					player.sendMessage("§1[§3Roleplay§1] §aYou have successfully left the Roleplay!");
					Location spawn=player.getWorld().getSpawnLocation();
					player.teleport(spawn);
					return true;
				}else{
					player.sendMessage("§1[§3Roleplay§1] §cYou are not participating in a Roleplay!");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("list")){
				// list prints each entry of listArenas through toFormal, so names appear
				// capitalised even though they are stored in lowercase.
				if(args.length!=1){
					player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay list");
					return true;
				}
				player.sendMessage("§1[§3Roleplay§1] §aHere is a list of Roleplays:");
				for(String roleplay:getConfig().getStringList("Roleplaying.listArenas")){
					player.sendMessage("§3- §f"+toFormal(roleplay));
				}
				return true;
			}else if(args[0].equalsIgnoreCase("info")){
				// info takes no arguments and prints a fixed credit list.
				if(args.length!=1){
					player.sendMessage("§1[§3Roleplay§1] §cUsage: /roleplay info");
					return true;
				}
				player.sendMessage("§1[§3Roleplay§1] §3Information:");
				player.sendMessage("§3DevOne §7- §eMain Developer");
				player.sendMessage("§3DevTwo §7- §eMain Developer");
				player.sendMessage("§3TesterThree §7- §eDonated test server (without her knowledge)");
				return true;
			}else if(args[0].equalsIgnoreCase("reload")){
				// reload rereads the config file from disk; any exception is caught and reported
				// to the player rather than passed up. The in-memory inGame list is untouched.
				if(!player.hasPermission("roleplaying.admin")){
					player.sendMessage("§1[§3Roleplay§1] §cYou do not have permission!");
					return true;
				}else{
					try{
						reloadConfig();
						player.sendMessage("§1[§3Roleplay§1] §aReload complete.");
					}catch(Exception e){
						player.sendMessage("§1[§3Roleplay§1] §cSomething went wrong!");
					}
				}
			}else{
				// Any unrecognised subcommand shows the same help page as the no-argument case.
				player.sendMessage("§1[§3Roleplay§1] §aHelp Page:");
				player.sendMessage("§7/roleplay list §e- §3Lists all Roleplays");
				player.sendMessage("§7/roleplay join <RpName> §e- §3Joins a Roleplay");
				player.sendMessage("§7/roleplay leave §e- §3Leave your current Roleplay");
				player.sendMessage("§7/roleplay info §e- §3Plugin Crediting");
				if(player.hasPermission("roleplaying.admin")){
					player.sendMessage(" ");
					player.sendMessage("§1[§3Roleplay§1] §aAdmin Commands:");
					player.sendMessage("§7/roleplay create <RpName> §e- §3Create a new Roleplay");
					player.sendMessage("§7/roleplay setpoint <RpName> §e- §3Set the Tp Point of a Roleplay");
					player.sendMessage("§7/roleplay delete <RpName> §e- §3Completely resets a Roleplay's Data");
					player.sendMessage("§7/roleplay reload §e- §3Reload the config file (§cWARNING: Potentially Unsafe!§3)");
				}
			}
		}
		// Reached by commands other than roleplay and by branches that end without their own
		// return, such as a finished create or delete.
		return true;
	}
	
}
