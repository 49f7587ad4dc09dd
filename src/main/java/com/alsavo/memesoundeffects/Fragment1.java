/*
 * Shows a grid of sound buttons taken from a fixed catalog of 99 sounds and lets a long press set
 * the chosen sound as the ringtone, notification, alarm or a contact's ringtone, or add it to
 * favorites. buildSoundDB fills soundDB in order, and lstSound is a live view of its first 51
 * entries that feeds the RecyclerView adapter. A menu choice stores theSound, soundTitle and
 * RINGTONE_TYPE in fields first. The permission steps (write-settings screen, storage, contacts)
 * each end in a launcher callback that calls checkPermissionsAndSave, which reads those fields to
 * finish the chosen action. Favorites and the looping switch are kept in the "shared preferences"
 * file: favorites as a Gson JSON list plus one boolean per "soundN" key.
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
import android.graphics.Color;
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

import guy4444.smartrate.SmartRate;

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
 * The fragment keeps its working state in fields rather than passing it through calls, because the
 * permission callbacks run long after the menu handler has returned and must know which sound and
 * which action the user picked.
 */
public class Fragment1 extends Fragment {


    /**
     * Cached result of Settings.System.canWrite, refreshed by each permission check before it is
     * read.
     */
    public boolean settingsCanWrite;
    /**
     * Contact permission flags, written by the contact branch of the menu and by
     * checkPermissionsAndSave, and read by askForModifyPermission to decide whether contacts still
     * have to be requested.
     */
    public boolean readContactCheck;
    public boolean writeContactCheck;
    /**
     * Host activity captured in onAttach; used for preferences, system services, resources and
     * view lookups throughout.
     */
    private FragmentActivity fragmentActivity;

