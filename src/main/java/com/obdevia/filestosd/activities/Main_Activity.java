/*
 * Lists the entries of a storage folder, lets the user check entries, and then copies or moves the
 * paths collected in AdConstants.absolutepath into a folder picked with the system document-tree
 * picker. onCreate loads an interstitial ad and calls requestPermission, which calls setupView and
 * shows the first listing once permissions allow. It also measures the free space on internal
 * storage and on a removable volume under /storage. After a folder is picked, getSdCardPath adds
 * up the selected sizes, checks them against the matching free space, builds the progress dialog
 * and constructs TransferFile. TransferFile copies on an io thread, through DocumentFile for an
 * SD-card root tree or through plain File streams otherwise. The shared flags isstop, isfailed and
 * ismove, together with the CompositeDisposable, link the dialog buttons, the copy loops and the
 * finish handler.
 */
package com.obdevia.filestosd.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obdevia.filestosd.R;
import com.obdevia.filestosd.adapters.DirFilesAdapter;
import com.obdevia.filestosd.models.FolderModel;
import com.obdevia.filestosd.utils.AdConstants;
import com.obdevia.filestosd.utils.AppPref;
import com.obdevia.filestosd.utils.BetterActivityResult;
import com.obdevia.filestosd.utils.FileOperations;
import com.obdevia.filestosd.utils.File_Size_Info;
import com.obdevia.filestosd.utils.RealSdCardPath;
import com.obdevia.filestosd.utils.RecycleItemClick;
import com.obdevia.filestosd.utils.Utills;
import com.obdevia.filestosd.utils.adBackScreenListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class Main_Activity extends AppCompatActivity implements RecycleItemClick {


    /**
     * Static reference to the most recently created instance; LoadAd reads it both for the
     * pro-version check and as the context for loading the ad.
     */
    public static Context mainContext;
    /**
     * Run by BackScreen once an interstitial is dismissed, fails to show or is skipped;
     * BackPressedAd stores it, and it is never cleared.
     */
    private static adBackScreenListener mAdBackScreenListener;
    /**
     * Used as the request code for the runtime permission request and for the return from the app
     * settings screen; both paths lead back into requestPermission.
     */
    public static final int REQUEST = 1001;
    /**
     * Set by whichever of the move and copy buttons was tapped. TransferFile reads it to decide
     * whether sources are deleted and how the list is refreshed afterwards.
     */
    boolean ismove = false;
    /**
     * Requested at runtime only on API 23 to 29; requestPermission skips the request on API 30 and
     * above.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created as a field initializer, so it exists before onCreate runs and before the activity is
     * started.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher =
            BetterActivityResult.registerActivityForResult(Main_Activity.this);
    FolderModel folderModel;
    /**
     * Replaced by every listing. LoadRemainData fills counts and sizes into these same objects,
     * and getSdCardPath refuses to start unless the list is non-empty.
     */
    ArrayList<FolderModel> mFileModels;
    DirFilesAdapter dirFilesAdapter;
    RecyclerView lview;
    ImageView back_main;
    LinearLayout movefile, copyfile, back, backlayout;
    /**
     * File-system path derived from the picked tree. The plain-File branch writes under it, and
     * while it is null every selected item is skipped and only counted.
     */
    String destinationPath;
    /**
     * Root DocumentFile of the picked tree, used as the parent for createDocument in the SD-card
     * branch.
     */
    DocumentFile pickedDir;
    TextView filesize, fullpath;
    View view;
    TextView folder, file;

    NumberProgressBar folderprog, fileprog;
    TextView text;
    Button cancel, stop;
    Dialog dialog;
    LinearLayout progresslayout;
    /**
     * Suffix counter for renaming a file whose target already exists; transferFile resets it to 0
     * for each file.
     */
    int filecount = 0;
    /**
     * Number of top-level selected items processed so far. The folder bar shows it as a share of
     * the selection: with 4 items and 1 done it is 1 / 4 * 100 = 25.
     */
    double progresscount = 0;
    public ProgressBar progress;
    /**
     * Suffix counter for directory names. It is reset, and directorname is replaced, every time
     * transferProcess meets a directory, including nested ones reached through transferDirectory.
     */
    int numberofFolderexisting = 0;
    String directorname = null;
    /**
     * Set by the Stop button and polled by the item loop, the recursive copy methods and each
     * buffer loop; the TransferFile constructor resets it.
     */
    boolean isstop = false;
    // Set when a file or folder could not be written, so a move keeps its sources.
    boolean isfailed = false;
    AlertDialog mMyDialog;
    private static InterstitialAd admob_interstitial;
    /**
     * Both free-space values are measured once in onCreate, only on API 21 and up, and stay 0
     * otherwise; they are not refreshed after a transfer.
     */
    long availableSdcardSpace = 0;
    long availableExternalSpace = 0;
    /**
     * Utills.checkIfSDCardRoot on this URI decides both which free-space value is checked and
     * which copy path TransferFile takes.
     */
    Uri treeUri = null;
    FrameLayout frmMainBannerView, frmShimmer, bannerView;
    /**
     * Holds the transfer and size-loading subscriptions. Stop clears it and onDestroy disposes it.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    LoadRemainData loadRemaindata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // Must be set before LoadAd, which reads this static context.
        mainContext = Main_Activity.this;
        LoadAd();
        // Views are found and the root listing is built only through this call, so the rest of the
        // activity depends on it reaching setupView.
        requestPermission();

        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        AdConstants.loadBannerAd(this, frmMainBannerView, frmShimmer, bannerView);

        // Below API 21 both space values stay 0, so the strict size checks in getSdCardPath cannot
        // pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            availableExternalSpace = getSystemSpaceInfo(getApplicationContext(), Environment.getExternalStorageDirectory().getPath());
            availableSdcardSpace = getExternalSdCardSize();
        }
    }


    /**
     * Builds a fresh progress dialog for each transfer and resets both bars and progresscount. It
     * shows Stop and hides the close button and the result text. The dialog cannot be dismissed by
     * back or by an outside touch, so only Stop or the close button end it; TransferFile shows it.
     */
    private void setupDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(Main_Activity.this);

        view = LayoutInflater.from(Main_Activity.this).inflate(R.layout.filetransferdialog, null, false);
        folder = view.findViewById(R.id.folder);
        file = view.findViewById(R.id.file);
        folderprog = view.findViewById(R.id.folderprog);
        fileprog = view.findViewById(R.id.fileprog);
        text = view.findViewById(R.id.text);
        progresslayout = view.findViewById(R.id.progresslayout);
        cancel = view.findViewById(R.id.Canel);
        stop = view.findViewById(R.id.stop);
        build.setView(view);

        dialog = build.create();
        fileprog.setMax(100);
        fileprog.setProgress(0);
        folderprog.setMax(100);
        progresscount = 0;
        folderprog.setProgress(0);

        try {
            // Failures in either window tweak are swallowed, so the dialog is still built and
            // shown.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }
        text.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        stop.setVisibility(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The close button is only made visible by the transfer's completion handler.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear, not dispose, so that later transfers and listings can still be added.
                // Stop also sets isstop, which the copy loops poll between buffers, because
                // disposing does not interrupt work already running.
                disposable.clear();
                dialog.dismiss();
                isstop = true;
            }
        });

    }

    /**
     * Finds the views, creates a new adapter and shows the AdConstants.FILEPATH listing. It can
     * run more than once, because onActivityResult re-enters requestPermission, and each run
     * replaces the adapter and the listeners.
     */
    private void setupView() {
        lview = findViewById(R.id.lview1);
        backlayout = findViewById(R.id.backlayout);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lview.setLayoutManager(manager);
        movefile = findViewById(R.id.movefile);
        copyfile = findViewById(R.id.copyfile);
        filesize = findViewById(R.id.filesize);
        back = findViewById(R.id.back);
        fullpath = findViewById(R.id.fullpath);
        back_main = findViewById(R.id.back_main);
        progress = findViewById(R.id.progress);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dirFilesAdapter = new DirFilesAdapter(this, Main_Activity.this, Main_Activity.this);
        populateRecyclerViewValues(AdConstants.FILEPATH);

        movefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither button copies anything itself: each only records the mode and opens the
                // folder picker, and the work starts after a folder is picked.
                ismove = true;
                getSdCardPath();
            }
        });
        copyfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ismove = false;
                getSdCardPath();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupBackView();
            }
        });
        back_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts First_Activity on top without finishing this activity.
                Intent intent = new Intent(Main_Activity.this, First_Activity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Posts its work to the UI thread, so any thread may call it. It builds a new unchecked
     * FolderModel for each entry that listFiles returns. A path that cannot be listed gives null
     * and leaves an empty list, but the adapter is still refreshed. Counts and sizes are filled in
     * later by LoadRemainData.
     */
    public void populateRecyclerViewValues(String fileName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Exact string comparison: only the root path itself hides the back bar and the
                // path label.
                if (fileName.equals(AdConstants.FILEPATH)) {
                    backlayout.setVisibility(View.GONE);
                } else {
                    fullpath.setText(fileName);
                    backlayout.setVisibility(View.VISIBLE);
                }
                filesize.setText("0");
                mFileModels = new ArrayList<>();
                File f_new = new File(fileName);
                File[] files = f_new.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        folderModel = new FolderModel(files[i].getPath(), files[i].getName(), false);
                        mFileModels.add(folderModel);
                    }
                    // The Handler is created inside the UI runnable, so it posts to the main
                    // looper. The list is shown through setAdapter first, and counts and sizes are
                    // computed 700 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Constructing LoadRemainData starts its background work; the field
                            // only keeps the object.
                            loadRemaindata = new LoadRemainData();

                        }
                    }, 700);
                }
                setAdapter();
            }
        });
    }


    /**
     * Gives the current list to the adapter and attaches the adapter again, so every listing shows
     * up through the same adapter instance.
     */
    private void setAdapter() {
        if (mFileModels != null) {
            dirFilesAdapter.setListContent(mFileModels);
            lview.setAdapter(dirFilesAdapter);
        }
    }

    /**
     * Reached on the return from the settings screen opened by show_alert; permissions are checked
     * again, and setupView runs if they are now granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST:
                requestPermission();
                break;
        }
    }


    @Override
    public void onClick(long l, int position, boolean isChecked) {
        if (isChecked) {
            DirFilesAdapter.folderModelsArrayListFiltered.get(position).setChecked(false);
        } else {
            DirFilesAdapter.folderModelsArrayListFiltered.get(position).setChecked(true);
        }
        filesize.setText(File_Size_Info.getFileSize(l));
        dirFilesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        setupBackView();
    }

    /**
     * goBack returning true ends the activity, through the back interstitial. Otherwise the adapter
     * is assumed to have moved up one folder.
     */
    void setupBackView() {
        if (dirFilesAdapter != null && dirFilesAdapter.goBack()) {
            // finish is passed as the listener, so the activity closes after the ad is dismissed
            // or fails to show, or at once when no ad is shown.
            BackPressedAd(this, this::finish);
        }
    }

    /**
     * Needs at least one selected path and a non-empty listing, otherwise it only shows a toast.
     * The picker result is then used to set up the destination and to check free space before a
     * transfer starts.
     */
    void getSdCardPath() {
        if (AdConstants.absolutepath.size() > 0 && mFileModels.size() > 0) {
            activityLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), result -> {
                // No folder was picked
                if (result.getData() == null) {
                    return;
                }
                treeUri = result.getData().getData();
                pickedDir = DocumentFile.fromTreeUri(Main_Activity.this, treeUri);
                destinationPath = RealSdCardPath.getFullPathFromTreeUri(treeUri, Main_Activity.this);
                grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The persisted grant keeps read and write access to the tree after the app
                // restarts; it is taken before any size check, so it holds even when the transfer
                // is refused.
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                // Total bytes of every selected path as FileOperations.getFileFolderSize reports
                // them. For example, selections of 40 MB and 60 MB give 100 MB, which must be
                // strictly below the free space, so an exact fit is refused.
                long selectedFileSizes = 0;
                if (AdConstants.absolutepath != null && AdConstants.absolutepath.size() > 0) {
                    for (int i1 = 0; i1 < AdConstants.absolutepath.size(); i1++) {
                        File file = new File(AdConstants.absolutepath.get(i1));
                        selectedFileSizes += FileOperations.getFileFolderSize(file);
                    }
                }

                // An SD-card root tree is checked against the removable volume's free space; any
                // other tree is checked against internal storage.
                if (Utills.checkIfSDCardRoot(treeUri)) {
                    if (selectedFileSizes < availableSdcardSpace) {
                        setupDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The constructor shows the dialog and starts the io work, then
                                // returns at once.
                                transferFile = new TransferFile(new WeakReference<>(Main_Activity.this));
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.nospace, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (selectedFileSizes < availableExternalSpace) {
                        setupDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                transferFile = new TransferFile(new WeakReference<>(Main_Activity.this));
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.nospace, Toast.LENGTH_LONG).show();
                    }
                }


            });
        } else {
            Toast.makeText(getApplicationContext(), "no file selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 30 and up the runtime request is skipped. On API 23 to 29 missing permissions are
     * requested, and onRequestPermissionsResult continues from there. Below 23 permissions are
     * granted at install.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            setupView();
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermissions(this, PERMISSIONS)) {
                requestPermissions(PERMISSIONS, REQUEST);
            } else {
                setupView();
            }
        } else {
            setupView();
        }
    }

    /**
     * Returns true unless it finds a permission that is not granted. It also returns true below
     * API 23 or when the context or the array is null, and it stops at the first missing
     * permission.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST:
                int result = 0;
                for (int i = 0; i < permissions.length; i++) {
                    String perms = permissions[i];
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        boolean showRequestPermission = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRequestPermission = shouldShowRequestPermissionRationale(perms);
                        }
                        if (showRequestPermission) {
                            result = 1;
                        } else {
                            result = 2;
                            show_alert(REQUEST);
                            break;
                        }
                    }
                }
                if (result == 1) {

                    ActivityCompat.requestPermissions(this, PERMISSIONS,
                            REQUEST);

                } else if (result == 0) {
                    setupView();
                }
                break;
        }
    }

    /**
     * Alert that cannot be cancelled. OK opens this app's details screen in system settings, and
     * the return comes back through onActivityResult with REQUEST_VALUE.
     */
    public void show_alert(int REQUEST_VALUE) {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

        alert_box
                .setMessage(
                        "This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", Main_Activity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_VALUE);
                        mMyDialog.dismiss();
                    }
                });

        mMyDialog = alert_box.show();
    }

    /**
     * Deletes children before their parent, because File.delete only removes a directory that is
     * already empty. Return values are ignored, so items that cannot be deleted stay in place
     * silently.
     */
    private void deleteAllFolder(File folderToDelete) {
        if (folderToDelete.isDirectory()) {
            String[] children = folderToDelete.list();
            for (int i = 0; i < children.length; i++) {
                if (new File(folderToDelete, children[i]).isDirectory()) {
                    deleteAllFolder(new File(folderToDelete, children[i]));
                } else {
                    new File(folderToDelete, children[i]).delete();
                }
            }
            folderToDelete.delete();
        } else {
            folderToDelete.delete();
        }
    }

    /**
     * Returns the free bytes of the first entry under /storage that Environment reports as
     * removable, or 0 when there is none. An entry that cannot be queried is logged and skipped,
     * and the scan goes on with the next one.
     */
    long getExternalSdCardSize() {
        File[] files;
        String path = "";
        File sdcardDir = new File("/storage");
        if (sdcardDir.exists()) {
            files = sdcardDir.listFiles();
            for (File file : files) {
                if (file.exists()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file)) {
                            path = file.getAbsolutePath();
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("TAG", e.toString());
                    }
                }
            }
        }

        if (!path.isEmpty()) {
            File file = new File(path);
            if (file.exists()) {
                return getSystemSpaceInfo(getApplicationContext(), file.getPath());
            }
            return 0;
        }
        return 0;
    }

    /**
     * Free bytes as block size times available blocks. block is a long, so the product is computed
     * in long arithmetic: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which is
     * more than an int can hold.
     */
    public static long getSystemSpaceInfo(Context context, String path) {
        StatFs stats = new StatFs(path);
        long block = stats.getBlockSize();

        return block * stats.getAvailableBlocks();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Filtering runs on every keystroke as well as on submit. Returning false leaves the
        // SearchView's default handling in place, and the close listener returning false lets the
        // view clear and collapse as usual.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                menu.findItem(R.id.action_search));
        searchView.setIconified(true);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.SearchAutoComplete searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextColor(getResources().getColor(R.color.white));

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                dirFilesAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                dirFilesAdapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Does nothing for pro users. Otherwise it loads one interstitial into the static field and
     * attaches callbacks to it. The field is cleared as soon as the ad is shown or fails to show,
     * so a used ad is never shown again. Any exception during setup is only printed.
     */
    public static void LoadAd() {

        try {
            if (AppPref.IsProVersion(mainContext)) {
                return;


            }
            Log.d("Loadad", "called");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    admob_interstitial = null;
                    BackScreen();

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Both the dismiss path and the failure path go through BackScreen, so the
                    // pending back action still runs and a new ad can be loaded.
                    BackScreen();

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    admob_interstitial = null;

                }
            };
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mainContext, AdConstants.AD_Full, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    admob_interstitial = ad;
                    admob_interstitial.setFullScreenContentCallback(fullScreenContentCallback);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    admob_interstitial = null;

                    super.onAdFailedToLoad(loadAdError);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An ad is shown only when one is loaded and adShown is even, and adShown grows on both
     * branches. From 0 the first back exit shows an ad and moves it to 1; the next one skips the
     * ad and moves it to 2. adCount counts shows and caps reloads in BackScreen.
     */
    private void BackPressedAd(Activity activity, adBackScreenListener adBackScreenListener) {
        mAdBackScreenListener = adBackScreenListener;

        if (admob_interstitial != null && AdConstants.adShown % 2 == 0) {
            try {
                admob_interstitial.show(activity);
            } catch (Exception e) {
                // If showing throws, the back action runs at once instead of waiting for a dismiss
                // callback.
                BackScreen();
            }
            AdConstants.adCount++;
            AdConstants.adShown++;
        } else {
            AdConstants.adShown++;
            BackScreen();
        }

    }

    /**
     * Runs the stored back action, then loads another ad if fewer than adLimit have been shown and
     * none is held.
     */
    private static void BackScreen() {
        if (mAdBackScreenListener != null) {
            mAdBackScreenListener.BackScreen();
        }
        if (AdConstants.adCount < AdConstants.adLimit && admob_interstitial == null) {
            LoadAd();
        }

    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Unlike clear in the Stop button, dispose also makes the container dispose anything
            // added to it later.
            disposable.dispose();
        }
        super.onDestroy();
    }


    TransferFile transferFile;

    /**
     * Starts the transfer as soon as it is constructed. The copy runs on an io thread and the
     * finish handler runs on the main thread. The shared isstop and isfailed flags are reset here,
     * so a Stop or failure from an earlier run does not affect this one.
     */
    class TransferFile {
        WeakReference<Activity> weakReference;

        public TransferFile(WeakReference<Activity> weakReference) {
            this.weakReference = weakReference;
            isstop = false;
            isfailed = false;
            // The dialog is shown through the main thread before the io work is scheduled.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            // Walks the selected paths in order until they run out or Stop is pressed. Each path
            // is one top-level item for the folder bar and for move-mode deletion.
            disposable.add(Observable.fromCallable(() -> {


                File f = null;
                Iterator<String> it = AdConstants.absolutepath.iterator();
                Log.d("absolutesize", "" + AdConstants.absolutepath.size());
                while (it.hasNext() && (!isstop)) {
                    String path = it.next();
                    f = new File(path);
                    if (destinationPath != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // progresscount is read when this runnable runs on the main
                                // thread, not when it was posted, so it may already include items
                                // counted after it.
                                double progress = (progresscount / AdConstants.absolutepath.size()) * 100;
                                folderprog.setProgress((int) progress);
                            }
                        });
                        // f is reassigned on every pass, so the lambda captures this fixed copy.
                        File shown = f;
                        runOnUiThread(() -> {
                            if (!shown.getName().isEmpty()) {
                                ((Main_Activity) weakReference.get()).folder.setText(shown.getName());
                            }

                            if (shown.getName().length() > 1) {
                                ((Main_Activity) weakReference.get()).file.setText(shown.getName());
                            }
                        });
                        // Below API 19 no item is copied, but each one is still counted for
                        // progress.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            try {
                                if (isstop) {
                                    break;
                                }
                                // The SD-card branch writes through the DocumentFile API under
                                // pickedDir. The other branch writes a plain File with the same
                                // name directly under destinationPath.
                                if (Utills.checkIfSDCardRoot(treeUri)) {
                                    createDocument(f, pickedDir);
                                } else {
                                    try {
                                        transferProcess(f, new File(destinationPath + File.separator + new File(path).getName()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } finally {

                                // In move mode the source is removed from this finally block once
                                // the copy was neither stopped nor failed. Copy mode leaves it
                                // untouched.
                                if (ismove && !isstop && !isfailed) {

                                    try {
                                        deleteAllFolder(f);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                    // Counts skipped items too, so the folder bar moves even when destinationPath
                    // is null.
                    progresscount++;
                }

                // f is the last item handled, and it is non-null once any item was taken. In move
                // mode the adapter is told about that item's parent folder, and the selection is
                // left as it is here. In copy mode every filtered entry is unchecked and the
                // selection list emptied.
                if (ismove && f != null) {
                    File finalF = f;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalF.getParentFile() != null) {
                                String path1 = finalF.getParentFile().getAbsolutePath();
                                Log.d("pathssss", path1);
                                try {
                                    dirFilesAdapter.forMoveNotifyView(path1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < DirFilesAdapter.folderModelsArrayListFiltered.size(); i++) {
                                DirFilesAdapter.folderModelsArrayListFiltered.get(i).setChecked(false);

                            }
                            AdConstants.absolutepath.clear();
                            dirFilesAdapter.notifyDataSetChanged();

                        }
                    });

                }
                // The returned value is never read. The subscriber only uses completion to replace
                // Stop with the close button, to hide the progress bars and to tell of a failure.
                return false;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
                // Runs on the main thread once the callable returns. Only on failure is the result
                // text replaced; otherwise it keeps the text the layout gives it.
                if (isfailed) {
                    ((Main_Activity) weakReference.get()).text.setText(R.string.transfer_failed);
                }
                ((Main_Activity) weakReference.get()).text.setVisibility(View.VISIBLE);
                ((Main_Activity) weakReference.get()).stop.setVisibility(View.GONE);
                ((Main_Activity) weakReference.get()).cancel.setVisibility(View.VISIBLE);
                ((Main_Activity) weakReference.get()).progresslayout.setVisibility(View.INVISIBLE);
            }));
        }


        /**
         * Copies a file or a whole tree into the DocumentFile parent, giving each directory and
         * file the source's name. A null parent returns without marking a failure. A directory
         * that cannot be created marks the transfer failed and skips all of its children.
         */
        private void createDocument(File file, DocumentFile documentFile) {
            if (documentFile == null) {

                return;
            }
            if (isstop) {
                return;
            }
            if (file.isDirectory()) {
                DocumentFile newdocfile = documentFile.createDirectory(file.getName());
                if (newdocfile == null) {
                    isfailed = true;
                    return;
                }
                for (String child : file.list()) {
                    if (new File(file, child).isDirectory()) {
                        createDocument(new File(file, child), newdocfile);
                    } else {
                        createFileDocument(new File(file, child), newdocfile);
                    }
                }

            } else {
                createFileDocument(file, documentFile);
            }

        }

        public String mimeType(Uri uri) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase();
            return mimeTypeMap.getMimeTypeFromExtension(extension);
        }

        /**
         * The source stream is opened first, so a missing source ends up in the
         * FileNotFoundException catch. If creating the target or its output stream throws, the
         * source is closed and the transfer is marked failed.
         */
        public void createFileDocument(File sourceFile, DocumentFile documentFile) {
            try {
                if (isstop) {
                    return;
                }
                InputStream is = new FileInputStream(sourceFile);
                OutputStream os;
                try {
                    DocumentFile newFiles = documentFile.createFile(mimeType(Uri.fromFile(sourceFile)), sourceFile.getName());
                    os = getContentResolver().openOutputStream(newFiles.getUri());

                } catch (Exception e) {
                    e.printStackTrace();
                    is.close();
                    isfailed = true;
                    return;
                }

                // Copies in 16 KB buffers. Stop closes both streams and returns without marking a
                // failure, and the partly written target stays in the destination.
                byte[] buf = new byte[16384];
                int len;
                // Starts at 1, so for a 32768-byte file the first buffer shows 16385 * 100 / 32768
                // = 50 percent.
                long previousLength = 1;
                long fullLength = sourceFile.length();
                Log.d("filename", sourceFile.getPath());
                while ((len = is.read(buf)) != -1) {
                    if (isstop) {
                        is.close();
                        os.close();
                        return;
                    }
                    previousLength += len;
                    final long finalPreviousLength = previousLength;
                    // Each buffer posts two runnables to the main thread, one for the bar and one
                    // for the name labels.
                    try {
                        os.write(buf, 0, len);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int fileprc = (int) ((finalPreviousLength * 100) / fullLength);
                                    fileprog.setProgress(fileprc);
                                } catch (Exception e) {
                                }
                            }
                        });

                        runOnUiThread(() -> {
                            if (!sourceFile.getName().isEmpty()) {
                                ((Main_Activity) weakReference.get()).folder.setText(sourceFile.getName());
                            }

                            if (sourceFile.getName().length() > 1) {
                                ((Main_Activity) weakReference.get()).file.setText(sourceFile.getName());
                            }
                        });


                    } catch (IOException e) {
                        // A failed write ends this file; the catch below marks the transfer failed.
                        is.close();
                        os.close();
                        throw e;
                    }


                }

                // Reached only when the whole source was read without Stop; the streams are
                // flushed and closed here.
                os.flush();


                is.close();
                os.close();
                return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isfailed = true;
            } catch (IOException e) {
                e.printStackTrace();
                isfailed = true;
            }
            return;
        }


        /**
         * Sends directories to transferDirectory and files to transferFile. For a directory it
         * first resets the suffix counter and records the target's name and parent path, which
         * transferDirectory needs to build numbered names. IOExceptions are caught here, so the
         * caller's own catch does not run for them.
         */
        public void transferProcess(File sourceLocation, File targetLocation)
                throws IOException {

            if (isstop) {
                return;
            }

            try {
                if (sourceLocation.isDirectory()) {
                    numberofFolderexisting = 0;
                    // The target always has a parent here, because it is built as a child of
                    // destinationPath or of a directory being copied.
                    String sourcepath = targetLocation.getParentFile().getAbsolutePath();
                    directorname = targetLocation.getName();
                    transferDirectory(sourceLocation, targetLocation, sourcepath);
                } else {
                    transferFile(sourceLocation, targetLocation);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * While the target exists it retries with a numbered name built from directorname, so the
         * suffixes do not pile up: with "Photos" and "Photos(1)" taken, the copy goes to
         * "Photos(2)". Unlike file names, no space comes before the parenthesis. Once a free name
         * is found, the directory is created and each child goes back through transferProcess.
         */
        private void transferDirectory(File source, File target, String filepath) throws IOException {

            if (isstop) {
                return;
            }
            // An existing target folder gets a numbered name instead
            if (target.exists()) {
                numberofFolderexisting++;
                String path1 = filepath + File.separator + directorname + "(" + numberofFolderexisting + ")";
                transferDirectory(source, new File(path1), filepath);
            } else {
                String[] children = source.list();
                // The result of mkdir is not checked; writing the children into the directory is
                // what would fail.
                target.mkdir();
                for (String child : children) {
                    transferProcess(new File(source, child), new File(target, child));
                }

            }


        }


        /**
         * Resets the suffix counter so every file starts numbering from 1, then copies into the
         * target's folder.
         */
        private void transferFile(File source, File targetLocation) throws IOException {

            if (isstop) {
                return;
            }

            String filepath = targetLocation.getParentFile().getAbsolutePath();
            Log.d("filename", targetLocation + "");
            filecount = 0;
            sameFileCopy(source, targetLocation, filepath);

        }


        /**
         * Looks for a free name by recursion. With "photo.jpg" and "photo (1).jpg" both taken, the
         * copy goes to "photo (2).jpg". "a.tar.gz" is split at its last dot, giving "a.tar
         * (1).gz", and a name without a dot gets " (1)" added at its end.
         */
        void sameFileCopy(File source, File targetLocation, String filepath) {

            if (targetLocation.exists()) {
                // Split off the last extension of the source's name, not of a name already
                // numbered, and add a counter before it
                String[] targetname = source.getName().split("\\.(?=[^\\.]+$)");
                String path = "";
                filecount++;
                if (targetname != null) {
                    if (targetname.length >= 2) {
                        path = filepath + File.separator + targetname[0] + " (" + filecount + ")." + targetname[1];
                    } else if (targetname.length == 1) {
                        path = filepath + File.separator + targetname[0] + " (" + filecount + ")";
                    } else {
                        path = filepath + File.separator + targetLocation.getName() + " (" + filecount + ")";
                    }
                } else {
                    path = filepath + File.separator + targetLocation.getName() + " (" + filecount + ")";

                }

                sameFileCopy(source, new File(path), filepath);
            } else {
                try {
                    InputStream is = new FileInputStream(source);
                    OutputStream os = new FileOutputStream(targetLocation);

                    // Copies in 1 KB buffers. For a 4096-byte file, after two buffers
                    // previousLength is 2048 and the bar shows 2048 * 100 / 4096 = 50. Stop leaves
                    // the partial target and does not mark a failure.
                    byte[] buf = new byte[1024];
                    int len;
                    long previousLength = 0;
                    long fullLength = source.length();
                    while ((len = is.read(buf)) != -1) {
                        if (isstop) {
                            is.close();
                            os.close();
                            return;
                        }

                        previousLength += len;
                        final long finalPreviousLength = previousLength;
                        try {
                            os.write(buf, 0, len);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int fileprc = (int) ((finalPreviousLength * 100) / fullLength);
                                    fileprog.setProgress(fileprc);
                                }
                            });

                            runOnUiThread(() -> {
                                if (!source.getName().isEmpty()) {
                                    ((Main_Activity) weakReference.get()).folder.setText(source.getName());
                                }

                                if (source.getName().length() > 1) {
                                    ((Main_Activity) weakReference.get()).file.setText(source.getName());
                                }
                            });


                        } catch (IOException e) {
                            // A failed write ends this file; the catch below marks the transfer
                            // failed.
                            is.close();
                            os.close();
                            throw e;
                        }
                    }

                    // Reached only when the whole source was read without Stop. An open or write
                    // failure reaches the catches below and marks the transfer failed, which keeps
                    // the sources in move mode.
                    os.flush();

                    is.close();
                    os.close();


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    isfailed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    isfailed = true;
                }
            }

        }


    }


    /**
     * Its constructor starts an io-thread pass over mFileModels that fills each entry's file count
     * and total size, then refreshes the adapter on the main thread. An entry that throws is
     * logged and skipped, so the other entries are still filled. The Stop button's clear also
     * cancels a pass that is still pending.
     */
    class LoadRemainData {

        public LoadRemainData() {

            disposable.add(Observable.fromCallable(() -> {
                if (mFileModels != null && mFileModels.size() > 0) {
                    for (int i = 0; i < mFileModels.size(); i++) {
                        try {
                            mFileModels.get(i).setHowmanyfiles(FileOperations.getfilescount(new File(mFileModels.get(i).getPath())));
                            mFileModels.get(i).setTotalSize(FileOperations.getFileFolderSize(new File(mFileModels.get(i).getPath())));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                return false;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
                dirFilesAdapter.notifyDataSetChanged();
            }));


        }

    }
}
