/*
 * Robolectric tests for the text editor that the engine opens with a "JsonStr" extra holding a
 * day, a month and three text lines. Each test builds the screen, edits rows or the date, then
 * presses done or home and reads the messages recorded in UnityPlayer.messages. setUp empties that
 * static list, so each test sees only its own messages. Done must send exactly one
 * SelectImage.EditText message carrying the edited JSON and finish the screen. Home must send
 * SelectMusic.GetNullSong() instead.
 */
package com.galretec.lyriq.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextEditActTest {

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
    }

    /** Starts the editor as the engine does. */
    private TextEditAct open(String day, String month) {
        // The JSON is built by plain concatenation, so the day and month passed in must not
        // contain quotes.
        String json = "{\"Bdate\":\"" + day + "\",\"Bmonth\":\"" + month + "\",\"data\":[\"Happy\",\"Birthday\",\"Dear\"]}";
        return Robolectric.buildActivity(TextEditAct.class, new Intent().putExtra("JsonStr", json)).setup().get();
    }

    private void clickDone(TextEditAct activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.menu_done).getActionView().performClick();
    }

    @Test
    public void editedLinesAndPickedDateGoToEngine() {
        TextEditAct activity = open("12", "May");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_default_date).getVisibility());
        assertEquals("12-May", ((EditText) activity.findViewById(R.id.et_date_input)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.rv_edit_group);
        assertEquals(3, rows.getChildCount());
        // The middle row is set to an empty string, and the expected message still has "Birthday"
        // in that place, so a blank edit keeps the original line.
        String[] edits = {"Hello", "", "Friend"};
        EditText[] fields = new EditText[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.et_row_single);
            fields[i].setText(edits[i]);
        }
        // With focus on the first row, the IME "next" action must move focus to the second row.
        fields[0].requestFocus();
        fields[0].onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(fields[1].hasFocus());
        // onDateSet takes a zero-based month, so 2 is March. Day 7 is sent zero-padded as "07" and
        // replaces the "12-May" shown at open.
        activity.dateSetListener.onDateSet(null, 2020, 2, 7);

        clickDone(activity);

        assertEquals(Collections.singletonList(
                "SelectImage.EditText({\"Bdate\":\"07\",\"Bmonth\":\"March\",\"data\":[\"Hello\",\"Birthday\",\"Friend\"]})"),
                UnityPlayer.messages);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroDateTakesPickerDateAndBackSendsNullSong() {
        // A day and month of "0" hide the default-date row, and done then sends the current date
        // in place of the zeros.
        TextEditAct activity = open("0", "0");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_default_date).getVisibility());
        clickDone(activity);
        // Today's date is rebuilt with the same pattern (two-digit day, full month name,
        // Locale.US) so that it matches the message text.
        String[] today = new SimpleDateFormat("dd-MMMM", Locale.US).format(new Date()).split("-");
        assertEquals("SelectImage.EditText({\"Bdate\":\"" + today[0] + "\",\"Bmonth\":\"" + today[1]
                + "\",\"data\":[\"Happy\",\"Birthday\",\"Dear\"]})", UnityPlayer.messages.get(0));

        UnityPlayer.messages.clear();
        activity = open("3", "June");
        // The toolbar's home item is the back path, which sends the null-song message instead of
        // the edited text.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Collections.singletonList("SelectMusic.GetNullSong()"), UnityPlayer.messages);
        assertTrue(activity.isFinishing());
    }
}
