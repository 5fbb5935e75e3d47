/*
 * Runs as a test: it opens the launcher screen and prints each visible button on its top-level
 * layout as "[ text ]", for example "[ Quick Start ]"; hidden buttons such as Continue with no
 * active game are left out.
 */
package uk.co.soldavia.socialcharades;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: opens the launcher screen as Android would and prints its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        CharadesStart start = Robolectric.setupActivity(CharadesStart.class);
        ViewGroup buttons = (ViewGroup) start.findViewById(android.R.id.content);
        print((ViewGroup) buttons.getChildAt(0));
    }

    private static void print(ViewGroup group) {
        // Only direct children are checked, so buttons inside nested layouts are not printed.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && child.getVisibility() == View.VISIBLE) {
                System.out.println("[ " + ((Button) child).getText() + " ]");
            }
        }
    }
}
