/*
 * Shows the same comparison data as CompareInfoFragment, but as swipeable pages: each HeaderInfo
 * becomes one ViewPager page holding its own RecyclerView and CompareRecyclerViewAdapter. The
 * slides list is shared state. The comparison observer clears and refills it,
 * SlidesViewPagerAdapter builds pages from it, and onPageSelected reads it to size the dot
 * progress bar, choose which of the back and next buttons to show and hand the current slide to
 * setShareData. After every refill the pages are rebuilt and onPageSelected is called directly so
 * the controls match the new data.
 */
package com.meldavo.zodiac;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;
import com.meldavo.zodiac.ui.DotProgressBar;

import java.util.ArrayList;

public class CompareInfoSlideFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private DotProgressBar dotProgressBar;
    private Button btnBack, btnNext;

    /**
     * Never empty once data has arrived: an empty or null result is stored as one null entry,
     * which onPageSelected can still read at position 0 and instantiateItem renders as a sorry
     * message. Before the first result it is empty and the pager has no pages.
     */
    private ArrayList<CompareRecyclerViewAdapter.HeaderInfo> slides = new ArrayList<>();
    private SlidesViewPagerAdapter slidesViewPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_intro, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        dotProgressBar = rootView.findViewById(R.id.dotProgressBar);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnNext = rootView.findViewById(R.id.btn_next);
        // Both buttons start hidden; onPageSelected decides which to show once slides are known.
        btnBack.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);

        slidesViewPagerAdapter = new SlidesViewPagerAdapter();
        viewPager.setAdapter(slidesViewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Слушатель для кнопки "назад"
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button is made visible only on pages after the first, so a tap here
                // gives a current of at least 0; the size check mirrors the next button's.
                int current = getItem(-1);
                if (current < slides.size()) {
                    viewPager.setCurrentItem(current);
                }
            }
        });

        // Слушатель для кнопки "далее"
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check stops a move past the end: on the last of 3 slides current would
                // be 3 and nothing happens.
                int current = getItem(+1);
                if (current < slides.size()) {
                    viewPager.setCurrentItem(current);
                }
            }
        });
        super.onViewStateRestored(savedInstanceState);

        String[] personStatus = getArguments() != null ? getArguments().getStringArray("personStatus") : new String[]{};
        String profileName = getArguments() != null ? getArguments().getString("profileName") : "";
        // Both observers live only as long as this view: each emission of the person replaces the
        // one comparison observer instead of adding another.
        model.currentPerson().observe(getViewLifecycleOwner(), new Observer<Person>() {
            @Override
            public void onChanged(@Nullable Person person) {
                if (person == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD_PERSON_ACTIVITY");
                    goFragment(new PersonListFragment(), bundle);
                }
                LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> compareData = model.compareInfo(person, personStatus, profileName);
                compareData.removeObservers(getViewLifecycleOwner());
                compareData
                        .observe(getViewLifecycleOwner(), new Observer<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>>() {
                            @Override
                            public void onChanged(@Nullable ArrayList<CompareRecyclerViewAdapter.HeaderInfo> arr) {
                                // Clearing first means old slides never survive a new result; a
                                // result with no headers becomes a single null slide rather than
                                // zero pages.
                                slides.clear();
                                if (arr != null && arr.size() != 0) {
                                    slides.addAll(arr);
                                } else {
                                    slides.add(null);
                                }
                                // The current index may be unchanged after the refill, so
                                // onPageSelected is called directly afterwards rather than waiting
                                // for a page change, refreshing the dots, buttons and share data.
                                slidesViewPagerAdapter.notifyDataSetChanged();
                                // обновим месторасположение и настройки кнопок
                                onPageSelected(viewPager.getCurrentItem());
                            }
                        });

            }
        });
        return rootView;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Sets the dots to position + 1 out of slides.size() and shows only the buttons that lead to
     * an existing page. With 3 slides, position 0 shows next, 1 shows both and 2 shows back; with
     * 1 slide, position 0 is the last page and, since size - 1 is 0, neither button shows. It
     * reads slides.get(position), so position must lie inside slides.
     */
    @Override
    public void onPageSelected(int position) {
        dotProgressBar.setMax(slides.size());
        dotProgressBar.setProgress(position + 1);

        btnBack.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);

        // The last-page test comes first, so a single slide takes this branch rather than the
        // first-page one.
        if (position == slides.size() - 1) { // последняя страница. разрешаем возвращаться но не двигаться дальше
            if (slides.size() - 1 > 0) {
                btnBack.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) { // первая страница, нельзя возвращаться, но можно двигаться
            if (slides.size() - 1 > 0) {
                btnNext.setVisibility(View.VISIBLE);
            }
        } else { // любая другая страница, можно двигаться в обоих направлениях
            btnBack.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
        // The current slide, which may be the null placeholder, is turned into text by
        // Utils.personDataToString and handed to setShareData.
        setShareData(Utils.personDataToString(slides.get(position)));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Returns the pager's current index shifted by i without clamping, so callers check the bound.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Scales red, green and blue by factor and keeps alpha; results above 255 are capped. For
     * example a channel of 200 with factor 1.5 gives 300, capped to 255, and with factor 0.5 gives
     * 100.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * Builds one page per slide; the returned page view itself is the key object, which
     * isViewFromObject checks by identity and destroyItem removes from the container.
     */
    public class SlidesViewPagerAdapter extends PagerAdapter {

        /**
         * These hold only the objects of the most recently built page; each instantiateItem call
         * overwrites them.
         */
        private RecyclerView mainRecyclerView;
        private RecyclerView.LayoutManager mLayoutManager;
        private LayoutInflater layoutInflater;

        SlidesViewPagerAdapter() {

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            CompareRecyclerViewAdapter.HeaderInfo data = slides.get(position);
            layoutInflater = LayoutInflater.from(container.getContext());
            View view = layoutInflater.inflate(R.layout.activity_compareinfo, container, false);

            mainRecyclerView = view.findViewById(R.id.mainRecyclerView);
            mainRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mainRecyclerView.setLayoutManager(mLayoutManager);
            mainRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Each page gets its own adapter with the same click handling as CompareInfoFragment's
            // list: header taps go to goFragment with a PersonInfoFragment, and detail taps show a
            // dialog.
            final CompareRecyclerViewAdapter zAdapter = new CompareRecyclerViewAdapter(new CompareRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onHeaderClick(View view, int position, CompareRecyclerViewAdapter.HeaderInfo header, Context context) {
                    Bundle b = new Bundle();
                    b.putInt("userID", header.userID);
                    goFragment(new PersonInfoFragment(), b);
                }

                @Override
                public void onChildClick(View view, int position, CompareRecyclerViewAdapter.ChildInfo child, CompareRecyclerViewAdapter.ClickType clickType, Context context) {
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
            // A null slide is the placeholder for an empty result and shows the sorry message
            // instead of items.
            if (data == null) {
                zAdapter.setMessage(getString(R.string.sorry), getString(R.string.data_is_empty));
            } else {
                zAdapter.setItem(data);
            }
            mainRecyclerView.setAdapter(zAdapter);

            // The view is attached here and removed again in destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slides.size();
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so new slides replace the old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
