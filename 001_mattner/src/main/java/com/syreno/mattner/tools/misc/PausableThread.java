/*
 * Calls process repeatedly, with a pause of timeInterval milliseconds between calls, until stopp
 * is called. pause makes the loop wait on the thread's own monitor before its next call, and
 * proceed or stopp wake it.
 */
package com.syreno.mattner.tools.misc;

public abstract class PausableThread extends Thread implements Runnable
{

	private volatile boolean paused = false;

	private volatile boolean stop = false;

	private int timeInterval = 0;

	@Override
	public final void run()
	{
		while (!stop)
		{
			synchronized (this)
			{
				while (paused)
				{
					try
					{
						this.wait();

						// stopp notifies a paused thread, so it exits here without another process
						// call.
						if (stop)
							return;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			}

			this.process();

			try
			{
				Thread.sleep(timeInterval);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void start()
	{
		// Clears a pause set before start, so the thread begins running.
		this.proceed();

		super.start();
	}

	public abstract void process();

	// pause the thread
	public void pause()
	{
		paused = true;
	}

	// proceed with the thread
	public void proceed()
	{
		paused = false;

		synchronized (this)
		{
			this.notify();
		}
	}

	public void stopp()
	{
		stop = true;

		synchronized (this)
		{
			this.notify();
		}
	}

	// check if thread is paused
	public boolean isPaused()
	{
		return paused;
	}

	public void setTimeInterval(int timeInterval)
	{
		this.timeInterval = timeInterval;
	}
}
