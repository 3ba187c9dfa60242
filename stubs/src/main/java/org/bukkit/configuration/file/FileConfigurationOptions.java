// Stand-in for Bukkit: a config's options; there are no defaults to copy here.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	/**
	 * The flag is ignored; Bukkit stores it.
	 */
	public FileConfigurationOptions copyDefaults(boolean value){
		return this;
	}
}
