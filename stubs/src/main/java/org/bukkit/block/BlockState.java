// Stand-in for Bukkit: a copy of a block's state.
package org.bukkit.block;

public class BlockState {
}
