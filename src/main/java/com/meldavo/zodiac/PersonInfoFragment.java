/*
 * Shows one person's details as grouped sections in a RecyclerView, with a bottom navigation bar
 * picking the category. The person comes from the "userID" argument or, without one, from the
 * current person. Once the person loads, reselecting the saved bottom item runs
 * onNavigationItemSelected, which calls getData with that category. getData swaps in a new
 * LiveData, feeds the adapter and hands a text version of the sections to setShareData. With no
 * current person, the page moves to the person list with an add-person action.
 */
package com.meldavo.zodiac;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;

import java.util.ArrayList;

public class PersonInfoFragment extends BaseFragment implements BottomNavigationView.OnNavigationItemSelectedListener{
    /**
     * Stays -1 until a person has loaded; the bottom items load their data for this id.
     */
    int personID = -1;
    /**
     * Bottom item to reselect once the person arrives; onViewStateRestored takes it from the bar's
     * view state.
     */
    int bottom_menu_id = -1;
    private BottomNavigationView navigation;
    private RecyclerView mainRecyclerView;
    private CompareRecyclerViewAdapter zAdapter;
    LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> data;

    public PersonInfoFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.activity_personinfo, container, false);

        navigation = root.findViewById(R.id.person_info_navigation);
        navigation.setOnNavigationItemSelectedListener(this);

        mainRecyclerView = root.findViewById(R.id.mainRecyclerView);
        mainRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity());
        mainRecyclerView.setLayoutManager(mLayoutManager);
        mainRecyclerView.setItemAnimator(new DefaultItemAnimator());//RecyclerView animator
        zAdapter = new CompareRecyclerViewAdapter(clickListener, getActivity());
        mainRecyclerView.setAdapter(zAdapter);
        // Placeholder shown until the first data list reaches the adapter.
        zAdapter.setMessage(getString(R.string.loading), getString(R.string.wait_some_time));

        // getInt yields 0 when the argument is absent, so 0 means the current person is used.
        int person_id = 0;
        if(getArguments()!=null){
            person_id = getArguments().getInt("userID");
        }

        if(person_id==0){
            model.currentPerson().observe(getViewLifecycleOwner(), new Observer<Person>() {
                @Override
                public void onChanged(@Nullable Person person) {
                    if(person!=null){
                        personID = person.id;
                        // Setting the selected item calls onNavigationItemSelected, which loads
                        // the chosen category for the new personID.
                        navigation.setSelectedItemId(bottom_menu_id);
                    }
                    else{
                        Bundle bundle = new Bundle();
                        // With no current person, the list page opens with the action
                        // ADD_PERSON_ACTIVITY in its arguments.
                        bundle.putString("action","ADD_PERSON_ACTIVITY");
                        //Call person list fragment
                        goFragment(new PersonListFragment(),bundle);
                    }
                }
            });
        }
        else{
            model.personByID(person_id).observe(getViewLifecycleOwner(), new Observer<Person>() {
                @Override
                public void onChanged(@Nullable Person person) {
                    // A null person leaves the page as it is.
                    if(person==null){
                        return;
                    }
                    personID = person.id;
                    navigation.setSelectedItemId(bottom_menu_id);
                }
            });
        }
        return root;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the bar has restored its own state, so after recreation the previously chosen
        // category is selected again. On a fresh view it holds the bar's default selection.
        bottom_menu_id = navigation.getSelectedItemId();
    }

    //----------------DataSource information----------------------
    void getData(int id, String infoType){
        // Observers of the previous category are removed first, so only the newest LiveData
        // updates the adapter. The list is then stopped and scrolled to the top for the new
        // content.
        if(data!=null){
            data.removeObservers(this);
            data = null;
        }
        data = model.personInfoByID(id, infoType);
        mainRecyclerView.stopScroll();
        mainRecyclerView.scrollToPosition(0);
        data.observe(this, new Observer<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>>() {
            @Override
            public void onChanged(@Nullable ArrayList<CompareRecyclerViewAdapter.HeaderInfo> headerInfos) {
                zAdapter.setItems(headerInfos);
                //Set information for Sharing
                setShareData(Utils.personDataToString(headerInfos));
            }
        });
    }
    /**
     * Header clicks do nothing. A child click shows the child's full description for a help click,
     * or its recommendation for a recommendation click, in a cancelable dialog. Any other click
     * type, or a missing text, shows nothing.
     */
    private CompareRecyclerViewAdapter.OnItemClickListener clickListener =
            new CompareRecyclerViewAdapter.OnItemClickListener() {
                public void onHeaderClick(View view, int headerPosition, CompareRecyclerViewAdapter.HeaderInfo header, Context context) {}
                public void onChildClick(View view, int groupPosition, CompareRecyclerViewAdapter.ChildInfo child, CompareRecyclerViewAdapter.ClickType clickType, Context context) {
                    //Create string with full description data
                    String fulldescription = null;
                    switch (clickType){
                        case HELP_TYPE:
                            fulldescription = child.fulldescription;
                            break;
                        case RECOMMENDATIONS_TYPE:
                            fulldescription = child.recommendation;
                            break;
                    }
                    if(fulldescription==null){
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(fulldescription);
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            };

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each bottom item maps to a category string passed to getData with the loaded personID.
        // Returning true lets the bar mark the item selected; unknown ids return false.
        switch (item.getItemId()) {
            case R.id.navigation_personinfo:
                getData(personID, "ALL"); return true;
            case R.id.navigation_love:
                getData(personID, "LOVE"); return true;
            case R.id.navigation_prognosis:
                getData(personID, "PROGNOSIS"); return true;
            case R.id.navigation_health:
                getData(personID, "HEALTH"); return true;
            case R.id.navigation_work:
                getData(personID, "WORK"); return true;
        }
        return false;
    }
}
