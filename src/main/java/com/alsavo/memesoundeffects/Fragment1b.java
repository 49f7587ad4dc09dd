/*
 * Shows sounds 52 through 99 of a 99-entry sound catalogue as a grid of buttons. A long press lets
 * the user set the chosen sound as ringtone, notification, alarm or contact sound, or add it to a
 * favorites list kept as JSON in shared preferences. The menu stores the sound id, its title and a
 * type code in fields, then either saves at once or starts a chain of permission requests. The
 * callbacks of those requests re-enter checkPermissionsAndSave, which reads the same fields back.
 * Each save copies the raw resource to the app's external files directory, registers the copy with
 * MediaStore and makes it a system default. A loop toggle mirrors a shared preference, and the
 * stop button, long presses and onPause all pause the shared player.
 */
package com.alsavo.memesoundeffects;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.muddz.styleabletoast.StyleableToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Nearly every method reaches resources, preferences and the content resolver through
 * fragmentActivity, so none of them may run before onAttach has set it. The fields theSound,
 * soundTitle and RINGTONE_TYPE carry one pending save across the permission screens; whatever the
 * menu last wrote there is what a later callback saves.
 */
public class Fragment1b extends Fragment {
    /**
     * Set only in onAttach, and only when the context is a FragmentActivity; in any other case it
     * stays null and the first call made through it fails.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Cached result of Settings.System.canWrite. It is refreshed before each decision that uses
     * it, and checkPermissionsAndSave sets it to true below API 23, where no such grant exists.
     */
    public boolean settingsCanWrite;
    /**
     * Written by the contact menu branch and by the type 2 case of checkPermissionsAndSave.
     * askForModifyPermission reads these two flags without checking again, so it sees the values
     * from the last check.
     */
    public boolean writeContactCheck;
    public boolean readContactCheck;
    // ringtone types, 0=none choosen, 1=ringtone, 2=contact, 3=notification, 4=alarm
    private int RINGTONE_TYPE = 0;
    // used for animations
    private ToggleButton toggle;
    /**
     * Obtained in onCreateView; every listener below passes one of the durations declared further
     * down, which Vibrator.vibrate treats as milliseconds.
     */
    private Vibrator vibrator;
    private ImageButton stopBtn;
    private ImageButton helpBtn;
    // used to show the menu popup
    private PopupMenu popup;
    /**
     * Raw resource id of the sound picked in the menu. It is kept in a field because a permission
     * callback may arrive much later, and the save methods read it only then.
     */
    private int theSound;
    // sounds
    ArrayList<SoundListItem> soundDB;
    // favorites
    ArrayList<SoundListItem> favoriteList;
    /**
     * Built by loadAllSounds as a subList view of soundDB, so a removal through lstSound also
     * removes the entry from soundDB. A structural change made directly to soundDB makes the old
     * view unusable, so every rebuild of soundDB must be followed by a new call to loadAllSounds.
     */
    List<SoundListItem> lstSound;
    // the adapter and recycler view
    private RecyclerViewAdapter myAdapter;
    private RecyclerView myrv;
    // audio stuff
    private boolean useLooping = false;
    /**
     * Tracks whether toggleRemoveMode last switched editMode on or off for the shown items.
     */
    private boolean isEditModeOn = false;
    // the title of the selected sound
    private String soundTitle;
    // how long to vibrate for sound buttons
    private int vibrateTimeForSounds = 10;
    // how long to vibrate for settings buttons
    private int vibrateTimeForSettings = 20;
    // how long to vibrate for stop button
    private int vibrateTimeForStop = 30;
    /**
     * Looked up from the activity each time refreshAdapter runs, not from this fragment's root
     * view.
     */
    private TextView noFavoritesTxt;
    // animation stuff
    private boolean useAnimatedSoundButtons = true;

    /**
     * Launchers have to be registered before the fragment is created, and a field initializer
     * meets that rule. This one opens the system write-settings screen. The result code is never
     * read, because on return only a fresh canWrite check decides whether to continue.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // retry saving once the settings permission is granted
                    if (!ModifySystemSettingsGranted()) {
                        // Still not allowed, so the pending save is dropped; the user has to
                        // choose the menu item again to retry.
                        Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.pleasetryagainandallow), Toast.LENGTH_SHORT).show();
                    } else {
                        checkPermissionsAndSave();
                    }
                }
            });

    // creates a launcher to handle a permission request for basic storage
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // A granted storage permission continues the same pending save. A contact sound
                // (type 2) still needs both contact permissions, so it goes to that request first,
                // and that callback then calls checkPermissionsAndSave.
                if (isGranted) {
                    if (RINGTONE_TYPE != 2) {
                        checkPermissionsAndSave();
                    }
                    // ask for special contact permissions if required
                    else if (RINGTONE_TYPE == 2) {
                        askForContactPermission();
                    }
                } else {
                    // Explain to the user that the feature is unavailable because the
                    // feature requires a permission that the user has denied. At the
                    // same time, respect the user's decision. Don't link to system
                    // settings in an effort to convince the user to change their
                    // decision.
                    Toast.makeText(getActivity(),
                            getString(R.string.pleasetryagainandallow),
                            Toast.LENGTH_SHORT).show();
                }
            });

    //creates a permission request for contacts
    private ActivityResultLauncher<String[]> requestMultiplePermissionsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // All requested permissions must be granted. For example, a result of
                        // WRITE_CONTACTS true and READ_CONTACTS false leaves allGranted false and
                        // shows the retry toast. An empty result map leaves allGranted true and
                        // goes on to checkPermissionsAndSave, which checks both contact
                        // permissions again anyway.
                        boolean allGranted = true;
                        for (Map.Entry<String,Boolean> b : result.entrySet())
                            if (!b.getValue())
                                allGranted = false;
                        if (allGranted) {
                            checkPermissionsAndSave();
                        } else {
                            Toast.makeText(getActivity(),
                                    getString(R.string.pleasetryagainandallow),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
    /**
     * Set by refreshLoopButton just before it changes the toggle in code. The change listener sees
     * the flag, clears it and skips flipping the preference, so a sync done in code is never
     * treated as a user tap.
     */
    private boolean refreshingToggle = false;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public Fragment1b() {
    }

