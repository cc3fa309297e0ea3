/*
 * Robolectric tests that launch MainActivity with extras, find the overlay among the
 * WindowManager's views and move the main looper's clock to run the countdown and scroll steps.
 * start must run first, because the view, click, scrollY and touch helpers all read root. Clicks
 * and touches are followed by idle(0) or clock moves, so posted work runs before the assertions.
 */
package app.floatwindow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import nc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowPromptTest {

    /**
     * A hundred lines make the text much taller than the scroll view, which leaves room to scroll
     * and to page.
     */
    private static final String TEXT = "line\n".repeat(100);

    /**
     * The overlay's root view, or null when no window with tvMsg is showing.
     */
    private View root;

    // Starts the launcher as a user does, with overlay permission as given.
    private void start(boolean permission, int timer, boolean mirror) {
        // Sets the value that Settings.canDrawOverlays returns, which the permission check reads.
        ShadowSettings.setCanDrawOverlays(permission);
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("text", TEXT).putExtra("fontColor", "#FF0000")
                .putExtra("fontSize", 20).putExtra("bgColor", "#00FF00").putExtra("timer", timer)
                .putExtra("speed", 1.5).putExtra("mirror", mirror)).setup();
        // Runs the tasks the launch posted, so the window is added before it is looked up.
        idle(0);
        root = window();
    }

    /**
     * Picks the overlay by searching for its tvMsg, so other windows are skipped; returns null
     * once the overlay is dismissed.
     */
    private static View window() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view.findViewById(R.id.tvMsg) != null) {
                return view;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs every task that falls due, including
        // tasks posted on the way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Moves the clock by speed x 10 = 15 ms a step, one step at a time as on a device.
    private static void steps(int count) {
        for (int i = 0; i < count; i++) {
            idle(15);
        }
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle(0);
    }

    private int scrollY() {
        return view(R.id.scrollView).getScrollY();
    }

    private void touch(int action, float x, float y) {
        // The event goes straight to root with no offset, so its raw coordinates equal x and y.
        root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void launcherShowsWindowWithIntentSettings() {
        start(true, 3, true);
        TextView tvMsg = (TextView) view(R.id.tvMsg);
        assertEquals(TEXT, tvMsg.getText().toString());
        assertEquals(Color.RED, tvMsg.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) view(R.id.countDownText)).getCurrentTextColor());
        assertEquals(20f, tvMsg.getTextSize(), 0.01f);
        assertEquals(Color.GREEN, ((ColorDrawable) view(R.id.rlContent).getBackground()).getColor());
        // mirror=true shows as a scaleX of -1 on the scroll view.
        assertEquals(-1f, view(R.id.scrollView).getScaleX(), 0f);
        assertEquals(Gravity.CENTER_VERTICAL, ((WindowManager.LayoutParams) root.getLayoutParams()).gravity);
        // A bare Intent gives no text and no colours, and the launch fails.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(MainActivity.class, new Intent()).setup());
    }

    @Test
    public void withoutPermissionDialogAsksFirst() {
        start(false, 3, false);
        // Without overlay permission no window is shown at first, and a dialog is shown instead.
        assertNull(root);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button closes the dialog and leaves no window.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(window());

        start(false, 3, false);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("去开启", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button leads to a window even though the shadow still denies permission.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotNull(window());
    }

    @Test
    public void playCountsDownThenScrollsAtSpeed() {
        start(true, 3, false);
        TextView countDown = (TextView) view(R.id.countDownText);
        // The first press starts the countdown and hides the handle until the countdown is over.
        click(R.id.playBtn);
        assertTrue(view(R.id.playBtn).isActivated());
        assertEquals(View.INVISIBLE, view(R.id.handleLayout).getVisibility());
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("3", countDown.getText().toString());
        // Each second lowers the number by one: 3, then 2, then 1, and nothing scrolls during this
        // time.
        idle(1000);
        assertEquals("2", countDown.getText().toString());
        idle(1000);
        assertEquals("1", countDown.getText().toString());
        assertEquals(0, scrollY());
        // At the third tick the countdown is over and the first step scrolls 1 px at once; ten
        // more 15 ms steps give 1 + 10 = 11.
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.handleLayout).getVisibility());
        assertEquals(View.GONE, countDown.getVisibility());
        assertEquals(1, scrollY());
        steps(10);
        assertEquals(11, scrollY());
    }

    @Test
    public void zeroTimerEndsCountdownAtFirstTick() {
        start(true, 0, false);
        click(R.id.playBtn);
        // With timer 0 the first one-second tick ends the countdown, which shows that the
        // countdown is not skipped.
        idle(1000);
        assertEquals(View.GONE, view(R.id.countDownText).getVisibility());
        assertEquals(1, scrollY());
    }

    @Test
    public void laterPlayPressesPauseAndResume() {
        start(true, 0, false);
        click(R.id.playBtn);
        idle(1000);
        // The second press pauses: the button is deactivated and the scroll position holds while
        // the clock moves.
        click(R.id.playBtn);
        assertFalse(view(R.id.playBtn).isActivated());
        int paused = scrollY();
        idle(1000);
        assertEquals(paused, scrollY());
        click(R.id.playBtn);
        assertTrue(view(R.id.playBtn).isActivated());
        // Resuming scrolls one step at once, so the position is paused + 1.
        assertEquals(paused + 1, scrollY());
        // A pause drops the pending step, so pausing and resuming at once keeps one pixel a step.
        click(R.id.playBtn);
        click(R.id.playBtn);
        steps(10);
        // Pause and resume add one more step (paused + 2), and ten steps then give paused + 12; a
        // step left pending would add extra pixels.
        assertEquals(paused + 12, scrollY());
    }

    @Test
    public void pageButtonsMoveOneViewport() {
        start(true, 3, false);
        // The layout has run, so the page size is the scroll view's real height.
        int height = view(R.id.scrollView).getHeight();
        assertTrue(height > 0);
        click(R.id.rightBtn);
        // One right press scrolls down by exactly one viewport height.
        assertEquals(height, scrollY());
        view(R.id.scrollView).scrollTo(0, height / 2);
        // From half a viewport, one left press stops at 0 and does not go negative.
        click(R.id.leftBtn);
        assertEquals(0, scrollY());
        for (int i = 0; i < 100; i++) {
            click(R.id.rightBtn);
        }
        // A hundred presses stop at the largest scroll, the text height minus the viewport height.
        assertEquals(view(R.id.tvMsg).getHeight() - height, scrollY());
    }

    @Test
    public void handScrollMovesResumePointAndTextTouchDoesNotDrag() {
        start(true, 0, false);
        // A position set by hand before play is where scrolling starts, so the first step gives 50
        // + 1 = 51.
        view(R.id.scrollView).scrollTo(0, 50);
        click(R.id.playBtn);
        idle(1000);
        assertEquals(51, scrollY());

        // The stub's drag changes this same params object in place, so the fields can be read
        // after the touches.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // A touch at (5, 5), outside the text, moved to (25, 35) drags the window by (20, 30).
        touch(MotionEvent.ACTION_MOVE, 25, 35);
        touch(MotionEvent.ACTION_UP, 25, 35);
        assertEquals(20, params.x);
        assertEquals(30, params.y);
        float textY = view(R.id.scrollView).getTop() + 20;
        // A drag that starts inside the scroll view's text must leave the window at (20, 30).
        touch(MotionEvent.ACTION_DOWN, 100, textY);
        touch(MotionEvent.ACTION_MOVE, 150, textY + 40);
        touch(MotionEvent.ACTION_UP, 150, textY + 40);
        assertEquals(20, params.x);
        assertEquals(30, params.y);
    }

    @Test
    public void closeDropsPendingStepsAndDismisses() {
        start(true, 3, false);
        TextView countDown = (TextView) view(R.id.countDownText);
        click(R.id.playBtn);
        // Closing during the countdown removes the window.
        click(R.id.ivClose);
        assertNull(window());
        // Five seconds later the countdown still shows 3 and nothing has scrolled, so the pending
        // ticks were dropped with the window.
        idle(5000);
        assertEquals("3", countDown.getText().toString());
        assertEquals(0, scrollY());

        // Closing while scrolling and showing the same prompt again starts it afresh.
        FloatWindowPrompt prompt = new FloatWindowPrompt();
        // The same prompt object is shown twice; each round must again count down from a fresh
        // start and take only its first step.
        for (int i = 0; i < 2; i++) {
            prompt.show(RuntimeEnvironment.getApplication(), new FloatParam(TEXT, "#FF0000", 20, "#00FF00", 0, 1.5, false));
            idle(0);
            root = window();
            click(R.id.playBtn);
            idle(1000);
            assertTrue(view(R.id.playBtn).isActivated());
            // With timer 0 the first tick gives 1 px, even after the previous round was closed
            // mid-scroll.
            assertEquals(1, scrollY());
            steps(5);
            click(R.id.ivClose);
        }
    }
}
