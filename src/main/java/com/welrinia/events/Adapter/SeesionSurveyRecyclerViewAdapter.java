/*
 * Renders survey questions in one of three row layouts chosen by question type: free text, single
 * choice or multiple choice. Each answer is written back into its Question as a list of strings.
 * getItemViewType maps the type string to a constant, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then fills the row and attaches listeners that call setAnswer; radio
 * and checkbox rows are rebuilt on every bind. Typed text is stored by a watcher set up once per
 * holder, and it writes to the question at index mPosition rather than to the row's own position.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.Question;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class SeesionSurveyRecyclerViewAdapter extends RecyclerView.Adapter<SeesionSurveyRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These values must match what getItemViewType returns; -1 marks an unknown type.
     */
    private final int LONG = 0;
    private final int RADIO = 1;
    private final int CHECKBOX = 2;
    private ArrayList<Question> mArrayList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the question that every holder's text watcher writes to; it starts at 0.
     */
    public int mPosition;

    public SeesionSurveyRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<Question> arrayList) {
        // Empties the list object held until now, also for any other code holding that reference,
        // including a caller that passes the same list back.
        mArrayList.clear();
        mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One holder class serves all three layouts; any view missing from a layout comes back
        // null.
        RecyclerViewHolder viewHolder = null;
        if (viewType == LONG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_short_question_cell, parent, false);
            viewHolder = new RecyclerViewHolder(v, mContext, mArrayList);
        } else if (viewType == RADIO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_radio_question_cell, parent, false);
            viewHolder = new RecyclerViewHolder(v, mContext, mArrayList);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_checkbox_question_cell, parent, false);
            viewHolder = new RecyclerViewHolder(v, mContext, mArrayList);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        final Question question = mArrayList.get(position);

        // Case-sensitive match on "long", "radio" and "checkbox". Any other type gives -1, and
        // onCreateViewHolder gives -1 the checkbox layout, which onBindViewHolder leaves unbound.
        if (question.getQuestionType().equals("long")) {
            return LONG;
        } else if (question.getQuestionType().equals("radio")) {
            return RADIO;
        } else if (question.getQuestionType().equals("checkbox")) {
            return CHECKBOX;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final Question question = mArrayList.get(position);

        // A new raw list is made per bind; the radio listener captures it and clears and refills
        // that same object on each change.
        final ArrayList ans = new ArrayList();

        switch (holder.getItemViewType()) {
            case LONG:

                try {
                    ans.clear();
                    holder.question.setText(question.getQuestionText());
                    // Shows the first stored answer, or clears the field when there is none.
                    // The binding flag keeps the text watcher from storing this text.
                    holder.binding = true;
                    holder.answer.setText(question.getAnswer() != null && !question.getAnswer().isEmpty()
                            ? (CharSequence) question.getAnswer().get(0) : "");

                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
                // Reset outside the try, so an exception during setText still leaves the watcher
                // active.
                holder.binding = false;

                break;
            case RADIO:
                try {

                    holder.question.setText(question.getQuestionText());
                    // Detached first because adding an already checked button to a RadioGroup
                    // reports a checked change, which would otherwise store the answer again
                    // during the rebuild.
                    holder.radioGroup.setOnCheckedChangeListener(null);
                    holder.radioGroup.removeAllViews();
                    for (int i = 0; i < question.getAnswerOptions().size(); i++) {
                        RadioButton rb = new RadioButton(mContext);
                        // Only the button matching the stored answer is checked.
                        rb.setChecked(question.getAnswerRadio() && question.getAnswer() != null
                                && question.getAnswer().contains(question.getAnswerOptions().get(i)));
                        rb.setText((CharSequence) question.getAnswerOptions().get(i));
                        // Added at index i so the buttons keep the option order.
                        holder.radioGroup.addView(rb, i);
                    }

                    holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            ans.clear();
                            // RadioGroup gives buttons without an id a generated one, which
                            // checkedId carries; the lookup stays inside this row.
                            RadioButton selectedRadioButton = (RadioButton) holder.itemView.findViewById(checkedId);
                            // With options Yes and No, tapping No leaves ans as [No] and marks the
                            // question as answered by radio.
                            ans.add(String.valueOf(selectedRadioButton.getText()));
                            question.setAnswer(ans);
                            question.setAnswerRadio(true);

                        }
                    });

                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }


                break;
            case CHECKBOX:
                try {

                    holder.question.setText(question.getQuestionText());
                    // Boxes from a recycled row are dropped and rebuilt from getAnswerOptions, and
                    // the new boxes start unchecked.
                    holder.checkboxLayout.removeAllViews();
                    for (int i = 0; i < question.getAnswerOptions().size(); i++) {
                        final CheckBox cb = new CheckBox(mContext);
                        cb.setText((CharSequence) question.getAnswerOptions().get(i));
                        // Ids 0 to n-1 are unique only within this row.
                        cb.setId(i);
                        holder.checkboxLayout.addView(cb, i);

                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Each toggle rebuilds the whole answer from every box, so the
                                // order follows the boxes, not the clicks.
                                saveAnswers(holder.checkboxLayout, question);
                            }
                        });

                    }

                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
                break;
        }
    }

    /**
     * Collects the text of checked boxes in child order. Unchecking every box stores an empty
     * answer.
     */
    public void saveAnswers(ViewGroup layout, Question question) {

        ArrayList<String> selectedAns = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View nextChild = layout.getChildAt(i);
            // Children that are not checkboxes are skipped; boxes A, B and C with A and C ticked
            // store [A, C].
            if (nextChild instanceof CheckBox) {
                CheckBox check = (CheckBox) nextChild;
                if (check.isChecked()) {
                    selectedAns.add(String.valueOf(check.getText()));
                }
            }
        }
        question.setAnswer(selectedAns);

    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null list makes size() throw; the exception is logged and 0 is returned.
        try {
            size = mArrayList.size();
        } catch (NullPointerException e) {
            Utility.logMe(e.getLocalizedMessage());
        }
        return size;
    }

    /**
     * Not static, so the watcher can reach the adapter's mArrayList and mPosition.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ArrayList<Question> surveyList = new ArrayList<>();
        private Context context;
        private RadioGroup radioGroup;
        private LinearLayout checkboxLayout;
        private TextView question;
        private EditText answer;
        /**
         * True only while onBindViewHolder sets the text itself.
         */
        private boolean binding;

        public RecyclerViewHolder(View itemView, final Context context, final ArrayList<Question> arrayList) {
            super(itemView);

            this.context = context;
            this.surveyList = arrayList;

            // If a layout lacks the survey_answer view, answer is null and adding the watcher
            // throws. That is logged, and the four lookups made before it stay set.
            try {
                question = (TextView) itemView.findViewById(R.id.survey_question);
                answer = (EditText) itemView.findViewById(R.id.survey_answer);
                radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
                checkboxLayout = (LinearLayout) itemView.findViewById(R.id.checkbox);

                answer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (binding) {
                            return;
                        }
                        final Question question = mArrayList.get(mPosition);
                        ArrayList<String> selectedAns = new ArrayList<>();
                        // The whole field becomes a one-element answer, replaced on every edit.
                        selectedAns.add(String.valueOf(answer.getText()));
                        question.setAnswer(selectedAns);
                    }
                });

            } catch (Exception e) {
                Utility.logMe(e.getLocalizedMessage());
            }
        }
    }
}
