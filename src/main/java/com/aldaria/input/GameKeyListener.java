package com.aldaria.input;

/**
 * Carries no arguments; the new state is read through getKeyStates.
 */
public interface GameKeyListener {
	/**
	 * Generic callback to signal a key-state change.
	 */
	public abstract void onGameKeyChanged();
}
