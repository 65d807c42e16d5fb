/*
 * Wraps reflective lookup and invocation so that every failure gives null instead of an exception.
 */
package com.syrovia.common;

import java.lang.reflect.Method;

public final class ReflectionUtils {
	private ReflectionUtils() {
	}

	/**
	 * Finds a public method of the class or its supers; null when there is none.
	 */
	public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			return cls.getMethod(name, parameterTypes);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Invokes the method; a failure is printed and gives null.
	 */
	public static Object invoke(Method method, Object receiver, Object... args) {
		try {
			// Exceptions thrown by the method itself are caught and printed too, so a null return
			// cannot be told apart from a method that returned null or is void.
			return method.invoke(receiver, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
