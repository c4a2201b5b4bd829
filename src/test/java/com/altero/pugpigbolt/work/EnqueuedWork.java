package com.altero.pugpigbolt.work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.altero.pugpigbolt.App;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's enqueued work in its own WorkManager (its processor, executors and database),
 * as WorkManager's in-process scheduler does on a device. Under Robolectric that scheduler takes
 * the process for a secondary one (Robolectric's application info has no process name) and
 * starts nothing, and JobScheduler runs no jobs.
 */
public final class EnqueuedWork {
    private EnqueuedWork() {
    }

    /** Starts every enqueued request of the unique work, then waits until none is enqueued or running. */
    public static List<WorkInfo> run(String uniqueName) throws Exception {
        final WorkManagerImpl workManager = WorkManagerImpl.getInstance(App.getContext());
        // Built on the work manager's own processor and task executor, so started work records its
        // state in the same database that infos reads.
        final WorkLauncherImpl launcher = new WorkLauncherImpl(workManager.getProcessor(), workManager.getWorkTaskExecutor());
        // The snapshot taken before starting. The wait compares next schedule times against it,
        // and a request enqueued after it is neither started nor waited for.
        final List<WorkInfo> enqueued = infos(uniqueName);
        for (WorkInfo info : enqueued) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                // The token carries the request's generation as well as its id.
                launcher.startWork(new StartStopToken(new WorkGenerationalId(info.getId().toString(), info.getGeneration())));
            }
        }
        // a periodic request goes back to ENQUEUED after its run, with one more period to wait
        await(() -> infos(uniqueName).stream().allMatch(info -> info.getState().isFinished()
                || info.getState() == WorkInfo.State.ENQUEUED && enqueued.stream().noneMatch(
                        before -> before.getId().equals(info.getId()) && before.getNextScheduleTimeMillis() == info.getNextScheduleTimeMillis())));
        // Read again after the wait so the caller sees the states reached, not the snapshot.
        return infos(uniqueName);
    }

    public static List<WorkInfo> infos(String uniqueName) {
        try {
            // Checked exceptions from the future are rethrown unchecked so that infos can be
            // called inside await's BooleanSupplier.
            return WorkManagerImpl.getInstance(App.getContext()).getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until done, for up to 20 s of real time. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // On timeout, await returns without failing; the caller's next assertion is what fails.
        final long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Robolectric holds main-thread posts until the looper is idled, so callbacks the work
            // posts there only run here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle so that posts made during the final check are delivered, whether the wait
        // ended by success or by timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
