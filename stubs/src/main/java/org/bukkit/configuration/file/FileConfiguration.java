// Stand-in for Bukkit: a YAML file read as dotted paths over nested maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<String, Object> root=new LinkedHashMap<String, Object>();

	private Object get(String path){
		Object value=root;
		for(String key:path.split("\\.")){
			if(!(value instanceof Map)){
				return null;
			}
			value=((Map<?, ?>)value).get(key);
		}
		return value;
	}
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys=path.split("\\.");
		Map<String, Object> map=root;
		for(int i=0;i<keys.length-1;i++){
			if(!(map.get(keys[i]) instanceof Map)){
				if(value==null){
					return;
				}
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map=(Map<String, Object>)map.get(keys[i]);
		}
		if(value==null){
			map.remove(keys[keys.length-1]);
		}else{
			map.put(keys[keys.length-1], value);
		}
	}
	public boolean contains(String path){
		return get(path)!=null;
	}
	public String getString(String path){
		Object value=get(path);
		return value==null ? null : value.toString();
	}
	public int getInt(String path){
		Object value=get(path);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}
	public double getDouble(String path){
		Object value=get(path);
		return value instanceof Number ? ((Number)value).doubleValue() : 0;
	}
	public boolean getBoolean(String path, boolean def){
		Object value=get(path);
		return value instanceof Boolean ? (Boolean)value : def;
	}
	public List<String> getStringList(String path){
		List<String> list=new ArrayList<String>();
		Object value=get(path);
		if(value instanceof List){
			// Turns every item, even null or a map, into a string; Bukkit keeps only strings and
			// primitive values.
			for(Object item:(List<?>)value){
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
	public FileConfigurationOptions options(){
		return new FileConfigurationOptions();
	}
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException{
		root=new LinkedHashMap<String, Object>();
		// A missing file gives an empty config here, whereas Bukkit's load throws
		// FileNotFoundException.
		if(file.exists()){
			try(Reader reader=Files.newBufferedReader(file.toPath())){
				Object loaded=new Yaml().load(reader);
				if(loaded instanceof Map){
					root=(Map<String, Object>)loaded;
				}
			}
		}
	}
	public void save(File file) throws IOException{
		file.getParentFile().mkdirs();
		try(Writer writer=Files.newBufferedWriter(file.toPath())){
			new Yaml().dump(root, writer);
		}
	}
}
