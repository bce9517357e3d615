/*
 * Steps through the help slides with their back and next buttons, then taps the content links
 * inside slide text and checks which page each one opens. The dot bar is checked by rendering it
 * to a bitmap and counting opaque runs along its middle row, so the test reads what is drawn
 * rather than any field. Links are tapped by finding the URLSpan in the slide's text and sending a
 * touch down and up at a point inside it.
 */
package com.meldavo.zodiac;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.meldavo.zodiac.ui.PersonEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpSlidesTest {

    private MainActivity main;

    @Test
    public void slidesStepAndTheirLinksOpenPages() throws Exception {
        main = Host.start().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Slides load asynchronously, so the test waits until the adapter reports all four.
        Ui.until(() -> pager.getAdapter().getCount() == 4);
        View back = main.findViewById(R.id.btn_back);
        View next = main.findViewById(R.id.btn_next);
        // On the first slide, back is hidden and next is shown.
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("1 of 4", dots());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("2 of 4", dots());
        next.performClick();
        next.performClick();
        assertEquals(3, pager.getCurrentItem());
        // On the last slide, next is hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());
        back.performClick();
        assertEquals(2, pager.getCurrentItem());

        tapLink("content://addother");
        // The "addother" link opens the persons list and checks People in the drawer.
        assertTrue(Ui.page(main) instanceof PersonListFragment);
        assertTrue(checked(R.id.nav_users_list));
        main.onBackPressed();

        tapLink("content://addself");
        assertTrue(Ui.page(main) instanceof PersonListFragment);
        // "addself" opens the same list and then the edit dialog, which is found under the tag ""
        // in the page's child fragment manager. Cancelling it keeps it from covering later steps.
        Ui.until(() -> Ui.page(main).getChildFragmentManager().findFragmentByTag("") instanceof PersonEditDialog);
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.onBackPressed();

        tapLink("content://purchases");
        // The "purchases" link opens the billing page.
        assertTrue(Ui.page(main) instanceof BillingFragment);
        main.onBackPressed();

        tapLink("content://showself");
        // "showself" leads to the own-profile entry.
        assertTrue(checked(R.id.nav_person));
    }

    private boolean checked(int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id).isChecked();
    }

    /**
     * Reads the dot bar as drawn: the dots along its middle, and which one has the primary colour.
     */
    private String dots() {
        View bar = main.findViewById(R.id.dotProgressBar);
        // The bitmap takes the bar's laid-out size, so the bar must already be measured.
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int primary = main.getResources().getColor(R.color.colorPrimary);
        int count = 0;
        int current = 0;
        boolean inDot = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Scanning the middle row crosses each dot through its centre.
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // A dot is counted on each step from a non-opaque pixel into an opaque one. Adjacent
            // opaque pixels therefore count as one dot.
            if (Color.alpha(pixel) == 255 && !inDot) {
                count++;
            }
            // The match needs exact equality with alpha included, so anti-aliased edges do not
            // count but a dot's centre does. This makes current the 1-based number of the last dot
            // drawn in the primary colour, or 0 if none is. For example, transparent, grey,
            // transparent, primary, then two more grey dots gives "2 of 4".
            if (pixel == primary) {
                current = count;
            }
            inDot = Color.alpha(pixel) == 255;
        }
        return current + " of " + count;
    }

    /**
     * Pages to the slide that holds the link, as a user would, and taps the link.
     */
    private void tapLink(String url) throws Exception {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Waits for at least one slide before paging.
        Ui.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Jumps without animation, then idles so the slide's views exist before they are
            // searched.
            pager.setCurrentItem(page, false);
            Ui.idle();
            // The ViewPager keeps neighbouring slides as children too, so every child is searched,
            // not just the current one. This assumes each description's text is a Spanned.
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView text = pager.getChildAt(i).findViewById(R.id.tv_description);
                Spanned spanned = (Spanned) text.getText();
                for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
                    if (span.getURL().equals(url)) {
                        // The point on the link's line whose text offset falls inside the link.
                        Layout layout = text.getLayout();
                        int line = layout.getLineForOffset(spanned.getSpanStart(span));
                        int x = 0;
                        // Moves right from the line's left edge until the offset under x reaches
                        // the link's first character. The result is the leftmost point that lies
                        // on the link.
                        while (layout.getOffsetForHorizontal(line, x) < spanned.getSpanStart(span)) {
                            x++;
                        }
                        // Layout coordinates leave out the view's padding, so padding is added to
                        // turn them into touch coordinates within the TextView.
                        x += text.getTotalPaddingLeft();
                        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
                        // The down and up events share one point and time, which the TextView
                        // treats as a tap. The idle afterwards lets the navigation run.
                        text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                        text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                        Ui.idle();
                        return;
                    }
                }
            }
        }
        // Reached only when no slide holds a span with exactly this URL.
        fail("no link " + url);
    }
}
