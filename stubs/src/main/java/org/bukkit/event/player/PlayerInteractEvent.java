// Stand-in for Bukkit: a player clicks a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent {
	private final Player player;
	private final Action action;
	private final Block block;

	/**
	 * Takes no item or clicked face, which Bukkit's constructor also takes.
	 */
	public PlayerInteractEvent(Player player, Action action, Block block){
		this.player=player;
		this.action=action;
		this.block=block;
	}
	public Player getPlayer(){
		return player;
	}
	public Action getAction(){
		return action;
	}
	public Block getClickedBlock(){
		return block;
	}
}
