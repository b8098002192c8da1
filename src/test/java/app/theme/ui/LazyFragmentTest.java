/*
 * Checks LazyFragment's contract with a Page that counts onLazyLoad calls and logs each
 * onUserVisible value. A page added with its hint false must not load until the hint turns true,
 * and must not load again on later changes, while every change is still reported. A page added
 * with the default hint loads and reports visible as soon as it is added.
 */
package app.theme.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.galretec.lyriq.activity.SelectEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    /** A page recording what LazyFragment tells it. */
    public static class Page extends LazyFragment {
        int loads;
        final List<Boolean> shown = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            // A plain View gives the fragment a view once it is added.
            return new View(getContext());
        }

        @Override
        public void onLazyLoad() {
            loads++;
        }

        @Override
        public void onUserVisible(boolean visible) {
            shown.add(visible);
        }
    }

    @Test
    public void loadsOnceWhenCreatedAndVisibleAndReportsVisibility() {
        // The activity only supplies a FragmentManager and android.R.id.content as the container.
        FragmentManager fragments = Robolectric.buildActivity(SelectEffectActivity.class).setup().get().getSupportFragmentManager();
        Page hidden = new Page();
        hidden.setUserVisibleHint(false); // a pager page off screen
        // commitNow runs the add synchronously, so the counts can be read right after.
        fragments.beginTransaction().add(android.R.id.content, hidden).commitNow();
        assertEquals(0, hidden.loads);

        hidden.setUserVisibleHint(true);
        hidden.setUserVisibleHint(false);
        hidden.setUserVisibleHint(true);
        assertEquals(1, hidden.loads);
        assertEquals(Arrays.asList(true, false, true), hidden.shown);

        Page visible = new Page();
        fragments.beginTransaction().add(android.R.id.content, visible).commitNow();
        // No hint was set, so Fragment's default of true applies.
        assertEquals(1, visible.loads);
        assertEquals(Arrays.asList(true), visible.shown);
    }
}
