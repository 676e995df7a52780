/*
 * Plays a fixed list of twelve bundled audio tracks. The screen has a song list, play/pause,
 * previous and next buttons, a seek bar with elapsed and remaining time labels, banner and
 * interstitial ads, and a recurring rate-the-app popup. A row click or button press picks an index
 * into the parallel tracks and SongsTitle arrays and calls cleanUpMediaPlayer. That method
 * replaces the single shared MediaPlayer, arms the auto-advance chain and may show an
 * interstitial. seekPos then starts a background thread whose messages the static handler turns
 * into seek bar and label updates. onCreate must bind the static views before any of this runs,
 * because seekPos, the handler and the player callbacks write to them without null checks.
 */
package com.fenmero.bobmarley;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * Player state (mp1, idsong, ratingFlag, the views) is static, so it outlives this activity
 * instance and is shared with the static handler and seekPos.
 */
public class Main2Activity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {
    String LOGTAG;

    /**
     * Set once in onCreate from the current network state and used only to decide whether the
     * rating popups are scheduled.
     */
    boolean connected = false;
    /**
     * Replaced with a freshly loading ad by every prepareAd call, so cleanUpMediaPlayer shows at
     * most the ad loaded since the previous track change.
     */
    private InterstitialAd interstitialAd1;
/**
 * Runs on the thread whose looper it was created with, so the seek thread can hand positions to it
 * instead of touching views from a background thread.
 */
@SuppressLint("HandlerLeak") private static Handler handler =  new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the player position in milliseconds, not a message code.
            int currentPosition = msg.what;
            // Update Seekbar
            seekposition.setProgress(currentPosition);
            // Update Labels
            String elapsedTime = createTimeLabel(currentPosition);
            elapsedTimeLabel.setText(elapsedTime);

