package app.state;

/**
 * The empty state behind AbsSavedState.EMPTY_STATE.
 */
public final class EmptySavedState extends AbsSavedState {
}
