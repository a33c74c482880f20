/*
 * Shows a list of lead questions as radio, checkbox or free-text rows and records the user's
 * answers in a shared list of LeadAnswers, keyed by question id. setQuestionsData supplies the
 * questions and any earlier answers. getItemViewType turns each question's type string into a
 * layout code, and onBindViewHolder builds the option views and pre-selects options from stored
 * answers by option index. Row listeners write the new answer back, replacing the entry for that
 * question id or appending one, and raise a changed flag. Callers read that flag with
 * isQuestionAnswersChanged and the collected answers with setLeadAnswersData.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.LeadAnswers;
import com.welrinia.events.Model.LeadAnswersText;
import com.welrinia.events.Model.LeadQuestion;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class LeadQuestionsAdapter extends RecyclerView.Adapter<LeadQuestionsAdapter.QuestionsViewHolder> {
    private Context mContext;
    /**
     * Questions in adapter position order; setQuestionsData swaps in the caller's list by
     * reference.
     */
    private ArrayList<LeadQuestion> mQuestionsList = new ArrayList<>();
    /**
     * Answers keyed by question id. It may become null through setQuestionsData, so every writer
     * first replaces null with an empty list. Because the caller's list is stored by reference,
     * edits show up in that same list.
     */
    private ArrayList<LeadAnswers> mLeadAnswers = new ArrayList<>();
    /**
     * Set to true by any answer edit; the only other write is the radio listener putting back the
     * earlier value when it fails.
     */
    private boolean mIsAnswerChanged;
    /**
     * Scratch list of option indexes already chosen for the checkbox row being bound. It is
     * cleared at the start of each checkbox bind, so it only ever holds one row's selection.
     */
    private ArrayList<Integer> mCheckBoxOptionsText = new ArrayList<>();
    /**
     * View-type codes from getItemViewType; 0 (null question) and -1 (unknown or empty type) use
     * none of them.
     */
    private final int RADIO = 1;
    private final int CHECKBOX = 2;
    private final int LONG = 3;

    public LeadQuestionsAdapter(Context context) {
        mContext = context;
    }

    /**
     * No change notification is sent here, so the list refreshes only when the caller triggers it.
     */
    public void setQuestionsData(ArrayList<LeadQuestion> mList, ArrayList<LeadAnswers> leadAnswers) {
        mQuestionsList = mList;
        mLeadAnswers = leadAnswers;
    }

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Any other code, 0 or -1, gets a bare View with no children. The holder's view fields
        // then stay null, and the bind switch has no case that touches them.
        if (viewType == RADIO) {
            view = layoutInflater.inflate(R.layout.radio_button_question_layout, parent, false);
        } else if (viewType == CHECKBOX) {
            view = layoutInflater.inflate(R.layout.check_box_question_layout, parent, false);
        } else if (viewType == LONG) {
            view = layoutInflater.inflate(R.layout.long_question_layout, parent, false);
        } else {
            view = new View(parent.getContext());
        }
        return new QuestionsViewHolder(view);
    }

    @Override
    public int getItemViewType(final int position) {
        // A null entry gives 0; a null or empty type, or a string other than the three below,
        // gives -1.
        LeadQuestion model = mQuestionsList.get(position);
        if (model == null) {
            return 0;
        }
        if (!Utility.isNullOrEmpty(model.getQuestionType()))
            switch (model.getQuestionType()) {
                case "long":
                    return LONG;
                case "radio":
                    return RADIO;
                case "checkbox":
                    return CHECKBOX;
                default:
                    break;
            }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionsViewHolder holder, final int position) {
        // Holders are marked non-recyclable, so a row whose option views and listeners were built
        // for one question is not reused for another position.
        holder.setIsRecyclable(false);
        LeadQuestion model = mQuestionsList.get(position);
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case RADIO:
                RadioButton rb = null;
                // Removes buttons from an earlier bind before rebuilding the options.
                holder.radioGroup.removeAllViews();
                holder.questionTV.setText(model.getQuestionText());
                if (model.getAnswerOptions() != null) {
                    // -1 means no stored choice. The loop checks every answer, so the last
                    // matching answer with non-empty text decides, using its first entry's option
                    // id.
                    int optionId = -1;
                    if (mLeadAnswers != null) {
                        for (LeadAnswers mAnswers : mLeadAnswers) {
                            if (model.getQuestionId().equals(mAnswers.getId())) {
                                if (mAnswers.getAnswerText() != null && mAnswers.getAnswerText().size() > 0)
                                    optionId = mAnswers.getAnswerText().get(0).getOptionId();
                            }
                        }
                    }
                    // Each button's id is its option index, so the group's checked id is the
                    // index. For example, a stored optionId of 2 checks the third button.
                    for (int i = 0; i < model.getAnswerOptions().size(); i++) {
                        rb = new RadioButton(mContext);
                        rb.setId(i);
                        rb.setText(model.getAnswerOptions().get(i));
                        if (optionId != -1) {
                            if (i == optionId)
                                rb.setChecked(true);
                            else
                                rb.setChecked(false);
                        }
                        holder.radioGroup.setOnCheckedChangeListener(holder.radioGroupListener);
                        holder.radioGroup.addView(rb);
                    }
                } else {
                    // With no options, the question text is hidden and the group stays empty.
                    holder.questionTV.setVisibility(View.GONE);
                }
                break;
            case CHECKBOX:
                CheckBox checkBox = null;
                mCheckBoxOptionsText.clear();
                holder.checkBoxLayout.removeAllViews();
                holder.questionTV.setText(model.getQuestionText());
                if (model.getAnswerOptions() != null) {
                    // Gathers the option ids from every stored answer whose id matches this
                    // question.
                    if (mLeadAnswers != null) {
                        for (LeadAnswers mAnswers : mLeadAnswers) {
                            if (model.getQuestionId().equals(mAnswers.getId())) {
                                if (mAnswers.getAnswerText() != null) {
                                    for (LeadAnswersText mText : mAnswers.getAnswerText()) {
                                        mCheckBoxOptionsText.add(mText.getOptionId());
                                    }
                                }
                            }
                        }
                    }
                    // The checkbox id and its child position both equal i, which keeps
                    // setCheckBoxAnswers' child index in step with the option index.
                    for (int i = 0; i < model.getAnswerOptions().size(); i++) {
                        checkBox = new CheckBox(mContext);
                        checkBox.setText(model.getAnswerOptions().get(i));
                        checkBox.setId(i);
                        // A box is checked if any stored id equals i; stored ids [0, 2] check the
                        // first and third boxes.
                        for (int j = 0; j < mCheckBoxOptionsText.size(); j++) {
                            if (mCheckBoxOptionsText.get(j) == i)
                                checkBox.setChecked(true);
                        }
                        // The listener is attached after the stored state is applied, so
                        // pre-checking does not fire it.
                        checkBox.setOnCheckedChangeListener(holder.checkButtonListener);
                        holder.checkBoxLayout.addView(checkBox, i);
                    }
                }
                break;
            case LONG:
                holder.questionTV.setText(model.getQuestionText());
                // Pre-fills the field with the first entry's text from the matching stored answer.
                if (mLeadAnswers != null && mLeadAnswers.size() > 0) {
                    for (LeadAnswers mAnswers : mLeadAnswers) {
                        if (model.getQuestionId().equals(mAnswers.getId())) {
                            if (mAnswers.getAnswerText() != null)
                                holder.longQuestionEt.setText(mAnswers.getAnswerText().get(0).getOptionText());
                        }
                    }
                }
                // Each edit stores a single answer entry with option id 0 and the field's full
                // current text, replacing the earlier answer for this question.
                holder.longQuestionEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mIsAnswerChanged = true;
                        // The question is looked up by the holder's current adapter position at
                        // the time of the edit.
                        LeadQuestion model = mQuestionsList.get(holder.getAdapterPosition());
                        ArrayList<LeadAnswersText> answersTextArrayList = new ArrayList<>();
                        answersTextArrayList.clear();
                        if (mLeadAnswers == null)
                            mLeadAnswers = new ArrayList<>();
                        LeadAnswersText itemAnswerText = new LeadAnswersText();
                        itemAnswerText.setOptionId(0);
                        itemAnswerText.setOptionText(String.valueOf(holder.longQuestionEt.getText()));
                        answersTextArrayList.add(itemAnswerText);
                        saveAnswer(model.getQuestionId(), answersTextArrayList);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionsList.size();
    }

    class QuestionsViewHolder extends RecyclerView.ViewHolder {
        private TextView questionTV;
        private RadioGroup radioGroup;
        private LinearLayout checkBoxLayout;
        private EditText longQuestionEt;

        public QuestionsViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTV = itemView.findViewById(R.id.question);
            radioGroup = itemView.findViewById(R.id.radio_group);
            checkBoxLayout = itemView.findViewById(R.id.checkbox_layout);
            longQuestionEt = itemView.findViewById(R.id.long_answer_et);
        }

        /**
         * Runs when a radio selection changes; the checked id i is the option index, and it is
         * stored as the option id together with the button's label.
         */
        private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The earlier flag value is kept so that an exception while building or saving the
                // answer puts the flag back.
                boolean wasAnswerChanged = mIsAnswerChanged;
                try {
                    mIsAnswerChanged = true;
                    LeadQuestion model = mQuestionsList.get(getAdapterPosition());
                    ArrayList<LeadAnswersText> answersTextArrayList = new ArrayList<>();
                    answersTextArrayList.clear();
                    if (mLeadAnswers == null)
                        mLeadAnswers = new ArrayList<>();
                    RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                    LeadAnswersText itemAnswerText = new LeadAnswersText();
                    itemAnswerText.setOptionId(i);
                    itemAnswerText.setOptionText(String.valueOf(rb.getText()));
                    answersTextArrayList.add(itemAnswerText);
                    saveAnswer(model.getQuestionId(), answersTextArrayList);
                } catch (Exception e) {
                    mIsAnswerChanged = wasAnswerChanged;
                    e.printStackTrace();
                }
            }
        };

        /**
         * On every toggle, reads the whole set of checked boxes from the row's layout and stores
         * it as the question's answer. An existing entry for the question is replaced; otherwise a
         * new one is appended.
         */
        private CompoundButton.OnCheckedChangeListener checkButtonListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LeadQuestion model = mQuestionsList.get(getAdapterPosition());
                if (mLeadAnswers == null)
                    mLeadAnswers = new ArrayList<>();
                if (!isQuestionAnswered(model.getQuestionId())) {
                    mIsAnswerChanged = true;
                    ArrayList<LeadAnswersText> answersTextArrayList = setCheckBoxAnswers(checkBoxLayout);
                    LeadAnswers itemAnswer = new LeadAnswers();
                    itemAnswer.setId(model.getQuestionId());
                    itemAnswer.setAnswerText(answersTextArrayList);
                    mLeadAnswers.add(itemAnswer);
                } else {
                    // Only the first entry with a matching id is updated.
                    for (int index = 0; index < mLeadAnswers.size(); index++) {
                        if (model.getQuestionId().equals(mLeadAnswers.get(index).getId())) {
                            mIsAnswerChanged = true;
                            ArrayList<LeadAnswersText> answersTextArrayList = setCheckBoxAnswers(checkBoxLayout);
                            mLeadAnswers.get(index).setAnswerText(answersTextArrayList);
                            break;
                        }
                    }
                }
            }
        };
    }

    //Return if data is changed or not
    public boolean isQuestionAnswersChanged() {
        return mIsAnswerChanged;
    }

    /**
     * Linear scan comparing ids with equals; questionId and mLeadAnswers must be non-null, which
     * the callers ensure beforehand.
     */
    private boolean isQuestionAnswered(String questionId) {
        for (LeadAnswers mAnswer : mLeadAnswers) {
            if (questionId.equals(mAnswer.getId()))
                return true;
        }
        return false;
    }

    /**
     * Upsert: appends a new entry when none has this id, otherwise replaces the answer text of the
     * first matching entry.
     */
    private void saveAnswer(String mQuestionUniqueId, ArrayList<LeadAnswersText> answerList) {
        if (!isQuestionAnswered(mQuestionUniqueId)) {
            LeadAnswers itemAnswer = new LeadAnswers();
            itemAnswer.setId(mQuestionUniqueId);
            itemAnswer.setAnswerText(answerList);
            mLeadAnswers.add(itemAnswer);
        } else {
            for (int i = 0; i < mLeadAnswers.size(); i++) {
                if (mQuestionUniqueId.equals(mLeadAnswers.get(i).getId())) {
                    mLeadAnswers.get(i).setAnswerText(answerList);
                    break;
                }
            }
        }
    }

    //Collect the checked options of the layout as answers
    private ArrayList<LeadAnswersText> setCheckBoxAnswers(LinearLayout checkBoxLayout) {
        // The option id is the child index j, so checked boxes 0 and 2 give [(0, text0), (2,
        // text2)]. Children that are not CheckBoxes are skipped but still advance j.
        ArrayList<LeadAnswersText> answerIds = new ArrayList<>();
        answerIds.clear();
        for (int j = 0; j < checkBoxLayout.getChildCount(); j++) {
            View checkBox = checkBoxLayout.getChildAt(j);
            if (checkBox instanceof CheckBox) {
                CheckBox cb = (CheckBox) checkBox;
                if (cb.isChecked()) {
                    LeadAnswersText itemAnswerText = new LeadAnswersText();
                    itemAnswerText.setOptionId(j);
                    itemAnswerText.setOptionText(String.valueOf(cb.getText()));
                    answerIds.add(itemAnswerText);
                }
            }
        }
        return answerIds;
    }

    /**
     * Returns the live answers list and never null, creating an empty list when none was set.
     */
    public ArrayList<LeadAnswers> setLeadAnswersData() {
        if (mLeadAnswers == null)
            mLeadAnswers = new ArrayList<>();
        return mLeadAnswers;
    }
}
