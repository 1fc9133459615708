package uk.lm.event;

/**
 * Classe que representa un event
 */
public class Event 
{
	/** Objecte disparador */
	public EventDispatcher target;
	
	/** Tipus d'event */
	public String type;
	
	
	/**
	 * Constructor
	 * @param type Tipo del evento
	 */
	public Event(String type)
	{
		// Only the type is set here. The target starts null.
		this.type = type;
	}

}
