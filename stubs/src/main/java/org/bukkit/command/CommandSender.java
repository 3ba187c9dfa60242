// Stand-in for Bukkit: whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
