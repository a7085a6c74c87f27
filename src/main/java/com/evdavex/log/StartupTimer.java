package com.evdavex.log;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Records elapsed-realtime timestamps, each paired with an optional mark, and splits the total
 * time into "start" and other intervals. reset always records an initial null mark, so both lists
 * are non-empty after construction and the getters can read index 0. An interval is counted by the
 * mark at its end. Example: marks at 100 (null), 150 ("start") and 180 ("x") give a startup time
 * of 50 and a non-startup time of 30.
 */
public class StartupTimer
{
	static StartupTimer instance;
	public String label;
	protected ArrayList<Long> timestamps;
	protected ArrayList<Object> marks;

	public void clear()
	{
	}

	public StartupTimer(String label)
	{
		setLabel(label);
	}

	public void setLabel(String label)
	{
		this.label = label;
		// Changing the label discards all recorded timestamps and starts a new baseline mark.
		reset();
	}

	public void reset()
	{
		if (timestamps == null)
		{
			timestamps = new ArrayList<Long>();
			marks = new ArrayList<Object>();
		}
		else
		{
			timestamps.clear();
			marks.clear();
		}

		mark(null);
	}

	public void mark(Object mark)
	{
		long time = SystemClock.elapsedRealtime();

		timestamps.add(time);
		marks.add(mark);
	}

	// Sums the intervals that were not marked "start"
	public long getNonStartupTime()
	{
		long total = 0;

		int count = timestamps.size();
		long first = timestamps.get(0);

		for (int i = 1; i < count; i++)
		{
			long current = timestamps.get(i);
			Object currentMark = marks.get(i);

			long delta = current - timestamps.get(i - 1);

			if (!"start".equals(currentMark))
			{
				total += delta;
			}
		}

		return total;
	}

	// Sums the intervals that were marked "start"
	public long getStartupTime()
	{
		long total = 0;

		int count = timestamps.size();
		long first = timestamps.get(0);

		for (int i = 1; i < count; i++)
		{
			long current = timestamps.get(i);
			Object currentMark = marks.get(i);

			long delta = current - timestamps.get(i - 1);

			if ("start".equals(currentMark))
			{
				total += delta;
			}
		}

		return total;
	}

	public static StartupTimer getInstance()
	{
		if (instance != null)
		{
			return instance;
		}

		// Created lazily with label "startup" and shared by every later caller.
		return instance = new StartupTimer("startup");
	}
}
