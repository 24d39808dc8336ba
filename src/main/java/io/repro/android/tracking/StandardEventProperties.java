package io.repro.android.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * The optional properties of a standard event: its typed properties, by their standard keys, and
 * extras of the app's own.
 */
public abstract class StandardEventProperties implements Cloneable {
    /**
     * Never null; copy() gives each copy a map of its own.
     */
    private HashMap<String, Object> mValues = new HashMap<>();
    private HashMap<String, Object> mExtras;

    /** The keys of this event's standard properties, its required arguments' too. */
    public abstract String[] getStandardKeys();

    public Map<String, Object> getExtras() {
        // The held map itself, not a copy: changes made through it show up here.
        return mExtras;
    }

    public void setExtras(Map<String, Object> extras) {
        // Copied so that later changes to the caller's map don't reach here; null clears the
        // extras.
        mExtras = extras == null ? null : new HashMap<>(extras);
    }

    protected final void set(String key, Object value) {
        mValues.put(key, value);
    }

    protected final boolean isSet(String key) {
        // containsKey, so a key set to null still counts as set.
        return mValues.containsKey(key);
    }

    protected final Object get(String key) {
        return mValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected StandardEventProperties copy() {
        try {
            // super.clone shares the maps, so both are cloned below; the values in them stay
            // shared.
            StandardEventProperties copy = (StandardEventProperties) super.clone();
            copy.mValues = (HashMap<String, Object>) mValues.clone();
            copy.mExtras = mExtras == null ? null : (HashMap<String, Object>) mExtras.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Can't happen, since this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
