package com.altero.pugpigbolt.util;

/**
 * A callback that receives two values, typically a result and the error that replaced it.
 */
public interface IRunnableWith2<A, B> {
    /**
     * Having one method lets a Java or Kotlin lambda stand in for it.
     */
    void run(A arg1, B arg2);
}
