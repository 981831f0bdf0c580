package com.jaltarix.perasaan.turu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit builds a new AppTest for each test, so extras changed inside one test do not carry
     * into the next.
     */
    private final Intent intent = new Intent().putExtra("judul1", "Camptown Races").putExtra("berita1", "Stephen Foster");

    @Before
    public void startServers() throws Exception {
        // start does nothing while a server is running. It creates a new server here only after an
        // earlier test has stopped it.
        StandInServer.start();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Creates the splash screen and reports request code 1 as granted. It then takes every
     * activity start the application recorded and counts those resolving to ProLirikList. The loop
     * ends when nextStartedActivity sees no new start within five seconds.
     */
    private int listsStartedBySplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup().get().onRequestPermissionsResult(1, null, new int[] {PackageManager.PERMISSION_GRANTED});
        int lists = 0;
        for (Intent next; (next = StartApp.nextStartedActivity()) != null; ) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            lists += target != null && target.activityInfo.name.equals(ProLirikList.class.getName()) ? 1 : 0;
        }
        return lists;
    }

    @Test
    public void splashStoresTheKeyAndOpensTheSongListOnceEvenWithoutTheKeyServer() throws Exception {
        assertEquals(1, listsStartedBySplash());
        assertEquals(StandInServer.KEY, RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).getString("client_id", null));
        // With the server stopped, the second splash run cannot fetch the key, yet it must still
        // open the list exactly once.
        StandInServer.stop();
        assertEquals(1, listsStartedBySplash());
    }

    @Test
    public void songListShowsEverySongAndOpensTheTappedOne() {
        ProLirikList list = Robolectric.buildActivity(ProLirikList.class).setup().get();
        String[] judul = list.getResources().getStringArray(R.array.judul), artis = list.getResources().getStringArray(R.array.artis);
        ListView songs = (ListView) list.findViewById(R.id.list_lirik);
        assertEquals(judul.length, songs.getAdapter().getCount());
        for (int i = 0; i < judul.length; i++) {
            assertEquals(judul[i] + "\n" + artis[i], text(songs.getAdapter().getView(i, null, songs)));
        }
        // Taps row 1 rather than 0, so the extras prove the tap is mapped by position.
        songs.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(judul[1] + artis[1], detail.getStringExtra("judul1") + detail.getStringExtra("berita1"));
    }

    private DetailActivity open() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The detail screen hides its spinner once its lyrics request is done. The test fails if
        // that takes more than five seconds.
        assertTrue(StartApp.waitFor(() -> detail.spinner.getVisibility() == View.GONE));
        return detail;
    }

    @Test
    public void detailShowsTheSongsLyricsOrNoneWhereTheSiteLacksThem() throws Exception {
        DetailActivity detail = open();
        String lyrics = text(detail.findViewById(R.id.textlink));
        assertEquals("Stephen Foster", detail.getTitle());
        assertEquals("Camptown Races", text(detail.findViewById(R.id.textnama)));
        assertTrue(lyrics.startsWith("De Camptown ladies sing dis song") && lyrics.contains("\nDe Camptown race-track"));
        assertFalse(lyrics.matches("(?s).*(Lyrics|Ringtone|Corrections).*"));
        intent.putExtra("judul1", "No Such Song");
        assertEquals("", text(open().findViewById(R.id.textlink)));
    }

    @Test
    public void playStartsThePlayerWithTheArtistAndLyricsAndBackFinishes() throws Exception {
        DetailActivity detail = open();
        detail.findViewById(R.id.image1).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(SongPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Stephen Foster", player.getStringExtra("Kampreto"));
        assertEquals(text(detail.findViewById(R.id.textlink)), player.getStringExtra("Song1"));
        // Starting the player also finishes the detail screen. The back press is then checked on a
        // freshly opened one.
        assertTrue(detail.isFinishing());
        detail = open();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    private String menuMessage(DetailActivity detail, int item) {
        shadowOf(detail).clickMenuItem(item);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void menuShowsAboutAndPrivacyAndStartsRatingAndSharing() throws Exception {
        DetailActivity detail = open();
        assertEquals(detail.getString(R.string.app_about), menuMessage(detail, R.id.about));
        assertTrue(menuMessage(detail, R.id.privacy).startsWith("1. Our policy"));
        menuMessage(detail, R.id.rated);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button handlers are delivered through the main looper, so it is drained before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.jaltarix.perasaan.turu", shadowOf(detail).getNextStartedActivity().getDataString());
        shadowOf(detail).clickMenuItem(R.id.shared);
        // Sharing starts a chooser, and the share intent itself travels in its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.jaltarix.perasaan.turu"));
    }

    /**
     * Stores clientId as the key the player reads, then opens the player for the artist. It waits
     * for the track list to get an adapter, which getTracks installs whether the search succeeded
     * or failed.
     */
    private SongPlayerActivity search(String clientId) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putString("client_id", clientId).commit();
        // putExtra changes the shared intent as well, adding Kampreto to it.
        SongPlayerActivity player = Robolectric.buildActivity(SongPlayerActivity.class, intent.putExtra("Kampreto", "Stephen Foster")).setup().get();
        assertTrue(StartApp.waitFor(() -> ((ListView) player.findViewById(R.id.list_track)).getAdapter() != null));
        return player;
    }

    @Test
    public void playerListsTheArtistsTracksAndPlaysTheTappedOneButNoneForARefusedKey() throws Exception {
        SongPlayerActivity player = search(StandInServer.KEY);
        assertEquals(2, player.dataparse.size());
        assertEquals("Camptown Races" + "Beautiful Dreamer", player.dataparse.get(0).title + player.dataparse.get(1).title);
        ListView tracks = (ListView) player.findViewById(R.id.list_track);
        View row = tracks.getAdapter().getView(0, null, tracks);
        assertEquals("Duration: 03:05", text(row.findViewById(R.id.i_duration)));
        assertEquals("Size : 2.82 MB", text(row.findViewById(R.id.i_size)));
        DataSource stream = DataSource.toDataSource("http://api.soundcloud.com/tracks/0/stream?client_id=" + StandInServer.KEY);
        // 185000 ms is 3 min 5 s, the duration shown in the row above. Registering it for this
        // exact source lets the shadow player prepare the stream the tap requests.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(185000, 0));
        tracks.performItemClick(row, 0, 0);
        // Draining the looper delivers the prepared callback, which starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stream, shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(0, search("not-the-key").dataparse.size());
    }

    @Test
    public void artworkIsCroppedToACircle() {
        // A 120x80 source crops to its centred 80x80 square. Corner (0,0) lies outside the drawn
        // circle and stays transparent, while the centre (40,40) takes the source colour.
        Bitmap source = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap circle = new ArtworkTransform().transform(source);
        assertEquals("80x80", circle.getWidth() + "x" + circle.getHeight());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.RED, circle.getPixel(40, 40));
    }
}
