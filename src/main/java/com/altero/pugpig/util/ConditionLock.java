package com.altero.pugpig.util;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock with one built-in condition, like NSCondition: a worker holding the lock waits with
 * {@link #await()} until another thread, also holding it, calls {@link #signal()}.
 */
public class ConditionLock extends ReentrantLock {

    private final Condition condition = newCondition();

    public void await() throws InterruptedException {
        // The caller must hold this lock. The lock is released while waiting and held again on
        // return.
        condition.await();
    }

    public void signal() {
        // Wakes at most one waiting thread; the caller must hold the lock.
        condition.signal();
    }
}
