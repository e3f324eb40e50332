/*
 * Callback contract: implementers receive a named event with an arbitrary payload object.
 */
package com.soltevia.android.interfaces;

public interface IListener {
	public void notifyEvent(String eventname, Object object);
}
