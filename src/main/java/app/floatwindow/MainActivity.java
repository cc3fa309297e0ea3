/*
 * Builds a FloatParam from seven Intent extras and passes it, with this activity as the Context,
 * to FloatWindowPrompt.show.
 */
package app.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// The launcher: shows the prompt with the settings given as its Intent's extras.
public final class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing int, double or boolean extra becomes 0 or false, and a missing string becomes
        // null; the launcher test shows that a bare Intent ends in a NullPointerException.
        FloatParam floatParam = new FloatParam(intent.getStringExtra("text"), intent.getStringExtra("fontColor"),
                intent.getIntExtra("fontSize", 0), intent.getStringExtra("bgColor"), intent.getIntExtra("timer", 0),
                intent.getDoubleExtra("speed", 0), intent.getBooleanExtra("mirror", false));
        new FloatWindowPrompt().show(this, floatParam);
    }
}
