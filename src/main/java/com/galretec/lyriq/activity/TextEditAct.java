/*
 * Lets the user edit a list of message strings and a day-month date that arrive as a JSON intent
 * extra, then returns them to Unity as JSON. onCreate binds views, parses the extra into texts
 * (shown through TextEditAdapter) and into day and month, then wires the date picker and the info
 * icons. The date picker writes the chosen date into calendar and into day and month. The
 * toolbar's done button rebuilds JSON from texts, the parsed values and calendar, sends it to the
 * Unity object "SelectImage" and closes; going back instead sends an empty "GetNullSong" message
 * to "SelectMusic".
 */
package com.galretec.lyriq.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.recycler.adapters.TextEditAdapter;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextEditAct extends AppCompatActivity {

    public EditText dateInput;
    /**
     * Backing list handed to the adapter; buildJson reads it at send time, so edits must land in
     * this same list object.
     */
    public ArrayList<String> texts = new ArrayList<>();
    /**
     * Copy of texts as parsed, used by buildJson to refill any entry left empty; its indexes must
     * line up with those of texts.
     */
    public ArrayList<String> originalTexts = new ArrayList<>();

    /**
     * Created with the current date in setupViews and moved only by the date picker, so buildJson
     * falls back to today's date when nothing was picked.
     */
    public Calendar calendar;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public TextEditAdapter adapter;

    public LinearLayout defaultDateLayout;
    public ImageView messageInfoIcon;
    public ImageView dateInfoIcon;
    public Toolbar toolbar;
    public RecyclerView recyclerView;


    /**
     * Day and month as strings, from the JSON keys "Bdate" and "Bmonth" or from updateDateFields;
     * the value "0" makes buildJson take that part from calendar instead.
     */
    public String day;
    public String month;
    // Default day and month
    public String defaultDay;
    /**
     * Set only in parseJson, together with day and month; buildJson reads them only when day or
     * month is an empty string.
     */
    public String defaultMonth;
    public String json;

    /**
     * Holds the most recent info dialog; each showInfoDialog call replaces the reference.
     */
    public AlertDialog dialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls "GetNullSong" on the Unity object "SelectMusic" with an empty argument, so Unity
        // is notified on every back exit, including the toolbar's up arrow.
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window setup runs before super.onCreate and setContentView, as window features must be
        // set before content is added.
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_field_activity);

        // bindViews must come first because setupViews uses toolbar and recyclerView; the
        // listeners read calendar only when clicked, after setupViews has created it.
        bindViews();
        setupViews();
        setListeners();
        showBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_message, menu);
        // The done item uses a Button as its action view, so its click is handled here rather than
        // in onOptionsItemSelected.
        Button b = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.menu_done));
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResultAndFinish();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed, so it sends the same Unity message as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the result from the current texts and dates and passes it to the Unity object
     * "SelectImage" through its "EditText" method; buildJson also overwrites dateInput with the
     * calendar date.
     */
    public void sendResultAndFinish() {
        String FinalJson = buildJson(texts);
        UnityPlayer.UnitySendMessage("SelectImage", "EditText", FinalJson);
        finish();
        DebugLog.logDebug("DDD", "FinalJson = " + FinalJson);
    }

    public void setListeners() {
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the calendar's date; dateSetListener is read at click time,
                // so assigning it further down is enough.
                new DatePickerDialog(TextEditAct.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            // Called when the user picks a date.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Storing the pick in calendar makes it the start of the next picker and the date
                // source for buildJson.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);
                updateDateFields();
            }
        };

        dateInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog("This date will appear in  video.");
            }
        });

        messageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog("This messages will appear in video.");
            }
        });

    }

    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        // The title set here is what styleToolbarTitle later compares against to find the title
        // view.
        toolbar.setTitle("Edit Message");

        recyclerView = (RecyclerView) findViewById(R.id.rv_edit_group);

        defaultDateLayout = findViewById(R.id.ll_default_date);
        dateInput = (EditText) findViewById(R.id.et_date_input);

        dateInfoIcon = findViewById(R.id.iv_info_date);
        messageInfoIcon = findViewById(R.id.iv_info_message);

    }

    /**
     * parseJson also sets day, month and their defaults, so this must run before setupViews tests
     * day; originalTexts is filled before any edit.
     */
    public void readIntentJson() {
        // JSON to read
        json = getIntent().getStringExtra("JsonStr");

        // Parse JSON
        texts.addAll(parseJson(json));
        originalTexts.addAll(texts);
    }

    public void setupViews() {

        calendar = Calendar.getInstance();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must precede the adapter creation and the day check below, which both rely on what it
        // parsed.
        readIntentJson();

        // Create Adapter
        adapter = new TextEditAdapter(texts, this);

        // Init recyclerView
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Set date and month if available
        if (!day.equals("0")) {
            defaultDateLayout.setVisibility(View.VISIBLE);
            // Example: Bdate "12" and Bmonth "March" show as "12-March"; with day "0" the layout
            // keeps the visibility given in the layout file.
            dateInput.setText(day + "-" + month);
        }

        // Runs after setSupportActionBar so the toolbar already holds its title view.
        styleToolbarTitle();
    }

    public final void showBannerAd() {
        new AdManager().showBannerInLayoutId(this, R.id.frmlAdBottomContainer);
    }

    public void styleToolbarTitle() {
        // Scans the toolbar's direct children for the TextView whose text equals the title and
        // restyles only the first match; if none matches, nothing changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyRobotoFont(this, tv);
                    break;
                }
            }
        }
    }

    public void applyRobotoFont(Context context, TextView tv) {
        // The font is loaded from assets again on each call.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
        tv.setTypeface(font);
    }

    /**
     * Expects an object with string "Bdate", string "Bmonth" and array "data"; each array element
     * becomes one string, e.g. {"Bdate":"12","Bmonth":"March","data":["Hi","Bye"]} gives
     * ["Hi","Bye"]. Null input, a missing key or a wrong type returns null, and day and month may
     * already be set when "data" fails.
     */
    public ArrayList<String> parseJson(String jason_str) {
        ArrayList<String> result = new ArrayList<>();
        if (jason_str != null) {
            try {
                JSONObject json = new JSONObject(jason_str);
                day = json.getString("Bdate");
                month = json.getString("Bmonth");
                // The defaults keep the parsed values, since day and month are later replaced by
                // picker choices.
                defaultDay = day;
                defaultMonth = month;
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    result.add(data.getString(i));
                }
            } catch (JSONException err) {
                err.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Returns an object with "Bdate", "Bmonth" and "data" as a string, or "" if a JSONException
     * occurs.
     */
    public String buildJson(ArrayList<String> dataFromChild) {
        JSONObject json = new JSONObject();
        try {

            JSONArray jArray = new JSONArray();
            String bMonth = "";
            String bDate = "";


            for (int i = 0; i < dataFromChild.size(); i++) {
                String text = dataFromChild.get(i);
                // A row the user cleared is replaced with its parsed text at the same index, so a
                // cleared row sends its original text.
                if (text.equals("")) {
                    text = originalTexts.get(i);
                }
                jArray.put(text);
            }
            // Example: calendar on 5 March gives "05-March"; the day is the part before the first
            // '-', the month name the part after it.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);
            dateInput.setText(sdf.format(calendar.getTime()));
            String date = dateInput.getText().toString();
            // A day other than "" and "0" is sent as is; "0" takes the calendar's day and stores
            // it back into day; an empty day falls back to defaultDay under the same "0" rule.
            if (!day.equals("")) {
                if (day.equals("0")) {
                    bDate = date.substring(0, date.indexOf("-"));
                    day = bDate;
                } else {
                    bDate = day;
                }
            } else {
                if (defaultDay.equals("0")) {
                    bDate = date.substring(0, date.indexOf("-"));
                    defaultDay = bDate;
                } else {
                    bDate = defaultDay;
                }
            }
            json.put("Bdate", bDate);

            // Month follows the same rule as the day, e.g. month "0" with the calendar on 5 March
            // sends "March" and stores it into month.
            if (!month.equals("")) {
                if (month.equals("0")) {
                    bMonth = date.substring(date.indexOf("-") + 1, date.length());
                    month = bMonth;
                } else {
                    bMonth = month;
                }
            } else {
                if (defaultMonth.equals("0")) {
                    bMonth = date.substring(date.indexOf("-") + 1, date.length());
                    defaultMonth = bMonth;
                } else {
                    bMonth = defaultMonth;
                }
            }

            json.put("Bmonth", bMonth);
            json.put("data", jArray);
        } catch (JSONException err) {
            err.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * Example: picking 5 March writes "05-March" into dateInput and sets day "05" and month
     * "March", which buildJson then sends unchanged.
     */
    public final void updateDateFields() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(sdf.format(calendar.getTime()));
        String date = dateInput.getText().toString();
        day = date.substring(0, date.indexOf("-"));
        month = date.substring(date.indexOf("-") + 1, date.length());
    }

    public void showInfoDialog(String message) {
        // Uses the app's AppAlertDialog style; the OK button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Moves focus to the row after currentPosition only when its view is laid out;
     * findViewByPosition returns null for rows not attached, such as ones off screen or past the
     * end, and then nothing happens.
     */
    public void focusNextRow(int currentPosition) {
        int nextPosition = currentPosition + 1;
        View view = recyclerView.getLayoutManager().findViewByPosition(nextPosition);
        if (view != null) {
            EditText dynamicTextEditText = (EditText) view.findViewById(R.id.et_row_single);
            dynamicTextEditText.requestFocus();
        }
    }
}
