/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud;

import android.app.Activity;

/**
 * The host's main activity; the plug-in's hook relays this activity's lifecycle to the maps.
 */
public class PandoraEntryActivity extends Activity {
}
