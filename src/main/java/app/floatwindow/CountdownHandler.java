package app.floatwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

// Runs the start countdown and the auto-scroll ticks of a FloatWindowPrompt.
public final class CountdownHandler extends Handler {

    public final FloatWindowPrompt owner;

    public CountdownHandler(FloatWindowPrompt floatWindowPrompt, Looper looper) {
        super(looper);
        this.owner = floatWindowPrompt;
    }

    /**
     * tickWhat counts arg1 down once per second, and stepWhat runs one scroll step. Any other
     * message code is ignored.
     */
    @Override
    public void handleMessage(@NotNull Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        super.handleMessage(msg);
        if (msg.what == FloatWindowPrompt.getTickWhat(this.owner)) {
            int remaining = msg.arg1 - 1;
            // The countdown ends when the decrement reaches zero or below, so a timer of 0 ends at
            // the first tick. Ending restores the controls (VISIBLE), removes the counter from
            // layout (GONE) and starts scrolling.
            if (remaining <= 0) {
                View handleLayout = FloatWindowPrompt.getHandleLayout(this.owner);
                if (handleLayout != null) {
                    handleLayout.setVisibility(View.VISIBLE);
                }
                TextView countDownText = FloatWindowPrompt.getCountDownText(this.owner);
                if (countDownText != null) {
                    countDownText.setVisibility(View.GONE);
                }
                FloatWindowPrompt.onCountdownEnd(this.owner);
                return;
            }
            TextView countDownText2 = FloatWindowPrompt.getCountDownText(this.owner);
            if (countDownText2 != null) {
                countDownText2.setText(String.valueOf(remaining));
            }
            // Re-queues the tick with the decremented value, so each message carries its own
            // remaining count.
            Message message = obtainMessage(FloatWindowPrompt.getTickWhat(this.owner));
            message.arg1 = remaining;
            sendMessageDelayed(message, 1000L);
            return;
        }
        if (msg.what == FloatWindowPrompt.getStepWhat(this.owner)) {
            FloatWindowPrompt.onCountdownEnd(this.owner);
        }
    }
}
