/*
 * Opens TouguePower against the test Backend and checks the kiss totals it shows, both as text and
 * as pie-chart values. It also checks that back plus the dialog's positive button leads to
 * MainActivity. A second test points Myapplication.commonUrl at a closed port so the screen's
 * request fails, and expects the offered dialog to lead to CameraFirstActivity.
 */
package com.lanvoto.shezhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.lanvoto.shezhen.Activity.CameraFirstActivity;
import com.lanvoto.shezhen.Activity.MainActivity;
import com.lanvoto.shezhen.Activity.TouguePower;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TouguePowerTest {

    @Test
    public void showsTheKissCountsTheBackendHolds() {
        Backend.start();
        String me = Backend.session(RuntimeEnvironment.getApplication());
        String other = UUID.randomUUID().toString();
        int mine = Backend.userWithPhoto(me, "我");
        int theirs = Backend.userWithPhoto(other, "别人");
        // Two kisses from mine to theirs with my session and one from theirs to mine with the
        // other user's session, so tv_center should read 3, the sum of 2 in tv_gong and 1 in
        // tv_shou.
        Backend.kiss(me, mine, theirs);
        Backend.kiss(me, mine, theirs);
        Backend.kiss(other, theirs, mine);

        TouguePower screen = Robolectric.buildActivity(TouguePower.class).setup().get();
        TextView center = screen.findViewById(R.id.tv_center);
        Loopers.idleUntil(() -> center.getText().length() > 0, 5000);
        assertEquals("3", center.getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_gong)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_shou)).getText().toString());
        PieChart chart = screen.findViewById(R.id.piechart);
        // The first pie entry holds the same 2 as tv_gong and the second the 1 of tv_shou.
        assertEquals(2f, chart.getData().getDataSet().getYVals().get(0).getVal(), 0);
        assertEquals(1f, chart.getData().getDataSet().getYVals().get(1).getVal(), 0);

        // onKeyDown is called directly with a back ACTION_DOWN, and the dialog it raises is
        // answered with its positive button.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Loopers.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNetworkFailureOffersTheCameraScreens() {
        String backend = Myapplication.commonUrl;
        // Port 1 on localhost is expected to refuse the connection; the finally restores the url
        // even if setup throws, so later tests keep the real backend address.
        Myapplication.commonUrl = "http://localhost:1/";
        TouguePower screen;
        try {
            screen = Robolectric.buildActivity(TouguePower.class).setup().get();
        } finally {
            Myapplication.commonUrl = backend;
        }
        Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Loopers.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CameraFirstActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
