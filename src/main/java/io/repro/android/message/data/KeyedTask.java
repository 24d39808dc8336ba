package io.repro.android.message.data;

/**
 * A store's task for one key (a message ID, an image URL): two tasks for the same key are the same
 * task, which TaskExecutor merges.
 */
abstract class KeyedTask<V> implements TaskExecutor.Task<V> {
    final String mKey;

    KeyedTask(String key) {
        mKey = key;
    }

    @Override
    public boolean equals(TaskExecutor.Task task) {
        // Needs the same class as well as the same key, so a markup task and an image task with
        // equal key strings stay apart.
        return task != null && task.getClass() == getClass() && ((KeyedTask<?>) task).mKey.equals(mKey);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TaskExecutor.Task && equals((TaskExecutor.Task) other);
    }

    /**
     * Does nothing, so a running request is not stopped.
     */
    @Override
    public void cancel() {
    }

    @Override
    public int hashCode() {
        // Hashes the key alone, which agrees with equals.
        return mKey.hashCode();
    }
}
