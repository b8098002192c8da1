package app.recycler.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.activity.TextEditAct;
import com.quiksuper.bestvideomaker.R;

import java.util.ArrayList;

/**
 * One editable row per text line; each edit is written back into the activity's texts list at the
 * row's index, so the list keeps its length.
 */
public class TextEditAdapter extends RecyclerView.Adapter<TextEditAdapter.RowViewHolder> {
    /**
     * Held by reference; edits land in the list the activity passed in.
     */
    public ArrayList<String> texts;
    public TextEditAct activity;

    public TextEditAdapter(ArrayList<String> texts, TextEditAct activity) {
        this.texts = texts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_edit_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // The index is set before the text, so the watcher writes the bound text to its own row.
        holder.index = position;
        holder.editText.setText(texts.get(position));
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        public EditText editText;
        /**
         * The row's current position, rewritten on each bind; both listeners read it at event
         * time, so a recycled holder writes to its new row.
         */
        public int index;

        public RowViewHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.et_row_single);
            // Added once per holder, here, so rebinding does not stack watchers.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Also runs on setText at bind, writing the same text back; set, not add,
                    // keeps the length.
                    texts.set(index, s.toString());
                }
            });
            // The keyboard's next action moves on to the following row.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        activity.focusNextRow(index);
                        // True marks the action handled, so the default focus move does not also
                        // run.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
