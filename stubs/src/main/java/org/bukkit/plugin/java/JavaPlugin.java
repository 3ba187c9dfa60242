// Stand-in for Bukkit: the base of a plug-in, with its server, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;

	public final void init(Server server, File dataFolder){
		this.server=server;
		configFile=new File(dataFolder, "config.yml");
	}
	public Server getServer(){
		return server;
	}
	public FileConfiguration getConfig(){
		if(config==null){
			reloadConfig();
		}
		return config;
	}
	/**
	 * Sets no defaults from the jar's config.yml as Bukkit does; I/O errors throw here and in
	 * saveConfig, where Bukkit logs them.
	 */
	public void reloadConfig(){
		config=new FileConfiguration();
		try{
			config.load(configFile);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	public void saveConfig(){
		try{
			getConfig().save(configFile);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	public void onEnable(){
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
