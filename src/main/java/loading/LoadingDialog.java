/*
 * Builds a vertical, centred panel holding a spinner plus at most one caller-supplied view, drawn
 * on a GradientDrawable so the colour and corner setters restyle the same background. dp sizes are
 * turned into pixels with the density read in the constructor. Callers chain the setters once,
 * then show and hide the dialog around a request.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" panel shown while a request runs: a spinner above the given view, on a
 * rounded panel of the given colour. The setters return the dialog so that they can be chained.
 */
public class LoadingDialog extends Dialog {
    private final LinearLayout panel;
    private final ProgressBar spinner;
    private final GradientDrawable background = new GradientDrawable();
    private final float density;
    private View view;

    public LoadingDialog(Context context) {
        super(context);
        // Read once here; setSize and setCornerRadius multiply by it to turn dp into pixels.
        density = context.getResources().getDisplayMetrics().density;
        // A window feature must be requested before setContentView, which is why this comes first;
        // requesting it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner = new ProgressBar(context);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackground(background);
        panel.addView(spinner);
        setContentView(panel);
        // A transparent window leaves only the panel's own GradientDrawable visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Size of the spinner, in dp. */
    public LoadingDialog setSize(int size) {
        // For example, 50 dp at density 2.0 gives 100 pixels, and at density 1.5 gives 75.
        int pixels = Math.round(size * density);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(pixels, pixels));
        return this;
    }

    /** The view shown under the spinner. */
    public LoadingDialog setView(View view) {
        // Removes the view from an earlier call, so repeated calls swap the view under the spinner
        // instead of stacking views.
        panel.removeView(this.view);
        this.view = view;
        panel.addView(view);
        return this;
    }

    /** Text size, in sp, of the view given to setView when it shows text. */
    public LoadingDialog setTextSize(float size) {
        // Any view that is not a TextView, or no view yet, leaves the text size unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
        }
        return this;
    }

    public LoadingDialog setColor(int color) {
        background.setColor(color);
        return this;
    }

    /** Corner radius of the panel, in dp. */
    public LoadingDialog setCornerRadius(float radius) {
        // Converted like setSize: 8 dp at density 3.0 becomes a 24-pixel radius.
        background.setCornerRadius(radius * density);
        return this;
    }
}
