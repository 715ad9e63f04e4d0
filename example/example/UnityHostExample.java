/*
 * The start of the three ad plug-ins: the game engine's part, under Robolectric.
 *
 *   mvn -q test-compile exec:exec@unity -Dargs=FsnAd,my-ad-unit,3,true,false,false
 *
 * Arguments, separated by commas: plug-in (FsnAd, FcnAd or FcnAdVer2), ad unit id ("" fails the load), countdown
 * seconds, loadNewAfterClose, startMuteVideo, autoDismissWhenAdClicked, and optionally
 * "show-first" to call ShowAd before any load.
 */
package example;

import static example.UnityHost.dialog;
import static example.MainLooper.idleFor;
import static example.MainLooper.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.fsnforunity.fsnlib.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reads its parameters from a system property instead of the arguments, because JUnitCore creates
 * and runs the test itself.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final String ARGS = "example.args";

    public static void main(String[] args) {
        // Joins the arguments with commas, and the test splits them again, so an argument that
        // itself contains a comma would shift every later one.
        System.setProperty(ARGS, String.join(",", args));
        Result result = new JUnitCore().run(UnityHostExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // A limit of -1 keeps empty entries: "FsnAd,,3,true,false,false" gives six entries with
        // args[1] equal to "". With no property set, the default "" gives one entry, and the check
        // below throws.
        String[] args = System.getProperty(ARGS, "").split(",", -1);
        if (args.length < 6) {
            throw new IllegalArgumentException("Give: plug-in adUnitId countDownSec loadNewAfterClose startMuteVideo autoDismissWhenAdClicked [show-first]");
        }
        // parseBoolean treats anything other than "true", in any case, as false.
        boolean autoDismiss = Boolean.parseBoolean(args[5]);
        UnityHost unity = new UnityHost(args[0]);
        System.out.println("Init(\"" + args[1] + "\", " + args[2] + ", " + args[3] + ", " + args[4] + ", " + args[5] + ")");
        // parseInt throws NumberFormatException when the countdown is not a whole number.
        unity.init(args[1], Integer.parseInt(args[2]), Boolean.parseBoolean(args[3]), Boolean.parseBoolean(args[4]), autoDismiss);

        // The optional seventh argument is compared exactly, so "Show-First" is ignored.
        if (args.length > 6 && args[6].equals("show-first")) {
            System.out.println("ShowAd before any load");
            unity.showAd();
            waitFor(() -> unity.events.stream().anyMatch(e -> e.startsWith("OnAdCompleted")));
        }
        System.out.println("LoadAd");
        unity.loadAd();
        // Both conditions must hold: the plug-in has stopped loading and has reported a load
        // result.
        waitFor(() -> !unity.isAdLoading() && unity.events.stream().anyMatch(e -> e.startsWith("OnLoadingCompleted")));
        // When no ad is ready, ShowAd is still called, to record the completion message it gives,
        // and the test then waits for any load to settle before ending.
        if (!unity.isAdReady()) {
            System.out.println("No ad loaded; ShowAd");
            unity.showAd();
            waitFor(() -> unity.events.stream().anyMatch(e -> e.startsWith("OnAdCompleted")));
            waitFor(() -> !unity.isAdLoading());
            return;
        }

        System.out.println("ShowAd");
        unity.showAd();
        // From here on the code expects ShowAd to have started a host activity and shown a dialog.
        Activity host = unity.openHostActivity();
        Dialog dialog = dialog();
        System.out.println("  host activity: " + host.getClass().getSimpleName());
        System.out.println("  headline: " + ((TextView) dialog.findViewById(R.id.headline)).getText());
        System.out.println("  call to action: " + ((TextView) dialog.findViewById(R.id.cta)).getText());
        TextView countdown = dialog.findViewById(R.id.tv_countdown);
        // Each turn advances the clock by one second, so a countdown of 3 prints about three lines
        // before the view is hidden.
        while (countdown.getVisibility() == View.VISIBLE) {
            System.out.println("  countdown: " + countdown.getText());
            idleFor(1000);
        }
        View close = dialog.findViewById(R.id.btnClose);
        // The cast expects the close button's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) close.getLayoutParams();
        System.out.println("  close button shown at " + corner(params.gravity) + ", margins "
                + params.leftMargin + "," + params.topMargin + "," + params.rightMargin + "," + params.bottomMargin
                + " (left, top, right, bottom px)");
        waitFor(() -> unity.events.stream().anyMatch(e -> e.startsWith("OnAdPaid")));

        if (autoDismiss) {
            System.out.println("Click on the call to action, then the game's window gets focus back");
            UnityHost.clickAdAndReturn(dialog);
            idleFor(500);
        } else {
            System.out.println("Press the close button");
            close.performClick();
        }
        // Waits for the completion message that comes with an empty string, which this test takes
        // as the ad ending with no error.
        waitFor(() -> unity.events.stream().anyMatch(e -> e.equals("OnAdCompleted(\"\")")));
        System.out.println("  dialog showing: " + dialog.isShowing() + ", host finishing: " + host.isFinishing());
        waitFor(() -> !unity.isAdLoading());
    }

    /**
     * Reduces gravity to a corner name. TOP|END becomes TOP|RIGHT for left-to-right layout, so
     * this gives "top right". Any vertical value other than BOTTOM counts as top, and any
     * horizontal value other than LEFT counts as right.
     */
    private static String corner(int gravity) {
        String vertical = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? "bottom" : "top";
        int horizontal = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return vertical + (horizontal == Gravity.LEFT ? " left" : " right");
    }
}
