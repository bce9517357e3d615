/*
 * Shows a comparison for the current person as one scrolling list. onCreateView builds the
 * RecyclerView and its adapter and puts a loading message in it. onResume then watches the view
 * model's current person and, for each person emitted, asks the model for comparison data built
 * from the personStatus and profileName arguments, pushing the result into that same adapter.
 * Header taps pass the header's userID to goFragment with a PersonInfoFragment, and detail taps
 * open a dialog.
 */
package com.meldavo.zodiac;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;

import java.util.ArrayList;

public class CompareInfoFragment extends BaseFragment {
    /**
     * Created in onCreateView and filled from the observer registered in onResume, which the
     * fragment lifecycle runs later.
     */
    private CompareRecyclerViewAdapter zAdapter;
    /**
     * Kept so the next onResume can remove the observers it registered on this LiveData.
     */
    private LiveData<Person> currentPerson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View rootView = inflater.inflate(R.layout.activity_compareinfo, container, false);

        RecyclerView zRecyclerView = rootView.findViewById(R.id.mainRecyclerView);
        zRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        zRecyclerView.setLayoutManager(mLayoutManager);
        zRecyclerView.setItemAnimator(new DefaultItemAnimator());

        zAdapter = new CompareRecyclerViewAdapter(new CompareRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onHeaderClick(View view, int position, CompareRecyclerViewAdapter.HeaderInfo header, Context context) {
                Bundle b = new Bundle();
                b.putInt("userID", header.userID);
                goFragment(new PersonInfoFragment(), b);
            }

            @Override
            public void onChildClick(View view, int position, CompareRecyclerViewAdapter.ChildInfo child, CompareRecyclerViewAdapter.ClickType clickType, Context context) {
                // Only HELP_TYPE and RECOMMENDATIONS_TYPE pick a text; for any other click type,
                // or when the chosen field is null, msg stays null and no dialog is shown.
                String msg = null;
                switch (clickType) {
                    case HELP_TYPE:
                        msg = child.fulldescription;
                        break;
                    case RECOMMENDATIONS_TYPE:
                        msg = child.recommendation;
                        break;
                }
                if (msg == null) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setCancelable(true);
                // The Ok button only cancels the dialog; setCancelable(true) also lets the user
                // dismiss it without pressing it.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }, getActivity());

        zRecyclerView.setAdapter(zAdapter);
        // This placeholder stays until the first comparison list reaches the observer set up in
        // onResume.
        zAdapter.setMessage(getString(R.string.loading), getString(R.string.wait_some_time));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without arguments the status array is empty and the profile name is the empty string;
        // with arguments, each value is read as stored.
        String[] personStatus = getArguments() != null ? getArguments().getStringArray("personStatus") : new String[]{};
        String profileName = getArguments() != null ? getArguments().getString("profileName") : "";
        // The previous resume's observer is removed, and each emission of the person replaces the
        // one comparison observer, so neither piles up.
        if (currentPerson != null) currentPerson.removeObservers(this);
        currentPerson = model.currentPerson();
        currentPerson.observe(this, new Observer<Person>() {
            @Override
            public void onChanged(@Nullable Person person) {
                // With no current person, a new PersonListFragment and a bundle whose action is
                // ADD_PERSON_ACTIVITY are handed to goFragment.
                if (person == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD_PERSON_ACTIVITY");
                    goFragment(new PersonListFragment(), bundle);
                }
                LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> compareData = model.compareInfo(person, personStatus, profileName);
                compareData.removeObservers(thisFragment);
                compareData
                        .observe(thisFragment, new Observer<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>>() {
                            @Override
                            public void onChanged(@Nullable ArrayList<CompareRecyclerViewAdapter.HeaderInfo> arr) {
                                // A null or empty list replaces the content with the sorry and
                                // data-is-empty message; for example a list of three headers goes
                                // to setItems, while a list of zero shows the message.
                                if (arr != null && arr.size() != 0) {
                                    zAdapter.setItems(arr);
                                } else {
                                    zAdapter.setMessage(getString(R.string.sorry), getString(R.string.data_is_empty));
                                }
                            }
                        });
            }
        });
    }
}
