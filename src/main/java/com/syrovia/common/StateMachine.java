/*
 * Runs a state tree on its own HandlerThread, and every entry point is synchronized on the
 * machine, so transitions, dispatch, queued tasks and timer firings never overlap. A subclass
 * answers onStateMessage and moves with setState, which sends exit and enter codes along the tree.
 * postMessage, execute and the three timer kinds all end in a sendMessage call made under that
 * same lock.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A hierarchical state machine on its own thread. A state's parent is the state with its lowest
 * non-zero byte cleared, for example 0x20100100 lies under 0x20100000, which lies under 0x20000000.
 * A message goes to the current state first, then to its parents until one returns non-zero.
 */
public abstract class StateMachine {
	/**
	 * These codes reach onStateMessage as what, for enter, exit and the timers, so a subclass's
	 * own message codes must differ from them.
	 */
	private static final int MSG_ENTER = 0x7F0000F1;
	private static final int MSG_EXIT = 0x7F0000F2;
	private static final int MSG_TIMER = 0x7F0000F3;
	private static final int MSG_STEP_TIMER = 0x7F0000F4;
	private static final int MSG_TIMEOUT = 0x7F0000F6;

	// Handler message for postMessage; timers use their own message codes
	private static final int MSG_POST = 0x7F000001;

	private final Handler handler;
	private int state;
	// One token per timer kind, so a timer that was stopped or restarted never fires late
	private int timerToken;
	private int stepTimerToken;
	private int timeoutToken;

	/**
	 * Step counter for the current state, free for the subclass to use.
	 */
	protected int counter;

	protected StateMachine(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onHandlerMessage(msg);
			}
		};
	}

	/**
	 * Handles one message for the given state; returning non-zero marks it handled.
	 */
	public abstract int onStateMessage(int state, int what, int arg, Object obj);

	private static int parentOf(int state) {
		// The lowest byte is checked first, so only the innermost non-zero byte is cleared;
		// parentOf(0x20000000) is 0, the root.
		for (int mask = 0xFF; mask != 0; mask <<= 8) {
			if ((state & mask) != 0) {
				return state & ~mask;
			}
		}
		return 0;
	}

	private static boolean contains(int state, int inner) {
		for (int s = inner; s != 0; s = parentOf(s)) {
			if (s == state) {
				return true;
			}
		}
		return false;
	}

	public final synchronized int getState() {
		return state;
	}

	/**
	 * Exits the states up to the common ancestor, innermost first, then enters the states down to
	 * the new one.
	 */
	public final synchronized void setState(int newState) {
		if (newState == state) {
			return;
		}
		// Exits run innermost first until an ancestor of the target is reached; going from
		// 0x20100100 to 0x20200000 exits 0x20100100, then 0x20100000, and leaves 0x20000000.
		while (state != 0 && !contains(state, newState)) {
			int old = state;
			// The state moves to the parent before the exit call, so the exit handler already sees
			// that parent through getState.
			state = parentOf(old);
			onStateMessage(old, MSG_EXIT, 0, null);
		}
		while (state != newState) {
			int next = newState;
			// Finds the child of the current state on the path to the target, so states are
			// entered one level at a time, outermost first; in the example only 0x20200000 is
			// entered.
			while (parentOf(next) != state) {
				next = parentOf(next);
			}
			state = next;
			onStateMessage(next, MSG_ENTER, 0, null);
			// The lock is reentrant, so an enter handler may call setState itself; this loop then
			// stops instead of going on toward a target that is no longer wanted.
			if (state != next) {
				// the enter handler moved on to another state
				return;
			}
		}
	}

	/**
	 * Delivers a message at once on the calling thread and returns the handler's result.
	 */
	public final synchronized int sendMessage(int what, int arg, Object obj) {
		// The message bubbles toward the root and stops at the first non-zero result; 0 means no
		// state handled it.
		for (int s = state; s != 0; s = parentOf(s)) {
			int result = onStateMessage(s, what, arg, obj);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/**
	 * Queues a message for the state machine thread.
	 */
	public final void postMessage(int what, int arg) {
		// The caller's what and arg travel in arg1 and arg2 under MSG_POST, and the thread later
		// delivers them with a null obj.
		handler.obtainMessage(MSG_POST, what, arg).sendToTarget();
	}

	/**
	 * Runs a task on the state machine thread.
	 */
	public final void execute(Runnable task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (StateMachine.this) {
					task.run();
				}
			}
		});
	}

	/**
	 * Drops all queued messages, tasks and timers; the current state is kept.
	 */
	public final synchronized void reset() {
		// Removes everything queued on this handler, posted tasks included; raising the tokens
		// also voids a timer message already taken off the queue that is still waiting for the
		// lock.
		handler.removeCallbacksAndMessages(null);
		timerToken++;
		stepTimerToken++;
		timeoutToken++;
	}

	private synchronized void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_POST:
			sendMessage(msg.arg1, msg.arg2, null);
			break;
		case MSG_TIMER:
			// A timer message carries the token it was scheduled with; a stop, restart or reset in
			// between has changed the token, so a stale message is dropped.
			if (msg.arg1 == timerToken) {
				sendMessage(MSG_TIMER, 0, null);
			}
			break;
		case MSG_STEP_TIMER:
			if (msg.arg1 == stepTimerToken) {
				sendMessage(MSG_STEP_TIMER, 0, null);
			}
			break;
		case MSG_TIMEOUT:
			if (msg.arg1 == timeoutToken) {
				sendMessage(MSG_TIMEOUT, 0, null);
			}
			break;
		}
	}

	private void schedule(int what, int token, long delayMillis) {
		// Only one message per timer kind is pending, so a restart replaces the earlier one; a
		// negative delay fires at once.
		handler.removeMessages(what);
		handler.sendMessageDelayed(handler.obtainMessage(what, token, 0), Math.max(0, delayMillis));
	}

	protected final synchronized void startTimer(long delayMillis) {
		schedule(MSG_TIMER, ++timerToken, delayMillis);
	}

	protected final synchronized void stopTimer() {
		timerToken++;
		handler.removeMessages(MSG_TIMER);
	}

	protected final synchronized void startStepTimer(long delayMillis) {
		schedule(MSG_STEP_TIMER, ++stepTimerToken, delayMillis);
	}

	protected final synchronized void stopStepTimer() {
		stepTimerToken++;
		handler.removeMessages(MSG_STEP_TIMER);
	}

	protected final synchronized void startTimeout(long delayMillis) {
		schedule(MSG_TIMEOUT, ++timeoutToken, delayMillis);
	}

	protected final synchronized void stopTimeout() {
		timeoutToken++;
		handler.removeMessages(MSG_TIMEOUT);
	}
}
