package uk.lm.event;

/**
 * Interficie pel disparador d'events
 */
public interface EventListener
{

	/**
	 * Called with the event being dispatched.
	 */
	public void run(Event e);
	
}
