package com.meldavo.zodiac;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

/**
 * Base of the app's pages. MainActivity reads title and menuID; the pages use the model, the
 * activity as context, goFragment to open another page, and setShareData for the text that the
 * share action sends while the share subscription is bought (MainActivity.shareData).
 */
public class BaseFragment extends Fragment {
    String title;
    int menuID;
    DBViewModel model;
    BaseFragment thisFragment = this;
    Context maincontext;
    private String shareData;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        maincontext = context;
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = ViewModelProviders.of(this).get(DBViewModel.class);
        setHasOptionsMenu(true);
    }

    /**
     * Shows the page as MainActivity.goFragment does: it replaces R.id.content and goes on the
     * back stack.
     */
    void goFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack("asd")
                .commit();
    }

    void setShareData(String shareData) {
        this.shareData = shareData;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (shareData != null && ((MainActivity) requireActivity()).shareData) {
            menu.add(R.string.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ShareCompat.IntentBuilder.from(requireActivity())
                            .setType("text/plain")
                            .setChooserTitle(getString(R.string.action_share))
                            .setText(shareData)
                            .startChooser();
                    return true;
                }
            });
        }
    }
}
