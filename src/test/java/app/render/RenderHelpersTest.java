/*
 * Plain JUnit checks of two things: the per-axis scale that AspectScaler.fitScale computes, and
 * how StateApplier and StatusDispatcher hand StateStore statuses to a listener.
 */
package app.render;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.render.core.StateStore;
import app.render.core.Status;

import static org.junit.Assert.*;

public class RenderHelpersTest {

    @Test
    public void fitScaleShrinksTheSpareAxisAndSwapsSidesForRotation() {
        // Arguments read as rotation, image width and height, then view width and height. A
        // 200x100 image in a 1000x1000 view fills the width, so y is 100/200 = 0.5.
        AspectScaler scaler = new AspectScaler();
        // a 2:1 image in a square view: letterboxed
        assertArrayEquals(new float[]{1f, 0.5f}, scaler.fitScale(0, 200, 100, 1000, 1000), 1e-6f);
        // turned by 90 it is 1:2: pillarboxed, and the earlier y scale is reset
        assertArrayEquals(new float[]{0.5f, 1f}, scaler.fitScale(90, 200, 100, 1000, 1000), 1e-6f);
    }

    @Test
    public void applierWritesBackOnlyAFullStatusAndAlwaysTellsTheListener() {
        StateStore store = new StateStore();
        List<Status> heard = new ArrayList<>();
        StateApplier applier = new StateApplier(store, heard::add);
        Status empty = store.getStatus();
        // With nothing stored, apply leaves the same instance in the store and the listener hears
        // Status.empty().
        applier.apply();
        assertSame(empty, store.getStatus());

        store.update("frame");
        Status full = store.getStatus();
        // With a status stored, apply writes back a new equal instance and passes the original to
        // the listener.
        applier.apply();
        assertNotSame(full, store.getStatus());
        assertEquals(Status.of("frame"), store.getStatus());
        assertEquals(Status.empty(), heard.get(0));
        assertEquals(full, heard.get(1));

        List<Status> sent = new ArrayList<>();
        // Built with only a listener, the dispatcher sends Status.initial().
        new StatusDispatcher(sent::add).apply();
        assertEquals(Status.initial(), sent.get(0));
        assertNotEquals(Status.empty(), sent.get(0));
    }
}
