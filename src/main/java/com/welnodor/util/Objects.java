/*
 * Builds an instance by reflection through a public one-argument constructor, unwrapping
 * exceptions thrown inside that constructor.
 */
package com.welnodor.util;

/**
 * Creates objects through a one-argument constructor.
 */
public class Objects {
	/**
	 * Calls the constructor of cls that takes one argType; a failure inside that constructor is
	 * rethrown as it is.
	 */
	public static <T> T createInstance(Class<T> cls, Class<?> argType, Object arg) {
		try {
			// getConstructor needs an exact public match on argType. A missing constructor, an
			// abstract class or an access failure is wrapped in RuntimeException.
			return cls.getConstructor(argType).newInstance(arg);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
