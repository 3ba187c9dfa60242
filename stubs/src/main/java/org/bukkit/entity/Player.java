// Stand-in for Bukkit: a player, who keeps and prints the messages sent to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final List<String> messages=new ArrayList<String>();
	private Location location;
	private boolean op;

	public Player(String name, Location location){
		this.name=name;
		this.location=location;
	}
	public String getName(){
		return name;
	}
	public void setOp(boolean op){
		this.op=op;
	}
	/**
	 * Ignores the node and answers from op alone; Bukkit checks the permission itself.
	 */
	public boolean hasPermission(String node){
		return op;
	}
	public World getWorld(){
		return location.getWorld();
	}
	public Location getLocation(){
		return location;
	}
	public void teleport(Location location){
		this.location=location;
		System.out.println("["+name+"] is now at "+location);
	}
	public void sendMessage(String message){
		messages.add(message);
		System.out.println("["+name+"] "+message);
	}
	public List<String> getMessages(){
		return messages;
	}
}
