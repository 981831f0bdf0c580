/*
 * Shows the lyrics from the Song1 extra and searches SoundCloud tracks for the Kampreto extra on a
 * background thread, using the client id stored in MY_PREFS. The parsed tracks are appended to
 * dataparse on the UI thread, where a new SongAdapter is installed on the list. Tapping a row
 * resets the one MediaPlayer and points it at that track's stream URL plus the client id. It then
 * prepares asynchronously, so playback begins in the prepared callback. The player is released
 * when the activity is destroyed.
 */
package com.jaltarix.perasaan.turu;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class SongPlayerActivity extends AppCompatActivity {
    public ArrayList<SongItem> dataparse = new ArrayList<SongItem>();
    private ListView trackList;
    MediaPlayer mediaPlayer;
    private String CLIENT_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_player);
        ((TextView) findViewById(R.id.text_lyrics)).setText(getIntent().getStringExtra("Song1"));
        // Gives null when no key was stored. String concatenation then writes it as the text null
        // in both the search and stream URLs.
        CLIENT_ID = getSharedPreferences("MY_PREFS", MODE_PRIVATE).getString("client_id", null);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        trackList = (ListView) findViewById(R.id.list_track);
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // reset returns the player to its idle state, which setDataSource requires
                    // even while a previous track is playing or still preparing.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(dataparse.get(position).stream_url + "?client_id=" + CLIENT_ID);
                    // Returns at once. The OnPreparedListener set above starts playback when
                    // preparation completes.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        getTracks(getIntent().getStringExtra("Kampreto"));
    }

    /**
     * words is URL-encoded as the q parameter. The HTTP call and JSON parsing run off the UI
     * thread, which Android requires for network access.
     */
    private void getTracks(final String words) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SongItem> tracks = new ArrayList<SongItem>();
                try {
                    String json = Jsoup.connect("http://api.soundcloud.com/tracks?client_id=" + CLIENT_ID + "&q=" + URLEncoder.encode(words, "UTF-8"))
                            .ignoreContentType(true).execute().body();
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject track = array.getJSONObject(i);
                        SongItem item = new SongItem();
                        item.title = track.getString("title");
                        item.duration = track.getString("duration");
                        item.original_content_size = track.getString("original_content_size");
                        item.artwork_url = track.getString("artwork_url");
                        item.stream_url = track.getString("stream_url");
                        tracks.add(item);
                    }
                } catch (Exception e) {
                    tracks.clear();
                }

                // dataparse and the adapter are touched only on the UI thread. The adapter is
                // installed even when tracks is empty, and addAll appends to whatever dataparse
                // already holds.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dataparse.addAll(tracks);
                        trackList.setAdapter(new SongAdapter(SongPlayerActivity.this));
                    }
                });
            }
        });

        thread.start();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
