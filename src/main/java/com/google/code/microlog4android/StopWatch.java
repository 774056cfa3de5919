/*
 * Measures wall-clock milliseconds since start. While it runs, each getElapsedTime or toString
 * call recomputes the value; before any start it returns 0.
 */
package com.google.code.microlog4android;

final class StopWatch {
	private boolean running;
	private long startTime;
	private long elapsedTime;
	
	public final synchronized void start() {
		this.startTime = System.currentTimeMillis();
		this.running = true;
	}
	
	public final synchronized long getElapsedTime() {
		if (running)
			elapsedTime = System.currentTimeMillis() - startTime;
		return elapsedTime;
	}

	@Override
	public final String toString() {
		return (String.valueOf(getElapsedTime()));
	}

}
