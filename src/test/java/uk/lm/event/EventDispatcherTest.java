package uk.lm.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest
{
	private final EventDispatcher.EventDispatcherImpl _dispatcher = new EventDispatcher.EventDispatcherImpl();
	private final List<String> _calls = new ArrayList<String>();

	private EventListener recorder(final String p_name)
	{
		return new EventListener()
		{
			public void run(Event e)
			{
				_calls.add(p_name + ":" + e.type);
			}
		};
	}

	@Test
	public void dispatchRunsThatTypesListenersOnceInOrderAndSetsTarget()
	{
		EventListener first = recorder("first");
		_dispatcher.addEventListener("onUpdEnd", first);
		_dispatcher.addEventListener("onUpdEnd", recorder("second"));
		_dispatcher.addEventListener("onUpdEnd", first);
		_dispatcher.addEventListener("onUpdBegin", recorder("other"));

		Event event = new Event("onUpdEnd");
		_dispatcher.dispatchEvent(event);

		assertEquals("[first:onUpdEnd, second:onUpdEnd]", _calls.toString());
		assertSame(_dispatcher, event.target);
	}

	@Test
	public void removingUnknownOrNullListenersDoesNothingAndRemovalIsByInstance()
	{
		EventListener kept = recorder("kept");
		EventListener removed = recorder("removed");
		_dispatcher.removeEventlistener("onUpdEnd", kept);
		_dispatcher.addEventListener("onUpdEnd", kept);
		_dispatcher.addEventListener("onUpdEnd", removed);
		_dispatcher.addEventListener("onUpdBegin", removed);
		_dispatcher.removeEventlistener("onUpdEnd", null);
		_dispatcher.removeEventlistener("onUpdEnd", recorder("removed"));
		_dispatcher.removeEventlistener("onUpdEnd", removed);

		_dispatcher.dispatchEvent(new Event("onUpdEnd"));
		_dispatcher.dispatchEvent(new Event("onUpdBegin"));

		assertEquals("[kept:onUpdEnd, removed:onUpdBegin]", _calls.toString());
	}

	@Test
	public void listenerMayAddAndRemoveListenersWhileAnEventRuns()
	{
		final EventListener late = recorder("late");
		final EventListener dropped = recorder("dropped");
		_dispatcher.addEventListener("onUriChange", new EventListener()
		{
			public void run(Event e)
			{
				_calls.add("changer");
				_dispatcher.removeEventlistener("onUriChange", this);
				_dispatcher.removeEventlistener("onUriChange", dropped);
				_dispatcher.addEventListener("onUriChange", late);
			}
		});
		_dispatcher.addEventListener("onUriChange", dropped);

		_dispatcher.dispatchEvent(new Event("onUriChange"));
		_dispatcher.dispatchEvent(new Event("onUriChange"));

		assertEquals("[changer, dropped:onUriChange, late:onUriChange]", _calls.toString());
	}
}
