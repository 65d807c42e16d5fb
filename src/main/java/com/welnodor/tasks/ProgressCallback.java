/*
 * Callback that ProgressTask runs after its work has finished and its dialog has closed.
 */
package com.welnodor.tasks;

public interface ProgressCallback {
	public void execute();
}
