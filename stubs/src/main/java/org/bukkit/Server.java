// Stand-in for Bukkit: the server, which loads plug-ins, routes their commands and fires their events; its main is a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File pluginsFolder;
	private final Logger logger=Logger.getLogger("Server");
	private final PluginManager pluginManager=new PluginManager();
	private final World world=new World("world");
	private final Map<String, Player> players=new HashMap<String, Player>();
	private final Map<String, JavaPlugin> commands=new HashMap<String, JavaPlugin>();

	public Server(File pluginsFolder){
		this.pluginsFolder=pluginsFolder;
		// Each new server replaces the static one, whereas Bukkit refuses to set its server a
		// second time.
		Bukkit.server=this;
	}
	public Logger getLogger(){
		return logger;
	}
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	public World getWorld(String name){
		return world.getName().equals(name) ? world : null;
	}
	public Player getPlayer(String name){
		// Any name yields a player, made at spawn and then kept; Bukkit gives null for a player
		// who is not online.
		return players.computeIfAbsent(name, key -> new Player(key, world.getSpawnLocation()));
	}
	/** Reads the plugin.yml that the class loader holds, makes its main class, and enables it. */
	public void load(ClassLoader loader) throws Exception{
		Map<String, Object> description;
		try(InputStream in=loader.getResourceAsStream("plugin.yml")){
			description=new Yaml().load(in);
		}
		JavaPlugin plugin=(JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String)description.get("name")));
		for(Object command:((Map<?, ?>)description.get("commands")).keySet()){
			commands.put(command.toString().toLowerCase(), plugin);
		}
		plugin.onEnable();
	}
	public boolean dispatchCommand(CommandSender sender, String line){
		String[] words=line.trim().split(" +");
		String label=words[0].toLowerCase();
		if(!commands.containsKey(label)){
			sender.sendMessage("Unknown command \""+words[0]+"\".");
			return false;
		}
		return commands.get(label).onCommand(sender, new Command(label), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	/** A player writes the lines on a sign at the block: the event may change them, then they stand on the sign. */
	public void writeSign(Player player, Block block, String... lines){
		String[] sign={"", "", "", ""};
		System.arraycopy(lines, 0, sign, 0, Math.min(lines.length, 4));
		pluginManager.callEvent(new SignChangeEvent(player, sign));
		new Sign(block, sign).update();
	}
	/** A player chats: the event may change the format, and the line is printed and returned. */
	public String chat(Player player, String message){
		AsyncPlayerChatEvent event=new AsyncPlayerChatEvent(player);
		pluginManager.callEvent(event);
		String line=String.format(event.getFormat(), player.getName(), message);
		System.out.println(line);
		return line;
	}
	private Block block(Player player, String[] words){
		return player.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}
	/** Loads the plug-in jars named, then reads lines such as "bob /roleplay list" from standard input. */
	public static void main(String[] args) throws Exception{
		Server server=new Server(new File("plugins"));
		for(String jar:args){
			server.load(new URLClassLoader(new URL[]{new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
		}
		CommandSender console=message -> System.out.println("[console] "+message);
		BufferedReader in=new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for(String line;(line=in.readLine())!=null;){
			String[] words=line.trim().split(" +", 2);
			try{
				if(words[1].startsWith("/")){
					server.dispatchCommand(words[0].equals("console") ? console : server.getPlayer(words[0]), words[1].substring(1));
					continue;
				}
				Player player=server.getPlayer(words[0]);
				String[] rest=words[1].split(" +", 5);
				if(rest[0].equals("chat")){
					server.chat(player, words[1].substring(5));
				}else if(rest[0].equals("op")){
					player.setOp(true);
				}else if(rest[0].equals("at")){
					String[] at=words[1].split(" +");
					float yaw=at.length>5 ? Float.parseFloat(at[4]) : 0, pitch=at.length>5 ? Float.parseFloat(at[5]) : 0;
					player.teleport(new Location(player.getWorld(), Double.parseDouble(at[1]), Double.parseDouble(at[2]), Double.parseDouble(at[3]), yaw, pitch));
				}else if(rest[0].equals("sign")){
					server.writeSign(player, server.block(player, rest), rest[4].split("\\|"));
				}else if(rest[0].equals("click")){
					server.pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, server.block(player, rest)));
				}else{
					throw new IllegalArgumentException();
				}
			}catch(RuntimeException e){
				System.out.println("Not understood: "+line+" ("+e+")");
			}
		}
	}
}
