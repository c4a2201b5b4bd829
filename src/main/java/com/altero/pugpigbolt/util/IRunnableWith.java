package com.altero.pugpigbolt.util;

/**
 * A callback that receives one value, e.g. the result of an asynchronous load.
 */
public interface IRunnableWith<T> {
    /**
     * Having one method lets a Java or Kotlin lambda stand in for it.
     */
    void run(T object);
}