    /**
     * Bundle keys shared by newInstance, which writes the two values, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    // new instance
    public static Fragment1b newInstance(String param1, String param2) {
        // The values travel in the arguments Bundle rather than in fields, so they survive when
        // the fragment is recreated and are read back in onCreate.
        Fragment1b fragment = new Fragment1b();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the context is not a FragmentActivity, fragmentActivity keeps its previous value.
        if (context instanceof FragmentActivity) {
            this.fragmentActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance; the two parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    // where we do most of the work
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The favorites and the catalogue must be loaded before the adapter is built below,
        // because buildSoundDB ends by filling lstSound, which the adapter receives.
        loadFavorites();
        buildSoundDB();

        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_1, container, false);
        // set up the vibrator for animations
        vibrator = (Vibrator) fragmentActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // set up the sound buttons
        myrv = rootView.findViewById(R.id.recyclerview_id);
        myAdapter = new RecyclerViewAdapter(getActivity(), lstSound);
        // The column count comes from an integer resource, so it can differ between resource
        // configurations without any code change.
        myrv.setLayoutManager(new GridLayoutManager(getActivity(), fragmentActivity.getResources().getInteger(R.integer.spancount)));
        myrv.setAdapter(myAdapter);

        // set up the toggle button
        toggle = rootView.findViewById(R.id.toggle);
        // get the users preferences
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // check the looping preference so we can display it properly
        boolean loopPreference = sharedPreferences.getBoolean("looping", false);
        // make sure the toggle indicates the looping preference at first
        if (loopPreference) {
            // The change listener is attached only further down, so these setChecked calls neither
            // run its flip logic nor write the preference.
            toggle.setChecked(true);
            useLooping = true;
        } else {
            toggle.setChecked(false);
            useLooping = false;
        }
        // listen for changes to the looping preference
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change, whether a user tap or a sync done in code, plays the bounce
                // animation and vibrates before the flag is checked.
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                toggle.startAnimation(myAnim);
                vibrator.vibrate(vibrateTimeForSettings);
                // get the users preference
                SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
                // The listener ignores isChecked and flips the stored value instead. For example,
                // if the stored value is false and the user taps, the button is already checked;
                // the preference becomes true, and setChecked(true) changes nothing, so the
                // listener does not fire again.
                useLooping = sharedPreferences.getBoolean("looping", false);

                // This change came from refreshLoopButton, which has already matched the toggle to
                // the preference, so nothing is written and playback is not paused.
                if (refreshingToggle) {
                    refreshingToggle = false;
                }
                else {
                    // we are not using looping
                    if (!useLooping) {
                        StyleableToast.makeText(fragmentActivity, getString(R.string.looping_enabled), Toast.LENGTH_SHORT, R.style.toast_normal).show();
                        // update the shared preferences, Set the loop preference to true.
                        sharedPreferences.edit().putBoolean("looping", true).commit();
                        // The button normally already holds this state after a tap. Because
                        // CompoundButton only notifies on a real change, this call does not
                        // re-enter the listener.
                        toggle.setChecked(true);
                        useLooping = true;
                    }
                    // we are using looping
                    else {
                        StyleableToast.makeText(fragmentActivity, getString(R.string.looping_disabled), Toast.LENGTH_SHORT, R.style.toast_normal).show();
                        // update the shared preferences, Set the loop preference to false.
                        sharedPreferences.edit().putBoolean("looping", false).commit();
                        toggle.setChecked(false);
                        useLooping = false;
                    }

                    // stop any playback
                    MyMediaPlayer.getInstance(getActivity()).pauseSound();
                }
            }
        });

        // set up the stop button
        stopBtn = rootView.findViewById(R.id.stopBtn);
        // The stop button only animates, vibrates and pauses the shared player; the looping
        // preference is left as it is.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                stopBtn.startAnimation(myAnim);
                vibrator.vibrate(vibrateTimeForStop);
                // stop any playback
                MyMediaPlayer.getInstance(getActivity()).pauseSound();
            }
        });

        // set up the help button
        helpBtn = rootView.findViewById(R.id.help);
        // Animates, opens AboutBox for the host activity, then vibrates.
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                helpBtn.startAnimation(myAnim);
                AboutBox.Show(getActivity());
                vibrator.vibrate(vibrateTimeForSettings);
            }
        });

        // the sound recycler view items
        myrv.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), myrv, new RecyclerItemClickListener.OnItemClickListener() {
                    // A short tap only vibrates and, when useAnimatedSoundButtons is true, bounces
                    // the tapped view; this listener starts no playback itself.
                    @Override
                    public void onItemClick(View view, int position) {
                        // vibrate the device
                        vibrator.vibrate(vibrateTimeForSounds);

                        if (useAnimatedSoundButtons) {
                            Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                            view.startAnimation(myAnim);
                        }
                    }

                    // The menu is shown first and playback is paused afterwards, so a sound still
                    // playing stops while the menu is open.
                    @Override
                    public void onItemLongClick(View view, int position) {
                        // vibrate the device
                        vibrator.vibrate(vibrateTimeForSettings);
                        // show the menu
                        showMenu(view, position);
                        // stop any playback
                        MyMediaPlayer.getInstance(getActivity()).pauseSound();
                    }

                    // make and show the menu
                    private void showMenu(View view, int position) {
                        // only show the menu while this tab is the selected one
                        if (((MainActivity) requireActivity()).TabPosition() != 1) {
                            return;
                        }
                        // Each long press creates a new PopupMenu in the field, so dismissThePopUp
                        // and onPause can only close the most recent one.
                        popup = new PopupMenu(getActivity(), view);
                        popup.inflate(R.menu.main_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int id = item.getItemId();
                                // The sound id and title are read from lstSound when a menu item
                                // is chosen, using the position captured at the long press. They
                                // stay in the fields for any permission callback that finishes
                                // this save later.
                                theSound = lstSound.get(position).getSoundFile();
                                soundTitle = lstSound.get(position).getSoundTitle();
                                // The first four items share one pattern: record the type code,
                                // then save at once when every grant is present, otherwise hand
                                // over to askForModifyPermission.
                                if (id == R.id.setringtone) {

                                    // RINGTONE_TYPE is set before any permission request, because
                                    // the callbacks choose which save to run from this value
                                    // alone.
                                    RINGTONE_TYPE = 1; // 1 ringtone
                                    // Below API 23 there are no runtime permissions and no
                                    // write-settings grant, so the save runs straight away.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        saveasring(theSound);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // setActualDefaultRingtoneUri writes system settings,
                                        // which requires the write-settings access the user grants
                                        // on a separate screen; storage is also checked, because
                                        // the sound file is written first.
                                        settingsCanWrite = Settings.System.canWrite(getActivity());
                                        if (settingsCanWrite && StoragePermissionGranted()) {
                                            saveasring(theSound);
                                        } else {
                                            // askForModifyPermission works out which grant is
                                            // missing and requests only that one; its callbacks
                                            // lead back to checkPermissionsAndSave.
                                            askForModifyPermission();
                                        }
                                    }

                                    return true;

                                } else if (id == R.id.setnotification) {

                                    RINGTONE_TYPE = 3; // 3 notification
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        saveasnot(theSound);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        settingsCanWrite = Settings.System.canWrite(getActivity());
                                        if (settingsCanWrite && StoragePermissionGranted()) {
                                            saveasnot(theSound);
                                        } else {
                                            askForModifyPermission();
                                        }
                                    }
                                    return true;

                                } else if (id == R.id.setcontact) {

                                    RINGTONE_TYPE = 2; // 2 contact
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        saveascontact(theSound);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        settingsCanWrite = Settings.System.canWrite(getActivity());
                                        // A contact sound also needs read and write contact
                                        // permissions, so four conditions must all hold before
                                        // saving directly.
                                        writeContactCheck = ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                                        readContactCheck = ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                                        if (settingsCanWrite && StoragePermissionGranted() && writeContactCheck && readContactCheck) {
                                            saveascontact(theSound);
                                        } else {
                                            askForModifyPermission();
                                        }
                                    }

                                    return true;

                                } else if (id == R.id.setalarm) {
// set as alarm
                                    RINGTONE_TYPE = 4; // 4 alarm
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        saveasalarm(theSound);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        settingsCanWrite = Settings.System.canWrite(getActivity());
                                        if (settingsCanWrite && StoragePermissionGranted()) {
                                            saveasalarm(theSound);
                                        } else {
                                            askForModifyPermission();
                                        }
                                    }
                                    return true;

                                } else if (id == R.id.removefav) {
                                    // add it to the favorites
                                    setFavorite(theSound);

                                    // This item calls setFavorite, which adds the sound to the
                                    // favorites list or reports that it is already there.
                                    return true;
                                } else {
                                    // Returning false marks the item as not handled here.
                                    return false;
                                }
                            }
                        });
                        // show the menu
                        popup.show();

                    }
                }));

        return rootView;
    }

    /**
     * Takes a raw resource id and turns it into the key "soundN" by comparing it against each of
     * the 99 sound resources. That key marks the favorite in shared preferences, and its number
     * selects the catalogue entry. An id that matches none of them keeps the default key sound1.
     */
    private void setFavorite(int spot) {
        // get a shared preference
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        String name = "sound1";

        if (spot == R.raw.sound1) {
            name = "sound1";
        } else if (spot == R.raw.sound2) {
            name = "sound2";
        } else if (spot == R.raw.sound3) {
            name = "sound3";
        } else if (spot == R.raw.sound4) {
            name = "sound4";
        } else if (spot == R.raw.sound5) {
            name = "sound5";
        } else if (spot == R.raw.sound6) {
            name = "sound6";
        } else if (spot == R.raw.sound7) {
            name = "sound7";
        } else if (spot == R.raw.sound8) {
            name = "sound8";
        } else if (spot == R.raw.sound9) {
            name = "sound9";
        } else if (spot == R.raw.sound10) {
            name = "sound10";
        } else if (spot == R.raw.sound11) {
            name = "sound11";
        } else if (spot == R.raw.sound12) {
            name = "sound12";
        } else if (spot == R.raw.sound13) {
            name = "sound13";
        } else if (spot == R.raw.sound14) {
            name = "sound14";
        } else if (spot == R.raw.sound15) {
            name = "sound15";
        } else if (spot == R.raw.sound16) {
            name = "sound16";
        } else if (spot == R.raw.sound17) {
            name = "sound17";
        } else if (spot == R.raw.sound18) {
            name = "sound18";
        } else if (spot == R.raw.sound19) {
            name = "sound19";
        } else if (spot == R.raw.sound20) {
            name = "sound20";
        } else if (spot == R.raw.sound21) {
            name = "sound21";
        } else if (spot == R.raw.sound22) {
            name = "sound22";
        } else if (spot == R.raw.sound23) {
            name = "sound23";
        } else if (spot == R.raw.sound24) {
            name = "sound24";
        } else if (spot == R.raw.sound25) {
            name = "sound25";
        } else if (spot == R.raw.sound26) {
            name = "sound26";
        } else if (spot == R.raw.sound27) {
            name = "sound27";
        } else if (spot == R.raw.sound28) {
            name = "sound28";
        } else if (spot == R.raw.sound29) {
            name = "sound29";
        } else if (spot == R.raw.sound30) {
            name = "sound30";
        } else if (spot == R.raw.sound31) {
            name = "sound31";
        } else if (spot == R.raw.sound32) {
            name = "sound32";
        } else if (spot == R.raw.sound33) {
            name = "sound33";
        } else if (spot == R.raw.sound34) {
            name = "sound34";
        } else if (spot == R.raw.sound35) {
            name = "sound35";
        } else if (spot == R.raw.sound36) {
            name = "sound36";
        } else if (spot == R.raw.sound37) {
            name = "sound37";
        } else if (spot == R.raw.sound38) {
            name = "sound38";
        } else if (spot == R.raw.sound39) {
            name = "sound39";
        } else if (spot == R.raw.sound40) {
            name = "sound40";
        } else if (spot == R.raw.sound41) {
            name = "sound41";
        } else if (spot == R.raw.sound42) {
            name = "sound42";
        } else if (spot == R.raw.sound43) {
            name = "sound43";
        } else if (spot == R.raw.sound44) {
            name = "sound44";
        } else if (spot == R.raw.sound45) {
            name = "sound45";
        } else if (spot == R.raw.sound46) {
            name = "sound46";
        } else if (spot == R.raw.sound47) {
            name = "sound47";
        } else if (spot == R.raw.sound48) {
            name = "sound48";
        } else if (spot == R.raw.sound49) {
            name = "sound49";
        } else if (spot == R.raw.sound50) {
            name = "sound50";
        } else if (spot == R.raw.sound51) {
            name = "sound51";
        } else if (spot == R.raw.sound52) {
            name = "sound52";
        } else if (spot == R.raw.sound53) {
            name = "sound53";
        } else if (spot == R.raw.sound54) {
            name = "sound54";
        } else if (spot == R.raw.sound55) {
            name = "sound55";
        } else if (spot == R.raw.sound56) {
            name = "sound56";
        } else if (spot == R.raw.sound57) {
            name = "sound57";
        } else if (spot == R.raw.sound58) {
            name = "sound58";
        } else if (spot == R.raw.sound59) {
            name = "sound59";
        } else if (spot == R.raw.sound60) {
            name = "sound60";
        } else if (spot == R.raw.sound61) {
            name = "sound61";
        } else if (spot == R.raw.sound62) {
            name = "sound62";
        } else if (spot == R.raw.sound63) {
            name = "sound63";
        } else if (spot == R.raw.sound64) {
            name = "sound64";
        } else if (spot == R.raw.sound65) {
            name = "sound65";
        } else if (spot == R.raw.sound66) {
            name = "sound66";
        } else if (spot == R.raw.sound67) {
            name = "sound67";
        } else if (spot == R.raw.sound68) {
            name = "sound68";
        } else if (spot == R.raw.sound69) {
            name = "sound69";
        } else if (spot == R.raw.sound70) {
            name = "sound70";
        } else if (spot == R.raw.sound71) {
            name = "sound71";
        } else if (spot == R.raw.sound72) {
            name = "sound72";
        } else if (spot == R.raw.sound73) {
            name = "sound73";
        } else if (spot == R.raw.sound74) {
            name = "sound74";
        } else if (spot == R.raw.sound75) {
            name = "sound75";
        } else if (spot == R.raw.sound76) {
            name = "sound76";
        } else if (spot == R.raw.sound77) {
            name = "sound77";
        } else if (spot == R.raw.sound78) {
            name = "sound78";
        } else if (spot == R.raw.sound79) {
            name = "sound79";
        } else if (spot == R.raw.sound80) {
            name = "sound80";
        } else if (spot == R.raw.sound81) {
            name = "sound81";
        } else if (spot == R.raw.sound82) {
            name = "sound82";
        } else if (spot == R.raw.sound83) {
            name = "sound83";
        } else if (spot == R.raw.sound84) {
            name = "sound84";
        } else if (spot == R.raw.sound85) {
            name = "sound85";
        } else if (spot == R.raw.sound86) {
            name = "sound86";
        } else if (spot == R.raw.sound87) {
            name = "sound87";
        } else if (spot == R.raw.sound88) {
            name = "sound88";
        } else if (spot == R.raw.sound89) {
            name = "sound89";
        } else if (spot == R.raw.sound90) {
            name = "sound90";
        } else if (spot == R.raw.sound91) {
            name = "sound91";
        } else if (spot == R.raw.sound92) {
            name = "sound92";
        } else if (spot == R.raw.sound93) {
            name = "sound93";
        } else if (spot == R.raw.sound94) {
            name = "sound94";
        } else if (spot == R.raw.sound95) {
            name = "sound95";
        } else if (spot == R.raw.sound96) {
            name = "sound96";
        } else if (spot == R.raw.sound97) {
            name = "sound97";
        } else if (spot == R.raw.sound98) {
            name = "sound98";
        } else if (spot == R.raw.sound99) {
            name = "sound99";
        }

        // The digits after the five-letter prefix give the sound number. For example,
        // "sound42".substring(5) is "42", so position is 42 and soundDB.get(41) is used, because
        // entry n sits at index n-1.
        int position = Integer.parseInt(name.substring(5));
        // A per-sound boolean under the same key prevents duplicates. The JSON list is saved first
        // and the flag is written only after that.
        if (!sharedPreferences.getBoolean(name, false)){
            // create new item and store it
            SoundListItem mySoundListItem = soundDB.get(position - 1);
            // add it to our list
            favoriteList.add(mySoundListItem);
            // save the list
            saveFavorites();

            StyleableToast.makeText(fragmentActivity, getString(R.string.added_to_favs), Toast.LENGTH_SHORT, R.style.toast_fav).show();
            sharedPreferences.edit().putBoolean(name, true).commit();
        } else {
            StyleableToast.makeText(fragmentActivity, getString(R.string.is_already_fav), Toast.LENGTH_SHORT, R.style.toast_fav).show();
        }
    }

