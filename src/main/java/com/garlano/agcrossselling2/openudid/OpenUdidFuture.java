package com.garlano.agcrossselling2.openudid;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*
 * An implementation of Future that receives the OpenUDID value from a callback
 */
public final class OpenUdidFuture implements UdidCallback, Future<Object>
{
	/* the resulting OpenUDID value. A BlockingQueue is used rather than a
	 * (simple) public field to prevent any race conditions */
	private final BlockingQueue<String> queue = new ArrayBlockingQueue<String>(1);

	/*
	 * Register 
	 */
	public OpenUdidFuture(Context context)
	{
		OpenUdidManager.register(context, this);
	}
	
	@Override
    public final Object get() throws InterruptedException
    { 
		return takeValue(); 
	}

	@Override
    public final Object get(final long timeout, final TimeUnit unit) throws InterruptedException, TimeoutException
    {
		// A null from poll means the timeout passed with no value, so it is reported as
		// TimeoutException.
		final String result = this.queue.poll(timeout, unit);
		if (result == null) throw new TimeoutException();
		return result;
	}

	// the state of this future
	private volatile int state = OpenUdidState.PENDING;

	public final boolean cancel(final boolean mayInterruptIfRunning)
	{
		// Only marks the state; a get already waiting keeps blocking, and a later callback still
		// stores its value.
		this.state = OpenUdidState.CANCELLED;
		return true;
	}

	public final boolean isCancelled()
	{
		return this.state == OpenUdidState.CANCELLED;
	}

	public final boolean isDone()
	{
		return this.state == OpenUdidState.READY;
	}

	public final String takeValue() throws InterruptedException
	{ 
		// Removes the value, so a second take or get blocks until another value arrives.
		return this.queue.take(); 
	}

	/**
	 * callback method to store the obtained OpenUDID value, and update the {@link #state}
	 * of this Future.
	 */
	public final void onUdidReceived(final String udid)
	{
		try
		{
			// The queue holds one element; a second callback blocks here until the first value is
			// taken.
			this.queue.put(udid);
			// Set after put, so isDone turns true only once a value is available.
			this.state = OpenUdidState.READY;
		}
		catch (final InterruptedException ignore) {}
	}
}
