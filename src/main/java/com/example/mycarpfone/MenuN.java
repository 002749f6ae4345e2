/*
 * Registers or refreshes the user with a server, shows a web page, and watches one Bluetooth
 * device in a background poll; when the connection drops after being up, it posts a notification
 * and plays a sound. The seven-field FileData string is split into fields, and onCreate then
 * starts one of three server tasks depending on UserId and access_code. Each task leaves the raw
 * reply in xRet. Its onPostExecute parses that reply, rewrites Car.txt and calls Werbung_URL_Rel,
 * which loads the page and starts BlueState. A single card with one OK button serves every prompt,
 * and MessageDurchgang picks what OK does.
 */
package com.example.mycarpfone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some fields are shared between threads. xRet is written in a task's doInBackground and read in
 * its onPostExecute, and TimerOn is volatile because the poll loop reads it on a background thread
 * while UI handlers clear it.
 */
public class MenuN extends AppCompatActivity {

    /**
     * Scratch object reused for each element taken from a reply's "results" array.
     */
    JSONObject objectsW = new JSONObject();
    JSONArray tempJsonArray;

    public String FileData;
    private String Werbung_Url;
    WebView webView;
    TextView textView2;
    MediaPlayer MymediaPlayer;
    CardView cardViewM;
    Button message_Ok;
    Button Spendemachen;
    public Integer MessageDurchgang = 1;
    public boolean BlueState_Quit = false;
    private String access_code;
    private String Email;
    private String UserId;
    /**
     * Empty until onCreate reads it from GlobalClass; every task appends its endpoint path to it,
     * so it must be set before any task starts.
     */
    public String api_basic_url = "";
    JSONObject TempJsonObj;
    public Integer MySuccess = 0;
    public String xRet;
    public String neueUserId;
    public String neueaccess_Code;
    public volatile boolean TimerOn = false;
    TextView Message_Text_View;
    public boolean PlayStillSound = false;
    private String My_sound;
    private String B_name = "";
    private String B_Id = "";
    Integer PERMISSION_NOTIFICATION_REQUEST_CODE;
    String PERMISSION_NOTIFICATION;

    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Default notification sound, attached to the reminder built in notifyme.
     */
    Uri xnotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_menu_n);
        // After EdgeToEdge, the layout would draw under the status and navigation bars; padding
        // the root by the system-bar insets keeps content clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Callers must start this activity with a "FileData" extra. It holds the seven
        // ":,:"-separated fields that loadAndSetVar splits.
        this.FileData = this.getIntent().getExtras().getString("FileData");

        webView = findViewById(R.id.url_input);
        textView2 = findViewById(R.id.TextViewHeader2);
        cardViewM = findViewById(R.id.CardView1);
        message_Ok = findViewById(R.id.message_ok);
        Spendemachen = findViewById(R.id.makeDonatio);
        // The donate button stays hidden until a server reply has been handled or the offline
        // branch below runs.
        Spendemachen.setVisibility(View.INVISIBLE); // Кнопка теперь невидима
        cardViewM.setVisibility(View.INVISIBLE);
        Message_Text_View = findViewById(R.id.MassageText);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);

        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());

        api_basic_url = ((GlobalClass) this.getApplication()).getBaseUrl();

        PERMISSION_NOTIFICATION_REQUEST_CODE =50;
        PERMISSION_NOTIFICATION = android.Manifest.permission.POST_NOTIFICATIONS;



        Spendemachen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goto_Settings_donation();
            }
        });
        // MessageDurchgang picks the action of the shared OK button. 1 opens Bluetooth settings, 2
        // opens donation, 3 stops the alarm sound, 4 opens sound settings and 10 closes the
        // no-internet notice. The menu handlers and audioPlayer set it before showing the card.
        message_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MessageDurchgang == 1) {
                    goto_Settings();
                } else if (MessageDurchgang == 2) {
                    goto_donation();
                } else if (MessageDurchgang==3 ) { // кнопка вызывается послке Audio
                    releaseMediaPlayer();
                    message_Ok.setVisibility(View.INVISIBLE);
                    cardViewM.setVisibility(View.INVISIBLE);
                } else if (MessageDurchgang==4 ) {
                    message_Ok.setVisibility(View.INVISIBLE);
                    cardViewM.setVisibility(View.INVISIBLE);
                    goto_sound();
                } else if (MessageDurchgang==10 ) { // Нет Инета
                    message_Ok.setVisibility(View.INVISIBLE);
                    cardViewM.setVisibility(View.INVISIBLE);
                }
            }
        });

        //  ------------------------------------  ИНИЦИАЛИЗАЦИЯ

        loadAndSetVar();
        // TextUtils.isEmpty already maps null and "" to "0", so the chain below mainly adds one
        // case: any value containing "null", such as the text "null", also becomes "0".
        if (TextUtils.isEmpty(UserId)) {
            UserId = "0";
        }

        if (UserId == null) {
            UserId="0";
        }else if (UserId.length()==0) {
            UserId="0";
        } else if (UserId.contains("null")) {
            UserId="0";
        }

        // UserId must now be a decimal integer string, e.g. "12" gives 12; Integer.valueOf throws
        // NumberFormatException for anything else.
        Integer userIdNumber = Integer.valueOf(UserId);

        // Id 0 registers a new user, a positive id with an access code containing "4" calls the
        // update-over-4 endpoint, and any other positive id refreshes. A negative id matches no
        // branch, so no task runs and neither the page load nor the poll starts.
        if (isNetworkAvailable()) {
            if (userIdNumber==0) {
                NeuAnmelden neuAnmeldenTask = new NeuAnmelden();
                neuAnmeldenTask.execute();
            }else if (userIdNumber > 0) {
                if (this.access_code.contains("4")) {
                    AccessUpdating accessUpdating = new AccessUpdating();
                    accessUpdating.execute(UserId);
                } else {
                    aktualisieren aktualisierenTask = new aktualisieren();
                    aktualisierenTask.execute("aktualisieren", UserId);
                }
            }
        } else { //  ----------------------------------------------------Ошибка ОТСУТВИЕ ИТЕТЕРНЕТ
            // Offline, no server call is made; the local page is loaded and polling starts at
            // once.
            Werbung_URL_Rel();
            Spendemachen.setVisibility(View.VISIBLE); // Кнопка теперь видна
        }

        CheckNotificationPermission(); // Проверка Разрешени Notifivation
        createNotificationChannel(); // создать канал уведомлений
    }

    @Override
    protected void onDestroy() {
        // Ends the polling task, which would otherwise hold this screen and block later tasks.
        TimerOn = false;
        releaseMediaPlayer();
        super.onDestroy();
    }




    /**
     * Registration task. It posts a two-element JSON array, the task object followed by a
     * table-name object, to /user/task. It returns an empty string and leaves the raw reply in
     * xRet for onPostExecute.
     */
    private class NeuAnmelden extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
            String currentDate = sdf.format(new Date());
            JSONArray json_ary = new JSONArray();
            JSONObject xBody = new JSONObject();
            JSONObject yBody = new JSONObject();
            try {
                xBody.put("SecCode", "YOUR_SEC_CODE");
                xBody.put("Task", "NeuAnmelden");
                // The date is sent as yyyy-MM-dd text wrapped in single quotes inside the JSON
                // string.
                xBody.put("Today", "'" + currentDate + "'");
                json_ary.put(xBody);
                yBody.put("TableName", "Werbung");
                json_ary.put(yBody);
            }
            catch (Exception e) {

            }

            String xJsonStr = json_ary.toString(); // Json Str

            BackGrApiStrRet backGrApiStrRetN = new BackGrApiStrRet();
            xRet = backGrApiStrRetN.getApiResult(api_basic_url + "/user/task", xJsonStr);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // The reply is parsed and saved before the page loads, so a URL sent by the server is
            // the one Werbung_URL_Rel uses.
            save_back_Data_1(xRet);
            super.onPostExecute(s);
            Werbung_URL_Rel();
        }



    }

    /**
     * Sends the user id and date as one plain JSON object, not an array, to /user/updateOver4;
     * comback4 reads the reply.
     */
    private class AccessUpdating extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
            String currentDate = sdf.format(new Date());
            JSONArray json_ary = new JSONArray();
            JSONObject xBody = new JSONObject();
            JSONObject yBody = new JSONObject();
            String user_id = strings[0];
            try {
                xBody.put("SecCode", "YOUR_SEC_CODE_USER");
                xBody.put("user_id", user_id);
                xBody.put("Today", "'" + currentDate + "'");
            }
            catch (Exception e) {

            }

            String xJsonStr = xBody.toString(); // Json Str

            BackGrApiStrRet backGrApiStrRetN = new BackGrApiStrRet();
            xRet = backGrApiStrRetN.getApiResult(api_basic_url + "/user/updateOver4", xJsonStr);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // comback4 must run before Werbung_URL_Rel so that a new WebSiteLink is loaded instead
            // of the old one.
            comback4 (xRet);
            Werbung_URL_Rel();
        }
    }
    /**
     * Refresh task. It takes the task name as its first argument and the user id as its second,
     * and sends the same array shape as registration plus user_id. Its reply updates the access
     * code and URL but never UserId.
     */
    private class aktualisieren extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
            String currentDate = sdf.format(new Date());
            JSONObject xBody = new JSONObject();
            JSONObject yBody = new JSONObject();
            JSONArray json_ary = new JSONArray();
            String xTask = strings[0];
            String user_id = strings[1];

            try {
                xBody.put("SecCode", "YOUR_SEC_CODE");
                xBody.put("Task", xTask);
                xBody.put("Today", "'" + currentDate + "'");
                xBody.put("user_id", user_id);
                json_ary.put(xBody);
                yBody.put("TableName", "Werbung");
                json_ary.put(yBody);
            }
            catch (Exception e) {

            }
            String xJsonStr = json_ary.toString(); // Json Str
            BackGrApiStrRet backGrApiStrRetN = new BackGrApiStrRet();
            xRet = backGrApiStrRetN.getApiResult(api_basic_url + "/user/task", xJsonStr);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            saveBackgroundData(xRet);
            Werbung_URL_Rel();
        }
    } // Update Files

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Neither item navigates directly. Each one arms MessageDurchgang and shows the card, and
        // the OK handler does the navigation.
        if (item.getItemId() == R.id.item1) {
            goto_Settings_activity();
        } else if (item.getItemId() == R.id.item2) {
            goto_Sound_activity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the player only if it is playing, then releases it and clears the field, so a second
     * call does nothing. If any step throws, the trace is printed and the field is left as it was.
     */
    private void releaseMediaPlayer() {
        if (MymediaPlayer != null) {
            try {
                if (MymediaPlayer.isPlaying()) {
                    MymediaPlayer.stop();
                }
                MymediaPlayer.release();
                MymediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void goto_sound() {
        // The current FileData is passed on, including any values rewritten from a server reply in
        // this session.
        Intent sintent = new Intent(MenuN.this, Sound.class);
        Bundle bundle = new Bundle();
        bundle.putString("FileData", FileData);
        sintent.putExtras(bundle);
        startActivity(sintent);
    }
    private void goto_donation() { // Перейти в Спенде
        Intent sintent = new Intent(MenuN.this, Spende.class);
        Bundle bundle = new Bundle();
        bundle.putString("FileData", FileData);
        sintent.putExtras(bundle);
        startActivity(sintent);
        isFinishing();
    }

    private void goto_Settings() { // Перейти В настройки
        Intent sintent = new Intent(MenuN.this, BluetoothSettings.class);
        Bundle bundle = new Bundle();
        bundle.putString("FileData", FileData);
        sintent.putExtras(bundle);
        startActivity(sintent);
        isFinishing();
    }
//_____________________________________________________________
    private void Werbung_URL_Rel() {
        // clearCache(true) also clears disk-cached files, so the page is fetched fresh. Every call
        // starts a new BlueState poll.
        webView.clearCache(true);

        if (isNetworkAvailable()) {

            // Online, the stored URL is used if isWebUrl accepts it, otherwise the fixed web
            // address, and as a last resort the bundled asset page. Offline, the asset page is
            // always used.
            if (isWebUrl(Werbung_Url)) {
                webView.loadUrl(Werbung_Url);
            } else if (isWebUrl("https://fallback.example")) {
                webView.loadUrl("https://fallback.example");
            } else {
            webView.loadUrl("file:///android_asset/index.html");
            }
        } else {
            webView.loadUrl("file:///android_asset/index.html");
        }
        // TimerOn must be true before execute, or the loop exits after its first check.
        // AsyncTask.execute queues onto one shared serial executor, so tasks started later wait
        // until this loop ends. A menu choice clears TimerOn, and only another call to this method
        // starts polling again.
        TimerOn = true;
        BlueState timerCBstate = new BlueState();
        timerCBstate.execute();
    }


    /**
     * Returns false without matching when Werbung_Url has three or fewer characters. Otherwise the
     * result is whether the argument matches Patterns.WEB_URL.
     */
    private boolean isWebUrl(String xUrl) {

        boolean isUrl = false;
        if (Werbung_Url.length() > 3) {
            isUrl = Patterns.WEB_URL.matcher(xUrl).matches();
        }
        return isUrl;
    }


//_________________________________________________________________
private void CheckNotificationPermission () {

    // If the permission is missing, it is requested either straight away or after a rationale
    // dialog whose Ok sends the request with code 50. If it stays denied, notifyme checks again on
    // every call and simply posts nothing.
    if (ContextCompat.checkSelfPermission(MenuN.this, PERMISSION_NOTIFICATION) != PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MenuN.this, PERMISSION_NOTIFICATION)) {
            // Permission is not granted, show rationale to the user
            // Send an alert to the user that the you need access to this permission
            new AlertDialog.Builder(this)
                    .setMessage("This app need access permission for Notifications.")
                    .setTitle("Permission Required")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            (Dialog, which) -> {
                                ActivityCompat.requestPermissions(MenuN.this,
                                        new String[]{PERMISSION_NOTIFICATION},
                                        PERMISSION_NOTIFICATION_REQUEST_CODE);
                                Dialog.dismiss();
                            })
                    .setNegativeButton("Cancel",
                            (Dialog, which) -> {
                                Dialog.dismiss();
                            })
                    .show();
        } else {
            // If shouldShowRequestPermissionRationale return false, this can be because the permission was denied before, or because it is a new app being installed, or because the user has denied the permission "don't ask again".
            // Send the request permission
            ActivityCompat.requestPermissions(MenuN.this, new String[]{PERMISSION_NOTIFICATION}, PERMISSION_NOTIFICATION_REQUEST_CODE);
        }
    }
}


    /**
     * Splits on the literal ":,:", which has no regex metacharacters. For example
     * "N:,:I:,:U:,:12:,:1:,:E:,:S" gives UserId "12" and access_code "1". With fewer fields, the
     * out-of-range index is caught: earlier fields are set and later ones keep their defaults, ""
     * for B_name and B_Id and null for the rest. split drops trailing empty strings, so an empty
     * last field counts as missing.
     */
    private void loadAndSetVar () {
        try {
        String[] RetS = FileData.split(":,:");
        B_name = RetS[0];
        B_Id = RetS[1];
        Werbung_Url = RetS[2];
        UserId = RetS[3];
        access_code = RetS[4];
        Email = RetS[5];
        My_sound = RetS[6];
        } catch (Exception e) {

        }
    }
// save_back_Data_1  Перезапис данные в файл если нет файла
    public boolean save_back_Data_1 (String xxRet) {
        // Handles the registration reply, which should be
        // {"cussess":1,"results":[{"userId":…},{"url":…}]}. A reply of ten or fewer characters
        // skips parsing, but the file is still rewritten with the current values. A failure flag
        // or a JSONException returns false without saving. Otherwise the result is that of
        // SaveFile.
        Boolean xxR = false;
            if (xxRet.length() > 10) {
                try {
                    TempJsonObj = new JSONObject(xxRet);
                    MySuccess = TempJsonObj.getInt("cussess");
                    if ( MySuccess== 1) {
                        tempJsonArray = TempJsonObj.optJSONArray("results");
                        objectsW = (JSONObject) tempJsonArray.get(0);
                        UserId = objectsW.get("userId").toString();
                        objectsW = (JSONObject) tempJsonArray.get(1);
                        Werbung_Url = objectsW.get("url").toString();
                        // A newly registered user always starts with access code "1", so the next
                        // launch takes the refresh branch unless a later reply changes it.
                        access_code = "1";
                    } else {
                        return xxR;
                    }

                } catch (JSONException e) {
                    return xxR;
                }
            }

                // This rebuilds the string in the same seven-field order that loadAndSetVar reads.
                // Changing the order here or at the other two rebuild sites breaks the next
                // launch.
                FileData= B_name + ":,:" + B_Id + ":,:" + Werbung_Url + ":,:" + UserId + ":,:" + access_code + ":,:" + Email + ":,:" + My_sound;

                // Overwrites the whole file, so the next launch reads exactly this string.
                xxR = SaveFile("Car.txt", FileData); // Сохранить Файл
                Spendemachen.setVisibility(View.VISIBLE); // Кнопка теперь видна
                return xxR;
            }


    // saveBackgroundData Перезапис данные в файл если файл уже есть
    public boolean saveBackgroundData (String yStr) {

        // Parses the refresh reply: access_Code from results[0] and url from results[1]. There is
        // no length check, so an empty reply throws JSONException and returns false, leaving
        // FileData and the file unchanged.
        Boolean xxR = false;

        try {
            TempJsonObj = new JSONObject(yStr);
            MySuccess = TempJsonObj.getInt("cussess");
            if ( MySuccess== 1) {
                tempJsonArray = TempJsonObj.optJSONArray("results");
                objectsW = (JSONObject) tempJsonArray.get(0);
                access_code = objectsW.get("access_Code").toString();
                objectsW = (JSONObject) tempJsonArray.get(1);
                Werbung_Url = objectsW.get("url").toString();
            } else {
                return false;
            }
        } catch(JSONException e){
            return false;
        }
            FileData= B_name + ":,:" + B_Id + ":,:" + Werbung_Url + ":,:" + UserId + ":,:" + access_code + ":,:" + Email + ":,:" + My_sound;

            xxR = SaveFile("Car.txt", FileData); // Сохранить Файл
            Spendemachen.setVisibility(View.VISIBLE); // Кнопка теперь видна
            return xxR ;
    }

    /**
     * Unlike the other two parsers, this one reads a top-level "WebSiteLink" instead of a results
     * array, and leaves access_code as it was. It saves only when cussess is 1, but shows the
     * donate button for any reply longer than three characters, success or not. Parse errors are
     * swallowed.
     */
    public void comback4 (String xxRet) {
        if (xxRet.length() > 3) {
            try {
                TempJsonObj = new JSONObject(xxRet);
                MySuccess = TempJsonObj.getInt("cussess");
                if ( MySuccess== 1) {
                    Werbung_Url = TempJsonObj.getString("WebSiteLink");
                    FileData= B_name + ":,:" + B_Id + ":,:" + Werbung_Url + ":,:" + UserId + ":,:" + access_code + ":,:" + Email + ":,:" + My_sound;
                    SaveFile("Car.txt", FileData); // Сохранить Файл
                }
            } catch (Exception e) {

            }
            Spendemachen.setVisibility(View.VISIBLE); // Кнопка теперь видна
        }
    }



    /**
     * Counts the device as online only when the active network reports internet capability. No
     * active network gives null capabilities, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities =
                cm.getNetworkCapabilities(cm.getActiveNetwork());

        return capabilities!=null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }


    private void createNotificationChannel() {
        // The channel id must match the one notifyme sets on its notification, or the notification
        // has no channel to post to. Creating a channel that already exists on each launch does
        // not reset settings the user changed.
        NotificationChannel egtw_Channel = new NotificationChannel("YOUR_CHANNEL_ID", "EGTW", NotificationManager.IMPORTANCE_HIGH);

        egtw_Channel.setLightColor(Color.CYAN);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(egtw_Channel);
    }

    /**
     * Called from BlueState.onPostExecute once the poll loop has exited.
     */
    public void setBlueStateQuit () {
        BlueState_Quit = true;
    }
// Переходи где Спендеие
    private void goto_Settings_donation() {

        // Online, the poll is stopped and OK is armed to open the donation screen. Offline, OK
        // only closes the card, and polling goes on.
        if (isNetworkAvailable()) {
            TimerOn = false;
            MessageDurchgang = 2;
            Message_Text_View.setText("\n You like to make \n  a Donation");
        } else {
            MessageDurchgang = 10;
            Message_Text_View.setText("\n Sorry \n  no Internet");
        }
        message_Ok.setText("Ok");
        message_Ok.setVisibility(View.VISIBLE);
        cardViewM.setVisibility(View.VISIBLE);

    }
    private void goto_Sound_activity() {
        // Stops the poll and arms OK (state 4) to close the card and open the sound screen.
        TimerOn = false;
        MessageDurchgang = 4;
        Message_Text_View.setText("\n You like to change \n  Sound Settings.");
        message_Ok.setText("Ok");
        message_Ok.setVisibility(View.VISIBLE);
        cardViewM.setVisibility(View.VISIBLE);
    }
    private void goto_Settings_activity() {
        // Stops the poll and arms OK (state 1) to open the Bluetooth settings screen.
        TimerOn = false;
        MessageDurchgang = 1;
        Message_Text_View.setText("\n You like to change \n  Blutooth Setting.");
        message_Ok.setText("Ok");
        message_Ok.setVisibility(View.VISIBLE);
        cardViewM.setVisibility(View.VISIBLE);
    }


    /**
     * Polls Check_State for the device id in B_Id, about ten times a second, and passes each
     * result to the UI thread. onProgressUpdate turns a drop from connected to not connected into
     * one reminder.
     */
    public class BlueState extends AsyncTask<Boolean, Boolean, Boolean>
    {
        public boolean BlRet;
        public Check_State checkBstate = new Check_State(MenuN.this);
        /**
         * Edge-detection state for this task only. Each new BlueState starts at false, so a
         * reminder can fire only after a connected reading has been seen in that run.
         */
        private boolean carRunning = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            // Bluetooth-Zustand abfragen, solange TimerOn gesetzt ist
            do {
                BlRet = checkBstate.GetState (B_Id);
                publishProgress(BlRet);
                try {
                    // The 100 ms sleep sets the poll rate. An interrupt is rethrown as a
                    // RuntimeException, which ends the task.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } while (TimerOn);

            return true;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
            // Only a falling edge fires. For readings true, true, false, false, the reminder and
            // sound run once, on the first false. Readings of false before any true never fire.
            if (!values[0] && carRunning) { // мотор был запуций  и  сейчас уже нет
                carRunning = false;
                notifyme();
                audioPlayer();
            }
            if (values[0] && !carRunning) {
                carRunning = true;
            }

            // The header text follows every reading, not just the changes.
            if (values[0]) {
                textView2.setText("Connect");
            } else {
                textView2.setText("Not Connect");
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            setBlueStateQuit();
        }


    }

    public void notifyme() {
        // Checked again on every call because the user can revoke the permission at any time;
        // without it, no notification is posted.
        if (ContextCompat.checkSelfPermission(MenuN.this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          return; //  if no Permission Not show Notification
        }

        Notification notification = new Notification.Builder(this)
                .setContentTitle("Car Auto Reminder")
                .setContentText("Don't Forget Phone")
                .setVibrate(new long[]{100, 100, 1000, 1000, 1000})
                .setSound(xnotification)
                .setSmallIcon(R.drawable.car_24)
                .setChannelId("YOUR_CHANNEL_ID")
                .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The fixed id 1001 makes a repeat reminder replace the one already shown instead of
        // adding another.
        notificationManagerCompat.notify(1001, notification);

    }

    /**
     * Writes to the app's private files directory. FileOutputStream truncates an existing file
     * first, so each save replaces the whole content. Any exception makes it return false.
     */
    private boolean SaveFile (String FileName, String FileValue) {

        try {
            Context context = getApplicationContext();
            File path = context.getFilesDir();
            File file = new File(path, FileName);
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(FileValue.getBytes());
            stream.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Arms OK (state 3) so that Stop releases the player and hides the card. The card is shown
     * before playback is tried, so it appears even if the sound fails.
     */
    public void audioPlayer(){

        MessageDurchgang = 3;
        Message_Text_View.setText("\n Sound Playing ");
        message_Ok.setText("Stop");
        message_Ok.setVisibility(View.VISIBLE);
        cardViewM.setVisibility(View.VISIBLE);

        // A new player is created for every reminder, and the previous one is freed first.
        releaseMediaPlayer();
        MymediaPlayer = new MediaPlayer ();


//MediaPlayer Uri Asset
        try {
            AssetManager am = getAssets();
            // My_sound is used as an asset path. openFd works only on assets stored uncompressed,
            // and a null, missing or compressed asset lands in the catch, leaving an unprepared
            // player that Stop still releases.
            AssetFileDescriptor afd = am.openFd(My_sound);
            MymediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            MymediaPlayer.prepare();
            MymediaPlayer.start();
        } catch (Exception e){
            e.printStackTrace();
        }



    }

}