    /**
     * Switches editMode on every shown item together and then rebinds the grid. With an empty
     * lstSound, isEditModeOn keeps its old value, because it is only assigned inside the loops.
     */
    private void toggleRemoveMode() {
        if (!isEditModeOn) {
            for (SoundListItem items : lstSound) {
                items.editMode = true;
                isEditModeOn = true;
            }
            // notifyDataSetChanged rebinds every visible item, so the new editMode value is drawn.
            myAdapter.notifyDataSetChanged();
        } else {
            for (SoundListItem items : lstSound) {
                items.editMode = false;
                isEditModeOn = false;
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the favorite flag for the item at position, under the key returned by getFileName,
     * and updates the grid. Because lstSound is a view of soundDB, a removal through it also
     * removes the entry from the catalogue.
     */
    private void removeItem(int position) {
        // set its value in shared preferences to false
        String name = lstSound.get(position).getFileName();
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // Setting the flag back to false lets setFavorite add the sound again later.
        sharedPreferences.edit().putBoolean(name, false).commit();

        // delete it
        loadFavorites();
        lstSound.remove(position);
        saveFavorites();
        // remove it
        lstSound.remove(position);
        // notifyItemRemoved animates the gap, and notifyItemRangeChanged rebinds the items after
        // it, whose positions have shifted down by one.
        myAdapter.notifyItemRemoved(position);
        myAdapter.notifyItemRangeChanged(position, lstSound.size());
    }

    /**
     * Writes the whole favoriteList as one JSON string. commit writes synchronously, so a later
     * read in the same process already sees the new list.
     */
    private void saveFavorites() {
        // get a shared preference
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // save data
        Gson gson = new Gson();
        String json = gson.toJson(favoriteList);
        editor.putString("favorite list", json);
        editor.commit();
    }

    /**
     * Replaces favoriteList with the stored JSON list. When the key is missing, getString returns
     * null, Gson returns null for null input, and the list starts empty.
     */
    private void loadFavorites() {
        // get a shared preference
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // retrieve the information as a string
        Gson gson = new Gson();
        // Same preference file and key that saveFavorites writes to.
        String json = sharedPreferences.getString("favorite list", null);
        // tell gson the generic version
        Type type = new TypeToken<ArrayList<SoundListItem>>() {
        }.getType();
        // convert array list back into a list
        favoriteList = gson.fromJson(json, type);
        // if it is null, set it up
        if (favoriteList == null) {
            // Covers both a first run and a stored value that parses to null.
            favoriteList = new ArrayList<>();
        }
    }

    /**
     * One-based, inclusive bounds of the sounds this page shows.
     */
    private int firstSoundNumberOfPage2 = 52;
    private int lastSoundNumberOfPage2 = 99;

    /**
     * subList(first - 1, last) gives indexes 51 through 98, which are sounds 52 through 99: 48
     * items. The result is a live view of soundDB, not a copy.
     */
    private void loadAllSounds() {
        // move the sounds of this page into our list
        lstSound = soundDB.subList(firstSoundNumberOfPage2 - 1, lastSoundNumberOfPage2);
        // if it is null, set it up
        if (lstSound == null) {
            lstSound = new ArrayList<>();
        }
    }

    /**
     * Fills soundDB with all 99 entries in order, so entry n always sits at index n-1, and then
     * takes this page's slice. It is called from onCreateView, because it needs getString and
     * therefore an attached fragment.
     */
    private void buildSoundDB() {
        // if it is null, set it up
        if (soundDB == null) {
            soundDB = new ArrayList<>();
        }

        // Clearing before refilling keeps the list at exactly 99 entries even when onCreateView
        // runs again for the same instance.
        soundDB.clear();
        // add all the sounds
        soundDB.add(new SoundListItem(getString(R.string.sound1), "sound1", "0", R.drawable.button_1, R.raw.sound1));
        soundDB.add(new SoundListItem(getString(R.string.sound2), "sound2", "0", R.drawable.button_2, R.raw.sound2));
        soundDB.add(new SoundListItem(getString(R.string.sound3), "sound3", "0", R.drawable.button_3, R.raw.sound3));
        soundDB.add(new SoundListItem(getString(R.string.sound4), "sound4", "0", R.drawable.button_4, R.raw.sound4));
        soundDB.add(new SoundListItem(getString(R.string.sound5), "sound5", "0", R.drawable.button_5, R.raw.sound5));
        soundDB.add(new SoundListItem(getString(R.string.sound6), "sound6", "0", R.drawable.button_6, R.raw.sound6));
        soundDB.add(new SoundListItem(getString(R.string.sound7), "sound7", "0", R.drawable.button_7, R.raw.sound7));
        soundDB.add(new SoundListItem(getString(R.string.sound8), "sound8", "0", R.drawable.button_8, R.raw.sound8));
        soundDB.add(new SoundListItem(getString(R.string.sound9), "sound9", "0", R.drawable.button_9, R.raw.sound9));
        soundDB.add(new SoundListItem(getString(R.string.sound10), "sound10", "0", R.drawable.button_10, R.raw.sound10));
        soundDB.add(new SoundListItem(getString(R.string.sound11), "sound11", "0", R.drawable.button_11, R.raw.sound11));
        soundDB.add(new SoundListItem(getString(R.string.sound12), "sound12", "0", R.drawable.button_12, R.raw.sound12));
        soundDB.add(new SoundListItem(getString(R.string.sound13), "sound13", "0", R.drawable.button_13, R.raw.sound13));
        soundDB.add(new SoundListItem(getString(R.string.sound14), "sound14", "0", R.drawable.button_14, R.raw.sound14));
        soundDB.add(new SoundListItem(getString(R.string.sound15), "sound15", "0", R.drawable.button_15, R.raw.sound15));
        soundDB.add(new SoundListItem(getString(R.string.sound16), "sound16", "0", R.drawable.button_16, R.raw.sound16));
        soundDB.add(new SoundListItem(getString(R.string.sound17), "sound17", "0", R.drawable.button_17, R.raw.sound17));
        soundDB.add(new SoundListItem(getString(R.string.sound18), "sound18", "0", R.drawable.button_18, R.raw.sound18));
        soundDB.add(new SoundListItem(getString(R.string.sound19), "sound19", "0", R.drawable.button_19, R.raw.sound19));
        soundDB.add(new SoundListItem(getString(R.string.sound20), "sound20", "0", R.drawable.button_20, R.raw.sound20));
        soundDB.add(new SoundListItem(getString(R.string.sound21), "sound21", "0", R.drawable.button_21, R.raw.sound21));
        soundDB.add(new SoundListItem(getString(R.string.sound22), "sound22", "0", R.drawable.button_22, R.raw.sound22));
        soundDB.add(new SoundListItem(getString(R.string.sound23), "sound23", "0", R.drawable.button_23, R.raw.sound23));
        soundDB.add(new SoundListItem(getString(R.string.sound24), "sound24", "0", R.drawable.button_24, R.raw.sound24));
        soundDB.add(new SoundListItem(getString(R.string.sound25), "sound25", "0", R.drawable.button_25, R.raw.sound25));
        soundDB.add(new SoundListItem(getString(R.string.sound26), "sound26", "0", R.drawable.button_26, R.raw.sound26));
        soundDB.add(new SoundListItem(getString(R.string.sound27), "sound27", "0", R.drawable.button_27, R.raw.sound27));
        soundDB.add(new SoundListItem(getString(R.string.sound28), "sound28", "0", R.drawable.button_28, R.raw.sound28));
        soundDB.add(new SoundListItem(getString(R.string.sound29), "sound29", "0", R.drawable.button_29, R.raw.sound29));
        soundDB.add(new SoundListItem(getString(R.string.sound30), "sound30", "0", R.drawable.button_30, R.raw.sound30));
        soundDB.add(new SoundListItem(getString(R.string.sound31), "sound31", "0", R.drawable.button_31, R.raw.sound31));
        soundDB.add(new SoundListItem(getString(R.string.sound32), "sound32", "0", R.drawable.button_32, R.raw.sound32));
        soundDB.add(new SoundListItem(getString(R.string.sound33), "sound33", "0", R.drawable.button_33, R.raw.sound33));
        soundDB.add(new SoundListItem(getString(R.string.sound34), "sound34", "0", R.drawable.button_34, R.raw.sound34));
        soundDB.add(new SoundListItem(getString(R.string.sound35), "sound35", "0", R.drawable.button_35, R.raw.sound35));
        soundDB.add(new SoundListItem(getString(R.string.sound36), "sound36", "0", R.drawable.button_36, R.raw.sound36));
        soundDB.add(new SoundListItem(getString(R.string.sound37), "sound37", "0", R.drawable.button_37, R.raw.sound37));
        soundDB.add(new SoundListItem(getString(R.string.sound38), "sound38", "0", R.drawable.button_38, R.raw.sound38));
        soundDB.add(new SoundListItem(getString(R.string.sound39), "sound39", "0", R.drawable.button_39, R.raw.sound39));
        soundDB.add(new SoundListItem(getString(R.string.sound40), "sound40", "0", R.drawable.button_40, R.raw.sound40));
        soundDB.add(new SoundListItem(getString(R.string.sound41), "sound41", "0", R.drawable.button_41, R.raw.sound41));
        soundDB.add(new SoundListItem(getString(R.string.sound42), "sound42", "0", R.drawable.button_42, R.raw.sound42));
        soundDB.add(new SoundListItem(getString(R.string.sound43), "sound43", "0", R.drawable.button_43, R.raw.sound43));
        soundDB.add(new SoundListItem(getString(R.string.sound44), "sound44", "0", R.drawable.button_44, R.raw.sound44));
        soundDB.add(new SoundListItem(getString(R.string.sound45), "sound45", "0", R.drawable.button_45, R.raw.sound45));
        soundDB.add(new SoundListItem(getString(R.string.sound46), "sound46", "0", R.drawable.button_46, R.raw.sound46));
        soundDB.add(new SoundListItem(getString(R.string.sound47), "sound47", "0", R.drawable.button_47, R.raw.sound47));
        soundDB.add(new SoundListItem(getString(R.string.sound48), "sound48", "0", R.drawable.button_48, R.raw.sound48));
        soundDB.add(new SoundListItem(getString(R.string.sound49), "sound49", "0", R.drawable.button_49, R.raw.sound49));
        soundDB.add(new SoundListItem(getString(R.string.sound50), "sound50", "0", R.drawable.button_50, R.raw.sound50));
        soundDB.add(new SoundListItem(getString(R.string.sound51), "sound51", "0", R.drawable.button_51, R.raw.sound51));
        soundDB.add(new SoundListItem(getString(R.string.sound52), "sound52", "0", R.drawable.button_52, R.raw.sound52));
        soundDB.add(new SoundListItem(getString(R.string.sound53), "sound53", "0", R.drawable.button_53, R.raw.sound53));
        soundDB.add(new SoundListItem(getString(R.string.sound54), "sound54", "0", R.drawable.button_54, R.raw.sound54));
        soundDB.add(new SoundListItem(getString(R.string.sound55), "sound55", "0", R.drawable.button_55, R.raw.sound55));
        soundDB.add(new SoundListItem(getString(R.string.sound56), "sound56", "0", R.drawable.button_56, R.raw.sound56));
        soundDB.add(new SoundListItem(getString(R.string.sound57), "sound57", "0", R.drawable.button_57, R.raw.sound57));
        soundDB.add(new SoundListItem(getString(R.string.sound58), "sound58", "0", R.drawable.button_58, R.raw.sound58));
        soundDB.add(new SoundListItem(getString(R.string.sound59), "sound59", "0", R.drawable.button_59, R.raw.sound59));
        soundDB.add(new SoundListItem(getString(R.string.sound60), "sound60", "0", R.drawable.button_60, R.raw.sound60));
        soundDB.add(new SoundListItem(getString(R.string.sound61), "sound61", "0", R.drawable.button_61, R.raw.sound61));
        soundDB.add(new SoundListItem(getString(R.string.sound62), "sound62", "0", R.drawable.button_62, R.raw.sound62));
        soundDB.add(new SoundListItem(getString(R.string.sound63), "sound63", "0", R.drawable.button_63, R.raw.sound63));
        soundDB.add(new SoundListItem(getString(R.string.sound64), "sound64", "0", R.drawable.button_64, R.raw.sound64));
        soundDB.add(new SoundListItem(getString(R.string.sound65), "sound65", "0", R.drawable.button_65, R.raw.sound65));
        soundDB.add(new SoundListItem(getString(R.string.sound66), "sound66", "0", R.drawable.button_66, R.raw.sound66));
        soundDB.add(new SoundListItem(getString(R.string.sound67), "sound67", "0", R.drawable.button_67, R.raw.sound67));
        soundDB.add(new SoundListItem(getString(R.string.sound68), "sound68", "0", R.drawable.button_68, R.raw.sound68));
        soundDB.add(new SoundListItem(getString(R.string.sound69), "sound69", "0", R.drawable.button_69, R.raw.sound69));
        soundDB.add(new SoundListItem(getString(R.string.sound70), "sound70", "0", R.drawable.button_70, R.raw.sound70));
        soundDB.add(new SoundListItem(getString(R.string.sound71), "sound71", "0", R.drawable.button_71, R.raw.sound71));
        soundDB.add(new SoundListItem(getString(R.string.sound72), "sound72", "0", R.drawable.button_72, R.raw.sound72));
        soundDB.add(new SoundListItem(getString(R.string.sound73), "sound73", "0", R.drawable.button_73, R.raw.sound73));
        soundDB.add(new SoundListItem(getString(R.string.sound74), "sound74", "0", R.drawable.button_74, R.raw.sound74));
        soundDB.add(new SoundListItem(getString(R.string.sound75), "sound75", "0", R.drawable.button_75, R.raw.sound75));
        soundDB.add(new SoundListItem(getString(R.string.sound76), "sound76", "0", R.drawable.button_76, R.raw.sound76));
        soundDB.add(new SoundListItem(getString(R.string.sound77), "sound77", "0", R.drawable.button_77, R.raw.sound77));
        soundDB.add(new SoundListItem(getString(R.string.sound78), "sound78", "0", R.drawable.button_78, R.raw.sound78));
        soundDB.add(new SoundListItem(getString(R.string.sound79), "sound79", "0", R.drawable.button_79, R.raw.sound79));
        soundDB.add(new SoundListItem(getString(R.string.sound80), "sound80", "0", R.drawable.button_80, R.raw.sound80));
        soundDB.add(new SoundListItem(getString(R.string.sound81), "sound81", "0", R.drawable.button_81, R.raw.sound81));
        soundDB.add(new SoundListItem(getString(R.string.sound82), "sound82", "0", R.drawable.button_82, R.raw.sound82));
        soundDB.add(new SoundListItem(getString(R.string.sound83), "sound83", "0", R.drawable.button_83, R.raw.sound83));
        soundDB.add(new SoundListItem(getString(R.string.sound84), "sound84", "0", R.drawable.button_84, R.raw.sound84));
        soundDB.add(new SoundListItem(getString(R.string.sound85), "sound85", "0", R.drawable.button_85, R.raw.sound85));
        soundDB.add(new SoundListItem(getString(R.string.sound86), "sound86", "0", R.drawable.button_86, R.raw.sound86));
        soundDB.add(new SoundListItem(getString(R.string.sound87), "sound87", "0", R.drawable.button_87, R.raw.sound87));
        soundDB.add(new SoundListItem(getString(R.string.sound88), "sound88", "0", R.drawable.button_88, R.raw.sound88));
        soundDB.add(new SoundListItem(getString(R.string.sound89), "sound89", "0", R.drawable.button_89, R.raw.sound89));
        soundDB.add(new SoundListItem(getString(R.string.sound90), "sound90", "0", R.drawable.button_90, R.raw.sound90));
        soundDB.add(new SoundListItem(getString(R.string.sound91), "sound91", "0", R.drawable.button_91, R.raw.sound91));
        soundDB.add(new SoundListItem(getString(R.string.sound92), "sound92", "0", R.drawable.button_92, R.raw.sound92));
        soundDB.add(new SoundListItem(getString(R.string.sound93), "sound93", "0", R.drawable.button_93, R.raw.sound93));
        soundDB.add(new SoundListItem(getString(R.string.sound94), "sound94", "0", R.drawable.button_94, R.raw.sound94));
        soundDB.add(new SoundListItem(getString(R.string.sound95), "sound95", "0", R.drawable.button_95, R.raw.sound95));
        soundDB.add(new SoundListItem(getString(R.string.sound96), "sound96", "0", R.drawable.button_96, R.raw.sound96));
        soundDB.add(new SoundListItem(getString(R.string.sound97), "sound97", "0", R.drawable.button_97, R.raw.sound97));
        soundDB.add(new SoundListItem(getString(R.string.sound98), "sound98", "0", R.drawable.button_98, R.raw.sound98));
        soundDB.add(new SoundListItem(getString(R.string.sound99), "sound99", "0", R.drawable.button_99, R.raw.sound99));

        // Must come after the refill; a view taken before clear would no longer be usable.
        loadAllSounds();
    }

    /**
     * Rebuilds the grid from this page's slice with a new adapter and reloads favoriteList. The
     * views are looked up by id in the activity's hierarchy. Public, so the host can call it when
     * the page has to be redrawn.
     */
    public void refreshAdapter() {
        // if it is not null, clear it
        if (lstSound != null) {
            // set up the no favorites text
            noFavoritesTxt = fragmentActivity.findViewById(R.id.no_favorites_text);
            // The hint is hidden first and shown again below only when the rebuilt list turns out
            // to be empty.
            noFavoritesTxt.setVisibility(View.GONE);

            // take this page's sounds again
            loadAllSounds();
            // load the updated favorites list
            loadFavorites();
            // update the list
            myrv = fragmentActivity.findViewById(R.id.recyclerview_id);
            // A new adapter is built because loadAllSounds has just replaced lstSound with a new
            // view, which the old adapter does not hold.
            myAdapter = new RecyclerViewAdapter(fragmentActivity, lstSound);
            myrv.setLayoutManager(new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.spancount)));
            myrv.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
        }
        // if the list is empty, show a reminder message
        if (lstSound.size() == 0) {
            // set up the no favorites text
            noFavoritesTxt = fragmentActivity.findViewById(R.id.no_favorites_text);
            // Only reached when the slice is empty. With the fixed 52 to 99 range, that happens
            // only after entries have been removed.
            noFavoritesTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the first missing grant, in this order: write settings, then storage, then contacts
     * (for contact sounds only). Every path ends in a launcher callback that resumes through
     * checkPermissionsAndSave. When nothing is missing, or below API 23, it does nothing.
     */
    private void askForModifyPermission() {
        // permission to modify settings
        Context myContext = fragmentActivity.getApplicationContext();
        // check for permission to modify setting if in api 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // only when sdk is api 23+, not required any earlier than that
            settingsCanWrite = Settings.System.canWrite(myContext);
            // if we do not have permission then ask for it now
            if (!settingsCanWrite) {
                // The package: URI opens the write-settings page for this app alone; the answer
                // arrives in someActivityResultLauncher.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + myContext.getPackageName()));
                someActivityResultLauncher.launch(intent);
            } else {
                // see if we have granted storage permissions
                if (!StoragePermissionGranted()) {
                    // StoragePermissionGranted is false only on API 23 through 28 without
                    // WRITE_EXTERNAL_STORAGE, so this request only happens on those versions.
                    askForRingtonePermission();
                }
                // if we are saving to contacts then check for permissions
                else if ((!writeContactCheck || !readContactCheck) && RINGTONE_TYPE == 2) {
                    // Contacts are requested here when either contact permission is missing and
                    // the pending action is a contact sound.
                    askForContactPermission();
                }
            }
        }
    }

    /**
     * Central re-entry point after any grant. It checks write settings and storage again, then
     * runs the save that matches RINGTONE_TYPE using the stored theSound and soundTitle; when a
     * grant is still missing it goes back to askForModifyPermission.
     */
    private void checkPermissionsAndSave() {
        // check for permission to modify setting if in api 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // only when sdk is api 23+, not required any earlier than that
            settingsCanWrite = Settings.System.canWrite(fragmentActivity);
        } else {
            // Below API 23 the write-settings grant does not exist, so it counts as given.
            settingsCanWrite = true;
        }
        if (settingsCanWrite && StoragePermissionGranted()) {
            // save according to the chosen type
            switch (RINGTONE_TYPE) {
                // Type 0 is the field's start value, so a callback reaching this point with 0
                // means no menu item has set a type yet.
                case 0:
                    // if we get here then something is wrong
                    Toast.makeText(fragmentActivity, "Ringtone type not set error, try again, please contact support", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // ask to save as ringtone
                    saveasring(theSound);
                    break;
                case 2:
                    // The contact flags are checked again here, because this may be the first
                    // check after the settings or storage screens.
                    writeContactCheck = ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                    readContactCheck = ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                    // ask to save as a contact if we have permission
                    if (writeContactCheck && readContactCheck) {
                        saveascontact(theSound);
                    } else {
                        askForContactPermission();
                    }
                    break;
                case 3:
                    // ask to save as notification
                    saveasnot(theSound);
                    break;
                case 4:
                    // ask to save as alarm
                    saveasalarm(theSound);
                    break;
                default:
                    // if we get here then something is wrong
                    Toast.makeText(fragmentActivity, "Unknown ringtone type error, try again", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // if we do not have permission then ask for it now
            askForModifyPermission();
        }
    }

    /**
     * Builds a dialog whose OK button runs okListener; the Cancel button has no listener, so
     * pressing it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(fragmentActivity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Only API 23 through 28 depend on the runtime WRITE_EXTERNAL_STORAGE grant; older versions
     * grant it at install time, and API 29 and up return true here.
     */
    private boolean StoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // scoped storage, no storage permission needed
            return true;
        } else if (ContextCompat.checkSelfPermission(fragmentActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            //handle denied
            return false;
        }
    }

    /**
     * Same check as the one inside checkPermissionsAndSave. It also refreshes the cached
     * settingsCanWrite field as a side effect.
     */
    private boolean ModifySystemSettingsGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            settingsCanWrite = Settings.System.canWrite(fragmentActivity);
            return settingsCanWrite;
        }
    }

    /**
     * The answer goes to requestMultiplePermissionsLauncher, whose callback continues only when
     * both permissions are granted.
     */
    private void askForContactPermission() {
        // ask for contact permissions
        requestMultiplePermissionsLauncher.launch(new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS});
    }

