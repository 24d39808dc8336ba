/*
 * Checks TaskExecutor's priority handling with tasks that block on a shared gate latch. A LOWEST
 * task is left running until two HIGHEST tasks are queued. The gate is then opened and the order
 * of runs is recorded. The expected order shows that a preempted task is run once more after the
 * tasks that preempted it. A task whose execute throws yields null from its future without
 * stopping later tasks.
 */
package io.repro.android.message.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
    private final TaskExecutor<String> executor = new TaskExecutor<>();
    private final List<String> runs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Released by the first run only, so the test knows the long task has begun before it queues
     * others.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Opened once; every run, including reruns, passes straight through after that.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    /** Records each run and waits for the gate; the task named "fails" then throws. */
    private final class Recorded extends KeyedTask<String> {
        Recorded(String key) {
            super(key);
        }

        @Override
        public String execute() {
            runs.add(mKey);
            started.countDown();
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (mKey.equals("fails")) {
                throw new IllegalStateException(mKey);
            }
            return mKey;
        }
    }

    /**
     * Queues one task and waits up to 5 s for its result.
     */
    private String run(String key, TaskExecutor.Priority priority) throws Exception {
        return executor.enqueueTask(new Recorded(key), priority).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aPreemptedTaskRunsAgainOnceAfterThePreemptingOnesAndAFailedTaskGivesNull() throws Exception {
        Future<String> running = executor.enqueueTask(new Recorded("long"), TaskExecutor.Priority.LOWEST);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        Future<String> first = executor.enqueueTask(new Recorded("first"), TaskExecutor.Priority.HIGHEST);
        Future<String> second = executor.enqueueTask(new Recorded("second"), TaskExecutor.Priority.HIGHEST);
        gate.countDown();
        assertEquals("second", second.get(5, TimeUnit.SECONDS));
        assertEquals("first", first.get(5, TimeUnit.SECONDS));
        assertEquals("long", running.get(5, TimeUnit.SECONDS));
        // The long task starts, is preempted, and the HIGHEST tasks run newest first, second
        // before first. Then long runs a second time, giving four runs.
        assertEquals(List.of("long", "second", "first", "long"), runs);

        // The task that throws yields null instead of an exception, and the LOWEST task after it
        // still runs.
        assertNull(run("fails", TaskExecutor.Priority.HIGHEST));
        assertEquals("after", run("after", TaskExecutor.Priority.LOWEST));
    }
}
