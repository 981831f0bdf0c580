/*
 * Shows one song's lyrics. It builds a lyrics page URL from the artist and title in the launching
 * intent, scrapes that page on a background thread with Jsoup, and renders the kept HTML into a
 * text view while a spinner runs. A tap on the play image sends the artist name and the shown
 * lyrics to SongPlayerActivity and closes this screen, showing an interstitial ad if one is ready.
 * getWebsite reads lyricsUrl, so onCreate must set that field before starting the fetch.
 */
package com.jaltarix.perasaan.turu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends AppCompatActivity {
    /**
     * Shown in onCreate and hidden only by getWebsite's UI-thread callback, once the fetch
     * finishes or fails.
     */
    public ProgressBar spinner;
    private TextView titleText;
    private TextView lyricsText;
    private ImageView playImage;
    private String songTitle;
    private String artistName;
    private String artistSlug;
    private String songTitleSlug;
    String lyricsUrl;
    private MediaPlayer mediaPlayer;
    private InterstitialAd mInterstitialAd;
    private  String  artist,CLIENT_ID;
    String baseUrl = "http://www.azlyrics.com/lyrics/";
    /**
     * Matches the div elements that are direct children of the content column; getWebsite then
     * filters them by class.
     */
    String lyricsSelector = "div[class='col-xs-12 col-lg-8 text-center']>div";
    /**
     * Set to the artist name and sent to the player as the "Kampreto" extra.
     */
    String trackQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
        setContentView(R.layout.go_rincian);
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));

        // The interstitial is loaded up front so it can be shown when play is tapped. The listener
        // loads a fresh one each time an ad closes, so a later tap has one ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
         spinner=(ProgressBar)findViewById(R.id.progressBar);
        spinner.setVisibility(View.VISIBLE);

        titleText=(TextView)findViewById(R.id.textnama);
        lyricsText=(TextView)findViewById(R.id.textlink);
        Intent intent = getIntent();
        SharedPreferences pref = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
        CLIENT_ID = pref.getString("client_id", null); // getting String
        if(CLIENT_ID!=null) {
            CLIENT_ID = pref.getString("client_id", "Null");
        }
        songTitle = intent.getStringExtra("judul1");
        artistName=intent.getStringExtra("berita1");
        setTitle(artistName);
        // Both extras must be present, because replace on a null extra throws. For example, the
        // title "It's Over (Live)" loses its spaces, apostrophes and brackets and becomes
        // "itsoverlive". The artist "The Band" loses only its spaces and becomes "theband".
        songTitleSlug = intent.getStringExtra("judul1").replace(" ","").replace("'","").replace("(","").replace(")","").toLowerCase();
        artistSlug = intent.getStringExtra("berita1").replace(" ","").toLowerCase();
        titleText.setText(songTitle);
        // With those example slugs the URL is baseUrl followed by "theband/itsoverlive.html".
        lyricsUrl = baseUrl + artistSlug + "/" + songTitleSlug + ".html";
        trackQuery=artistName;
        // Starts the background fetch, which needs lyricsUrl set just above.
        getWebsite();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playImage = (ImageView) findViewById(R.id.image1);
        playImage.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the lyrics view at tap time, so what is sent depends on whether getWebsite
                // has already filled it.
                String lyrics= lyricsText.getText().toString();
                Intent myIntent1 = new Intent(DetailActivity.this,SongPlayerActivity.class);
                myIntent1.putExtra("Kampreto", trackQuery);
                myIntent1.putExtra("Artis", artist);
                myIntent1.putExtra("Song1", lyrics);
                startActivity(myIntent1);
                // This screen closes right after launching the player, so going back from the
                // player does not return here. The ad is shown only if it has finished loading;
                // otherwise the tap goes on without one.
                finish();
              if (mInterstitialAd.isLoaded()) {
                  mInterstitialAd.show();
              }
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Each known menu id opens its own action, and every selection still reaches the
        // superclass handler.
        if(item.getItemId()==R.id.shared){
              shareApp();
        }else if(item.getItemId()==R.id.about){
            aboutApp();
        }else if(item.getItemId()==R.id.rated){
            rateApps();
        }else if(item.getItemId()==R.id.privacy){
            privacyApp();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends this app's store page link, built from the package name, as plain text through a
     * system chooser.
     */
    private void shareApp(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share App Via"));
    }

    /**
     * Asks for a rating first. Only Ok opens the store page through a market URI; Not Now just
     * closes the dialog.
     */
    private void  rateApps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Give Star & Comment");
        builder.setMessage("Please give your star rating and comment for this apps....!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            }
        });
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void  privacyApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Privacy Policy");
        // Html.fromHtml turns the bold, underline and line-break tags into styled dialog text.
        builder.setMessage(Html.fromHtml("<html><b>1.</b> Our policy is not to collect or store any personal " +
                "information about the users of our Android Applications.<br/><br/><b>2.</b> Our Applications do " +
                "not collect and send any personal information to us." +
                "<br/><br/><b>3.</b> Our <u>free to use</u> Applications may display <u>admob, by Google</u> banner advertising. " +
                "Our applications link to the admob advertising service, using their application interface. The collection and use" +
                " of personal data by the admob service is covered by the <u>admob, by Google</u> privacy policy.  Please see their" +
                " privacy policy (http://www.admob.com/home/privacy). Our Applications link with the admob service making use of a " +
                "minimal interface that permits the display of banner advertising. Our Applications do not provide any of your personal" +
                " information to the admob service (e.g. we do not tell admob anything about you, to enable them to target advertising" +
                " based on your profile). Our applications include access permissions (e.g. internet access) in order to display the admob advertising." +
                "<br/><br/><b>4.</b> We have access to limited and anonymous statistical information about the " +
                "use of our Applications from Google Play and admob by Google.<br/><br/><b>5.</b> We may store and use " +
                "for business purposes any information that is received by email, etc. We will manage this information" +
                " in accordance with the ID Data Protection Act and ID law.</html>"));

        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void aboutApp(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("About");
        builder.setMessage(R.string.app_about);

        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }




    @Override
    protected void onDestroy() {
        // Frees the player's native resources; onCreate always creates it, so it is non-null here.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The closing animation is set after the super call so that it applies to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }


    /**
     * The page is fetched on a new thread so the network call stays off the main thread. The
     * result is posted back with runOnUiThread, because views may only be touched on the UI
     * thread.
     */
    private void getWebsite() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder builder = new StringBuilder();
                try {
                    Document doc = Jsoup.connect(lyricsUrl).get();
                    Elements divs = doc.select(lyricsSelector);
                    // Element.toString gives each kept div's outer HTML, so its inner tags reach
                    // Html.fromHtml intact. A div with no class has an empty attr value and is
                    // kept. A div is dropped only when its class exactly equals one of the listed
                    // values; a class string with extra words is kept.
                    for (Element div : divs) {
                        String s = div.attr("class");
                        if(!s.equals("div-share noprint") && !s.equals("collapse noprint") && !s.equals("panel album-panel noprint") && !s.equals("noprint") && !s.equals("smt") && !s.equals("hidden") && !s.equals("smt noprint") && !s.equals("div-share")&& !s.equals("lyricsh") && !s.equals("ringtone")) {
                            builder.append(div);
                        }

                    }
                } catch (IOException e) {
                    // On a network or HTTP failure the builder stays empty, so the spinner still
                    // hides and the lyrics view shows empty text. Only IOException is caught.
                    builder.append("");
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs whether the fetch succeeded or not.
                        spinner.setVisibility(View.GONE);
                        lyricsText.setText(Html.fromHtml(builder.toString()));
                    }
                });
            }
        });

        thread.start();
    }
}
