// Stand-in for Bukkit: registers listeners and fires events at their handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Listener> listeners=new ArrayList<Listener>();
	private final List<Method> handlers=new ArrayList<Method>();

	public void registerEvents(Listener listener, Plugin plugin){
		for(Method method:listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount()==1){
				listeners.add(listener);
				handlers.add(method);
			}
		}
	}
	public void callEvent(Object event){
		for(int i=0;i<handlers.size();i++){
			if(handlers.get(i).getParameterTypes()[0].isInstance(event)){
				try{
					handlers.get(i).invoke(listeners.get(i), event);
				}catch(ReflectiveOperationException e){
					// A handler's exception is rethrown here; Bukkit logs it and goes on to the
					// remaining handlers.
					throw new RuntimeException(e);
				}
			}
		}
	}
}
