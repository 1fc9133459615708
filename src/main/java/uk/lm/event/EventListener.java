package uk.lm.event;

/**
 * Interficie per als escoltadors d'events
 */
public interface EventListener
{

	/**
	 * Called with the event being dispatched.
	 */
	public void run(Event e);
	
}
