/*
 * Runs queued tasks one at a time on a background thread and hands each caller a Future that the
 * task's result completes. enqueueTask merges a request equal to the running or a queued task into
 * it, so one execution fans its result out to every merged Future. HIGHEST requests go to the head
 * of the deque and preempt the running task, while LOWEST ones go to the tail. DequeueLoop pops
 * the head, runs it outside the lock, delivers the result under the lock, and exits once the deque
 * is empty. The deque, mRunningTask and mThread are read and changed while holding the deque's
 * monitor; the paused flag uses the executor's own monitor.
 */
package io.repro.android.message.data;

import io.repro.android.Assert;
import io.repro.android.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TaskExecutor<V> {
    /**
     * Pending tasks in run order; its monitor is also the lock for mRunningTask and mThread.
     */
    protected final LinkedList<TaskExecutor.TaskWrapper<V>> mTaskDeque = new LinkedList<>();

    /**
     * The task DequeueLoop is executing; it is null between tasks and after cancelPrecachingTasks
     * drops a running task.
     */
    protected TaskWrapper<V> mRunningTask;

    private boolean mIsPaused = false;

    /**
     * A thread to execute tasks in the task deque. It is started and cleared while holding the
     * lock of the deque.
     */
    protected Thread mThread;

    Future<V> enqueueTask(Task<V> task, Priority priority) {
        final TaskResult<V> resultRef = new TaskResult<>();
        final TaskWrapper<V> wrapper = new TaskWrapper<>(task, priority, resultRef);
        synchronized (mTaskDeque) {
            Log.v("enqueueTask: task = " + wrapper);
            // A request equal to the running task only adds its Future to that task, so it
            // receives the result of the execution already under way; nothing is queued.
            if (mRunningTask != null && mRunningTask.equals(wrapper)) {
                mRunningTask.merge(wrapper);
                Log.v("enqueueTask: merged to running task = " + mRunningTask);
            } else if (wrapper.mPriority == TaskExecutor.Priority.HIGHEST) {
                // A HIGHEST task preempts the running task: it is cancelled and pushed back to the
                // head once, so it runs again after the new tasks.
                if (mRunningTask != null && !mRunningTask.isCancelled() && mRunningTask.cancel()) {
                    mTaskDeque.offerFirst(mRunningTask);
                    Log.v("enqueueTask: cancelled running task = " + mRunningTask);
                }
                // An equal queued task is pulled out and folded into the new wrapper, so it moves
                // to the head with all its Futures: deque [A(LOWEST), B] plus A(HIGHEST) gives
                // [A(HIGHEST, two Futures), B].
                if (mTaskDeque.contains(wrapper)) {
                    int idx = mTaskDeque.indexOf(wrapper);
                    TaskWrapper<V> merged = mTaskDeque.remove(idx);
                    wrapper.merge(merged);
                    Log.v("enqueueTask: merged another task = " + wrapper);
                }
                mTaskDeque.offerFirst(wrapper);
                Log.v("enqueueTask: added to head");
            } else if (wrapper.mPriority == TaskExecutor.Priority.LOWEST) {
                // A LOWEST duplicate joins the queued task in place, keeping that task's position
                // and priority.
                if (mTaskDeque.contains(wrapper)) {
                    int idx = mTaskDeque.indexOf(wrapper);
                    TaskWrapper<V> tmp = mTaskDeque.get(idx);
                    tmp.merge(wrapper);
                    Log.v("enqueueTask: merged by another task = " + tmp);
                } else {
                    mTaskDeque.offerLast(wrapper);
                    Log.v("enqueueTask: added to tail");
                }
            }
            // Starts a consumer only if none exists. DequeueLoop clears mThread under this same
            // lock, so a task added here is either seen by the running loop or gets a new thread.
            // While paused, no thread starts here and tasks accumulate until a later enqueue finds
            // the flag cleared.
            if (mThread == null && !getIsPaused()) {
                mThread = new Thread(new TaskExecutor.DequeueLoop(), "io.repro.android.message.data.TaskExecutor#enqueueTask");
                mThread.start();
            }
        }
        return resultRef;
    }

    /**
     * Drops every LOWEST task. The running one is cancelled and mRunningTask is cleared, so
     * DequeueLoop discards its result, and queued ones are removed. Futures of dropped tasks are
     * never completed, so only get with a timeout returns for them.
     */
    public void cancelPrecachingTasks() {
        synchronized (mTaskDeque) {
            if (mRunningTask != null && mRunningTask.mPriority == Priority.LOWEST) {
                Log.d("TaskExecutor#cancelPrecachingTasks: Cancelled a running precaching-task. " + mRunningTask);
                mRunningTask.cancel();
                mRunningTask = null;
            }
            for (Iterator<TaskWrapper<V>> iter = mTaskDeque.iterator(); iter.hasNext(); ) {
                TaskWrapper<V> taskWrapper = iter.next();
                if (taskWrapper.mPriority == Priority.LOWEST) {
                    Log.d("TaskExecutor#cancelPrecachingTasks: Cancelled a precaching-task. " + mRunningTask);
                    taskWrapper.cancel();
                    iter.remove();
                }
            }
        }
    }

    /**
     * enqueueTask calls this while holding the deque lock, so the lock order is the deque first,
     * then this executor.
     */
    protected synchronized boolean getIsPaused() {
        return mIsPaused;
    }

    /**
     * Consumer loop run by mThread; a single instance runs at a time because a new thread is
     * started only when mThread is null.
     */
    class DequeueLoop implements Runnable {
        @Override
        public void run() {
            while (true) {
                final Task<V> task;
                synchronized (mTaskDeque) {
                    TaskWrapper<V> taskWrapper = mTaskDeque.pollFirst();
                    // An empty deque ends the thread; the next enqueueTask starts a new one.
                    if (taskWrapper == null) {
                        mThread = null; // To avoid race condition be careful to clear the field in the synchronisation.
                        return;
                    }

                    mRunningTask = taskWrapper;
                    Log.v("execution start: " + mRunningTask);
                    // A task preempted by a HIGHEST request was requeued with its flag set;
                    // clearing it lets this new run deliver its result.
                    taskWrapper.setIsCancelled(false);
                    task = taskWrapper.mTask;
                }
                V resultObj;
                try {
                    // Executed without the lock, so enqueueTask and cancelPrecachingTasks can act
                    // on the running task meanwhile.
                    resultObj = task.execute();
                } catch (RuntimeException e) {
                    // A failed task completes its Futures with null, as a failed fetch does, and
                    // the loop goes on with the next task.
                    resultObj = null;
                }
                synchronized (mTaskDeque) {
                    // Null means cancelPrecachingTasks dropped the task during execution, so its
                    // result is discarded.
                    if (mRunningTask == null) {
                        Log.v("execution end: the running task is null");
                        continue;
                    }
                    Log.v("execution end: " + mRunningTask);
                    // A preempted task skips delivery here; its wrapper sits in the deque and its
                    // Futures get the result of the later run.
                    if (!mRunningTask.isCancelled()) {
                        for (TaskExecutor.TaskResult<V> refObj : mRunningTask.mRefList) {
                            refObj.setResult(resultObj);
                        }
                    } else {
                        Log.v("execution was cancelled: " + mRunningTask);
                    }
                    // Cleared so a later equal request is queued rather than merged into a
                    // finished task.
                    mRunningTask = null;
                }
            }
        }
    }

    synchronized void setIsPaused(boolean isPaused) {
        this.mIsPaused = isPaused;
    }

    /**
     * TaskWrapper.equals resolves to the equals(Task) overload, so that method and hashCode decide
     * which requests merge.
     */
    interface Task<V> {
        V execute();
        boolean equals(Task task);
        void cancel();

        @Override
        int hashCode();
    }

    enum Priority {
        HIGHEST,
        LOWEST
    }

    /**
     * One schedulable unit: a task, its current priority and the Futures of every request merged
     * into it.
     */
    protected static class TaskWrapper<V> {

        protected Task<V> mTask;

        Priority mPriority;

        /**
         * Set to null on a wrapper whose Futures another wrapper has absorbed.
         */
        private LinkedList<TaskResult<V>> mRefList = new LinkedList<>();

        private boolean mIsCancelled = false;

        TaskWrapper(Task<V> task, Priority priority, TaskResult<V> resultRef) {
            mTask = task;
            mPriority = priority;
            mRefList.add(resultRef);
        }

        /**
         * Always returns true, so preemption in enqueueTask re-queues a running task that is not
         * yet cancelled.
         */
        boolean cancel() {
            // The task is told to stop first; the flag then makes DequeueLoop skip result delivery
            // for this run.
            mTask.cancel();
            mIsCancelled = true;
            return true;
        }

        @Override
        public boolean equals(Object that) {
            // Wrappers of the same class are compared by their tasks.
            if (this.getClass().equals(that.getClass())) {
                return this.mTask.equals(((TaskExecutor.TaskWrapper) that).mTask);
            } else {
                return super.equals(that);
            }
        }

        @Override
        public int hashCode() {
            return mTask.hashCode();
        }

        boolean isCancelled() {
            return this.mIsCancelled;
        }

        /**
         * Absorbs another wrapper's Futures and upgrades to HIGHEST if that one was HIGHEST:
         * A(LOWEST, [f1]) merging B(HIGHEST, [f2]) becomes A(HIGHEST, [f1, f2]). The absorbed
         * wrapper's list is nulled, so it must not be merged or delivered again.
         */
        void merge(TaskWrapper<V> that) {
            // Upgrade priority
            if (that.mPriority == Priority.HIGHEST) {
                mPriority = Priority.HIGHEST;
            }
            // Preserve all result references so that every caller receives the result.
            mRefList.addAll(that.mRefList);
            that.mRefList = null;
        }

        void setIsCancelled(boolean isCancelled) {
            mIsCancelled = isCancelled;
        }

        @Override
        public String toString() {
            return mPriority + "#" + mTask + "#" + mRefList;
        }
    }

    /**
     * One-shot Future: get blocks on a latch of one until setResult is called.
     */
    protected static class TaskResult<V> implements Future<V> {

        private final Object mLock = new Object();

        private final CountDownLatch mLatch = new CountDownLatch(1);

        private V mResult;

        TaskResult() {
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancellation goes through the executor, not through the Future.
            Assert.assertFailed("not supported");
            return false;
        }

        @Override
        public V get() throws InterruptedException {
            Log.v("await before " + this);
            // Waits without limit; the result is null when the task threw a RuntimeException.
            mLatch.await();
            Log.v("await after " + this);
            synchronized (mLock) {
                return mResult;
            }
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            Log.v("await before " + this);
            boolean fulfilled = mLatch.await(timeout, unit);
            Log.v("await after " + this);
            synchronized (mLock) {
                if (!fulfilled) {
                    throw new TimeoutException();
                }
                return mResult;
            }
        }

        @Override
        public boolean isCancelled() {
            Assert.assertFailed("not supported");
            return false;
        }

        @Override
        public boolean isDone() {
            // True once setResult has counted the latch down.
            return (mLatch.getCount() <= 0);
        }

        void setResult(V result) {
            Log.v("setResult " + this);
            synchronized (mLock) {
                // Stored before the latch opens, so a waiter released by countDown reads this
                // value.
                mResult = result;
            }
            mLatch.countDown();
        }
    }
}
