// Stand-in for Bukkit: a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
