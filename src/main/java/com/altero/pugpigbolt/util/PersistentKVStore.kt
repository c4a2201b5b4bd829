/*
 * keeps a string map in a JSON file. The constructor starts loading the file on the background
 * executor, and get and set block until that load opens isStoreReady. Each entry is stored as an
 * object holding its value and a lastAccessedEpoch timestamp. All access to the map goes through
 * one lock. Every change, including the timestamp update on a read, schedules a delayed rewrite of
 * the whole file, and set also broadcasts the key and new value on the main thread.
 */
package com.altero.pugpigbolt.util

import android.os.Bundle
import android.os.ConditionVariable
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.android.AppBroadcastReceiver
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONObject

class PersistentKVStore(val path: File) {
	companion object {
		const val KeyKey = "Key"
		const val KeyValue = "Value"

		private fun loadStore(store: PersistentKVStore) {
			// Load json from path
			val json = try {
				// a missing file starts the store empty.
				String(FileInputStream(store.path).readBytes(), Charsets.UTF_8)
			} catch (exception: FileNotFoundException) {
				"{}"
			}
			store.jsonStore = JSONUtils.parse(json)
			// opened only after jsonStore is assigned, so callers blocked in get or set then see
			// the loaded map.
			store.isStoreReady.open()
		}

		private fun notifyKeyStoreWritten(key: String, value: String?) {
			val bundle = Bundle()
			bundle.putString(KeyKey, key)
			bundle.putString(KeyValue, value)
			AppBroadcastReceiver.sendBroadcast(
				LocalBroadcastManager.getInstance(App.getContext()),
				AppBroadcastReceiver.Action.KeyStoreWritten,
				bundle
			)
		}
	}

	private var jsonStore: JSONObject = JSONObject()
	private val isStoreReady = ConditionVariable()
	private val lock = ReentrantLock()

	init {
		App.INSTANCE.backgroundExecutor.execute { loadStore(this) }
	}

	private val isWriteScheduled = AtomicBoolean(false)
	// batch writes: at most one pending persist, written 3 seconds after the first change
	private fun schedulePersist() {
		if (isWriteScheduled.compareAndSet(false, true)) {
			Handler(Looper.getMainLooper()).postDelayed({
				// cleared before the write is queued, so a change made during this write schedules
				// another one rather than being lost.
				isWriteScheduled.set(false)

				App.INSTANCE.backgroundExecutor.execute {
					// takes a string snapshot under the lock so that the slow file write holds no
					// lock.
					val json = lock.withLock { jsonStore.toString() }
					writeAtomically(path, json.encodeToByteArray())
				}
			}, 3 * 1000)

		}
	}

	operator fun get(key: String): String? {
		isStoreReady.block()

		lock.withLock {
			// a missing key returns null without touching any timestamp or scheduling a write.
			val v = jsonStore.optJSONObject(key) ?: return null
			v.put("lastAccessedEpoch", System.currentTimeMillis())
			jsonStore.put(key, v)

			schedulePersist()

			return v.getString("value")
		}
	}

	operator fun set(key: String, value: String?) {
		isStoreReady.block()

		lock.withLock {
			// a null value removes the key, and the broadcast below still carries that null.
			if (value == null) {
				jsonStore.remove(key)
			} else {
				val v = JSONObject()
				v.put("value", value)
				v.put("lastAccessedEpoch", System.currentTimeMillis())
				jsonStore.put(key, v)
			}

			schedulePersist()
		}

		App.runOnMainThread { notifyKeyStoreWritten(key, value) }
	}
}
