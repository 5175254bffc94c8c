package com.telsario.ladybugfm.android.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.widget.AlwaysMarqueeScrollView;

/**
 * Decides whether a player title scrolls, estimating the available width from the display rather
 * than from the view's measured width.
 */
public class TextviewUtils {

    /**
     * Set marquee on/off according to text we want to display
     *
     * @param display Instance of display for width measurement
     * @param view    The view whose text is displayed
     */
    public static void applyMarquee(Display display, AlwaysMarqueeScrollView view) {

        // Before applying marquee, reset marquee
        view.resetOffset();
        // Blank text never scrolls and is centered.
        if (view.getText() == null || view.getText().toString().trim().length() == 0) {
            stopMarquee(view);
            return;
        }

        // Get the supposed number of visible characters
        int length = getVisibleCharCount(display, view);

        // If the text is too long and we can't show the full text
        // then display the text with a marquee
        if (view.getText().length() >= length && length != 0) {
            // Equal length also scrolls, so text that just fits still moves. A zero estimate keeps
            // the text static.
            startMarquee(view);

            // Text is short enough to be displayed in whole
            // so simply align center
        } else {
            stopMarquee(view);
        }
    }

    /**
     * Start the marquee
     */
    protected static void startMarquee(AlwaysMarqueeScrollView view) {

        // First start marquee, then reset gravity
        view.setGravity(Gravity.CENTER);
        view.startMarquee();
        view.setGravity(Gravity.NO_GRAVITY);
    }

    /**
     * Stop the marquee
     */
    protected static void stopMarquee(AlwaysMarqueeScrollView view) {

        view.stopMarquee();
        view.setGravity(Gravity.CENTER);
    }

    /**
     * Get the number of text characters that can be displayed in the view
     *
     * @param display Instance of display for width measurement
     * @param view    The view whose text is displayed
     * @return Supposed number of visible text characters in the actual layout
     */
    protected static int getVisibleCharCount(Display display, AlwaysMarqueeScrollView view) {

        // Text to display
        String text = view.getText().toString().trim();

        // Retrieve the text font plus size used
        TextPaint paint = view.getPaint();

        // Text bounds and size in GUI
        Rect r = new Rect();

        // Determine text bounds (for first line ?)
        paint.getTextBounds(text, 0, text.length(), r);

        // Determine average amount of pixels per character
        double avgCharWidth = r.width() / text.length();

        // Determine the (display) width of this view
        int displayWidth = 0;

        // For Android versions prior Honeycomb MR2
        if (Build.VERSION.SDK_INT < 13) {

            displayWidth = display.getWidth();

            // From Android 3.2 on
        } else {

            Point displaySize = new Point();
            display.getSize(displaySize);
            displayWidth = displaySize.x;
        }

        // Determine layout related extra width usage for margins/padding
        Resources resources = view.getContext().getResources();
        // Display width minus both margins and both paddings, e.g. 720 - 2×16 - 10 - 10 = 668 px.
        int layoutExtraWidth = (int) (displayWidth - 2.0F * resources.getDimension(R.dimen.player_title_margin) - resources.getDimension(R.dimen.player_title_padding_left)
                - resources.getDimension(R.dimen.player_title_padding_right));

        // Determine estimated visible amount of characters
        int length = (int) (layoutExtraWidth / avgCharWidth);

        // The average character width comes from integer division before widening: 95 px over 10
        // characters gives 9, not 9.5. If that average is 0, dividing by 0.0 yields Infinity. That
        // casts to Integer.MAX_VALUE and keeps the marquee off.
        return length;
    }
}
