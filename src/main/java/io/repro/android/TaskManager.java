/*
 * Keeps a per-task record of this app's activities, fed by lifecycle callbacks, so callers can ask
 * which activity is visible. All state is static: the list of known tasks and the current task,
 * changed only inside synchronized static methods, so the class lock guards both.
 * onActivityStarted finds or creates the Task for the activity's task id, pushes a container and
 * makes that task current. The resumed and paused callbacks update that container's state, and the
 * stopped callback removes it. A task must already be known from a start callback before the other
 * callbacks can find it; otherwise they report an assertion failure and return false.
 */
package io.repro.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

class TaskManager {
	
	private final static ArrayList<Task> mTasks = new ArrayList<>();
	private static Task mCurrentTask = null;

	static synchronized Activity currentVisibleActivity() {
		if (mCurrentTask == null) {
			return null;
		} else {
			// lastOrNull scans from the top of the stack, so the newest resumed entry wins; for a
			// stack [A Paused, B Resumed, C Started] the result is B.
			ActivityContainer container = lastOrNull(mCurrentTask.mActivities, new Predicator<ActivityContainer>() {
				@Override public boolean predicate(ActivityContainer container) {
					return container.mState == ActivityContainer.State.Resumed;
				}
			});
			return container != null ? container.mActivity : null;
		}
	}

	private static synchronized Task findTaskById(final int taskId) {
		return firstOrNull(mTasks, new Predicator<Task>() {
			@Override public boolean predicate(Task task) {
				return task.mId == taskId;
			}
		});
	}

	/**
	 * Linear scan from index 0 that returns the first match, or null for an empty list or when
	 * nothing matches.
	 */
	private static <T, L extends List<T>> T firstOrNull(L list, Predicator<T> predicator) {
		for (int i = 0; i < list.size(); i++) {
			T e = list.get(i);
			if (predicator.predicate(e)) {
				return e;
			}
		}
		return null;
	}

	static synchronized boolean isCurrentTaskVisible() {
		// Counts containers in any state, so a task holding only Paused or Started entries still
		// counts as visible.
		return mCurrentTask != null && mCurrentTask.countOfActivity() != 0;
	}