            // Uses the duration cached by the last seekPos call. Example: totalTime 200000 and
            // position 65000 give elapsed "1:05" and remaining "- 2:15".
            String remainingTime = createTimeLabel(totalTime-currentPosition);
            remainingTimelabel.setText("- " + remainingTime);
        }
    };
    //------------------------------------------------------------------------
    private AudioManager mAudioManager;
    /**
     * Set only when a focus loss actually paused playback, so a later focus gain resumes only
     * music that the loss interrupted.
     */
    public boolean callState=false;
    //------------------------------------------------------------------------
    public static int idsong=0;
    /**
     * Parallel to SongsTitle: index i in both arrays is the same song, and idsong, list positions
     * and the completion chain all index these twelve entries.
     */
    int [] tracks =   {R.raw.music0,R.raw.music1,R.raw.music2,R.raw.music3,R.raw.music4,R.raw.music5,R.raw.music6,R.raw.music7,R.raw.music8,R.raw.music9,R.raw.music10,R.raw.music11} ;
    String [] SongsTitle ={"No Women No Cry","One Love","Stir it up","Could you be loved","sun is shining","Buffalo soldier","Get Up Stand Up","Easy Skanking","THREE LITTLE BIRDS","I Shot The Sheriff","Is This Love","Redemption Song"} ;
    /**
     * Title of the track loaded into mp1. onResume and the buttons read it back to refill the
     * title label.
     */
    public static String songName1 = "" ;
    @SuppressLint("StaticFieldLeak") public static  ImageView play;
    ImageView Next ;
    ImageView Previous ;
    ImageView clos;
    TextView txt1;
    TextView txt2;
    //------------------------------------------------------------------------
    public static MediaPlayer mp1;
    /**
     * 0 means the rating popup may still appear; 2 is written once the user taps the rate button
     * in showDialog. loadDtata reloads it from preferences.
     */
    public static int ratingFlag = 0;

    //------------------------------------------------------------------------
    public static TextView SnginfoName;
    public static TextView elapsedTimeLabel ;
    public static TextView remainingTimelabel ;
    public static SeekBar seekposition;
    /**
     * Duration in milliseconds of the player that was current when seekPos last ran. The seek
     * thread stops polling when this is 0 or less.
     */
    public static int totalTime;
    /**
     * Kept static so each seekPos call can interrupt the poller started by the previous call.
     */
    static Thread seekThread;
    //------------------------------------------------------------------------
    public static final String PREFS_NAME ="MyPrefsFile" ;
    Button btnrating;
    /**
     * Same string as PREFS_NAME, but one names the preferences file and the other the int key
     * inside it, so the two do not clash.
     */
    public static final String RATING_KEY = "MyPrefsFile" ;
    public static String NameSong;

    //======================================================================================
    @Override
    public void onResume() {
        // Restore the player UI for the current track
        if (mp1 != null && mp1.isPlaying()) {

            // Both branches refill the title and restart seek polling. They differ only in the
            // play/pause icon, and with no player yet neither runs.
            SnginfoName.setText(songName1);
            play.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);

            seekPos();
        }

        if (mp1 != null && !mp1.isPlaying()) {

            SnginfoName.setText(songName1);
            play.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);

            seekPos();
        }

        super.onResume();

        }

    //======================================================================================
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove AudioFocus
        mAudioManager.abandonAudioFocus(this);

    }
    //======================================================================================
    public void prepareAd(){

        // Each call builds a new interstitial and starts loading it. Because loading is
        // asynchronous, isLoaded in cleanUpMediaPlayer is false until the request completes.
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd1.loadAd(new AdRequest.Builder().build());
    }
    //======================================================================================
    public static String createTimeLabel(int time) {


        // Integer division truncates to whole seconds and minutes never roll into hours. Example:
        // 185999 ms gives sec 185, min 3, sec 5, so "3:05"; 3725000 ms gives "62:05".
        int    sec = time / 1000;
        int    min = sec / 60;
        sec = sec % 60;
        String timeLabel = min + ":";
        // Zero-pads seconds below 10 so 65000 ms reads "1:05" rather than "1:5".
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;

        return timeLabel;
    }
    //======================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // The SDK is initialised before prepareAd and the banner request below issue their first
        // loads.
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

        //---debut admobs------------------------------------------------------------------
         prepareAd();
        // The banner loads once here; the interstitial from prepareAd is shown later from
        // cleanUpMediaPlayer.
        AdView mAdView =  findViewById(R.id.adView);
        AdRequest request = new AdRequest
                .Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        mAdView.loadAd(request);


        //---fin admobs -------------------------------------------------------------------
        //---debut connectivity------------------------------------------------------------
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // In the test below, && binds tighter than ||, so it reads as (mobile info present and
        // connected) or (Wi-Fi connected).
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // connected is true when either the mobile or the Wi-Fi network reports CONNECTED.
        // A device without mobile network (Wi-Fi only) has no mobile info.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            connected =true; // a mobile or Wi-Fi connection is available
        }

        else {
            connected =false;
        }
        //---fin connectivity--------------------------------------------------------
        //-- debut pop up evaluation
        if (connected) {
            // true if we have a network connection
            if (ratingFlag == 0) {
                // Schedules a single popup one minute after start. This check sees the in-memory
                // ratingFlag, but showDialog checks it again when the minute is up, and by then
                // loadDtata has already run.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                    }
                }, 60000);
            }

            // Starts the repeating popup cycle every 600000 ms (10 min). It runs before loadDtata,
            // so this first arm depends on the in-memory ratingFlag, while later arms and each
            // showDialog see the stored value.
            Timme();

            loadDtata(); // reads the rating flag
        }

        else{
            // When offline, neither the one-minute popup nor the ten-minute cycle is scheduled for
            // this activity instance.
            Toast.makeText(this,"no internet",Toast.LENGTH_SHORT).show();
        }
        //------------------------------------------------------------------------------------
        //---debut controler Music-----------------------------------------------------------
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Later focus changes arrive in onAudioFocusChange; onDestroy abandons focus.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        //-----------------------------
        seekposition = findViewById(R.id.seekBar1);
        elapsedTimeLabel = findViewById(R.id.elapsedTimeLabel);
        remainingTimelabel = findViewById(R.id.remainingTimeLabel);
        SnginfoName = findViewById(R.id.textView);

        // Rows are added in the same order as tracks, so a clicked row's position is directly the
        // track index.
        ArrayList<SongInfo> Items = new ArrayList<>();
        Items.add(new SongInfo(SongsTitle[0]));
        Items.add(new SongInfo(SongsTitle[1]));
        Items.add(new SongInfo(SongsTitle[2]));
        Items.add(new SongInfo(SongsTitle[3]));
        Items.add(new SongInfo(SongsTitle[4]));
        Items.add(new SongInfo(SongsTitle[5]));
        Items.add(new SongInfo(SongsTitle[6]));
        Items.add(new SongInfo(SongsTitle[7]));
        Items.add(new SongInfo(SongsTitle[8]));
        Items.add(new SongInfo(SongsTitle[9]));
        Items.add(new SongInfo(SongsTitle[10]));
        Items.add(new SongInfo(SongsTitle[11]));

        MyCustomAdapter adapter = new MyCustomAdapter(Items);
        ListView ls = findViewById(R.id.ls_song);
        ls.setAdapter(adapter);
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Position from the 12-row adapter, so it always lies in 0..11 and matches a
                // tracks entry.
                idsong = position;


                TextView viewTxt = view.findViewById(R.id.textView33) ;
                // Reads the title back from the row view inflated by MyCustomAdapter.getView under
                // the same id.
                NameSong =  viewTxt.getText().toString() ;

                try {

                    // Each case sets the title and calls cleanUpMediaPlayer with the same index,
                    // so every case behaves like using idsong directly.
                    switch (idsong) {
                        case 0:
                            songName1 =SongsTitle[0];
                            cleanUpMediaPlayer(0);

                            break;

                        case 1:
                            songName1 =  SongsTitle[1];
                            cleanUpMediaPlayer(1);

                            break;

                        case 2:
                            songName1 = SongsTitle[2];
                            cleanUpMediaPlayer(2);

                            break;
                        case 3:
                            songName1 = SongsTitle[3];
                            cleanUpMediaPlayer(3);

                            break;

                        case 4:
                            songName1 = SongsTitle[4];
                            cleanUpMediaPlayer(4);

                            break;

                        case 5:
                            songName1 =   SongsTitle[5];
                            cleanUpMediaPlayer(5);

                            break;

                        case 6:
                            songName1 =  SongsTitle[6];
                            cleanUpMediaPlayer(6);

                            break;
                        case 7:
                            songName1 = SongsTitle[7];
                            cleanUpMediaPlayer(7);

                            break;

                        case 8:
                            songName1 = SongsTitle[8];
                            cleanUpMediaPlayer(8);

                            break;
                        case 9:
                            songName1 = SongsTitle[9];
                            cleanUpMediaPlayer(9);

                            break;
                        case 10:
                            songName1 =  SongsTitle[10];
                            cleanUpMediaPlayer(10);

                            break;

                        case 11:
                            songName1 =  SongsTitle[11];
                            cleanUpMediaPlayer(11);
                            break;
                        default:
                            break;
                    }
                }

                catch (Exception e) {
                    // A failure while switching players is only logged. The title label and
                    // seekPos below still run, using whatever player mp1 now holds.
                    e.printStackTrace();
                }

                SnginfoName.setText(songName1);

                // Restarts seek polling so the bar and labels follow the newly created player and
                // its duration.
                seekPos();
            }



        });
        //-------------------------------------------------------------------------------
        play = findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp1 == null) {
                    // On the first press with no player yet, track 0 starts; cleanUpMediaPlayer
                    // also sets the pause icon, so this branch needs no icon change.
                    cleanUpMediaPlayer(0);
                    songName1 = SongsTitle[0];
                } else {
                    // With a player present, the button toggles it, and the icon always shows the
                    // action the next press will take.
                    if (!mp1.isPlaying()) {

                        mp1.start();
                        play.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
                    } else {

                        mp1.pause();
                        play.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    }
                }
                SnginfoName.setText(songName1);
                // notification
                NotificationGenerator.openActivityNotification(getApplicationContext());
                // Notifications are refreshed after every press, including plain pause and resume,
                // not only on track changes.
                NotificationGenerator.CudtomBigNotification(getApplicationContext());
                // Called even on pause, so it also rebinds the seek listener and restarts the
                // polling thread for the same player.
                seekPos();
            }

        });
        //----------------------------------------------------------------------------------
        Previous = findViewById(R.id.btnPrevious);
        Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one track, relying on idsong still matching the current track after
                // row clicks and auto-advance.
                idsong--;

                if (idsong >= 0 && idsong <= 11) {

                    switch (idsong) {
                        case 0:

                            cleanUpMediaPlayer(0);
                            songName1 = SongsTitle[0];

                            break;
                        case 1:

                            cleanUpMediaPlayer(1);
                            songName1 = SongsTitle[1];

                            break;
                        case 2:
                            cleanUpMediaPlayer(2);
                            songName1 = SongsTitle[2];

                            break;
                        case 3:

                            cleanUpMediaPlayer(3);
                            songName1 = SongsTitle[3];

                            break;
                        case 4:

                            cleanUpMediaPlayer(4);
                            songName1 = SongsTitle[4];

                            break;
                        case 5:


                            cleanUpMediaPlayer(5);
                            songName1 = SongsTitle[5];

                            break;
                        case 6:

                            cleanUpMediaPlayer(6);
                            songName1 = SongsTitle[6];

                            break;
                        case 7:
                            cleanUpMediaPlayer(7);
                            songName1 = SongsTitle[7];

                            break;
                        case 8:
                            cleanUpMediaPlayer(8);
                            songName1 = SongsTitle[8];

                            break;
                        case 9:

                            cleanUpMediaPlayer(9);
                            songName1 = SongsTitle[9];

                            break;
                        case 10:
                            cleanUpMediaPlayer(10);
                            songName1 = SongsTitle[10];

                            break;
                        case 11:

                            cleanUpMediaPlayer(11);
                            songName1 = SongsTitle[11];

                            break;
                        default:

                            break;
                    }

                    SnginfoName.setText(songName1);
                } else {
                    // Wraps from the first track to the last. Example: idsong 0 becomes -1, so
                    // track 11 starts and idsong is set to 11.
                    if (idsong < 0) {
                        songName1 = SongsTitle[11];
                        cleanUpMediaPlayer(11);
                        idsong = 11;
                    }

                    SnginfoName.setText(songName1);
                }

                NotificationGenerator.openActivityNotification(getApplicationContext());
                NotificationGenerator.CudtomBigNotification(getApplicationContext());
                seekPos();
            }

        });
        //----------------------------------debut------------------------------------------
         Next = findViewById(R.id.btnnext1);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one track from the current index.
                idsong++;

                if (idsong >= 0 && idsong <= 11) {
                    switch (idsong) {
                        case 0:
                            cleanUpMediaPlayer(0);
                            songName1 = SongsTitle[0];

                            break;

                        case 1:
                            cleanUpMediaPlayer(1);
                            songName1 = SongsTitle[1];
                            break;

                        case 2:
                            cleanUpMediaPlayer(2);
                            songName1 = SongsTitle[2];

                            break;

                        case 3:
                            cleanUpMediaPlayer(3);
                            songName1 = SongsTitle[3];

                            break;

                        case 4:

                            cleanUpMediaPlayer(4);
                            songName1 = SongsTitle[4];

                            break;

                        case 5:

                            cleanUpMediaPlayer(5);
                            songName1 = SongsTitle[5];

                            break;

                        case 6:
                            cleanUpMediaPlayer(6);
                            songName1 = SongsTitle[6];

                            break;
                        case 7:
                            cleanUpMediaPlayer(7);
                            songName1 = SongsTitle[7];

                            break;

                        case 8:

                            cleanUpMediaPlayer(8);
                            songName1 = SongsTitle[8];


                            break;
                        case 9:

                            cleanUpMediaPlayer(9);
                            songName1 = SongsTitle[9];

                            break;
                        case 10:

                            cleanUpMediaPlayer(10);
                            songName1 = SongsTitle[10];

                            break;
                        case 11:

                            cleanUpMediaPlayer(11);
                            songName1 = SongsTitle[11];

                            break;
                        default:

                            break;
                    }

                    SnginfoName.setText(songName1);
                } else {
                    // Wraps from the last track to the first. Example: idsong 11 becomes 12, so
                    // track 0 starts and idsong is reset to 0.
                    if (idsong > 11) {

                        cleanUpMediaPlayer(0);
                        songName1 = SongsTitle[0];
                        idsong = 0;
                    }

                    SnginfoName.setText(songName1);
                }
                NotificationGenerator.openActivityNotification(getApplicationContext());
                NotificationGenerator.CudtomBigNotification(getApplicationContext());
                seekPos();
            }
        });

        //-----------------------------------fin Next------------------------------------------------
    }
    //======================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    //======================================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {



            // Opens the system chooser with a plain-text share message and subject; the toast
            // shows before the chooser appears.
            case R.id.item0:
                Toast.makeText(this, "Sahre", Toast.LENGTH_SHORT).show();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Votre opportunité de télécharger cette incroyable app sur Google Play ! https://play.google.com/store/apps/details?id=com.fenmero.bobmarley";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hallo take a Look for this App ");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                return true;



            // Opens the secondary screen without touching playback.
            case R.id.item2:
                startActivity(new Intent(this, Main3Activity.class));
                return true;



            // Routes the action bar up button through the overridden onBackPressed, so it behaves
            // like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
                }

                }
    //Classe adapter-------------------------------------------------------------------------------
    private class MyCustomAdapter extends BaseAdapter {

        /**
         * Holds the list passed from onCreate; the initial empty list is replaced in the
         * constructor.
         */
        ArrayList<SongInfo> Items = new ArrayList<>();

        MyCustomAdapter(ArrayList<SongInfo> Items) {
            this.Items = Items;
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the title string rather than the SongInfo object, while getItemId returns
            // the row position.
            return Items.get(position).SongName;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView. Its textView33 is
            // the view that onItemClick reads back.
            View v =   getLayoutInflater().inflate(R.layout.item, null);

            TextView tv = v.findViewById(R.id.textView33);
            tv.setText(Items.get(position).SongName);

            return v;
        }
    }
    //----------------------------------------------------------------------------------
    public void showDialog() {
        // Shown only while ratingFlag is 0, so a user who chose to rate never sees it again in this
        // process or, after loadDtata, in later ones. A destroyed activity can no longer show a
        // dialog.
        if (ratingFlag == 0 && !isDestroyed()){
            // The dialog and its buttons are rebuilt on each call, so txt1, txt2 and clos always
            // refer to the most recently shown popup.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_popup);

            txt1 = dialog.findViewById(R.id.txt1);
            txt2 = dialog.findViewById(R.id.txt2);
            // The body texts are fixed here in code rather than taken from string resources.
            txt1.setText("اذا أعجبك التطبيق لاتنسى دعمنا بتقييم 5 نجوم مع رأي ايجابي يشجعنا على الاستمرار شكرا مسبقاً ");
            txt2.setText("         لإخفاء هذه النافذة نهائيا إضغط على الزر (تقييم التطبيق) و ادعمنا بخمسة نجوم.");

            Button btn1 = dialog.findViewById(R.id.dbtn1);



            // This button and the close icon only dismiss the popup. ratingFlag stays 0, so the
            // ten-minute timers keep showing it.
            Button btn2 = dialog.findViewById(R.id.dbtn2);
            clos = dialog.findViewById(R.id.clos);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            // Stores 2 under RATING_KEY and sets ratingFlag = 2 before opening the store page. This
            // stops pending timers from showing the popup and stops Timme/Timme2 from re-arming.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remember that the user went to rate the app so the popup stops showing
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putInt(RATING_KEY,2);
                    editor.apply();
                    ratingFlag=2;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenmero.bobmarley"));
                    startActivity(browserIntent);
                    dialog.dismiss();

                }
            });

            clos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            dialog.show();

        }



    }
    /**
     * Timme and Timme2 arm each other, so while ratingFlag stays 0 the popup reappears every 10
     * minutes. The chain ends at the first re-arm after ratingFlag changes or the activity is
     * destroyed.
     */
    public void  Timme(){
        if (ratingFlag == 0 && !isDestroyed()){
            // The Handler binds to the calling thread's looper, so the delayed run and showDialog
            // happen on the thread that armed the timer.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showDialog();
                    Timme2();
                }
            }, 600000);
        }

    }

    public void  Timme2(){
        if (ratingFlag == 0 && !isDestroyed()){
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showDialog();
                    Timme();

                }
            }, 600000);

        }

    }
    /**
     * Writes 0 under the rating key, so the popups come back the next time loadDtata runs in
     * onCreate.
     */
    public void savedata(){
        SharedPreferences sp = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        SharedPreferences.Editor Ed = sp.edit();
        Ed.putInt(RATING_KEY, 0);
        Ed.apply();
    }

    public void loadDtata (){
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to 0 when the key was never written, for example on first launch, so popups
        // stay enabled until the user chooses to rate.
        ratingFlag=  sp.getInt(RATING_KEY, 0);
    }

    public void UpdatDtata (){

    }

    /**
     * advanceOnCompletion and advanceOnCompletion2 arm each other to play the album in order. On
     * completion, track nextTrack is started and the other method is armed with nextTrack + 1.
     * When nextTrack passes 11 no listener is set, so playback stops after the last track.
     */
    public void advanceOnCompletion(final int nextTrack) {
        // Guards tracks[nextTrack]. Example: after cleanUpMediaPlayer(11) this is called with 12,
        // no listener is set, and playback ends with track 11.
        if (nextTrack <= 11){
            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(LOGTAG, "onComplete hit");

                    // mp1 is reassigned before advanceOnCompletion2(nextTrack + 1) runs, so the
                    // next listener attaches to the newly created player, not the finished one,
                    // which is released.
                    mp.release();
                    mp1 = MediaPlayer.create(Main2Activity.this, tracks[nextTrack]);
                    mp1.start();
                    // The seek bar is re-targeted to the new player's duration as soon as it
                    // starts.
                    seekPos();
                    songName1 =    SongsTitle[nextTrack];
                    idsong = nextTrack;

                    SnginfoName.setText(songName1);
                    // notification
                    NotificationGenerator.openActivityNotification(getApplicationContext());
                    NotificationGenerator.CudtomBigNotification(getApplicationContext());
                    // Example: cleanUpMediaPlayer(9) arms this method with 10. When track 9 ends,
                    // track 10 starts and advanceOnCompletion2(11) is armed; when track 10 ends,
                    // track 11 starts and advanceOnCompletion(12) sets nothing. These
                    // listener-driven changes show no interstitial.
                    advanceOnCompletion2(nextTrack+1);
                }
            });
        }


    }

    /**
     * Same steps as advanceOnCompletion, with the roles swapped so that each completion arms the
     * other method with the following index.
     */
    public void advanceOnCompletion2(final int nextTrack){
        if (nextTrack <= 11) {
            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(LOGTAG, "onComplete hit");

                    mp.release();
                    mp1 = MediaPlayer.create(Main2Activity.this, tracks[nextTrack]);
                    mp1.start();
                    seekPos();
                    songName1 = SongsTitle[nextTrack];
                    idsong = nextTrack;

                    SnginfoName.setText(songName1);
                    // notification
                    NotificationGenerator.openActivityNotification(getApplicationContext());
                    NotificationGenerator.CudtomBigNotification(getApplicationContext());
                    advanceOnCompletion(nextTrack+1);
                }
            });
        }

    }

    /**
     * Precondition: id must be in 0..11 because it indexes tracks directly. play and
     * interstitialAd1 must already be set, which onCreate does before any listener can fire.
     */
    public void cleanUpMediaPlayer(int id) {


        // The old player is stopped if needed and released before the reference is overwritten, so
        // only one player holds audio resources at a time.
        if (mp1 != null) {
            if (mp1.isPlaying()) {
                mp1.stop();
            }
            mp1.release();
        }
        // Creates a prepared player for the bundled raw resource, so start can follow immediately
        // without a separate prepare call.
        mp1 = MediaPlayer.create(Main2Activity.this,   tracks[id]);
        mp1.setLooping(false);
        mp1.start();
        play.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
        // Begins the auto-advance chain at the following index. Any manual track change therefore
        // restarts the chain from the chosen track.
        advanceOnCompletion(id+1);
        NotificationGenerator.openActivityNotification(getApplicationContext());
        NotificationGenerator.CudtomBigNotification(getApplicationContext());

        //---start ad mobs----------------------------------------------------
        if (interstitialAd1.isLoaded()) {
            // An interstitial is shown only if the previous load has finished; otherwise the track
            // change happens with no ad.
            interstitialAd1.show();
        }

        // Starts loading the ad for the next track change, replacing the one just shown or still
        // loading.
        prepareAd();
        //---stop ad mobs----------------------------------------------------
    }

    //------------------------------------------------------------------------
    //---SeekBar -----------------------------------------------------------
    public static void seekPos() {
        // Reads the duration of the current mp1, so seekPos must only be called after a player
        // exists.
        totalTime = mp1.getDuration();
        seekposition.setMax(totalTime);

        seekposition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek the player. The handler's own setProgress calls report
                // fromUser false, so they never feed back into seekTo.
                if (mp1 != null && fromUser) {
                    mp1.seekTo(progress);
                    seekposition.setProgress(progress);

                }
            }
        });
        // Thread (Update SeekBar every second). The previous thread is interrupted, so only one polls.
        if (seekThread != null) seekThread.interrupt();
        seekThread = new Thread(new Runnable() {

            @SuppressLint("WrongThread")
            @Override

            public void run() {
                // Reads the static mp1 on every pass, so after a track change it polls the new
                // player, although the check uses the totalTime cached by the last seekPos call.
                while (mp1 != null && totalTime>0) {
                    try {
                        Message msg = new Message();
                        // Sampled about once per second; the handler receives the position in
                        // milliseconds through msg.what.
                        msg.what = mp1.getCurrentPosition();
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // Any other exception from the player ends the thread quietly instead of
                        // crashing the app; the next seekPos call starts a new poller.
                        return;
                    }
                }
            }
        });
        seekThread.start();
    }

    //------------------------------------------------------------------------
    //=================================================================================================
    @Override
    public void onAudioFocusChange(int focusChange) {

        // The audio focus loss codes are negative and the gain code is positive, so this branch
        // handles every kind of loss, including transient and duckable ones.
        if(focusChange <= 0) {
            if(mp1 != null) {
                callState=false;
                if(mp1.isPlaying()) {
                    // Example: if a call arrives while music plays, callState becomes true and
                    // playback resumes when focus returns. If the user had already paused,
                    // callState stays false and the music stays paused.
                    callState=true;
                    mp1.pause();
                    play.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                }

            }
        } else {
            // Resumes only when the loss paused playback. The icon is switched back to pause to
            // match.
            if (mp1 != null && callState) {
                mp1.start();
                play.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
            }
        }
    }
    @Override
    public void onBackPressed(){
        // Does not call super, so this activity is not finished. The task moves to the back and
        // MainActivity is brought forward, while the static player keeps playing.
        moveTaskToBack(false);
        Intent i=new Intent(this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    ///=====================================================================================================
}