    /**
     * On API 29 and up, saves right away for types 1, 3 and 4; any other type does nothing here.
     * Below that, it saves as a ringtone when storage is already granted, and otherwise requests
     * storage, first showing a rationale toast when the system says one is due.
     */
    private void askForRingtonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // no permission required and has scoped storage, just do it
            switch (RINGTONE_TYPE) {
                case 1:
                    // ask to save as ringtone
                    saveasring(theSound);
                    break;
                case 3:
                    // ask to save as notification
                    saveasnot(theSound);
                    break;
                case 4:
                    // ask to save as alarm
                    saveasalarm(theSound);
                    break;
            }
            // The return keeps API 29 and up from reaching the storage permission request below.
            return;
        }
        // if it is api 23+
        // check for granted permission
        if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            // permission already granted, save as ringtone
            saveasring(theSound);
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // explain why the permission is needed, then ask for it
            Toast.makeText(fragmentActivity, getString(R.string.permissions_rationale), Toast.LENGTH_SHORT).show();
            // Both request branches launch the same request, so the result always reaches
            // requestPermissionLauncher's callback; the rationale branch only adds the toast
            // first.
            requestPermissionLauncher.launch(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // You can directly ask for the permission.
            // The registered ActivityResultCallback gets the result of this request.
            requestPermissionLauncher.launch(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Copies the raw resource into the app's own external files directory as soundTitle + ".mp3",
     * then registers it as the default ringtone. A file with the same title is overwritten. A read
     * failure returns silently with no message; a failed write or a MediaStore failure shows the
     * storage error.
     */
    public void saveasring(int mp3) {
        InputStream input = fragmentActivity.getBaseContext().getResources().openRawResource(mp3);
        byte[] buffer;
        try {
            // The buffer is sized from available() and filled with a single read call, so the copy
            // holds whatever that one call returned.
            buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
        } catch (IOException e) {
            return;
        }
        // The app-specific external directory needs no storage permission on API 19 and up.
        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);
        // make sure the directory exists
        File mydir = new File(path);
        // mkdirs creates any missing parent directories; its return value is not checked, and a
        // failure only shows up when the file is opened.
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        // try-with-resources closes the stream even if write fails; the explicit close inside it
        // makes a second close call, which has no further effect.
        try (FileOutputStream output = new FileOutputStream(mySoundFile)) {
            output.write(buffer);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            // A file that cannot be opened ends the save with no message and leaves the defaults
            // unchanged.
            return;
        } catch (IOException ioe) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // The second argument is the RingtoneManager type, not RINGTONE_TYPE, where notification
        // is 3.
        if (SetAsRingtoneOrNotification(mySoundFile, RingtoneManager.TYPE_RINGTONE)) {
            //show the end result
            StyleableToast.makeText(fragmentActivity, soundTitle + " " + getString(R.string.setasringtone), Toast.LENGTH_SHORT, R.style.toast_ringtone).show();
            // show ads now
            showFullScreenAd();
        } else {
            //handle this error here
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same copy as saveasring, but registered as the default notification sound through
     * TYPE_NOTIFICATION.
     */
    public void saveasnot(int mp3) {
        InputStream input = fragmentActivity.getBaseContext().getResources().openRawResource(mp3);
        byte[] buffer;
        try {
            buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
        } catch (IOException e) {
            return;
        }
        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);
        // make sure the directory exists
        File mydir = new File(path);
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        try (FileOutputStream output = new FileOutputStream(mySoundFile)) {
            output.write(buffer);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException ioe) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same steps as saveasring; only the RingtoneManager type, the message string and the
        // toast style differ.
        if (SetAsRingtoneOrNotification(mySoundFile, RingtoneManager.TYPE_NOTIFICATION)) {
            //show the end result
            StyleableToast.makeText(fragmentActivity, soundTitle + " " + getString(R.string.setasnotification), Toast.LENGTH_SHORT, R.style.toast_notification).show();
            // show ads now
            showFullScreenAd();
        } else {
            //handle this error here
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the copied file with MediaStore and makes it the default sound for type. type must
     * be TYPE_RINGTONE or TYPE_NOTIFICATION for IS_RINGTONE or IS_NOTIFICATION to be set. On API 29
     * and up the bytes are copied into a new MediaStore entry under Ringtones/ or Notifications/
     * plus the English app name. Below that, the row points at the file itself through DATA.
     * Returns false only if the copy on API 29 and up fails.
     */
    private boolean SetAsRingtoneOrNotification(File pickedSoundFile, int type) {
        // Both branches fill the same ContentValues. On API 29 and up, MediaStore owns a new file
        // and receives the bytes through the resolver. Below that, the row points at the app's own
        // file through DATA.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, soundTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
        // Any other type value sets neither flag, though the row is still inserted and made the
        // default.
        if (RingtoneManager.TYPE_RINGTONE == type) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }
        // if api 29 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH places the copy in the shared Ringtones or Notifications folder, so
            // the sound stays available to the system picker outside the app's own directory.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            if (RingtoneManager.TYPE_RINGTONE == type) {
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Ringtones/" + getString(R.string.app_name_in_english));
            } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Notifications/" + getString(R.string.app_name_in_english));
            }
            // insert returns the Uri of the new row, and openOutputStream on that Uri writes the
            // audio into it. If insert returns null, openOutputStream throws, and the outer catch
            // returns false.
            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream = fragmentActivity.getApplicationContext().getContentResolver().openOutputStream(newUri)) {
                // The file length is cast to int, which is enough for a single sound file.
                int size = (int) pickedSoundFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(pickedSoundFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    outputStream.write(bytes);
                    outputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // Changing a system default needs the write-settings grant, which is why every caller
            // checks canWrite before reaching this point.
            RingtoneManager.setActualDefaultRingtoneUri(fragmentActivity.getApplicationContext(), type, newUri);
        } else {
            // if api 29 -
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // Below API 29 the row refers to the file directly, and DATA is also the column the
            // delete below matches on.
            values.put(MediaStore.MediaColumns.DATA, pickedSoundFile.getAbsolutePath());

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(pickedSoundFile.getAbsolutePath());
            // Any earlier row with the same path is deleted first, so saving the same title twice
            // leaves a single MediaStore row.
            fragmentActivity.getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{pickedSoundFile.getAbsolutePath()});

            // The newly inserted row's Uri becomes the default for type.
            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(fragmentActivity.getApplicationContext(), type, newUri);
        }
        return true;
    }

    //-------------------------------------------------------------------------
    public void saveasalarm(int mp3) {
        // Same copy as saveasring. The file is then registered as the default alarm sound through
        // SetAsAlarm with RingtoneManager.TYPE_ALARM.
        InputStream input = fragmentActivity.getBaseContext().getResources().openRawResource(mp3);
        byte[] buffer;
        try {
            buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
        } catch (IOException e) {
            return;
        }
        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);
        // make sure the directory exists
        File mydir = new File(path);
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        try (FileOutputStream output = new FileOutputStream(mySoundFile)) {
            output.write(buffer);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException ioe) {
            // Alarm failures show their own message, unlike the shared storage error text used for
            // ringtones and notifications.
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SetAsAlarm(mySoundFile, RingtoneManager.TYPE_ALARM)) {
            //show the end result
            StyleableToast.makeText(fragmentActivity, soundTitle + " " + getString(R.string.setasalarm), Toast.LENGTH_SHORT, R.style.toast_alarm).show();
            // show ads now
            showFullScreenAd();
        } else {
            //handle this error here
            Toast.makeText(fragmentActivity, "Unknown alarm error, please report : code 4", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * requireActivity throws when the fragment is detached, and the cast assumes the host is
     * MainActivity.
     */
    private void showFullScreenAd() {
        // get the parent activity
        ((MainActivity) requireActivity()).showFullScreenAd();
    }

    /**
     * Like SetAsRingtoneOrNotification, but always flags IS_ALARM and files the sound under
     * Alarms/ plus the English app name on API 29 and up. type is passed straight to
     * setActualDefaultRingtoneUri.
     */
    private boolean SetAsAlarm(File pickedSoundFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, soundTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
        // IS_ALARM is set regardless of type, so only the default that setActualDefaultRingtoneUri
        // changes depends on the argument.
        values.put(MediaStore.Audio.Media.IS_ALARM, true);

        // if api 29 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Alarms/" + getString(R.string.app_name_in_english));

            // Same insert-then-write sequence as SetAsRingtoneOrNotification: a null Uri or a
            // failed copy returns false before any default is changed.
            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream = fragmentActivity.getApplicationContext().getContentResolver().openOutputStream(newUri)) {
                int size = (int) pickedSoundFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(pickedSoundFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    outputStream.write(bytes);
                    outputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // Runs only after the copy succeeded, so the default alarm never points at an empty
            // row.
            RingtoneManager.setActualDefaultRingtoneUri(fragmentActivity.getApplicationContext(), type, newUri);
        } else {
            // if api 29 -
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.DATA, pickedSoundFile.getAbsolutePath());

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(pickedSoundFile.getAbsolutePath());
            // Deleting any row with the same DATA path before inserting keeps a single row for a
            // title saved more than once.
            fragmentActivity.getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{pickedSoundFile.getAbsolutePath()});

            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(fragmentActivity.getApplicationContext(), type, newUri);
        }
        return true;
    }

    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    public void saveascontact(final int mp3) {
        // Same file copy as the other save methods. It shows no success toast and no ad, because
        // the contact is chosen in the activity that SetAsContact starts.
        InputStream input = fragmentActivity.getBaseContext().getResources().openRawResource(mp3);
        byte[] buffer;
        try {
            buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
        } catch (IOException e) {
            return;
        }
        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);
        // make sure the directory exists
        File mydir = new File(path);
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        try (FileOutputStream output = new FileOutputStream(mySoundFile)) {
            output.write(buffer);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException ioe) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a failure of SetAsContact is reported here; on success the opened chooser screen is
        // the feedback.
        if (!SetAsContact(mySoundFile, RingtoneManager.TYPE_RINGTONE)) {
            //handle this error here
            Toast.makeText(fragmentActivity, "Contact Failed, try again, try reinstalling app if this message continues", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the copied file as a ringtone-flagged MediaStore row, under Ringtones plus the
     * English app name on API 29 and up, or by file path below that. It does not change any system
     * default. Instead it opens ChooseContactActivity in the package named by the package_url
     * string, passing the new row's Uri. Returns false when the copy fails or when starting that
     * activity throws.
     */
    private boolean SetAsContact(File pickedSoundFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, soundTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
        // IS_RINGTONE is set so the row counts as a ringtone in MediaStore; the type argument does
        // not change this method's behavior.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
// if it is api 29 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Ringtones/" + getString(R.string.app_name_in_english));

            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            try (OutputStream outputStream = fragmentActivity.getApplicationContext().getContentResolver().openOutputStream(newUri)) {
                int size = (int) pickedSoundFile.length();
                byte[] bytes = new byte[size];

                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(pickedSoundFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    outputStream.write(bytes);
                    outputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // startActivity throws when no such activity exists, and the catch turns that into
            // false, which shows the failure toast.
            try {
                // open the contact chooser with the new sound
                Intent in = new Intent(Intent.ACTION_EDIT, newUri);
                // setClassName targets one explicit activity, so no other app can answer this
                // ACTION_EDIT intent.
                in.setClassName(getString(R.string.package_url), getString(R.string.package_url) + ".ChooseContactActivity");
                startActivity(in);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // if not api 29+
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.DATA, pickedSoundFile.getAbsolutePath());

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(pickedSoundFile.getAbsolutePath());
            // As in the other setters, an older row for the same path is removed before the new
            // insert.
            fragmentActivity.getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{pickedSoundFile.getAbsolutePath()});

            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(uri, values);

            try {
                // open the contact chooser with the new sound
                Intent in = new Intent(Intent.ACTION_EDIT, newUri);
                // Same explicit component as the API 29 branch; only the way the Uri was created
                // differs.
                in.setClassName(getString(R.string.package_url), getString(R.string.package_url) + ".ChooseContactActivity");
                startActivity(in);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Reloads favoriteList and brings the toggle back in line with the stored looping preference
     * each time the page becomes visible again.
     */
    @Override
    public void onResume() {
        loadFavorites();
        refreshLoopButton();
        super.onResume();
    }

    /**
     * Calls setChecked only when the toggle and the preference disagree. CompoundButton notifies
     * only on a real change, so the flag is set only when the listener will run and clear it. If
     * it were set without a change, it would stay true and swallow the user's next tap.
     */
    private void refreshLoopButton() {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        boolean loop = sharedPreferences.getBoolean("looping", false);
        if (loop) {
            if (!toggle.isChecked()) {
                refreshingToggle = true;
                toggle.setChecked(true);
                useLooping = true;
            }
        } else {
            // Reached only when the stored value is false; a checked toggle is cleared through the
            // same flag route.
            if (!loop && toggle.isChecked()) {
                refreshingToggle = true;
                toggle.setChecked(false);
                useLooping = false;
            }
        }
    }

    /**
     * Public so the host can close an open menu, for example when switching pages. A dismiss
     * failure is only printed and does not propagate.
     */
    public void dismissThePopUp() {
        if (popup!=null) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                // The stack trace is printed and execution continues; the popup field is not
                // cleared.
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes any open menu and pauses the shared player before the base class pauses, so no sound
     * keeps playing and no menu stays open while this page is in the background.
     */
    @Override
    public void onPause() {
        if (popup!=null) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // fragmentActivity is used here rather than getActivity, so the call still has a context
        // during this lifecycle step.
        MyMediaPlayer.getInstance(fragmentActivity).pauseSound();
        super.onPause();
    }
}
