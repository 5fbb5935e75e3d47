/*
 * Callback contract with one method per direction of movement, each receiving the View concerned.
 */
package uk.co.soldavia.socialcharades;

import android.view.View;

public interface AnimationDirectionListener {
    public void left2right(View v);

    public void right2left(View v);

    public void top2bottom(View v);

    public void bottom2top(View v);
}
