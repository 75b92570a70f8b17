/*
 * Stand-in for the Bukkit plugin manager: loads a plugin from its plugin.yml, enables and disables
 * plugins, and calls each event's @EventHandler methods in priority order, LOWEST first. A
 * handler's exception is printed and the other handlers still run.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private static class Handler {
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Listener listener, Method method, EventPriority priority) {
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

	/**
	 * Kept sorted by priority; handlers of the same priority stay in the order they came.
	 */
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Reads the name, version and main class from the loader's plugin.yml (plain "key: value"
	 * lines), then creates the main class and enables it.
	 */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		Properties yml = new Properties();
		InputStream in = loader.getResourceAsStream("plugin.yml");
		try {
			yml.load(in);
		} finally {
			in.close();
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getProperty("main")).getDeclaredConstructor().newInstance();
		enablePlugin(plugin, new PluginDescriptionFile(yml.getProperty("name"), yml.getProperty("version")));
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(server, description);
		plugins.put(description.getName(), plugin);
		plugin.onEnable();
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins.values()) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null) {
				continue;
			}
			int i = 0;
			while (i < handlers.size() && handlers.get(i).priority.compareTo(handler.priority()) <= 0) {
				i++;
			}
			handlers.add(i, new Handler(listener, method, handler.priority()));
		}
	}

	public void unregisterEvents(Listener listener) {
		for (Handler handler : handlers) {
			if (handler.listener == listener) {
				handlers.remove(handler);
			}
		}
	}

	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
