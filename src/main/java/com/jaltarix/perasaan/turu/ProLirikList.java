/*
 * Builds the song list from two parallel string-array resources. Titles and artists are paired by
 * index into SongInfo records and two-line rows. A tapped row opens the detail screen with that
 * song's title and artist as extras.
 */
package com.jaltarix.perasaan.turu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ProLirikList extends AppCompatActivity {
    ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
    private ArrayList<String> rows = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);
        String[] artis = getResources().getStringArray(R.array.artis);
        String[] judul = getResources().getStringArray(R.array.judul);
        // The loop is bounded by judul. If artis is shorter, artis[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < judul.length; i++) {
            SongInfo song = new SongInfo();
            song.artis = artis[i];
            song.judul = judul[i];
            songs.add(song);
            rows.add(song.judul + "\n" + song.artis);
        }
        ListView songList = (ListView) findViewById(R.id.list_lirik);
        songList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(ProLirikList.this, DetailActivity.class);
                // position indexes songs directly because rows and songs are filled in the same
                // order. Note that the artist travels under the key berita1.
                myIntent.putExtra("judul1", songs.get(position).judul);
                myIntent.putExtra("berita1", songs.get(position).artis);
                startActivity(myIntent);
            }
        });
    }
}
