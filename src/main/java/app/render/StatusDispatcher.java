/*
 * Action that sends Status.initial() to its sink on each apply call.
 */
package app.render;

import app.render.core.Action;
import app.render.core.Status;
import app.render.core.StatusSink;

public class StatusDispatcher implements Action {
    public StatusSink sink;

    public StatusDispatcher(StatusSink sink) {
        this.sink = sink;
    }

    @Override
    public void apply() {
        sink.accept(Status.initial());
    }
}
