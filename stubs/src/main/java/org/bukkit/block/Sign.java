// Stand-in for Bukkit: a copy of a sign's lines, written back to its block by update().
package org.bukkit.block;

public class Sign extends BlockState {
	private final Block block;
	private final String[] lines;

	public Sign(Block block, String[] lines){
		this.block=block;
		this.lines=lines;
	}
	public String getLine(int index){
		return lines[index];
	}
	public void setLine(int index, String line){
		lines[index]=line;
	}
	/**
	 * Returns nothing; Bukkit's update returns whether it succeeded.
	 */
	public void update(){
		block.lines=lines.clone();
	}
}
