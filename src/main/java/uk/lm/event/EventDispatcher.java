/*
 * Defines a publish-subscribe contract keyed by a string type, plus a map-backed implementation in
 * which listeners register under a type and dispatchEvent stamps the event with the dispatcher,
 * then calls every listener held for event.type.
 */
package uk.lm.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interficie pel disparador d'events
 */
public interface EventDispatcher
{

	public void addEventListener(String type, EventListener listener);

	public void removeEventlistener(String type, EventListener listener);

	public void dispatchEvent(Event event);


	/**
	 * Disparador d'events: the listeners of each type run in the order they were added.
	 */
	public static class EventDispatcherImpl implements EventDispatcher
	{
		private HashMap<String, List<EventListener>> _listenersByType = new HashMap<String, List<EventListener>>();

		public void addEventListener(String type, EventListener listener)
		{
			List<EventListener> listeners = _listenersByType.get(type);
			if ( listeners == null )
			{
				listeners = new ArrayList<EventListener>();
				_listenersByType.put(type, listeners);
			}
			// Null and repeated registrations are dropped, so a listener runs at most once per
			// dispatch; the list for the type is still created even when nothing is added.
			if ( listener != null && !listeners.contains(listener) )
				listeners.add(listener);
		}

		public void removeEventlistener(String type, EventListener listener)
		{
			List<EventListener> listeners = _listenersByType.get(type);
			if ( listeners != null )
				listeners.remove(listener);
		}

		public void dispatchEvent(Event event)
		{
			// Set before the lookup, so even an event with no listeners leaves with target
			// pointing at this dispatcher.
			event.target = this;
			List<EventListener> listeners = _listenersByType.get(event.type);
			if ( listeners == null )
				return;
			// A listener may add or remove listeners while the event runs.
			for ( EventListener listener : new ArrayList<EventListener>(listeners) )
				listener.run(event);
		}
	}

}
