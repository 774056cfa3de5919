package com.philips.simplyshare;

import android.content.Intent;
import android.view.View;

import com.philips.simplyshare.view.DeviceItemView;
import com.philips.simplyshare.view.MainLayout;
import com.pv.twonkysdk.TwonkySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        Host.trapExit();
        Host.wifi("HomeNet");
        Host.sampleMedia();
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Host.app(), MainActivity.class).putExtra("seek_help", true)).setup().get();
        Host.run(8000);
        System.out.println("loaded=" + TwonkySDK.isLoaded());
        MainLayout ml = (MainLayout) a.findViewById(R.id.mainLayout);
        for (String g : new String[] {"top", "bottom"}) {
            android.widget.AdapterView<?> gal = g.equals("top") ? ml.getRenderGallery() : ml.getServerGallery();
            System.out.println(g + " count=" + gal.getCount() + " children=" + gal.getChildCount());
            for (int i = 0; i < gal.getChildCount(); i++) {
                View c = gal.getChildAt(i);
                System.out.println("  " + c + " " + (c instanceof DeviceItemView ? ((DeviceItemView) c).getData() : ""));
            }
        }
        System.out.println("local ready=" + com.philips.twonky.TwonkyManager.isLocalServerReady()
                + " music=" + TwonkySDK.localServer.getMusicShareCount() + " photos=" + TwonkySDK.localServer.getPhotoShareCount()
                + " name=" + TwonkySDK.localServer.getServerName());
    }
}
