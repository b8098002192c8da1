/*
 * Action that reads the store's current Status and writes its value back into the store unless the
 * status equals Status.empty(). It then passes the status to the listener either way.
 */
package app.render;

import app.render.core.Action;
import app.render.core.StateListener;
import app.render.core.StateStore;
import app.render.core.Status;

public class StateApplier implements Action {
    public StateStore store;
    public StateListener listener;

    public StateApplier(StateStore store, StateListener listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void apply() {
        Status state = store.getStatus();
        if (!state.equals(Status.empty())) {
            store.update(state.getValue());
        }

        listener.onStatus(state);
    }
}