	/**
	 * Checks whether the activity's task id is among the tasks returned by getAppTasks; a
	 * SecurityException from that lookup yields false.
	 */
	private static Boolean isRunningInSelf(final Activity activity) {
		final int taskId = activity.getTaskId();
		final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			ActivityManager.AppTask taskOrNull = firstOrNull(activityManager.getAppTasks(), new Predicator<ActivityManager.AppTask>() {
				@Override public boolean predicate(ActivityManager.AppTask task) {
					return task.getTaskInfo().id == taskId;
				}
			});
			return taskOrNull != null;
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static <T, L extends List<T>> T lastOrNull(L list, Predicator<T> predicator) {
		for (int i = list.size() - 1; i >= 0; i--) {
			T e = list.get(i);
			if (predicator.predicate(e)) {
				return e;
			}
		}
		return null;
	}

	static synchronized boolean onActivityPaused(Activity activity) {
		if (activity == null) {
			Assert.assertFailed("activity should not be null");
			return false;
		}
		int taskId = activity.getTaskId();
		// A task id of -1 is treated as no task and ignored without an assertion.
		if (taskId == -1)
			return false;
		Task task = findTaskById(taskId);
		if (task == null) {
			Assert.assertFailed("TaskManager: ignore " + activity.getLocalClassName() + " while pausing");
			return false;
		}
		task.pauseActivity(activity);
		return true;
	}

	static synchronized boolean onActivityResumed(Activity activity) {
		if (activity == null) {
			Assert.assertFailed("activity should not be null");
			return false;
		}
		int taskId = activity.getTaskId();
		if (taskId == -1)
			return false;
		Task task = findTaskById(taskId);
		if (task == null) {
			Assert.assertFailed("TaskManager: ignore " + activity.getLocalClassName() + " while resuming");
			return false;
		}
		task.resumeActivity(activity);
		return true;
	}

	static synchronized boolean onActivityStarted(Activity activity) {
		if (activity == null)
			return false;
		int taskId = activity.getTaskId();
		if (taskId == -1) {
			return false;
		}

		Task task = findTaskById(taskId);

		// A task not found among the app's own tasks is dropped from mTasks if it was recorded, so
		// later pause, resume and stop callbacks for it hit the not-found path.
		if (!isRunningInSelf(activity)) {
			if (task != null) {
				mTasks.remove(task);
			}
			Log.v("TaskManager: ignore " + activity.getLocalClassName() + " while starting");
			return false;
		}

		if (task == null) {
			task = new Task(taskId);
			mTasks.add(task);
			Log.v("TaskManager: new task(" + task.mId + ") found");
		} else if (task.countOfActivity() == 0) {
			Log.v("TaskManager: found task(" + task.mId + ") that has empty stack. " +
					"this type of task might be associated with the other application.");
		}
		task.pushActivity(activity);

		Log.v("TaskManager: current running task id = " + task.mId);
		// The current task always follows the most recently started activity.
		mCurrentTask = task;
		return true;
	}

	static synchronized boolean onActivityStopped(Activity activity) {
		if (activity == null) {
			Assert.assertFailed("activity should not be null");
			return false;
		}
		int taskId = activity.getTaskId();
		if (taskId == -1) {
			return false;
		}
		Task task = findTaskById(taskId);
		if (task == null) {
			Assert.assertFailed("TaskManager: ignore " + activity.getLocalClassName() + " while stopping");
			return false;
		}
		task.removeActivity(activity);
		// The empty task stays in mTasks; only the current-task pointer is cleared, and only when
		// it points at this task.
		if (task.countOfActivity() == 0) {
			if (mCurrentTask == task) {
				Log.v("TaskManager: current running task id = (nothing)");
				mCurrentTask = null;
			}
		}
		return true;
	}

	private interface Predicator<T> {
		boolean predicate(T t);
	}

	private final static class Task {
		final int mId;
		final private Stack<ActivityContainer> mActivities;

		/*package*/ Task(int id) {
			mId = id;
			mActivities = new Stack<>();
		}
		/**
		 * Searches from the top, so if the same activity was pushed twice, pause, resume and
		 * remove act on the newer container.
		 */
		private ActivityContainer findContainerByActivity(final Activity activity) {
			return lastOrNull(mActivities, new Predicator<ActivityContainer>() {
				@Override public boolean predicate(ActivityContainer container) {
					return container.mActivity.equals(activity);
				}
			});
		}
		/*package*/ int countOfActivity() {
			return mActivities.size();
		}
		/*package*/ void pauseActivity(Activity activity) {
			ActivityContainer container = findContainerByActivity(activity);
			if (container != null) {
				Log.v("TaskManager.Task(" + mId + "): pause " + activity.getLocalClassName());
				container.mState = ActivityContainer.State.Paused;
			}
		}
		/*package*/ void pushActivity(Activity activity) {
			Log.v("TaskManager.Task(" + mId + "): push " + activity.getLocalClassName() + " to stack");
			mActivities.push(new ActivityContainer(activity));
		}
		/*package*/ void removeActivity(Activity activity) {
			ActivityContainer result = findContainerByActivity(activity);
			if (result != null) {
				Log.v("TaskManager.Task(" + mId + "): remove " + activity.getLocalClassName() + " from stack");
				mActivities.remove(result);
			}
		}
		/*package*/ void resumeActivity(Activity activity) {
			ActivityContainer container = findContainerByActivity(activity);
			if (container != null) {
				Log.v("TaskManager.Task(" + mId + "): resume " + activity.getLocalClassName());
				container.mState = ActivityContainer.State.Resumed;
			}
		}
	}
	private static final class ActivityContainer {
		Activity mActivity;
		State mState;

		/*package*/ ActivityContainer(Activity activity) {
			mActivity = activity;
			// New entries start as Started, which currentVisibleActivity does not count until a
			// resume callback marks them Resumed.
			mState = State.Started;
		}
		enum State {
			Started,
			Resumed,
			Paused,
		}
	}
}
