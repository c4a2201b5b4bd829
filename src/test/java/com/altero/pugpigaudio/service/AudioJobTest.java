package com.altero.pugpigaudio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSessionService;

import com.altero.pugpigaudio.domain.MediaItemExtKt;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.io.AudioPlayerCache;
import com.altero.pugpigaudio.ui.fragment.AudioPlayerFragment;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.fragment.FeedTimelineFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragmentArgs;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Listening from the news tab: the timeline page's Play buttons hand two stories' audio
 * (stand-in news-uk: uk-3 and uk-4) to the bridge's playAudio, which queues them in the player
 * service; the mini player and the player show the current episode, the player's buttons move
 * through the queue, and its download button keeps the episode for offline play (media3's download
 * index, in SQLite).
 * <p>
 * The host is what the tab container would be (it stops at its signature check here): a tab and
 * the mini player under it. Robolectric starts no service for a bind, so the test hands binds of
 * the session service the binder of the app's own AudioPlayerService, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {

    private ServiceController<AudioPlayerService> service;

    /**
     * Waits while the clock runs, so that playback moves on: the episodes are a second long.
     */
    private static void waitFor(BooleanSupplier condition) {
        final long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void collect(Fragment fragment, List<Fragment> into) {
        into.add(fragment);
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            collect(child, into);
        }
    }

    /** The bridge of the timeline page that lists the story, once the tab has loaded it. */
    private static PugpigBridgeService timelineBridgeListing(TabFragment tab, String storyId) {
        final PugpigBridgeService[] found = new PugpigBridgeService[1];
        waitFor(() -> {
            final List<Fragment> fragments = new ArrayList<>();
            collect(tab, fragments);
            for (Fragment fragment : fragments) {
                if (fragment instanceof FeedTimelineFragment && fragment.getView() != null) {
                    final WebView webView = fragment.requireView().findViewById(R.id.webview);
                    final PugpigBridgeService bridge = (PugpigBridgeService) shadowOf(webView).getJavascriptInterface("pugpigBridgeService");
                    try {
                        if (bridge != null && story(bridge, storyId) != null) {
                            found[0] = bridge;
                        }
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The stories the timeline page reads from its bridge, called as the WebView calls a bridge
     * method (the timeline's bridge class is not visible outside its package).
     */
    private static JSONObject story(PugpigBridgeService bridge, String storyId) throws Exception {
        final Method stories = bridge.getClass().getMethod("stories");
        stories.setAccessible(true);
        final JSONArray list = new JSONObject((String) stories.invoke(bridge)).optJSONArray("stories");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (storyId.equals(list.optJSONObject(i).optJSONObject("entry").optString("id"))) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** What the timeline page's Play button of the story sends. */
    private static String playPayload(PugpigBridgeService bridge, String storyId) throws Exception {
        final JSONObject story = story(bridge, storyId);
        final JSONObject audio = story.getJSONObject("entry").getJSONObject("audio");
        return new JSONObject()
                .put("url", URI.create(story.getString("baseURL")).resolve(audio.getString("url")).toString())
                .put("title", audio.getString("title"))
                .put("subtitle", audio.getString("subtitle"))
                .put("length", audio.getString("length"))
                .toString();
    }

    private Player player() {
        return service.get().onGetSession(null).getPlayer();
    }

    /** Whether the queue has played to its end (the player rests on its hidden last item). */
    private boolean playedThrough() {
        return player().getCurrentMediaItemIndex() == player().getMediaItemCount() - 1;
    }

    /** Whether the (mini) player shows the episode as the current one. */
    private static boolean shows(View player, String title) {
        final View titleView = player.findViewById(R.id.title);
        return titleView.isShown() && title.equals(((TextView) titleView).getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A device with internet access: Robolectric's network is not validated, and the app's audio
     * downloads (media3's default requirement) wait for a network that is, checked when the app
     * starts and then on network changes. So this is set before the app starts.
     */
    private static void online() {
        final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @Test
    public void twoStoriesAudioIsQueuedPlayedAndKeptForOfflinePlay() throws Exception {
        online();
        Boot.app();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, AudioPlayerService.class.getName());
        service = Robolectric.buildService(AudioPlayerService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(bind));

        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        host.get().setTheme(R.style.Theme_BoltMaterialComponents);
        host.setup();
        final FrameLayout screen = new FrameLayout(host.get());
        final FrameLayout tabContainer = new FrameLayout(host.get());
        tabContainer.setId(View.generateViewId());
        final FrameLayout miniPlayerContainer = new FrameLayout(host.get());
        miniPlayerContainer.setId(View.generateViewId());
        screen.addView(tabContainer);
        screen.addView(miniPlayerContainer);
        host.get().setContentView(screen);
        final TabFragment tab = new TabFragment();
        tab.setArguments(new TabFragmentArgs.Builder("news").build().toBundle());
        host.get().getSupportFragmentManager().beginTransaction().add(tabContainer.getId(), tab, "news").commitNow();
        PugpigAudioPlayer.populateViewWithMiniPlayer(miniPlayerContainer, host.get().getSupportFragmentManager());

        final PugpigBridgeService bridge = timelineBridgeListing(tab, "uk-3");

        // A payload without a recording plays nothing.
        bridge.playAudio("{\"title\":\"Rail fares to rise in January\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player().getMediaItemCount());

        // Each story's Play plays its episode, which the queue keeps once played.
        bridge.playAudio(playPayload(bridge, "uk-3"));
        waitFor(() -> player().getMediaItemCount() == 2 && playedThrough());
        bridge.playAudio(playPayload(bridge, "uk-4"));
        waitFor(() -> player().getMediaItemCount() == 3 && playedThrough());
        final AudioServiceConnection queue = new AudioServiceConnection(app, null, new Bundle());
        queue.onStart();
        waitFor(() -> queue.getMediaItems().size() == 2);
        assertEquals("Morning briefing", MediaItemExtKt.getTitle(queue.getMediaItems().get(0)));
        assertEquals("Winter fair guide", MediaItemExtKt.getTitle(queue.getMediaItems().get(1)));
        assertNull(queue.getCurrentMediaItem());

        // With nothing playing the mini player is hidden and the player says so.
        final View miniPlayer = miniPlayerContainer.findViewById(R.id.mini_player);
        waitFor(() -> miniPlayer.getVisibility() == View.GONE);
        tab.getNavController().navigate(NavGraphDirections.actionGlobalAudioPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment playerScreen = tab.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(playerScreen instanceof AudioPlayerFragment);
        final View nowPlaying = playerScreen.requireView().findViewById(R.id.now_playing);
        waitFor(() -> nowPlaying.findViewById(R.id.playing_nothing_message).getVisibility() == View.VISIBLE);

        // Previous goes back through the played episodes, next forward; both players follow.
        playerScreen.requireView().findViewById(R.id.previous_track).performClick();
        waitFor(() -> shows(nowPlaying, "Winter fair guide") && shows(miniPlayer, "Winter fair guide"));
        assertEquals("What's on", text(nowPlaying, R.id.subtitle));
        // The stock theme gives no audio font sizes, so the title takes the standard large size.
        assertEquals(Display.spToPixels(22), ((TextView) nowPlaying.findViewById(R.id.title)).getTextSize(), 0.01f);
        playerScreen.requireView().findViewById(R.id.previous_track).performClick();
        waitFor(() -> shows(nowPlaying, "Morning briefing") && shows(miniPlayer, "Morning briefing"));
        playerScreen.requireView().findViewById(R.id.next_track).performClick();
        waitFor(() -> shows(nowPlaying, "Winter fair guide") && shows(miniPlayer, "Winter fair guide"));
        assertEquals("Winter fair guide", MediaItemExtKt.getTitle(queue.getCurrentMediaItem()));

        // The current episode is downloaded for offline play.
        final MediaItem episode = queue.getCurrentMediaItem();
        playerScreen.requireView().findViewById(R.id.download).performClick();
        waitFor(() -> playerScreen.requireView().findViewById(R.id.downloaded_indicator).getVisibility() == View.VISIBLE);
        assertEquals(8044, AudioPlayerCache.getCache().getCachedBytes(episode.mediaId, 0, C.LENGTH_UNSET));

        // Removing the other episode leaves the current one alone in the queue.
        queue.removeMediaItem(0);
        waitFor(() -> queue.getMediaItems().size() == 1);
        assertEquals(episode.mediaId, queue.getCurrentMediaItem().mediaId);
        queue.onStop();
    }
}
