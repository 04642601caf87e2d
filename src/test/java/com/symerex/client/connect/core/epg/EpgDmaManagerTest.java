/*
 * Drives the guide's DMA region rules through one signed-in session: it waits for the first
 * channel list, then changes the shared IP location object in place and switches lineup modes,
 * reading the manager's regions after each change. Since the manager reads the location live,
 * every assertion depends on the changes made before it, so the order of steps matters. The same
 * manager then backs an EpgDmaFilter and the guide's national channel update.
 */
package com.symerex.client.connect.core.epg;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ChannelData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.epg.guide.Channel;
import app.epg.guide.EpgDmaFilter;
import app.epg.guide.EpgManager;
import app.location.IpLocationManager;

/** The lineup rules: which regions each lineup mode takes, and which channels the rules keep. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class EpgDmaManagerTest {
    @After
    public void endSession() {
        // Runs after each test; the test below rewrites fields of the app's location object, and
        // that state must not carry into the next session.
        AppManager.shutdown();
    }

    /**
     * Only the id and region are set, which is enough for the filter assertions below, since they
     * tell the channels apart by region alone.
     */
    static Channel channel(String id, String region) {
        ChannelData data = new ChannelData();
        data.id = id;
        data.region = region;
        return new Channel(data);
    }

    @Test
    public void lineupModesPickTheirRegionsAndTheRulesKeepTheirChannels() {
        StandInApp.startSignedIn();
        EpgManager epg = AppManager.instance.getEpgManager();
        AtomicReference<List<Channel>> loaded = new AtomicReference<>();
        // first() takes the first emitted list and completes, so the reference is set once;
        // waitFor polls until it is, so the guide has loaded before the manager is read.
        epg.getChannels().first().subscribe(loaded::set);
        waitFor(() -> loaded.get() != null, "the channels");
        EpgDmaManager dma = epg.epgDmaManager;
        // This is the same Location object the manager consults, so assigning its fields below
        // changes what the manager returns without any reload.
        IpLocationManager.Location location = AppManager.appComponent.getIpLocationManager().location;

        // The IP location the stand-in reports: the account's region, the profile's (metro-east).
        assertEquals("metro-east", location.regionName);
        assertEquals(Arrays.asList("national", "metro-east"), dma.getLineupRegions());
        assertEquals(Arrays.asList("national", "metro-east"), dma.getPreferredUserRegions());
        // No IP location known: the local lineup is national alone.
        location.regionName = null;
        // In LocalLineUp the regions follow the IP location, so with regionName now null only
        // national is left.
        dma.setDmaMode(EpgDmaManager.EpgDmaMode.LocalLineUp);
        assertEquals(Arrays.asList("national"), dma.getLineupRegions());

        // The region list follows regionName, while regionId is what decides the national-channel
        // check at the end of the test.
        location.regionId = "metro-west";
        location.regionName = "metro-west";
        assertEquals(Arrays.asList("national", "metro-west"), dma.getLineupRegions());
        assertEquals(Arrays.asList("national", "metro-west"), dma.getPreferredUserRegions());
        // HomeLineUp ignores the IP location and gives the profile's metro-east, even though the
        // IP now reports metro-west.
        dma.setDmaMode(EpgDmaManager.EpgDmaMode.HomeLineUp);
        assertEquals(Arrays.asList("national", "metro-east"), dma.getLineupRegions());

        // A null channel id counts as part of the lineup; ch-101 is in it and ch-999 is not.
        assertTrue(dma.shouldConsiderChannelForCurrentLineup(null, epg));
        assertTrue(dma.shouldConsiderChannelForCurrentLineup("ch-101", epg));
        assertFalse(dma.shouldConsiderChannelForCurrentLineup("ch-999", epg));

        // The rules off: every channel passes; on: only the lineup's regions.
        List<Channel> channels = Arrays.asList(channel("n", "national"), channel("e", "metro-east"), channel("w", "metro-west"));
        // The filter reads enabled when it runs: false lets all three channels through, while true
        // drops w, because HomeLineUp covers only national and metro-east.
        dma.enabled = false;
        assertEquals(channels, new EpgDmaFilter<>(dma).call(channels).toBlocking().single());
        dma.enabled = true;
        assertEquals(channels.subList(0, 2), new EpgDmaFilter<>(dma).call(channels).toBlocking().single());

        // Visible with the rules on: national, and the profile's region only where the IP region agrees.
        epg.updateNationalChannels(channels);
        // Only n passes here, because regionId still says metro-west; once regionId is metro-east,
        // e agrees with the profile's region and joins it.
        assertEquals(channels.subList(0, 1), epg.getNationalChannels());
        location.regionId = "metro-east";
        epg.updateNationalChannels(channels);
        assertEquals(channels.subList(0, 2), epg.getNationalChannels());
    }
}
