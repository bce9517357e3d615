/*
 * Runs an intro pager of text slides loaded from the model, with a dot progress bar and Back/Next
 * buttons whose visibility follows the current page. Each slide's description is HTML rendered
 * with drawable images, bullet lists and bold links. Tapping a link whose URL contains "content:"
 * moves elsewhere in the app rather than opening the URL. Every LiveData change replaces the
 * shared slide list; the adapter then rebuilds all pages, and onPageSelected is called directly to
 * refresh the dots and buttons.
 */
package com.meldavo.zodiac;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldavo.zodiac.db.entity.Slide;
import com.meldavo.zodiac.ui.DotProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class SlideFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private DotProgressBar dotProgressBar;
    /**
     * Backing list for the adapter. The slides observer clears and refills it in place, so the
     * adapter always reads the latest set.
     */
    private ArrayList<SlideScreen> slides = new ArrayList<>();

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private Button btnNext;
    private Button btnBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Content of one page; the observer always sets imageID to 0.
     */
    public class SlideScreen {
        String title;
        String description;
        int imageID;

        SlideScreen(String title, String description, int imageID) {
            this.title = title;
            this.description = description;
            this.imageID = imageID;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_intro, container, false);
        dotProgressBar = view.findViewById(R.id.dotProgressBar);

        btnBack = view.findViewById(R.id.btn_back);
        btnNext = view.findViewById(R.id.btn_next);

        viewPager = view.findViewById(R.id.view_pager);
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Back starts hidden because the pager opens on the first page; onPageSelected takes over
        // once slides arrive.
        btnBack.setVisibility(View.INVISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = getItem(-1);
                // Back is visible only past the first page, and an invisible button receives no
                // clicks, so the target is one below a page of at least 1.
                if (current < slides.size()) viewPager.setCurrentItem(current);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = getItem(+1);
                // The size check stops Next from moving past the last slide; with 3 slides on page
                // 2, the target 3 is rejected.
                if (current < slides.size())
                    viewPager.setCurrentItem(current);
            }
        });

        // Observed with the view lifecycle, so the subscription ends with the view and a recreated
        // view subscribes afresh.
        model.loadSlides().observe(getViewLifecycleOwner(), new Observer<List<Slide>>() {
            @Override
            public void onChanged(@Nullable List<Slide> slides) {
                SlideFragment.this.slides.clear();
                if (slides != null) {
                    for (Slide slide : slides) {
                        SlideFragment.this.slides.add(new SlideScreen(slide.title, slide.description, 0));
                    }
                    myViewPagerAdapter.notifyDataSetChanged();
                    // Changing the data does not select a page, so the dot bar and buttons are
                    // updated here for the page the pager now shows.
                    onPageSelected(viewPager.getCurrentItem());
                }
            }
        });

        return view;
    }

    /**
     * Offset from the current page: on page 1, getItem(-1) is 0 and getItem(+1) is 2.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Dots count slides from 1, so page 0 of 4 slides shows progress 1 of 4.
        dotProgressBar.setMax(slides.size());
        dotProgressBar.setProgress(position + 1);

        // Both buttons are hidden first, then shown by case: the last page shows only Back, the
        // first page only Next, and middle pages both. With one slide, page 0 is also the last and
        // size-1 is 0, so neither shows. With no slides, neither branch shows anything.
        btnBack.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);

        if (position == slides.size() - 1) {
            if ((slides.size() - 1) > 0) {
                btnBack.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            if ((slides.size() - 1) > 0) {
                btnNext.setVisibility(View.VISIBLE);
            }
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        /**
         * Converts slide HTML into a Spannable. img sources are looked up as drawable resource
         * names in this app's package, and ul and li tags get line breaks and a tab-indented
         * bullet. Each link range also gets an extra span whose draw state clears underline and
         * turns on fake bold.
         */
        private Spannable normalizeHTML(String html) {
            Spannable spannable = (Spannable) HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY,
                    new Html.ImageGetter() {
                        public Drawable getDrawable(String source) {
                            Drawable d = null;
                            try {
                                int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
                                // An unknown name yields id 0, which makes getDrawable throw
                                // NotFoundException; the catch leaves d null, so the image is
                                // returned as null.
                                d = getResources().getDrawable(id);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException e) {
                            } catch (NumberFormatException nfe) {
                            }
                            return d;
                        }
                    },
                    new Html.TagHandler() {
                        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                            if (tag.equals("ul") && !opening) output.append("\n");
                            if (tag.equals("li") && opening) output.append("\n\t\u2022 ");
                        }
                    });

            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : spans) {
                spannable.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint tp) {
                        tp.setUnderlineText(false);
                        tp.setFakeBoldText(true);
                    }
                }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
            }
            return spannable;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is built fresh from the shared slides list for its position. The view must
            // be added to the container and returned as its own key, which isViewFromObject checks
            // by identity.
            layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.slide_screen, container, false);

            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvDescription = view.findViewById(R.id.tv_description);

            tvTitle.setText(Html.fromHtml(slides.get(position).title));
            tvDescription.setText(normalizeHTML(slides.get(position).description));
            // Replaces the normal link handling. Only ACTION_UP is handled here and it is always
            // consumed, so a URLSpan never opens its own URL; all other events go to the base
            // class.
            tvDescription.setMovementMethod(new LinkMovementMethod() {
                @Override
                public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return super.onTouchEvent(widget, buffer, event);
                    }

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Touch coordinates become layout coordinates by removing the padding and
                    // adding the scroll. They are then mapped to a line and a character offset to
                    // find the link under the finger.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length != 0) {
                        String action = link[0].getURL();
                        if (action.contains("content:")) {
                            // The host must be MainActivity for the menu shortcuts. The checks are
                            // substring tests made in order, so a URL containing both addself and
                            // addother opens the person list.
                            MainActivity main = (MainActivity) getActivity();
                            if (action.contains("addself")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "ADD_PERSON_ACTIVITY");
                                // Passes the launch action that PersonListFragment reads to open
                                // the own-profile dialog.
                                goFragment(new PersonListFragment(), bundle);
                            } else if (action.contains("addother")) {
                                main.onMenuClick(R.id.nav_users_list);
                            } else if (action.contains("showself")) {
                                main.onMenuClick(R.id.nav_person);
                            } else if (action.contains("purchases")) {
                                main.onMenuClick(R.id.nav_purchases);
                            }
                        }
                    }

                    return true;
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so new slides replace the old pages.
            return POSITION_NONE;
        }
    }
}