    @Override
    public void onAttach(Context context) {
        // The superclass call comes first, as the Fragment lifecycle requires, before the host is
        // cached.
        super.onAttach(context);
        // fragmentActivity stays null if the host context is not a FragmentActivity, and every
        // fragmentActivity call in this class assumes it is set.
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }
    }

    /**
     * A subList view over soundDB, not a copy, so structural changes made through it also change
     * soundDB.
     */
    List<SoundListItem> lstSound;
    /**
     * In-memory favorites; saveFavorites writes the whole list back, so it must be loaded from
     * preferences before anything is appended to it.
     */
    ArrayList<SoundListItem> favoriteList;
    /**
     * Full catalog where index n-1 holds the entry whose file name is "soundn"; setFavorite
     * depends on that order.
     */
    ArrayList<SoundListItem> soundDB;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerViewAdapter myAdapter;
    private RecyclerView myrv;
    private ToggleButton toggle;
    private ImageButton stopBtn;
    private ImageButton helpBtn;
    private Vibrator vibrator;

    private TextView noFavoritesTxt;

    /**
     * Raw resource id of the sound picked from the popup menu, read again by the permission
     * callbacks when they resume the save.
     */
    private int theSound;
    /**
     * Kept so that onPause and dismissThePopUp can close a menu that is still open.
     */
    private PopupMenu popup;


    /**
     * The framework recreates fragments through this no-argument constructor, so any arguments
     * must travel in the bundle that newInstance attaches.
     */
    public Fragment1() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the argument bundle, which onCreate reads back; the bundle survives
     * fragment recreation, unlike constructor parameters.
     */
    public static Fragment1 newInstance(String param1, String param2) {
        Fragment1 fragment = new Fragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, in which case both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the grid and wires all controls. Favorites are loaded and the catalog is built before
     * the adapter is created, because the adapter receives lstSound, which buildSoundDB assigns
     * through loadAllSounds. fragmentActivity must already be set by onAttach, because the
     * vibrator and preference lookups dereference it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INITIALIZING STUFF
        loadFavorites();
        // Also reassigns lstSound to a fresh view, since clearing soundDB inside buildSoundDB
        // would break any earlier subList taken from it.
        buildSoundDB();

        View v = inflater.inflate(R.layout.fragment_1, container, false);
        // The same vibrator serves every button; the durations come from the vibrateTime fields,
        // in milliseconds.
        vibrator = (Vibrator) fragmentActivity.getSystemService(Context.VIBRATOR_SERVICE);

        String publisher = fragmentActivity.getString(R.string.publisher);

        // The rating prompt is configured every time the view is created; when it actually appears
        // is left to the library, using the launch count and remind interval passed here.
        SmartRate.Rate(fragmentActivity,
                getString(R.string.rate_this_app)/*title*/,
                getString(R.string.rate_tell_others)/*message1*/,
                getString(R.string.continue_txt)/*continueBTN*/,
                getString(R.string.please_take)/*message2*/,
                getString(R.string.click_here)/*rateBTN*/,
                getString(R.string.ask_later)/*later*/,
                getString(R.string.never)/*never*/,
                getString(R.string.cancel)/*cancel*/,
                getString(R.string.thanks)/*thanks*/,
                Color.parseColor("#3bccff")/*dialogColor*/,
                3/*launchNum*/,
                360/*remindInterval*/,
                72/*textSize*/
        );

        myrv = v.findViewById(R.id.recyclerview_id);
        myAdapter = new RecyclerViewAdapter(getActivity(), lstSound);
        // The column count comes from an integer resource, so resource qualifiers can change the
        // grid width without any change to this code.
        myrv.setLayoutManager(new GridLayoutManager(getActivity(), fragmentActivity.getResources().getInteger(R.integer.spancount)));
        myrv.setAdapter(myAdapter);


        //Looping button
        toggle = v.findViewById(R.id.toggle);

        // Restores the looping switch from the "looping" key, defaulting to off on first run.
        SharedPreferences preferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        boolean loopIsActivated = preferences.getBoolean("looping", false);

        if (loopIsActivated) {
            toggle.setChecked(true);
            useLooping = true;
        } else {
            toggle.setChecked(false);
            useLooping = false;
        }


        // The stored preference, not isChecked, decides the new state: stored false means turn
        // looping on. For example, stored false and the user taps: the toggle is already checked,
        // so the setChecked(true) below changes nothing and fires no second callback, "looping"
        // becomes true and the enabled toast shows. The bounce and vibration run before the
        // refresh guard, so a programmatic refresh also animates.
        toggle.setOnCheckedChangeListener((widget, isChecked) -> {
            final Animation myAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
            toggle.startAnimation(myAnim1);
            vibrator.vibrate(vibrateTimeForSettings);

            SharedPreferences pref1 = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
            useLooping = pref1.getBoolean("looping", false);

            // refreshLoopButton sets this flag just before it calls setChecked, so the callback
            // caused by syncing the button is swallowed and does not flip the stored value again.
            if (refreshingToggle) {
                refreshingToggle = false;
                return;
            }
            if (!useLooping) {
                StyleableToast.makeText(fragmentActivity, getString(R.string.looping_enabled), Toast.LENGTH_SHORT, R.style.toast_normal).show();
                // commit writes synchronously, so the value is on disk before the next listener
                // call reads it back.
                pref1.edit().putBoolean("looping", true).commit();
                toggle.setChecked(true);
                useLooping = true;
            } else {
                StyleableToast.makeText(fragmentActivity, getString(R.string.looping_disabled), Toast.LENGTH_SHORT, R.style.toast_normal).show();
                pref1.edit().putBoolean("looping", false).commit();
                toggle.setChecked(false);
                useLooping = false;
            }
            // Any sound that is playing is paused whenever looping changes, so it does not keep
            // playing under the old setting.
            MyMediaPlayer.getInstance(getActivity()).pauseSound();

        });

        //Stop button
        stopBtn = v.findViewById(R.id.stopBtn);
        // Pauses playback through the shared player instance; the bounce and a 30 ms vibration
        // give feedback even if nothing is playing.
        stopBtn.setOnClickListener(v1 -> {
            final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
            stopBtn.startAnimation(myAnim);
            vibrator.vibrate(vibrateTimeForStop);
            MyMediaPlayer.getInstance(getActivity()).pauseSound();
        });

        // Help button
        helpBtn = v.findViewById(R.id.help);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                helpBtn.startAnimation(myAnim);

                // The about box is shown from the activity context; the vibration follows it.
                AboutBox.Show(getActivity());

                vibrator.vibrate(vibrateTimeForSettings);

            }
        });

        // A touch listener on the RecyclerView handles taps and long presses by adapter position.
        myrv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), myrv, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // A tap here only gives haptic and optional bounce feedback; this listener starts
                // no playback itself.
                vibrator.vibrate(vibrateTimeForSounds);
                if (useAnimatedSoundButtons) {
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
                }


            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // The menu is shown before playback is paused, so a long press also stops any
                // sound that was started by the tap.
                vibrator.vibrate(vibrateTimeForSettings);

                showMenu(view, position);

                MyMediaPlayer.getInstance(getActivity()).pauseSound();
            }

            private void showMenu(View v1, int position) {

                // The menu only opens when the host activity reports tab position 0;
                // requireActivity is cast to MainActivity, so hosting this fragment in any other
                // activity type throws ClassCastException here.
                if (((MainActivity) requireActivity()).TabPosition() != 0) {
                    return;
                }

                // A new PopupMenu is created on every long press and anchored to the pressed cell;
                // the field keeps only the latest one.
                popup = new PopupMenu(getActivity(), v1);
                popup.inflate(R.menu.main_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The menu item id selects among the four "set as" actions and the
                        // favorites entry.
                        int id = item.getItemId();

                        // Sound id and title are copied into fields before any branch, because the
                        // permission flow may finish in a later callback that no longer has this
                        // position.
                        theSound = lstSound.get(position).getSoundFile();
                        soundTitle = lstSound.get(position).getSoundTitle();


                        // RINGTONE_TYPE codes shared with checkPermissionsAndSave and
                        // askForRingtonePermission: 1 ringtone, 2 contact, 3 notification, 4
                        // alarm, 0 not yet chosen.
                        if (id == R.id.setringtone) {
                            RINGTONE_TYPE = 1;
                            // Before Android 6.0 there are no runtime permissions, so the save
                            // runs at once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveasring(theSound);

                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // From Android 6.0, writing the default ringtone needs the
                                // write-settings grant, and on API 23 to 28 also storage; if
                                // either is missing, the chain in askForModifyPermission asks for
                                // them and later resumes the save.
                                settingsCanWrite = Settings.System.canWrite(getActivity());
                                boolean storagePermissionGranted = StoragePermissionGranted();


                                if (settingsCanWrite && storagePermissionGranted) {
                                    saveasring(theSound);
                                } else {
                                    askForModifyPermission(); // this will ask storage too if needed
                                }
                            }

                            return true;
                        } else if (id == R.id.setnotification) {
                            // Same permission test as the ringtone branch; only the stored type
                            // code and the final save method differ.
                            RINGTONE_TYPE = 3;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveasnot(theSound);

                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                settingsCanWrite = Settings.System.canWrite(getActivity());
                                boolean storagePermissionGranted = StoragePermissionGranted();

                                if (settingsCanWrite && storagePermissionGranted) {
                                    saveasnot(theSound);
                                } else {
                                    askForModifyPermission(); // this will ask storage too if needed
                                }
                            }


                            return true;
                        } else if (id == R.id.setcontact) {

                            // A contact ringtone also needs both WRITE_CONTACTS and READ_CONTACTS,
                            // so all four conditions must hold before saving directly.
                            RINGTONE_TYPE = 2;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveascontact(theSound);

                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                settingsCanWrite = Settings.System.canWrite(getActivity());
                                writeContactCheck = (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);
                                readContactCheck = (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
                                boolean storagePermissionGranted = StoragePermissionGranted();

                                if (settingsCanWrite && storagePermissionGranted && writeContactCheck && readContactCheck) {
                                    saveascontact(theSound);
                                } else {
                                    askForModifyPermission(); // this will ask storage too if needed
                                }
                            }


                            return true;
                        } else if (id == R.id.setalarm) {
                            // Alarm uses code 4 and the same two-permission test as ringtone and
                            // notification.
                            RINGTONE_TYPE = 4;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveasalarm(theSound);

                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                settingsCanWrite = Settings.System.canWrite(getActivity());
                                boolean storagePermissionGranted = StoragePermissionGranted();


                                if (settingsCanWrite && storagePermissionGranted) {
                                    saveasalarm(theSound);
                                } else {
                                    askForModifyPermission(); // this will ask storage too if needed
                                }
                            }

                            return true;
                        } else if (id == R.id.removefav) {
                            setFavorite(theSound);
                            return true;
                        }

                        // Unknown item ids return false so the menu reports the click as not
                        // handled.
                        return false;
                    }


                });

                popup.show();
            }

        }));

        return v;
    }

    /**
     * Turns a raw resource id into its "soundN" key by comparing it against each R.raw constant in
     * turn. When nothing matches, the key stays "sound1", so the first catalog entry is used.
     */
    private void setFavorite(int theSound) {

        String soundName = "sound1";
        if (theSound == R.raw.sound1) {
            soundName = "sound1";

        } else if (theSound == R.raw.sound2) {
            soundName = "sound2";
        } else if (theSound == R.raw.sound3) {
            soundName = "sound3";
        } else if (theSound == R.raw.sound4) {
            soundName = "sound4";
        } else if (theSound == R.raw.sound5) {
            soundName = "sound5";
        } else if (theSound == R.raw.sound6) {
            soundName = "sound6";
        } else if (theSound == R.raw.sound7) {
            soundName = "sound7";
        } else if (theSound == R.raw.sound8) {
            soundName = "sound8";
        } else if (theSound == R.raw.sound9) {
            soundName = "sound9";
        } else if (theSound == R.raw.sound10) {
            soundName = "sound10";
        } else if (theSound == R.raw.sound11) {
            soundName = "sound11";
        } else if (theSound == R.raw.sound12) {
            soundName = "sound12";
        } else if (theSound == R.raw.sound13) {
            soundName = "sound13";
        } else if (theSound == R.raw.sound14) {
            soundName = "sound14";
        } else if (theSound == R.raw.sound15) {
            soundName = "sound15";
        } else if (theSound == R.raw.sound16) {
            soundName = "sound16";
        } else if (theSound == R.raw.sound17) {
            soundName = "sound17";
        } else if (theSound == R.raw.sound18) {
            soundName = "sound18";
        } else if (theSound == R.raw.sound19) {
            soundName = "sound19";
        } else if (theSound == R.raw.sound20) {
            soundName = "sound20";
        } else if (theSound == R.raw.sound21) {
            soundName = "sound21";
        } else if (theSound == R.raw.sound22) {
            soundName = "sound22";
        } else if (theSound == R.raw.sound23) {
            soundName = "sound23";
        } else if (theSound == R.raw.sound24) {
            soundName = "sound24";
        } else if (theSound == R.raw.sound25) {
            soundName = "sound25";
        } else if (theSound == R.raw.sound26) {
            soundName = "sound26";
        } else if (theSound == R.raw.sound27) {
            soundName = "sound27";
        } else if (theSound == R.raw.sound28) {
            soundName = "sound28";
        } else if (theSound == R.raw.sound29) {
            soundName = "sound29";
        } else if (theSound == R.raw.sound30) {
            soundName = "sound30";
        } else if (theSound == R.raw.sound31) {
            soundName = "sound31";
        } else if (theSound == R.raw.sound32) {
            soundName = "sound32";
        } else if (theSound == R.raw.sound33) {
            soundName = "sound33";
        } else if (theSound == R.raw.sound34) {
            soundName = "sound34";
        } else if (theSound == R.raw.sound35) {
            soundName = "sound35";
        } else if (theSound == R.raw.sound36) {
            soundName = "sound36";
        } else if (theSound == R.raw.sound37) {
            soundName = "sound37";
        } else if (theSound == R.raw.sound38) {
            soundName = "sound38";
        } else if (theSound == R.raw.sound39) {
            soundName = "sound39";
        } else if (theSound == R.raw.sound40) {
            soundName = "sound40";
        } else if (theSound == R.raw.sound41) {
            soundName = "sound41";
        } else if (theSound == R.raw.sound42) {
            soundName = "sound42";
        } else if (theSound == R.raw.sound43) {
            soundName = "sound43";
        } else if (theSound == R.raw.sound44) {
            soundName = "sound44";
        } else if (theSound == R.raw.sound45) {
            soundName = "sound45";
        } else if (theSound == R.raw.sound46) {
            soundName = "sound46";
        } else if (theSound == R.raw.sound47) {
            soundName = "sound47";
        } else if (theSound == R.raw.sound48) {
            soundName = "sound48";
        } else if (theSound == R.raw.sound49) {
            soundName = "sound49";
        } else if (theSound == R.raw.sound50) {
            soundName = "sound50";
        } else if (theSound == R.raw.sound51) {
            soundName = "sound51";
        } else if (theSound == R.raw.sound52) {
            soundName = "sound52";
        } else if (theSound == R.raw.sound53) {
            soundName = "sound53";
        } else if (theSound == R.raw.sound54) {
            soundName = "sound54";
        } else if (theSound == R.raw.sound55) {
            soundName = "sound55";
        } else if (theSound == R.raw.sound56) {
            soundName = "sound56";
        } else if (theSound == R.raw.sound57) {
            soundName = "sound57";
        } else if (theSound == R.raw.sound58) {
            soundName = "sound58";
        } else if (theSound == R.raw.sound59) {
            soundName = "sound59";
        } else if (theSound == R.raw.sound60) {
            soundName = "sound60";
        } else if (theSound == R.raw.sound61) {
            soundName = "sound61";
        } else if (theSound == R.raw.sound62) {
            soundName = "sound62";
        } else if (theSound == R.raw.sound63) {
            soundName = "sound63";
        } else if (theSound == R.raw.sound64) {
            soundName = "sound64";
        } else if (theSound == R.raw.sound65) {
            soundName = "sound65";
        } else if (theSound == R.raw.sound66) {
            soundName = "sound66";
        } else if (theSound == R.raw.sound67) {
            soundName = "sound67";
        } else if (theSound == R.raw.sound68) {
            soundName = "sound68";
        } else if (theSound == R.raw.sound69) {
            soundName = "sound69";
        } else if (theSound == R.raw.sound70) {
            soundName = "sound70";
        } else if (theSound == R.raw.sound71) {
            soundName = "sound71";
        } else if (theSound == R.raw.sound72) {
            soundName = "sound72";
        } else if (theSound == R.raw.sound73) {
            soundName = "sound73";
        } else if (theSound == R.raw.sound74) {
            soundName = "sound74";
        } else if (theSound == R.raw.sound75) {
            soundName = "sound75";
        } else if (theSound == R.raw.sound76) {
            soundName = "sound76";
        } else if (theSound == R.raw.sound77) {
            soundName = "sound77";
        } else if (theSound == R.raw.sound78) {
            soundName = "sound78";
        } else if (theSound == R.raw.sound79) {
            soundName = "sound79";
        } else if (theSound == R.raw.sound80) {
            soundName = "sound80";
        } else if (theSound == R.raw.sound81) {
            soundName = "sound81";
        } else if (theSound == R.raw.sound82) {
            soundName = "sound82";
        } else if (theSound == R.raw.sound83) {
            soundName = "sound83";
        } else if (theSound == R.raw.sound84) {
            soundName = "sound84";
        } else if (theSound == R.raw.sound85) {
            soundName = "sound85";
        } else if (theSound == R.raw.sound86) {
            soundName = "sound86";
        } else if (theSound == R.raw.sound87) {
            soundName = "sound87";
        } else if (theSound == R.raw.sound88) {
            soundName = "sound88";
        } else if (theSound == R.raw.sound89) {
            soundName = "sound89";
        } else if (theSound == R.raw.sound90) {
            soundName = "sound90";
        } else if (theSound == R.raw.sound91) {
            soundName = "sound91";
        } else if (theSound == R.raw.sound92) {
            soundName = "sound92";
        } else if (theSound == R.raw.sound93) {
            soundName = "sound93";
        } else if (theSound == R.raw.sound94) {
            soundName = "sound94";
        } else if (theSound == R.raw.sound95) {
            soundName = "sound95";
        } else if (theSound == R.raw.sound96) {
            soundName = "sound96";
        } else if (theSound == R.raw.sound97) {
            soundName = "sound97";
        } else if (theSound == R.raw.sound98) {
            soundName = "sound98";
        } else if (theSound == R.raw.sound99) {
            soundName = "sound99";
        }


        // The digits after the five-letter "sound" prefix give the 1-based catalog number, for
        // example "sound42" yields 42 and soundDB.get(41).
        int position = Integer.parseInt(soundName.substring(5));

        // A boolean per "soundN" key records membership, which stops the same sound being appended
        // twice; the list is saved first and the flag committed after it.
        SharedPreferences myPref = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        if (!myPref.getBoolean(soundName, false)) {


            // Relies on buildSoundDB having added entries in number order, so entry n sits at
            // index n-1.
            SoundListItem favouriteSoundItem = soundDB.get(position - 1);

            // adding result into the ArrayList
            favoriteList.add(favouriteSoundItem);

            saveFavorites();

            StyleableToast.makeText(fragmentActivity, getString(R.string.added_to_favs), Toast.LENGTH_SHORT, R.style.toast_fav).show();

            SharedPreferences.Editor editor = myPref.edit();
            editor.putBoolean(soundName, true);
            editor.commit();

        } else {
            StyleableToast.makeText(fragmentActivity, getString(R.string.is_already_fav), Toast.LENGTH_SHORT, R.style.toast_fav).show();
        }
    }

    /**
     * Tracks whether the items in lstSound are currently drawn in edit mode.
     */
    private boolean isEditModeOn;

    /**
     * Flips editMode on every item and redraws the whole grid. The flag is assigned inside the
     * loops, so with an empty lstSound it keeps its old value.
     */
    private void toggleRemoveMode() {
        if (!isEditModeOn) {
            for (SoundListItem s : lstSound) {
                s.editMode = true;
                isEditModeOn = true;
            }
            myAdapter.notifyDataSetChanged();
        } else {
            for (SoundListItem s : lstSound) {
                s.editMode = false;
                isEditModeOn = false;
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes a favorite: clears the sound's preference flag so setFavorite can add it again, then
     * reloads and rewrites the stored list and updates the adapter.
     */
    private void removeItem(int position) {
        // We want to remove the item from BOTH SharedPrefs AND adapter

        SoundListItem soundItem = lstSound.get(position);

        // getFileName returns the "soundN" string that buildSoundDB stored, which is the same key
        // setFavorite uses.
        String soundName = soundItem.getFileName(); // this will match the one in sharedpref

        SharedPreferences myPref = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        // commit makes the cleared flag durable before the list is reloaded.
        myPref.edit().putBoolean(soundName, false).commit();

        loadFavorites();


        lstSound.remove(position);
        saveFavorites();

        // REMOVE FROM ADAPTER LIST

        lstSound.remove(position);


        // notifyItemRemoved animates the removal, and the range change makes the items after it
        // rebind with their new positions.
        myAdapter.notifyItemRemoved(position);
        myAdapter.notifyItemRangeChanged(position, lstSound.size());

    }

    /**
     * Serializes the entire favoriteList as JSON under "favorite list", replacing whatever was
     * stored before; commit blocks until written.
     */
    private void saveFavorites() {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favoriteList);
        editor.putString("favorite list", json);
        editor.commit();
    }

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<SoundListItem> generic type so Gson can
     * rebuild list elements of the right class.
     */
    private void loadFavorites() {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("favorite list", null);
        Type type = new TypeToken<ArrayList<SoundListItem>>() {
        }.getType();
        favoriteList = gson.fromJson(json, type);

        // With no stored key the JSON is null and Gson returns null, so first use starts from an
        // empty list instead.
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }
    }

    /**
     * Takes a view of catalog entries 1 to 51 (indices 0 to 50). soundDB must hold at least
     * lastSoundNumberForPage1 items, or subList throws IndexOutOfBoundsException.
     */
    private void loadAllSounds() {

        lstSound = this.soundDB.subList(0, lastSoundNumberForPage1);

        if (lstSound == null) {
            lstSound = new ArrayList<>();
        }
    }

    /**
     * Rebuilds the catalog from scratch each call: clear then 99 adds in number order, so repeated
     * calls do not duplicate entries. Titles come from string resources; each entry also gets its
     * "soundN" preference key, a button drawable and its raw audio id.
     */
    private void buildSoundDB() {

        // The list object is created once and then reused, so later calls clear it rather than
        // allocate a new one.
        if (soundDB == null) {
            soundDB = new ArrayList<>();
        }
        soundDB.clear();

        // shared preferences names need to be "sound1" etc. so I can save sound1 favs and refresh  it with sound1 sound file

        SoundListItem s1 = new SoundListItem(getString(R.string.sound1), "sound1", "0", R.drawable.button_1, R.raw.sound1);
        // Insertion order defines each entry's index; inserting or reordering here would break the
        // number-to-index rule used by setFavorite.
        soundDB.add(s1);

        SoundListItem s2 = new SoundListItem(getString(R.string.sound2), "sound2", "0", R.drawable.button_2, R.raw.sound2);
        soundDB.add(s2);

        SoundListItem s3 = new SoundListItem(getString(R.string.sound3), "sound3", "0", R.drawable.button_3, R.raw.sound3);
        soundDB.add(s3);

        SoundListItem s4 = new SoundListItem(getString(R.string.sound4), "sound4", "0", R.drawable.button_4, R.raw.sound4);
        soundDB.add(s4);

        SoundListItem s5 = new SoundListItem(getString(R.string.sound5), "sound5", "0", R.drawable.button_5, R.raw.sound5);
        soundDB.add(s5);

        SoundListItem s6 = new SoundListItem(getString(R.string.sound6), "sound6", "0", R.drawable.button_6, R.raw.sound6);
        soundDB.add(s6);

        SoundListItem s7 = new SoundListItem(getString(R.string.sound7), "sound7", "0", R.drawable.button_7, R.raw.sound7);
        soundDB.add(s7);

        SoundListItem s8 = new SoundListItem(getString(R.string.sound8), "sound8", "0", R.drawable.button_8, R.raw.sound8);
        soundDB.add(s8);

        SoundListItem s9 = new SoundListItem(getString(R.string.sound9), "sound9", "0", R.drawable.button_9, R.raw.sound9);
        soundDB.add(s9);

        SoundListItem s10 = new SoundListItem(getString(R.string.sound10), "sound10", "0", R.drawable.button_10, R.raw.sound10);
        soundDB.add(s10);

        SoundListItem s11 = new SoundListItem(getString(R.string.sound11), "sound11", "0", R.drawable.button_11, R.raw.sound11);
        soundDB.add(s11);

        SoundListItem s12 = new SoundListItem(getString(R.string.sound12), "sound12", "0", R.drawable.button_12, R.raw.sound12);
        soundDB.add(s12);
        SoundListItem s13 = new SoundListItem(getString(R.string.sound13), "sound13", "0", R.drawable.button_13, R.raw.sound13);
        soundDB.add(s13);
        SoundListItem s14 = new SoundListItem(getString(R.string.sound14), "sound14", "0", R.drawable.button_14, R.raw.sound14);
        soundDB.add(s14);
        SoundListItem s15 = new SoundListItem(getString(R.string.sound15), "sound15", "0", R.drawable.button_15, R.raw.sound15);
        soundDB.add(s15);
        SoundListItem s16 = new SoundListItem(getString(R.string.sound16), "sound16", "0", R.drawable.button_16, R.raw.sound16);
        soundDB.add(s16);
        SoundListItem s17 = new SoundListItem(getString(R.string.sound17), "sound17", "0", R.drawable.button_17, R.raw.sound17);
        soundDB.add(s17);
        SoundListItem s18 = new SoundListItem(getString(R.string.sound18), "sound18", "0", R.drawable.button_18, R.raw.sound18);
        soundDB.add(s18);
        SoundListItem s19 = new SoundListItem(getString(R.string.sound19), "sound19", "0", R.drawable.button_19, R.raw.sound19);
        soundDB.add(s19);
        SoundListItem s20 = new SoundListItem(getString(R.string.sound20), "sound20", "0", R.drawable.button_20, R.raw.sound20);
        soundDB.add(s20);
        SoundListItem s21 = new SoundListItem(getString(R.string.sound21), "sound21", "0", R.drawable.button_21, R.raw.sound21);
        soundDB.add(s21);
        SoundListItem s22 = new SoundListItem(getString(R.string.sound22), "sound22", "0", R.drawable.button_22, R.raw.sound22);
        soundDB.add(s22);
        SoundListItem s23 = new SoundListItem(getString(R.string.sound23), "sound23", "0", R.drawable.button_23, R.raw.sound23);
        soundDB.add(s23);
        SoundListItem s24 = new SoundListItem(getString(R.string.sound24), "sound24", "0", R.drawable.button_24, R.raw.sound24);
        soundDB.add(s24);
        SoundListItem s25 = new SoundListItem(getString(R.string.sound25), "sound25", "0", R.drawable.button_25, R.raw.sound25);
        soundDB.add(s25);
        SoundListItem s26 = new SoundListItem(getString(R.string.sound26), "sound26", "0", R.drawable.button_26, R.raw.sound26);
        soundDB.add(s26);


        SoundListItem s27 = new SoundListItem(getString(R.string.sound27), "sound27", "0", R.drawable.button_27, R.raw.sound27);
        soundDB.add(s27);

        SoundListItem s28 = new SoundListItem(getString(R.string.sound28), "sound28", "0", R.drawable.button_28, R.raw.sound28);
        soundDB.add(s28);
        SoundListItem s29 = new SoundListItem(getString(R.string.sound29), "sound29", "0", R.drawable.button_29, R.raw.sound29);
        soundDB.add(s29);
        SoundListItem s30 = new SoundListItem(getString(R.string.sound30), "sound30", "0", R.drawable.button_30, R.raw.sound30);
        soundDB.add(s30);
        SoundListItem s31 = new SoundListItem(getString(R.string.sound31), "sound31", "0", R.drawable.button_31, R.raw.sound31);
        soundDB.add(s31);
        SoundListItem s32 = new SoundListItem(getString(R.string.sound32), "sound32", "0", R.drawable.button_32, R.raw.sound32);
        soundDB.add(s32);
        SoundListItem s33 = new SoundListItem(getString(R.string.sound33), "sound33", "0", R.drawable.button_33, R.raw.sound33);
        soundDB.add(s33);
        SoundListItem s34 = new SoundListItem(getString(R.string.sound34), "sound34", "0", R.drawable.button_34, R.raw.sound34);
        soundDB.add(s34);
        SoundListItem s35 = new SoundListItem(getString(R.string.sound35), "sound35", "0", R.drawable.button_35, R.raw.sound35);
        soundDB.add(s35);
        SoundListItem s36 = new SoundListItem(getString(R.string.sound36), "sound36", "0", R.drawable.button_36, R.raw.sound36);
        soundDB.add(s36);
        SoundListItem s37 = new SoundListItem(getString(R.string.sound37), "sound37", "0", R.drawable.button_37, R.raw.sound37);
        soundDB.add(s37);
        SoundListItem s38 = new SoundListItem(getString(R.string.sound38), "sound38", "0", R.drawable.button_38, R.raw.sound38);
        soundDB.add(s38);
        SoundListItem s39 = new SoundListItem(getString(R.string.sound39), "sound39", "0", R.drawable.button_39, R.raw.sound39);
        soundDB.add(s39);
        SoundListItem s40 = new SoundListItem(getString(R.string.sound40), "sound40", "0", R.drawable.button_40, R.raw.sound40);
        soundDB.add(s40);
        SoundListItem s41 = new SoundListItem(getString(R.string.sound41), "sound41", "0", R.drawable.button_41, R.raw.sound41);
        soundDB.add(s41);
        SoundListItem s42 = new SoundListItem(getString(R.string.sound42), "sound42", "0", R.drawable.button_42, R.raw.sound42);
        soundDB.add(s42);

        SoundListItem s43 = new SoundListItem(getString(R.string.sound43), "sound43", "0", R.drawable.button_43, R.raw.sound43);
        soundDB.add(s43);
        SoundListItem s44 = new SoundListItem(getString(R.string.sound44), "sound44", "0", R.drawable.button_44, R.raw.sound44);
        soundDB.add(s44);
        SoundListItem s45 = new SoundListItem(getString(R.string.sound45), "sound45", "0", R.drawable.button_45, R.raw.sound45);
        soundDB.add(s45);
        SoundListItem s46 = new SoundListItem(getString(R.string.sound46), "sound46", "0", R.drawable.button_46, R.raw.sound46);
        soundDB.add(s46);
        SoundListItem s47 = new SoundListItem(getString(R.string.sound47), "sound47", "0", R.drawable.button_47, R.raw.sound47);
        soundDB.add(s47);
        SoundListItem s48 = new SoundListItem(getString(R.string.sound48), "sound48", "0", R.drawable.button_48, R.raw.sound48);
        soundDB.add(s48);
        SoundListItem s49 = new SoundListItem(getString(R.string.sound49), "sound49", "0", R.drawable.button_49, R.raw.sound49);
        soundDB.add(s49);
        SoundListItem s50 = new SoundListItem(getString(R.string.sound50), "sound50", "0", R.drawable.button_50, R.raw.sound50);
        soundDB.add(s50);
        // sound51 is the last entry inside the grid's view, because lastSoundNumberForPage1 is 51;
        // entries from 52 onward stay only in soundDB.
        SoundListItem s51 = new SoundListItem(getString(R.string.sound51), "sound51", "0", R.drawable.button_51, R.raw.sound51);
        soundDB.add(s51);
        SoundListItem s52 = new SoundListItem(getString(R.string.sound52), "sound52", "0", R.drawable.button_52, R.raw.sound52);
        soundDB.add(s52);
        SoundListItem s53 = new SoundListItem(getString(R.string.sound53), "sound53", "0", R.drawable.button_53, R.raw.sound53);
        soundDB.add(s53);
        SoundListItem s54 = new SoundListItem(getString(R.string.sound54), "sound54", "0", R.drawable.button_54, R.raw.sound54);
        soundDB.add(s54);
        SoundListItem s55 = new SoundListItem(getString(R.string.sound55), "sound55", "0", R.drawable.button_55, R.raw.sound55);
        soundDB.add(s55);
        SoundListItem s56 = new SoundListItem(getString(R.string.sound56), "sound56", "0", R.drawable.button_56, R.raw.sound56);
        soundDB.add(s56);
        SoundListItem s57 = new SoundListItem(getString(R.string.sound57), "sound57", "0", R.drawable.button_57, R.raw.sound57);
        soundDB.add(s57);
        SoundListItem s58 = new SoundListItem(getString(R.string.sound58), "sound58", "0", R.drawable.button_58, R.raw.sound58);
        soundDB.add(s58);
        SoundListItem s59 = new SoundListItem(getString(R.string.sound59), "sound59", "0", R.drawable.button_59, R.raw.sound59);
        soundDB.add(s59);

        SoundListItem s60 = new SoundListItem(getString(R.string.sound60), "sound60", "0", R.drawable.button_60, R.raw.sound60);
        soundDB.add(s60);
        SoundListItem s61 = new SoundListItem(getString(R.string.sound61), "sound61", "0", R.drawable.button_61, R.raw.sound61);
        soundDB.add(s61);
        SoundListItem s62 = new SoundListItem(getString(R.string.sound62), "sound62", "0", R.drawable.button_62, R.raw.sound62);
        soundDB.add(s62);
        SoundListItem s63 = new SoundListItem(getString(R.string.sound63), "sound63", "0", R.drawable.button_63, R.raw.sound63);
        soundDB.add(s63);
        SoundListItem s64 = new SoundListItem(getString(R.string.sound64), "sound64", "0", R.drawable.button_64, R.raw.sound64);
        soundDB.add(s64);
        SoundListItem s65 = new SoundListItem(getString(R.string.sound65), "sound65", "0", R.drawable.button_65, R.raw.sound65);
        soundDB.add(s65);
        SoundListItem s66 = new SoundListItem(getString(R.string.sound66), "sound66", "0", R.drawable.button_66, R.raw.sound66);
        soundDB.add(s66);
        SoundListItem s67 = new SoundListItem(getString(R.string.sound67), "sound67", "0", R.drawable.button_67, R.raw.sound67);
        soundDB.add(s67);
        SoundListItem s68 = new SoundListItem(getString(R.string.sound68), "sound68", "0", R.drawable.button_68, R.raw.sound68);
        soundDB.add(s68);
        SoundListItem s69 = new SoundListItem(getString(R.string.sound69), "sound69", "0", R.drawable.button_69, R.raw.sound69);
        soundDB.add(s69);
        SoundListItem s70 = new SoundListItem(getString(R.string.sound70), "sound70", "0", R.drawable.button_70, R.raw.sound70);
        soundDB.add(s70);
        SoundListItem s71 = new SoundListItem(getString(R.string.sound71), "sound71", "0", R.drawable.button_71, R.raw.sound71);
        soundDB.add(s71);
        SoundListItem s72 = new SoundListItem(getString(R.string.sound72), "sound72", "0", R.drawable.button_72, R.raw.sound72);
        soundDB.add(s72);
        SoundListItem s73 = new SoundListItem(getString(R.string.sound73), "sound73", "0", R.drawable.button_73, R.raw.sound73);
        soundDB.add(s73);
        SoundListItem s74 = new SoundListItem(getString(R.string.sound74), "sound74", "0", R.drawable.button_74, R.raw.sound74);
        soundDB.add(s74);
        SoundListItem s75 = new SoundListItem(getString(R.string.sound75), "sound75", "0", R.drawable.button_75, R.raw.sound75);
        soundDB.add(s75);
        SoundListItem s76 = new SoundListItem(getString(R.string.sound76), "sound76", "0", R.drawable.button_76, R.raw.sound76);
        soundDB.add(s76);
        SoundListItem s77 = new SoundListItem(getString(R.string.sound77), "sound77", "0", R.drawable.button_77, R.raw.sound77);
        soundDB.add(s77);
        SoundListItem s78 = new SoundListItem(getString(R.string.sound78), "sound78", "0", R.drawable.button_78, R.raw.sound78);
        soundDB.add(s78);
        SoundListItem s79 = new SoundListItem(getString(R.string.sound79), "sound79", "0", R.drawable.button_79, R.raw.sound79);
        soundDB.add(s79);

        SoundListItem s80 = new SoundListItem(getString(R.string.sound80), "sound80", "0", R.drawable.button_80, R.raw.sound80);
        soundDB.add(s80);
        SoundListItem s81 = new SoundListItem(getString(R.string.sound81), "sound81", "0", R.drawable.button_81, R.raw.sound81);
        soundDB.add(s81);
        SoundListItem s82 = new SoundListItem(getString(R.string.sound82), "sound82", "0", R.drawable.button_82, R.raw.sound82);
        soundDB.add(s82);
        SoundListItem s83 = new SoundListItem(getString(R.string.sound83), "sound83", "0", R.drawable.button_83, R.raw.sound83);
        soundDB.add(s83);
        SoundListItem s84 = new SoundListItem(getString(R.string.sound84), "sound84", "0", R.drawable.button_84, R.raw.sound84);
        soundDB.add(s84);
        SoundListItem s85 = new SoundListItem(getString(R.string.sound85), "sound85", "0", R.drawable.button_85, R.raw.sound85);
        soundDB.add(s85);
        SoundListItem s86 = new SoundListItem(getString(R.string.sound86), "sound86", "0", R.drawable.button_86, R.raw.sound86);
        soundDB.add(s86);
        SoundListItem s87 = new SoundListItem(getString(R.string.sound87), "sound87", "0", R.drawable.button_87, R.raw.sound87);
        soundDB.add(s87);
        SoundListItem s88 = new SoundListItem(getString(R.string.sound88), "sound88", "0", R.drawable.button_88, R.raw.sound88);
        soundDB.add(s88);
        SoundListItem s89 = new SoundListItem(getString(R.string.sound89), "sound89", "0", R.drawable.button_89, R.raw.sound89);
        soundDB.add(s89);
        SoundListItem s90 = new SoundListItem(getString(R.string.sound90), "sound90", "0", R.drawable.button_90, R.raw.sound90);
        soundDB.add(s90);
        SoundListItem s91 = new SoundListItem(getString(R.string.sound91), "sound91", "0", R.drawable.button_91, R.raw.sound91);
        soundDB.add(s91);
        SoundListItem s92 = new SoundListItem(getString(R.string.sound92), "sound92", "0", R.drawable.button_92, R.raw.sound92);
        soundDB.add(s92);
        SoundListItem s93 = new SoundListItem(getString(R.string.sound93), "sound93", "0", R.drawable.button_93, R.raw.sound93);
        soundDB.add(s93);
        SoundListItem s94 = new SoundListItem(getString(R.string.sound94), "sound94", "0", R.drawable.button_94, R.raw.sound94);
        soundDB.add(s94);
        SoundListItem s95 = new SoundListItem(getString(R.string.sound95), "sound95", "0", R.drawable.button_95, R.raw.sound95);
        soundDB.add(s95);
        SoundListItem s96 = new SoundListItem(getString(R.string.sound96), "sound96", "0", R.drawable.button_96, R.raw.sound96);
        soundDB.add(s96);
        SoundListItem s97 = new SoundListItem(getString(R.string.sound97), "sound97", "0", R.drawable.button_97, R.raw.sound97);
        soundDB.add(s97);
        SoundListItem s98 = new SoundListItem(getString(R.string.sound98), "sound98", "0", R.drawable.button_98, R.raw.sound98);
        soundDB.add(s98);
        SoundListItem s99 = new SoundListItem(getString(R.string.sound99), "sound99", "0", R.drawable.button_99, R.raw.sound99);
        soundDB.add(s99);


        // Must come after the adds: the new view is taken only once the catalog is complete.
        loadAllSounds();

    }


    /**
     * Public so that other code can rebuild this grid. Views are found through the activity rather
     * than this fragment's view, so both ids must be present in the activity's current hierarchy.
     * A fresh view and a new adapter replace the old ones.
     */
    public void refreshAdapter() {
        if (lstSound != null) {

            // The empty-state text is hidden first and shown again below only if the list turns
            // out empty.
            noFavoritesTxt = fragmentActivity.findViewById(R.id.no_favorites_text);
            noFavoritesTxt.setVisibility(View.GONE);

            loadAllSounds();
            loadFavorites();

            myrv = fragmentActivity.findViewById(R.id.recyclerview_id);
            myAdapter = new RecyclerViewAdapter(fragmentActivity, lstSound);
            myrv.setLayoutManager(new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.spancount)));
            myrv.setAdapter(myAdapter);

            // Forces a full rebind after the adapter swap.
            myAdapter.notifyDataSetChanged();
        }

        // Shows the no-favorites message when the list has no items.
        if (lstSound.size() == 0) {
            noFavoritesTxt = fragmentActivity.findViewById(R.id.no_favorites_text);
            noFavoritesTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chosen action code, read by checkPermissionsAndSave after a permission round trip; 0 means
     * no menu choice has been made yet.
     */
    private int RINGTONE_TYPE = 0;


    /**
     * Registered in a field initializer, that is during construction, because the Activity Result
     * API only accepts registration before the fragment is created. The result contents are
     * ignored; the callback re-queries the write-settings grant itself and either resumes the save
     * or asks the user to try again.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (ModifySystemSettingsGranted()) {
                        checkPermissionsAndSave();
                    } else {
                        Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.pleasetryagainandallow), Toast.LENGTH_SHORT).show();
                    }

                }
            });
    /**
     * Asks for the next missing permission, one step at a time: the write-settings screen first,
     * then storage, then contacts for a contact ringtone. Each step's callback reaches
     * checkPermissionsAndSave, which loops back here until everything is granted. Below Android
     * 6.0 it does nothing.
     */
    private void askForModifyPermission() {
        Context context = fragmentActivity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsCanWrite = Settings.System.canWrite(context);

            if (!settingsCanWrite) {
                // If do not have then open the Can modify system settings panel
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                someActivityResultLauncher.launch(intent);

            } else {
                if (!StoragePermissionGranted()) {
                    askForRingtonePermission(); // this will ask for storage in android 5-9
                } else {
                    // Uses the contact flags cached when the menu ran, and only for the contact
                    // action (code 2).
                    if ((!writeContactCheck || !readContactCheck) && RINGTONE_TYPE == 2) {

                        askForContactPermission();
                    }
                }
            }
        }
    }

    /**
     * Central resume point after any grant: re-checks write-settings and storage, then runs the
     * save stored in RINGTONE_TYPE with theSound. If a permission is still missing, it sends the
     * flow back to askForModifyPermission.
     */
    private void checkPermissionsAndSave() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsCanWrite = Settings.System.canWrite(fragmentActivity);
        } else {
            settingsCanWrite = true; // for consistency its true, because old android does not have the permission
        }
        boolean storagePermissionGranted = StoragePermissionGranted();

        if (settingsCanWrite && storagePermissionGranted) {
            switch (RINGTONE_TYPE) {
                case 0: // not set
                    Toast.makeText(fragmentActivity, "Ringtone type not set error, try again, please contact support", Toast.LENGTH_SHORT).show();
                    break;
                case 1: // it was ringtone
                    saveasring(theSound);
                    break;
                case 2: // it was contact ringtone
                    // Contacts are re-checked here rather than trusting the cached flags, because
                    // the user may have just granted them in the multiple-permission dialog.
                    writeContactCheck = (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);
                    readContactCheck = (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);

                    if (writeContactCheck && readContactCheck) {
                        saveascontact(theSound);
                    } else {
                        askForContactPermission();
                    }
                    break;
                case 3: // it was notification
                    saveasnot(theSound);
                    break;
                case 4: // it was alarm
                    saveasalarm(theSound);
                    break;
                default:

                    Toast.makeText(fragmentActivity, "Unknown ringtone type error, try again", Toast.LENGTH_SHORT).show();
                    break;

            }


        } else { // something wrong
            askForModifyPermission();
        }

    }


    /**
     * Builds a two-button confirmation dialog; OK calls the given listener, and Cancel has no
     * listener, so it only closes the dialog.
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
     * The storage grant is only checked on API 23 to 28. Below 23 it is given at install time, and
     * from 29 on this returns true, so the storage request is never made there. For example, API
     * 28 without the grant gives false, while API 30 gives true.
     */
    private boolean StoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 29) {
            if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
            ) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Also refreshes the cached settingsCanWrite field as a side effect; before Android 6.0 it
     * reports granted.
     */
    private boolean ModifySystemSettingsGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsCanWrite = Settings.System.canWrite(fragmentActivity);
            return settingsCanWrite;

        } else {
            return true;
        }

    }

    /**
     * Requests both contact permissions in one dialog; the result arrives in
     * requestMultiplePermissionsLauncher.
     */
    private void askForContactPermission() {
        requestMultiplePermissionsLauncher.launch(new String[]{

                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
        });


    }

    /**
     * From Android 10 no storage request is made, and the save for the stored type runs at once;
     * code 2 reaches the default branch and does nothing here. Below 10, a permission that is
     * already granted leads straight to saveasring whatever RINGTONE_TYPE holds, while a new grant
     * goes through requestPermissionLauncher, whose callback dispatches by type.
     */
    private void askForRingtonePermission() { // only for ringtone but can be used by others as well

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            switch (RINGTONE_TYPE) {
                case 1:
                    saveasring(theSound);
                    break;

                case 3:
                    saveasnot(theSound);
                    break;

                case 4:
                    saveasalarm(theSound);
                    break;
                default:
                    // SHOULD BE UNREACHABLE !

            }

            return;
        }

        if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.
            saveasring(theSound);
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Explain to the user why the permission is needed, then ask for it.
            Toast.makeText(fragmentActivity, getString(R.string.permissions_rationale), Toast.LENGTH_SHORT).show();
            // After the rationale toast the request is still launched, so the user sees the
            // explanation and then the system dialog.
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // You can directly ask for the permission.
            // The registered ActivityResultCallback gets the result of this request.
            requestPermissionLauncher.launch(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Title of the sound picked from the menu; used as the copied file's name and as the
     * MediaStore title and display name.
     */
    private String soundTitle;

    private ActivityResultLauncher<String> requestPermissionLauncher;
    private ActivityResultLauncher<String[]> requestMultiplePermissionsLauncher;

    {
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // After a storage grant, a contact ringtone still needs the contact
                        // permissions, so that case asks for them instead of saving.
                        if (RINGTONE_TYPE != 2) {
                            checkPermissionsAndSave();
                        } else {
                            askForContactPermission();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.pleasetryagainandallow), Toast.LENGTH_SHORT).show();
                    }
                });
        requestMultiplePermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                isGranted -> {
                    // Every permission in the result must be granted. An empty map leaves
                    // everythingOk true, and checkPermissionsAndSave then re-checks each grant
                    // itself.
                    boolean everythingOk = true;
                    for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {

                        if (!entry.getValue()) {
                            everythingOk = false;
                        }
                    }
                    if (everythingOk) {

                        checkPermissionsAndSave();

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.pleasetryagainandallow), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Copies the raw resource into the app's external files folder as "<soundTitle>.mp3" and then
     * registers that copy as the default ringtone. The same title always gives the same file name,
     * so a repeated choice overwrites the earlier copy.
     */
    public void saveasring(int theSound) {

        InputStream inputStream = fragmentActivity.getBaseContext().getResources().openRawResource(theSound);

        byte[] buffer = null;
        try {
            // The buffer is sized from available() and filled by a single read; an IOException
            // while reading ends the method silently.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            return;
        }

        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);

        File parent = new File(path);
        // Creates the app's files folder if it does not exist yet, before the output stream opens.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // try-with-resources closes the stream even on failure; FileNotFoundException returns
        // silently, while any other write error shows the storage toast.
        try (FileOutputStream outputStream = new FileOutputStream(mySoundFile)) {
            outputStream.write(buffer);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // On success a toast is shown and then the full-screen ad. A failed write above shows the
        // storage error; any other failure in the copy returns without a toast.
        boolean success = SetAsRingtoneOrNotification(mySoundFile, RingtoneManager.TYPE_RINGTONE);
        if (success) {
            StyleableToast.makeText(fragmentActivity, soundTitle + " " + getString(R.string.setasringtone), Toast.LENGTH_SHORT, R.style.toast_ringtone).show();
            showFullScreenAd();
        } else {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same copy-then-register flow as saveasring, but marks the file as a notification sound and
     * uses the notification toast style.
     */
    public void saveasnot(int theSound) {
        InputStream inputStream = fragmentActivity.getBaseContext().getResources().openRawResource(theSound);


        byte[] buffer = null;
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            return;
        }

        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);

        File parent = new File(path);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try (FileOutputStream outputStream = new FileOutputStream(mySoundFile)) {
            outputStream.write(buffer);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // On success the toast is followed by the full-screen ad; on failure the storage error
        // toast is shown.
        boolean success = SetAsRingtoneOrNotification(mySoundFile, RingtoneManager.TYPE_NOTIFICATION);
        if (success) {
            StyleableToast.makeText(fragmentActivity, soundTitle + " " + getString(R.string.setasnotification), Toast.LENGTH_SHORT, R.style.toast_notification).show();
            showFullScreenAd();
        } else {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registers the copied file with MediaStore and makes it the system default for the given
     * type. Only the ringtone and notification types get an IS_ flag and, from Android 10, a
     * Ringtones/ or Notifications/ folder under the English app name.
     */
    private boolean SetAsRingtoneOrNotification(File pickedSoundFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, soundTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
        if (RingtoneManager.TYPE_RINGTONE == type) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }

        // From Android 10 the row is inserted first and the audio bytes are then streamed into the
        // returned uri; the older branch instead points the DATA column at the copied file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg"); //good compatibility
            if (RingtoneManager.TYPE_RINGTONE == type) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Ringtones/" + getString(R.string.app_name_in_english));
            } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Notifications/" + getString(R.string.app_name_in_english));

            }

            // Inserting with RELATIVE_PATH places the new audio entry in the shared folder chosen
            // above.
            Uri uri = fragmentActivity.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try {
                // Any exception while opening or writing the uri's stream returns false before the
                // default is changed.
                try (OutputStream outputStream = fragmentActivity.getApplicationContext().getContentResolver().openOutputStream(uri)) {
                    // The whole file is read into one array sized from its length, then written in
                    // one call.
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
                }
            } catch (Exception e) {

                return false;
            }


            // Setting the default needs the write-settings grant obtained earlier in the
            // permission chain.
            RingtoneManager.setActualDefaultRingtoneUri(fragmentActivity.getApplicationContext(), type, uri);
            return true;
        } else {

            // Before Android 10 the row refers to the file by its absolute path in the DATA
            // column.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.DATA, pickedSoundFile.getAbsolutePath());


            Uri uri = MediaStore.Audio.Media.getContentUriForPath(pickedSoundFile.getAbsolutePath());
            // Deletes any existing row for the same path before inserting, so choosing the same
            // sound again does not leave two entries for one file.
            fragmentActivity.getApplicationContext().getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{pickedSoundFile.getAbsolutePath()});


            // This branch returns true whether or not the insert produced a uri.
            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(
                    fragmentActivity.getApplicationContext(),
                    type,
                    newUri
            );


        }

        return true;

    }


    /**
     * Same copy flow as saveasring, but registers the file through SetAsAlarm and shows its own
     * failure message.
     */
    public void saveasalarm(int theSound) {
        InputStream inputStream = fragmentActivity.getBaseContext().getResources().openRawResource(theSound);


        byte[] buffer = null;
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {

            return;
        }

        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);

        File parent = new File(path);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try (FileOutputStream outputStream = new FileOutputStream(mySoundFile)) {
            outputStream.write(buffer);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean success = SetAsAlarm(mySoundFile, RingtoneManager.TYPE_ALARM);
        if (success) {
            StyleableToast.makeText(fragmentActivity, soundTitle + " " + getString(R.string.setasalarm), Toast.LENGTH_SHORT, R.style.toast_alarm).show();
            showFullScreenAd();
        } else {
            Toast.makeText(fragmentActivity, "Unknown alarm error, please report : code 4", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to the host activity; requireActivity throws IllegalStateException if the fragment
     * is no longer attached.
     */
    private void showFullScreenAd() {
        // show full screen ad every time a sound is set as

        ((MainActivity) requireActivity()).showFullScreenAd();

    }

    /**
     * Same flow as SetAsRingtoneOrNotification, but with IS_ALARM and the "Alarms/" folder.
     */
    private boolean SetAsAlarm(File pickedSoundFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, soundTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
        // IS_ALARM is always set; the type parameter is only passed on to
        // setActualDefaultRingtoneUri.
        values.put(MediaStore.Audio.Media.IS_ALARM, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg"); //good compatibility
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Alarms/" + getString(R.string.app_name_in_english));

            // From Android 10 the row goes into Alarms/ under the English app name, and the bytes
            // are then streamed into it as for ringtones.
            Uri uri = fragmentActivity.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try {
                try (OutputStream outputStream = fragmentActivity.getApplicationContext().getContentResolver().openOutputStream(uri)) {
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
                }
            } catch (Exception e) {
                return false;
            }


            RingtoneManager.setActualDefaultRingtoneUri(fragmentActivity.getApplicationContext(), type, uri);
            return true;
        } else {

            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.DATA, pickedSoundFile.getAbsolutePath());


            // Before Android 10 the old row for this path is deleted, the new one is inserted, and
            // the result is made the default alarm.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(pickedSoundFile.getAbsolutePath());
            fragmentActivity.getApplicationContext().getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{pickedSoundFile.getAbsolutePath()});


            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(
                    fragmentActivity.getApplicationContext(),
                    type,
                    newUri
            );


        }
        return true;


    }

    /**
     * Same copy flow as saveasring. A success shows no toast here, because SetAsContact goes on to
     * open a contact chooser that finishes the assignment.
     */
    public void saveascontact(int theSound) {
        InputStream inputStream = fragmentActivity.getBaseContext().getResources().openRawResource(theSound);


        byte[] buffer = null;
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {

            return;
        }

        String path = fragmentActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
        String filename = soundTitle + ".mp3";
        File mySoundFile = new File(path, filename);

        File parent = new File(path);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try (FileOutputStream outputStream = new FileOutputStream(mySoundFile)) {
            outputStream.write(buffer);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            Toast.makeText(fragmentActivity, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only failure is reported; on success the user is now in the contact chooser.
        boolean success = SetAsContact(mySoundFile, RingtoneManager.TYPE_RINGTONE);
        if (!success) {
            Toast.makeText(fragmentActivity, "Contact Failed, try again, try reinstalling app if this message continues", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the file as a ringtone entry, but instead of changing the system default, starts an
     * ACTION_EDIT intent with the new audio uri. The intent is aimed explicitly at a
     * ChooseContactActivity class whose package name comes from a string resource. Any exception
     * from startActivity, such as no matching activity, returns false.
     */
    private boolean SetAsContact(File pickedSoundFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, soundTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        // From Android 10 the row is placed in Ringtones/ under the English app name and filled by
        // streaming, exactly as for a ringtone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg"); //good compatibility
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Ringtones/" + getString(R.string.app_name_in_english));

            Uri uri = fragmentActivity.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try {
                try (OutputStream outputStream = fragmentActivity.getApplicationContext().getContentResolver().openOutputStream(uri)) {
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
                }
            } catch (Exception e) {

                return false;
            }


            try {

                Intent intent = new Intent(Intent.ACTION_EDIT, uri);
                intent.setClassName(getString(R.string.package_url), getString(R.string.package_url) + ".ChooseContactActivity");
                startActivity(intent);

            } catch (Exception e) {
                return false;
            }

            return true;

        } else {

            // Before Android 10 the path-based delete and insert run first, and the freshly
            // inserted uri is handed to the chooser.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.DATA, pickedSoundFile.getAbsolutePath());


            Uri uri = MediaStore.Audio.Media.getContentUriForPath(pickedSoundFile.getAbsolutePath());
            fragmentActivity.getApplicationContext().getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{pickedSoundFile.getAbsolutePath()});


            Uri newUri = fragmentActivity.getApplicationContext().getContentResolver().insert(uri, values);

            try {

                Intent intent = new Intent(Intent.ACTION_EDIT, newUri);
                intent.setClassName(getString(R.string.package_url), getString(R.string.package_url) + ".ChooseContactActivity");
                startActivity(intent);

            } catch (Exception e) {
                return false;
            }

            return true;
        }


    }

    /**
     * Vibration lengths in milliseconds: 10 for a sound tap, 20 for settings, help and long press,
     * 30 for stop.
     */
    private int vibrateTimeForSounds = 10;
    private int vibrateTimeForSettings = 20;
    private int vibrateTimeForStop = 30;
    /**
     * Mirrors the "looping" preference; set in onCreateView, by the toggle listener and by
     * refreshLoopButton.
     */
    private boolean useLooping = false;
    private boolean useAnimatedSoundButtons = true;
    /**
     * Exclusive end index for loadAllSounds' subList, so the grid shows catalog numbers 1 to 51.
     */
    private int lastSoundNumberForPage1 = 51;


    /**
     * Re-reads favorites so the in-memory list matches storage before setFavorite can append to
     * it, and re-syncs the looping button with the stored preference. toggle is assigned in
     * onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {
        loadFavorites();
        refreshLoopButton();
        super.onResume();
    }

    /**
     * The refresh flag is set only when the button state actually differs, because setChecked
     * calls the listener only on a real change; a flag set without that callback would swallow the
     * user's next genuine tap.
     */
    private void refreshLoopButton() {
        SharedPreferences pref = fragmentActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        boolean loopsOn = pref.getBoolean("looping", false);

        if (loopsOn) {
            if (!toggle.isChecked()) {
                refreshingToggle = true;
                toggle.setChecked(true);
                useLooping = true;
            }
        } else if (!loopsOn) {
            if (toggle.isChecked()) {
                refreshingToggle = true;
                toggle.setChecked(false);
                useLooping = false;
            }
        }
    }

    /**
     * Public so the host can close an open long-press menu; any exception from dismiss is caught
     * and printed rather than thrown.
     */
    public void dismissThePopUp() {

        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot guard consumed by the toggle listener; true only between a programmatic setChecked
     * and its callback.
     */
    private boolean refreshingToggle = false;

    /**
     * Closes a still-open popup and pauses playback before the superclass call, so no menu or
     * sound stays active while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {

        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyMediaPlayer.getInstance(fragmentActivity).pauseSound();
        super.onPause();

    }
}
