package com.altero.pugpigaudio.util;

import com.altero.pugpigbolt.util.IRunnableWith;

/**
 * The audio module's name for a one-value callback; it is the app's IRunnableWith, so a callback
 * of either kind can be passed where the other is expected.
 */
public interface RunnableWith<T> extends IRunnableWith<T> {
}
