/*
 * Shows a modal form for creating or editing a Person: first, second and third names, description,
 * birth date, gender and status. onCreateDialog inflates the layout and fills the fields from the
 * given person, or starts a blank one. It builds both spinners over enum constants, with labels
 * looked up by constant name. The save button is wired in onStart so it can reject input without
 * closing. When the checks pass, it writes the fields back into the same Person object, dismisses,
 * and hands that object with the request code to the listener.
 */
package com.meldavo.zodiac.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldavo.zodiac.R;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.engine.Base;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class PersonEditDialog extends DialogFragment {
    /**
     * Opaque code passed back unchanged to the listener, so the caller can tell which request a
     * result answers.
     */
    int request;
    DialogListener mListener;
    /**
     * Edited in place: it is replaced by a new Person when null, and on save the listener receives
     * this same instance, so a caller-supplied object is modified directly.
     */
    Person person;

    View rootview;
    Spinner spinner_PersonStatus;
    EditText input_Description;
    EditText input_FirstName;
    EditText input_SecondName;
    EditText input_ThreeName;
    Spinner spinner_Gender;
    ImageView img_person;
    TextView input_BornDate;
    /**
     * Gender spinner position to select; it equals the enum ordinal because the gender list holds
     * every constant in declaration order, and it stays 0 when the person has no gender.
     */
    int posGender = 0;

    Base.Gender gender;
    /**
     * Assigned each time a dialog is created; being static, it holds the resources of the most
     * recently created dialog, shared by all instances.
     */
    public static Resources resources;
    /**
     * Birth date being edited; null means no date is known yet, which makes save refuse to close.
     */
    GregorianCalendar calendar;
    PersonStatus personStatus;

    public PersonEditDialog() {
    }

    @SuppressLint("ValidFragment")
    public PersonEditDialog(DialogListener listener, int request, Person person) {
        this.person = person;
        this.request = request;
        mListener = listener;
    }

    /**
     * Called only after a successful save, never on cancel; the Bundle it gets carries no entries,
     * and the edited data travels in the Person.
     */
    public interface DialogListener {
        void onClick(Bundle results, int request, Person person);
    }

    /**
     * Pairs an enum constant's name, which is converted back with valueOf on selection, with the
     * localized label shown in the spinner.
     */
    class StringLocalized {
        String name;
        String nameLocalized;

        StringLocalized(String name, String nameLocalized) {
            this.name = name;
            this.nameLocalized = nameLocalized;
        }
    }


    /**
     * Walks the view tree depth first and returns false at the first empty required EditText at
     * the current level, after marking it with an error and focusing it; Description, second name
     * and third name are optional, and a null root counts as valid.
     */
    private boolean checkEmptyInput(View root) {
        if (root == null) return true;
        boolean resultOK = true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View childView = ((ViewGroup) root).getChildAt(i);
                if (childView instanceof EditText) {
                    if (childView.getId() != R.id.Description &&
                            childView.getId() != R.id.input_SecondName &&
                            childView.getId() != R.id.input_ThreeName) {
                        EditText input = (EditText) childView;
                        if (input.getText().toString().trim().isEmpty()) {
                            childView.requestFocus();
                            input.setError(getString(R.string.empty_value));
                            childView.setFocusable(true);
                            childView.requestFocus();
                            return false;
                        }
                    }
                }
                // Nested groups are checked recursively; a false from any of them makes the
                // overall result false, while the scan of this level continues.
                if (childView instanceof ViewGroup) {
                    resultOK &= checkEmptyInput(childView);
                }
                // A spinner with no selection (id below zero) only gets the error mark on its
                // selected view, when there is one.
                if (childView instanceof Spinner) {
                    Spinner spinner = (Spinner) childView;
                    if (spinner.getSelectedItemId() < 0) {
                        TextView errorText = (TextView) spinner.getSelectedView();
                        if (errorText != null) {
                            errorText.setFocusable(true);
                            errorText.requestFocus();
                            errorText.setError(getString(R.string.empty_value));
                        }

                    }

                }
            }
        }
        return resultOK;
    }

    /**
     * Renders dates like 05 March 1990, with the month name in the device's default locale.
     */
    SimpleDateFormat fmt = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    private void updateBornTextView() {
        if (calendar != null) {
            // Formatting through the edited calendar uses its time zone, so the shown day matches
            // the fields the date picker set.
            fmt.setCalendar(calendar);
            input_BornDate.setText(fmt.format(calendar.getTime()));
            input_BornDate.setError(null);
        } else {
            // Placeholder text for a person with no birth date.
            input_BornDate.setText(getString(R.string.empty_borndate));
        }
    }
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        resources = getResources();

        rootview = getActivity().getLayoutInflater().inflate(R.layout.activity_personedit, null);

        spinner_PersonStatus = rootview.findViewById(R.id.spinner_PersonStatus);
        input_Description = rootview.findViewById(R.id.Description);
        input_FirstName = rootview.findViewById(R.id.input_FirstName);
        input_SecondName = rootview.findViewById(R.id.input_SecondName);
        input_ThreeName = rootview.findViewById(R.id.input_ThreeName);
        input_BornDate = rootview.findViewById(R.id.input_BornDate);
        spinner_Gender = rootview.findViewById(R.id.spinner_Gender);
        img_person = rootview.findViewById(R.id.img_person);

        // A new person starts with empty fields and a null calendar, so a date must be picked
        // before saving.
        if (person == null) person = new Person();
        else {
            input_FirstName.setText(person.firstName);
            input_SecondName.setText(person.secondName);
            input_ThreeName.setText(person.threeName);
            input_Description.setText(person.Description);

            // setTime with a null born date throws, and the exception is swallowed; the calendar
            // then keeps the current moment, so an existing person without a date shows today's
            // date.
            calendar = new GregorianCalendar();
            try {
                calendar.setTime(person.born);
            }catch (Exception e){
//нет даты рождения пофигу
            }
            updateBornTextView();

            try {
                // A null gender throws here and posGender stays 0, selecting the first constant.
                posGender = person.gender.ordinal();
            }catch (Exception e){
                //ясно пол не определен но фиг с ним
            }
            // The CURRENT status cannot be chosen in the spinner, so for such a person the status
            // spinner and description are hidden and the status is kept on save.
            if (person.personStatus == PersonStatus.CURRENT) {
                spinner_PersonStatus.setVisibility(View.GONE);
                input_Description.setVisibility(View.GONE);
            }
            personStatus = person.personStatus;
            gender = person.gender;
        }

        String packageName = getActivity().getPackageName();

        // countR tracks each constant's position in the list, which skips CURRENT. Example: with
        // CURRENT at enum index 1 and the person's status at index 3, countR reads 0, then 0 again
        // at CURRENT, then 1 and 2, so pos becomes 2, the status's slot in the list.
        final ArrayList<StringLocalized> locStatus = new ArrayList<>();
        int pos = 0;
        int countR = 0;
        for (PersonStatus st : PersonStatus.values()) {
            // Labels come from string resources named exactly like the constants; a missing one
            // gives id 0, and getString then throws Resources.NotFoundException.
            int resId = resources.getIdentifier(st.toString(), "string", packageName);
            if (st != PersonStatus.CURRENT) locStatus.add(new StringLocalized(st.toString(), getString(resId)));
            else countR--;
            if (person!=null&&st == person.personStatus) pos = countR;
            countR++;
        }

        spinner_PersonStatus.setAdapter(new ArrayAdapter<StringLocalized>(getActivity(), android.R.layout.simple_list_item_1, locStatus) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(locStatus.get(position).nameLocalized);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(locStatus.get(position).nameLocalized);
                return view;
            }
        });
        // Preselects the person's status; for a new person pos stays 0.
        spinner_PersonStatus.setSelection(pos);

        final ArrayList<StringLocalized> locGender = new ArrayList<>();

        // Unlike the status list, every gender constant is included, so list position equals
        // ordinal.
        for (Base.Gender st : Base.Gender.values()) {
            int resId = resources.getIdentifier(st.toString(), "string", packageName);
            locGender.add(new StringLocalized(st.toString(), getString(resId)));
        }

        spinner_Gender.setAdapter(new ArrayAdapter<StringLocalized>(getActivity(), android.R.layout.simple_list_item_1, locGender) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(locGender.get(position).nameLocalized);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(locGender.get(position).nameLocalized);
                return view;
            }
        });

        spinner_Gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item's stored constant name drives the picture; constants other
                // than MALE and FEMALE leave the previous image in place.
                switch (Base.Gender.valueOf(((StringLocalized) spinner_Gender.getSelectedItem()).name)){
                    case MALE: img_person.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.ic_male));break;
                    case FEMALE: img_person.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.ic_female));break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                img_person.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.ic_person));
            }
        });

        // Selecting a position here lets the listener above show the matching picture once the
        // spinner is laid out.
        spinner_Gender.setSelection(posGender);

        input_BornDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on today's date when no date was set; the calendar is created
                // before the user confirms, so cancelling the picker still leaves a non-null
                // calendar.
                if (null == calendar) calendar = new GregorianCalendar();

                new DatePickerDialog(getActivity(),R.style.MyDatePickerStyle , new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Only year, month and day are changed; the time of day stays as it was in
                        // the calendar.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateBornTextView();

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) ).show();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back and outside touches do not close the dialog; only the buttons do. The fragment's
        // own flag is set too, because DialogFragment applies it to the dialog it shows.
        setCancelable(false);
        builder.setCancelable(false)
                .setView(rootview)
                .setPositiveButton(R.string.action_save, null)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        // The builder gave this button a null handler; replacing its View listener here, after the
        // dialog exists, stops AlertDialog from closing automatically, so failed validation keeps
        // the form open.
        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();

                // Required text fields are checked first; an empty one keeps the dialog open with
                // its error shown.
                if (!checkEmptyInput(rootview)) return;

                // A new person without a picked date is rejected here, since checkEmptyInput does
                // not inspect the date TextView.
                if (calendar == null) {
                    input_BornDate.requestFocus();
                    input_BornDate.setError(getString(R.string.empty_borndate));
                    return;
                }

                // Text is stored as typed, without trimming, even though the emptiness check
                // trims.
                person.firstName = input_FirstName.getText().toString();
                person.secondName = input_SecondName.getText().toString();
                person.threeName = input_ThreeName.getText().toString();
                person.Description = input_Description.getText().toString();
                person.born = calendar.getTime();

                // Null checks skip the update when a spinner has nothing selected, keeping the
                // person's previous value.
                if (spinner_Gender.getSelectedItem()!=null) person.gender = Base.Gender.valueOf(((StringLocalized)spinner_Gender.getSelectedItem()).name);
                if (spinner_PersonStatus.getSelectedItem()!=null) person.personStatus = PersonStatus.valueOf(((StringLocalized)spinner_PersonStatus.getSelectedItem()).name);

                // Dismissal happens before the callback, so the listener runs with the form
                // already closing.
                dismiss();
                mListener.onClick(result, request, person);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener, request and person come only from the constructor and are never put into a
        // Bundle. Keeping the instance across configuration changes is what preserves them. A copy
        // restored through the no-argument constructor has lost them, so it is closed.
        setRetainInstance(true);
        if (mListener == null) dismiss();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Clearing the dismiss message stops the dialog's teardown during a configuration
            // change from reporting a dismissal to this retained fragment, so the dialog is shown
            // again instead of being removed.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
