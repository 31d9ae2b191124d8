package com.zalvivo.commandapp.gc.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Holds an optional delegate. get() never returns null: with nothing set it returns a proxy whose
 * methods do nothing and return their type's default value.
 */
public class Delegate<T> {

	private final T empty;
	private T delegate;

	@SuppressWarnings("unchecked")
	public Delegate(Class<T> type) {
		// The proxy is built once per holder. equals, hashCode and toString also pass through this
		// handler and return false, 0 and null.
		empty = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class<?> returnType = method.getReturnType();
				// Boolean needs false rather than 0, because an Integer cannot be unboxed to
				// boolean.
				if (returnType == Boolean.TYPE) {
					return false;
				} else if (returnType.isPrimitive() && returnType != Void.TYPE) {
					return 0;
				}
				return null;
			}
		});
	}

	public void set(T delegate) {
		this.delegate = delegate;
	}

	public T get() {
		return delegate != null ? delegate : empty;
	}
}
