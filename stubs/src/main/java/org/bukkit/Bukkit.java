// Stand-in for Bukkit: the static way to the server.
package org.bukkit;

public final class Bukkit {
	/**
	 * Each new Server overwrites this, unlike Bukkit, whose setServer refuses a second.
	 */
	static Server server;

	public static Server getServer(){
		return server;
	}
}
