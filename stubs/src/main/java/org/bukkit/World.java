// Stand-in for Bukkit: a world, its spawn and its blocks.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Location spawn;
	private final Map<String, Block> blocks=new HashMap<String, Block>();

	public World(String name){
		this.name=name;
		// The spawn is fixed here; Bukkit reads it from the world's data.
		spawn=new Location(this, 0, 64, 0, 0, 0);
	}
	public String getName(){
		return name;
	}
	public Location getSpawnLocation(){
		return spawn;
	}
	public Block getBlockAt(int x, int y, int z){
		return blocks.computeIfAbsent(x+" "+y+" "+z, key -> new Block());
	}
}
