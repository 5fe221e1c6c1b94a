package com.android.internal.util;

/** Host stand-in: Fresco 0.8.1 uses this platform interface of old Android versions, which SDK 35 lacks. */
public interface Predicate<T> {
    boolean apply(T t);
}
