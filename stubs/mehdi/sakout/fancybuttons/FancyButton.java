/*
 * Stand-in for medyo's FancyButton (fancybuttons, served by no registry): a clickable text button
 * with a rounded dark background and white text.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FancyButton extends TextView {

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed style here; the real FancyButton reads colour, radius and text from attributes.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0x99, 0, 0, 0));
        background.setCornerRadius(48);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
