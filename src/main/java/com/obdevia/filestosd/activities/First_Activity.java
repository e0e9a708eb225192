/*
 * Shows the start screen: it checks storage access, asks for it when it is missing, and animates a
 * bar showing how much of the primary external storage is used. On Android 11 and later, a dialog
 * that can't be cancelled leads to the all-files-access settings page. It reopens after each
 * return until access is granted, or until the user cancels, which finishes the activity. On 6.0
 * through 10 the runtime read and write permissions are requested instead, and their result opens
 * Main_Activity. Each onResume restarts the bar from zero, and back cancels the timers before
 * finishing.
 */
package com.obdevia.filestosd.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.consent.ConsentInformation;
import com.obdevia.filestosd.R;
import com.obdevia.filestosd.adapters.DrawerItemsAdapter;
import com.obdevia.filestosd.models.DrawerItems;
import com.obdevia.filestosd.models.SDCardInfoModel;
import com.obdevia.filestosd.utils.BetterActivityResult;
import com.obdevia.filestosd.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class First_Activity extends AppCompatActivity {

    ProgressBar sd_progress;
    TextView capacity, sdcapacity, sd_memory_txt;
    Button start;
    Timer timer1;
    ImageView imgsd;
    private ProgressBar phone_progress;
    Context mContext;
    DrawerLayout leftDrawer;
    private Timer timer2, timer3;
    /**
     * Shown as the rating dialog's title.
     */
    String title = "If you enjoy using Transfer phone to SD Card – FilesToSd Card App, would you mind taking a moment to rate it? It won’t take more than a minute.";
    /**
     * Handed to the rating dialog; the share text builds its own link from the runtime package
     * name instead.
     */
    String playStoreUrl= "https://play.google.com/store/apps/details?id=com.obdevia.filestosd";

    // For Storage Permission
    public boolean permissionNotify = false;
    /**
     * Built while the activity is constructed, so it already exists when
     * showPermissionNotifyDialog calls launch on it.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    /**
     * Matched in onRequestPermissionsResult; any other request code there throws.
     */
    private static final int READ_WRITE_PERMISSION = 1001;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Must be set before setupDrawer, which passes mContext to ConsentInformation.getInstance.
        mContext = this;

        setupDrawer();

        // Android 11 and later use the all-files-access check; older versions use the read/write
        // permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionNotify = StorageUtils.checkStoragePermissionApi30(this);
        }else {
            // check condition for kitkat and above
            permissionNotify = StorageUtils.checkStoragePermissionApi19(this);
        }

        // When access is already granted nothing is asked. Below 6.0 without access, neither
        // branch requests anything.
        if (!permissionNotify){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                openDialogPermission();
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Android is 6.0 or higher
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_WRITE_PERMISSION);
                }
            }
        }
        // Views are bound even while the dialog or request is pending, because onResume runs
        // fillData next and needs them.
        bindViews();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for READ_WRITE_PERMISSION opens Main_Activity, whether granted or denied,
        // since grantResults is never read.
        switch (requestCode) {
            case READ_WRITE_PERMISSION: {
                Intent intent = new Intent(this, Main_Activity.class);
                startActivity(intent);
            }
            break;
            default: {
                throw new IllegalStateException("Unexpected value: " + requestCode);
            }
        }
    }

    public void showPermissionNotifyDialog(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android version 11 and above
            Uri uri = Uri.parse("package:com.obdevia.filestosd");
            @SuppressLint("InlinedApi")
            Intent allFilesAccessIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);

            // Runs when the settings page returns. If access is still missing, the explanation
            // dialog opens again, so the loop ends only on grant or cancel.
            activityLauncher.launch(allFilesAccessIntent,result -> {
                if (StorageUtils.checkStoragePermissionApi30(this)) {
                    return;
                }

                openDialogPermission();
            });
        }else {
            // Below 6.0 this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android is 6.0 or higher
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_WRITE_PERMISSION);
            }
        }
    }

    private void openDialogPermission() {
        View v = getLayoutInflater().inflate(R.layout.dialog_permissions, null, false);
        Dialog dialog = new Dialog(First_Activity.this);
        dialog.setContentView(v);
        // Back and outside touches can't close it, so the user must pick one of the two cards.
        dialog.setCancelable(false);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        ImageView imgPermission = v.findViewById(R.id.imgPermission);
        CardView cardSave = v.findViewById(R.id.cardSave);
        CardView cardCancel = v.findViewById(R.id.cardCancel);

        Glide.with(this)
                .load(R.raw.permission_switch)
                .into(imgPermission);

        cardSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so a reopened dialog from the settings callback never stacks on
                // this one.
                dialog.dismiss();
                showPermissionNotifyDialog();
            }
        });

        cardCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining closes the whole activity, not just the dialog.
                finish();
            }
        });
    }

    public void bindViews() {
        phone_progress = findViewById(R.id.phone_memory_progressbar);
        sd_progress = findViewById(R.id.sd_memory_progressbar);
        capacity = findViewById(R.id.phone_memory_size);
        sdcapacity = findViewById(R.id.sd_memory_size);
        sd_memory_txt = findViewById(R.id.sd_memory_txt);
        imgsd = findViewById(R.id.sd_memory_img);
        start = findViewById(R.id.start);

        // Opens Main_Activity without rechecking storage access.
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(First_Activity.this, Main_Activity.class);
                startActivity(intent);
            }
        });
    }

    private void setupDrawer() {

        leftDrawer = findViewById(R.id.drawer_layout);
        RelativeLayout relativeLayout = findViewById(R.id.leftDrawerLayout);
        ImageView leftDrawerIcon = findViewById(R.id.leftDrawerIcon);
        leftDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftDrawer.openDrawer(Gravity.START);
            }
        });

        // List order is display order; the click handler reads the clicked position from this same
        // list.
        final List<DrawerItems> dataList = new ArrayList<DrawerItems>();

        dataList.add(new DrawerItems("Rate the app", R.drawable.rateapp, "rateapp"));
        dataList.add(new DrawerItems("Feedback", R.drawable.feedback, "feedback"));
        dataList.add(new DrawerItems("Share with friends", R.drawable.share, "share"));
        dataList.add(new DrawerItems("Terms of Service", R.drawable.terms, "terms"));
        dataList.add(new DrawerItems("Privacy Policy", R.drawable.privarcy, "privacy"));
        // The consent settings entry is appended last, and only when the consent SDK reports an
        // EEA or unknown location.
        if (ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown())
            dataList.add(new DrawerItems("Settings", R.drawable.settings, "settings"));

        DrawerItemsAdapter adapter = new DrawerItemsAdapter(this, R.layout.drawer_item_row, dataList);

        ListView upperDrawerList = findViewById(R.id.upperLeftDrawerList);

        upperDrawerList.setAdapter(adapter);

        upperDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on each item's key rather than its position, so the optional Settings
                // entry never shifts the other cases.
                switch (dataList.get(position).getScase()) {
                    case "rateapp":
                        showRatingDialog();
                        leftDrawer.closeDrawer(relativeLayout);
                        break;

                    case "feedback":
                        EmailUs("");
                        leftDrawer.closeDrawer(relativeLayout);
                        break;
                    case "share":
                        shareapp();
                        leftDrawer.closeDrawer(relativeLayout);
                        break;
                        // Terms, privacy and settings leave the drawer open; only the first three
                        // entries close it.
                        case "terms":
                        openLink(DisclosureActivity.strTermsUri);
                        break;
                    case "privacy":
                        openLink(DisclosureActivity.strPrivacyUri);
                        break;
                        case "settings":
                            startActivity(new Intent(getApplicationContext(), AppSettingActivity.class));
                            break;
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void fillData() {
        double percentStoreInternal;
        // New timers are made on every resume; onBackPressed cancels whichever are current.
        timer1 = new Timer();
        timer2 = new Timer();
        timer3 = new Timer();

        // Reads free and total bytes for the directory that getExternalStorageDirectory returns.
        SDCardInfoModel sdCardInfoModel  = StorageUtils.getSystemSpaceInfo(mContext,Environment.getExternalStorageDirectory().getPath());

        // Only the phone storage bar is shown here; all four SD card views are hidden.
        sd_progress.setVisibility(View.GONE);
        sdcapacity.setVisibility(View.GONE);
        imgsd.setVisibility(View.GONE);
        sd_memory_txt.setVisibility(View.GONE);

        long free = sdCardInfoModel.free;
        long total = sdCardInfoModel.total;
        long totalSize = total - free;
        // Used bytes as a percent of total: free 16 GB of 64 GB gives 48 GB used, so 75.0. If
        // total is 0, the result is NaN, which the int cast turns into 0, so the bar stays at 0.
        percentStoreInternal = ((double) totalSize / (double) total) * 100;

        capacity.setText(StorageUtils.convertStorage(totalSize) + "/"+StorageUtils.convertStorage(total));
        // Reset so each resume replays the animation from zero.
        phone_progress.setProgress(0);
        // The task stops its own timer: a later resume has already put a new one in timer2.
        Timer phoneTimer = timer2;
        // The first tick comes after 50 ms, then one every 20 ms. At 75 percent the bar fills in
        // about 76 ticks, around 1.5 s. Each tick posts to the UI thread because views can only
        // change there.
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the truncated percent, so 49.8 stops the bar at 49.
                        if (phone_progress.getProgress() >= (int) percentStoreInternal)
                            phoneTimer.cancel();
                        else {
                            phone_progress.setProgress(phone_progress.getProgress() + 1);
                        }

                    }

                });
            }
        }, 50, 20);
    }

    // Collects the root paths of removable or secondary storage volumes
    public String[] getStorageDirectories() {
        // May be null; when set, it is matched with contains as a substring, not split into
        // separate entries.
        String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
        List<String> rv = new ArrayList<>();
        // One entry per storage volume that holds this app's files directory.
        File[] externalDirs = getExternalFilesDirs(null);
        for (File file : externalDirs) {
            String path;
            try {
                // Cuts the app-specific tail: "/storage/sdcard1/Android/data/pkg/files" becomes
                // "/storage/sdcard1". If reading an entry's path throws, it is logged and skipped.
                path = file.getPath().split("/Android")[0];
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            }

            // A root is kept if its volume is removable, or if it appears inside the
            // SECONDARY_STORAGE variable.
            if (path != null && (Environment.isExternalStorageRemovable(file)
                    || rawSecondaryStorages != null && rawSecondaryStorages.contains(path))) {
                rv.add(path);
            }
        }

        // Empty when no removable or listed volume is found.
        return rv.toArray(new String[0]);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only at creation, so the usage figures are
        // refreshed each time.
        fillData();
    }

    @Override
    public void onBackPressed() {
        // Each timer is null until the first fillData; cancelling all of them stops pending ticks
        // before the activity finishes.
        if (timer1 != null)
            timer1.cancel();

        if (timer2 != null)
            timer2.cancel();

        if (timer3 != null)
            timer3.cancel();
        finish();
    }

    public void shareapp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FileToSd");
            // The message ends with a store link built from the runtime package name.
            String shareMessage = "Transfer phone to SD Card – FilesToSd Card.\n- Move media files (Photos, Music & Videos) to and from SD Card. Copy/move single or multiple files quickly with just one click.\n" +
                    "- You can easily free space from your phone (internal memory).\n" +
                    "- You can Copy that Files/Videos/Images & Data" + "\n\n" + "https://play.google.com/store/apps/details?id="
                    + getApplicationContext().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * Device details are appended to the text. With the empty string from the drawer, the body
     * starts with the two newlines. Returns false, after a toast, when no app can send it.
     */
    public boolean EmailUs(String feedback) {
        try {
            String sPhoneModel = android.os.Build.MODEL;
            String manufacturer = android.os.Build.MANUFACTURER;
            // A mailto ACTION_VIEW targets mail apps. Any exception, such as no matching app,
            // lands in the catch below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + "feedback@example.com"));
            String subject = "Your Suggestion - " + getString(R.string.app_name) + "(" + getPackageName() + ")";


            String body = feedback + "\n\nDevice Manufacturer : " + manufacturer + "\nDevice Model : " + sPhoneModel + "\nAndroid Version : " + Build.VERSION.RELEASE;

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            startActivityForResult(intent, 9);
            return true;
        } catch (Exception e) {
            Log.d("", e.toString());
            Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void showRatingDialog() {
        // Preferences under the package name hold the "shownever" flag that this method reads and
        // the form handler writes.
        final SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("com.obdevia.filestosd", Context.MODE_PRIVATE);
        // Ratings under the 4.0 threshold lead to the feedback form, whose submit handler is
        // below; higher ratings use the store link.
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .title(title)
                .threshold(4.0f)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.colorPrimaryDark)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorPrimary)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorPrimary)
                .playstoreUrl(playStoreUrl)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // Reuses EmailUs, putting the typed feedback before the device details.
                        if (!EmailUs(feedback)) {
                            return;
                        }
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // Only a feedback form that was sent sets the flag. After that, the drawer
                        // entry shows a toast instead of the dialog.
                        editor.putBoolean("shownever", true).commit();


                    }
                }).build();
        if (sharedpreferences.getBoolean("shownever", false))
            Toast.makeText(this, "Already Submitted", Toast.LENGTH_SHORT).show();
        else
            ratingDialog.show();
    }

    /**
     * Used for the terms and privacy links from DisclosureActivity.
     */
    public void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The page opens in its own document task and isn't kept in history once the user leaves
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No app can open " + link, Toast.LENGTH_SHORT).show();
        }
    }
}
