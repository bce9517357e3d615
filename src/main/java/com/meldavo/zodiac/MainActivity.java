/*
 * Main screen that hosts every page in one content container and switches between them from a
 * navigation drawer. A drawer selection builds a fragment with arguments and tags it with its menu
 * id. goFragment then replaces the current page with it and pushes it onto the back stack. A back
 * press pops that stack and re-checks the matching drawer item, asking before exit on the last
 * page. A person list LiveData keeps the drawer badges counting persons per group, and a purchase
 * list LiveData decides whether the banner ad is loaded or hidden.
 */
package com.meldavo.zodiac;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;

import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.appcoins.util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.meldavo.zodiac.common.Constants;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.UserPurchase;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Default shared preferences, read in onCreate and onBackPressed for the hide-in-recents and
     * confirm-exit options.
     */
    SharedPreferences options;
    NavigationView navigationView;
    DBViewModel dbmodel;
    /**
     * Action views of the drawer items; groupCount looks up the badge TextView inside each one.
     */
    View nav_friends;
    View nav_family;
    View nav_love;
    View nav_work;
    View nav_users_list;
    /**
     * Status groups used both for the drawer badge counts and as the personStatus argument of the
     * compare page. SPOUSE is in both the family and love groups, so one spouse raises both
     * badges.
     */
    String[] FRIENDS_GROUP ={"FRIENDS"};
    String[] FAMILY_GROUP ={"PARENTS","SPOUSE", "CHILDREN","RELATIVES"};
    String[] LOVE_GROUP ={"SPOUSE"};
    String[] WORK_GROUP ={"COLLEAGUES","SERVANT","BOSS"};
    /**
     * Key under which onSaveInstanceState stores the current fragment and onCreate reads it back.
     */
    static final String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";
    /**
     * Set only once the purchase observer has run, so the lifecycle methods below check for null
     * before forwarding to it.
     */
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The wallet SDK gets the application context before launchPOA asks whether a wallet is
        // installed.
        setApplicationContextSDK();
        launchPOA();
        super.onCreate(savedInstanceState);

        options = PreferenceManager.getDefaultSharedPreferences(this);
        Utils.changeOverScrollGlowColor(this);
        // Defaults to true when the preference was never set. FLAG_SECURE keeps the window content
        // out of the recent apps preview and out of screenshots. OptionsFragment recreates the
        // activity when this preference changes, so this check runs again.
        if (options.getBoolean(getString(R.string.pref_hide_task_in_recently_list), true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        new WebView(getApplicationContext());

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer; syncState sets the icon to
        // match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        nav_friends = MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_friends));
        nav_family = MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_family));
        nav_love = MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_love));
        nav_work = MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_work));
        nav_users_list = MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_users_list));

        dbmodel = ViewModelProviders.of(this).get(DBViewModel.class);
        // Runs again on every change of the stored persons, so the badges stay current. Example:
        // persons with statuses FRIENDS, SPOUSE and BOSS give friends 1, family 1, love 1 and work
        // 1. The all-persons item passes null to count everyone and shows 3.
        dbmodel.getPersons().observe(this, new Observer<List<Person>>() {
            @Override
            public void onChanged(@Nullable List<Person> personList) {
                groupCount(nav_friends,FRIENDS_GROUP,personList);
                groupCount(nav_family,FAMILY_GROUP,personList);
                groupCount(nav_love,LOVE_GROUP,personList);
                groupCount(nav_work,WORK_GROUP,personList);
                groupCount(nav_users_list,null,personList);
            }
        });

        /*
        * Back Stack changed listener
        */
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Falls back to the app name when the page is not a BaseFragment or has no title.
                String newTitle = getString(R.string.app_name);
                if(getSupportFragmentManager()!=null){
                    Fragment fragment = getCurrentFragment();
                    if(fragment!=null && fragment instanceof BaseFragment){
                        if(((BaseFragment) fragment).title!=null){
                            newTitle = ((BaseFragment) fragment).title;
                        }
                    }
                }
                setTitle(newTitle);
            }
        });

        /*
        * Starts Fragment Construction
        */
        if (savedInstanceState != null) {
            // The framework has already restored the back stack with the saved page on it. If
            // onSaveInstanceState stored nothing, this returns null and goFragment shows
            // SlideFragment instead.
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState,CURRENT_FRAGMENT);
            if(fragment==null){goFragment(fragment);}
        }
        else{
            // First start opens the help page through the normal drawer path, so it gets a title,
            // a menu id and the first back stack entry.
            onMenuClick(R.id.nav_help);
        }

        billingmodel = ViewModelProviders.of(this).get(BillingViewModel.class);
        billingmodel.getUserPurchases().observe(this, new Observer<List<UserPurchase>>() {
            @Override
            public void onChanged(@Nullable List<UserPurchase> userPurchases) {
                //Check purchases on start, and update information everywhere
                for(UserPurchase purchase : userPurchases){
                    // A purchase counts when its sku contains the text anywhere. The flags only
                    // change in one direction within this activity, so a later list without the
                    // purchase does not bring the ad back.
                    if(purchase.sku.contains("remove_ads_1_month")){
                        showADS=false;
                    }
                    if(purchase.sku.contains("share_information_1_month")){
                        shareData=true;
                    }
                }
                //Initiate Ad
                if(showADS){
                    // The ads SDK is initialized only when no ad removal purchase was seen.
                    // Otherwise the banner is set to GONE so it takes no space.
                    MobileAds.initialize(MainActivity.this, Constants.ADMOB_ID);
                    adView = findViewById(R.id.adView);
                    adView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                else{
                    //Hide ad
                    adView = findViewById(R.id.adView);
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The last entry of getFragments is taken as the current page. With no fragments the index
        // is -1; the exception is caught and nothing is saved, so onCreate falls back as described
        // there.
        try{
            // Get fragments list
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Get last fragment
            Fragment currentFragment = fragments.get(getSupportFragmentManager().getFragments().size()-1);
            // Put last fragment as saved fragment
            getSupportFragmentManager().putFragment(outState, CURRENT_FRAGMENT, currentFragment);
        }
        catch (Exception e){
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * A null fragment becomes the help slides page. Every call pushes a back stack entry named
     * "asd", and onBackPressed relies on that stack to count pages: a count of 1 means only the
     * first page is showing.
     */
    private void goFragment(Fragment fragment){
        if(fragment==null){fragment = new SlideFragment();}
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack("asd");
        fragmentTransaction.commit();
    }

    /**
     * A null groupName counts every person. Otherwise a person counts when the text of its
     * personStatus equals one of the names exactly. A count of 0 makes the badge INVISIBLE, which
     * keeps its space in the row, rather than GONE.
     */
    private void groupCount(View nav_view, String groupName[],List<Person> personList){
        long count = 0;
        if(groupName!=null){
            for(Person p:personList){
                if(Arrays.asList(groupName).contains(p.personStatus.toString())){count++;}
            }
        }
        else{
            count = personList.size();
        }
        TextView badgeView = nav_view.findViewById(R.id.badgeCount);
        if(count > 0){
            badgeView.setVisibility(View.VISIBLE);
            String countStr = String.valueOf(count);
            //Bold font in badge
            badgeView.setTypeface(null, Typeface.BOLD);
            badgeView.setText(countStr);
        }
        else{
            badgeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // Close the drawer
            drawer.closeDrawer(GravityCompat.START);

        } else {
            //Check to see if this is the last fragment on the fragment manager's back stack and in such case give
            //the user a final warning before closing the application
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                // Reached only with one page left. The confirm-exit option defaults to true, so
                // the dialog shows unless the user turned it off.
                if (options.getBoolean(getString(R.string.pref_confirm_exit_dialog), true)) {
                    exitDialog(MainActivity.this);
                } else {
                    exitForceApplication();
                }
            } else
            {
                // remove last fragment from the stack
                getSupportFragmentManager().popBackStackImmediate();
                // make all the items unchecked/unselected
                unCheckAllMenuItems(navigationView.getMenu());

                //finds the currently visible fragment and highlights its corresponding navigation item
                Fragment fragment = this.getCurrentFragment();
                // After the pop, the drawer checks are cleared and the item whose id the now
                // visible page carries is checked again, so the highlight follows back navigation.
                // A page that is not a BaseFragment leaves nothing checked.
                if(fragment instanceof BaseFragment){
                    checkMenuItem(((BaseFragment)fragment).menuID);
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        //Same fragment already shown: only mark the item as checked
        Fragment currentFragment = getCurrentFragment();
        // Reselecting the shown page's item skips building a new fragment, so no duplicate back
        // stack entry is added.
        if(currentFragment instanceof BaseFragment){
            if(id == ((BaseFragment)currentFragment).menuID){
                item.setCheckable(true);
                item.setChecked(true);
                drawer.closeDrawer(GravityCompat.START);
                return true;   // current fragment correctly selected, unnecessary to continue
            }
        }

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        String title = getString(R.string.app_name);
        // The title is the app name and the item title joined by one space, passed as the "title"
        // argument.
        title = String.format("%s %s", title, item.getTitle());
        bundle.putString("title",title);

        if (id == R.id.nav_help) {
            fragment = new SlideFragment();
        } else if (id == R.id.nav_person){
            fragment = new PersonInfoFragment();
        } else if (id == R.id.nav_friends) {
            bundle.putStringArray("personStatus",FRIENDS_GROUP);
            bundle.putString("profileName","COMPARE");
            fragment = new CompareInfoSlideFragment();
        } else if (id == R.id.nav_family) {
            bundle.putStringArray("personStatus",FAMILY_GROUP);
            bundle.putString("profileName","COMPARE");
            fragment = new CompareInfoSlideFragment();
        } else if (id == R.id.nav_love) {
            bundle.putStringArray("personStatus",LOVE_GROUP);
            bundle.putString("profileName","COMPARE");
            fragment = new CompareInfoSlideFragment();
        } else if (id == R.id.nav_work) {
            bundle.putStringArray("personStatus",WORK_GROUP);
            bundle.putString("profileName","COMPARE");
            fragment = new CompareInfoSlideFragment();
        } else if (id == R.id.nav_users_list) {
            fragment = new PersonListFragment();
        } else if (id == R.id.nav_settings){
            // Avoids stacking a second settings page when settings is already showing.
            if(!(getCurrentFragment() instanceof OptionsFragment)){
                fragment = new OptionsFragment();
            }
        } else if (id ==R.id.nav_purchases){
            fragment = new BillingFragment();
        } else if (id == R.id.nav_share) {
            // Share opens a chooser with a store link built from this package name. The fragment
            // stays null, so the page does not change and the item is not checked.
            ShareCompat.IntentBuilder.from(MainActivity.this)
                    .setType("text/plain")
                    .setChooserTitle(getString(R.string.share_app_link))
                    .setText(String.format(
                            Locale.ENGLISH,
                            "http://play.google.com/store/apps/details?id=%s",
                            getPackageName())
                    ).startChooser();
        }

        if(fragment!=null){
            //Set arguments
            fragment.setArguments(bundle);
            // menuID lets the reselection check, the back handling and checkMenuItem find this
            // page's drawer item.
            if(fragment instanceof BaseFragment){
                ((BaseFragment) fragment).menuID = id;
            }
            //Go to fragment
            goFragment(fragment);
            item.setCheckable(true);
            item.setChecked(true);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void exitForceApplication(){
        // finishAffinity closes this activity and those below it in the task, then System.exit
        // ends the process.
        finishAffinity();
        System.exit(0);
    }

    public void exitDialog(Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Not cancelable, so a back press or an outside tap cannot close it; only the two buttons
        // do. Cancel simply dismisses it and leaves the app open.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(this.getTitle());
        alertDialog.setMessage(getString(R.string.exit_dialog_message));


        alertDialog.setPositiveButton(getString(R.string.action_exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitForceApplication();
                    }
                }).setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }



    /**
     * function to uncheck/unselect navigation drawer items
     *
     * @param menu
     */
    private void unCheckAllMenuItems(@NonNull final Menu menu) {
        // Recurses into sub menus so grouped items are cleared too. Items are made checkable first
        // so that setChecked takes effect.
        int size  = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if(item.hasSubMenu()) {
                // check sub menus recursively
                unCheckAllMenuItems(item.getSubMenu());
            } else {
                item.setCheckable(true);
                item.setChecked(false);
            }
        }
    }

    private void checkMenuItem(final int nav_id) {
        // Ids with no drawer item are ignored.
        if (navigationView.getMenu().findItem(nav_id) != null) {
            navigationView.getMenu().findItem(nav_id).setChecked(true);
        }
    }


    //function to get the currently visible fragment
    private Fragment getCurrentFragment() {
        // The page in the content container, which goFragment replaces. The title listener, back
        // handling and reselection check all use it.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public void onMenuClick(int id) {
        try {
            // An id with no menu item passes null to onNavigationItemSelected; the resulting
            // exception is caught and ignored, so nothing happens.
            onNavigationItemSelected(navigationView.getMenu().findItem(id));
        }catch(Exception ignored){

        }
    }

    /** Start Billing*/
    BillingViewModel billingmodel;
    /**
     * Starts true, so ads show until a purchase with the ad removal sku is seen.
     */
    boolean showADS = true;
    boolean shareData = false;
    public void launchPOA() {
        if(WalletUtils.hasWalletInstalled()){
            util.startPOA(getApplication(), this);
        }
    }
    public void setApplicationContextSDK(){
        //SDK - dependency requires context, but as backup, Application Context is set
        WalletUtils.setContext(getApplicationContext());
    }
}
