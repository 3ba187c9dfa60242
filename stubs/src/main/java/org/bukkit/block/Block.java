// Stand-in for Bukkit: a block, which holds a sign's lines once a sign is written on it.
package org.bukkit.block;

public class Block {
	String[] lines;

	public BlockState getState(){
		return lines==null ? new BlockState() : new Sign(this, lines.clone());
	}
}
