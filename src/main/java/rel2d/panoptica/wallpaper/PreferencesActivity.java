/*
 * Sets up the settings screen, wiring the scene chooser, links, energy-save switch and portrait
 * photo actions to their listeners. Taking or picking a photo first stores a new file URI in
 * outputUri; onActivityResult then writes that file's path to the portrait_1 preference. outputUri
 * is also saved in the instance state.
 */
package rel2d.panoptica.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Settings screen bound to the preferences file named by AppState.getPrefsName().
 */
public class PreferencesActivity extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Request code 0 marks a camera capture, which writes its photo to the file URI from
     * createImageUri.
     */
    public void launchCamera()
    {
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    outputUri = AppUtils.createImageUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		startActivityForResult(intent, 0);
    }

    
    /**
     * Request code 1 asks the picker for a square 600 by 600 JPEG crop written to a new file URI.
     */
    public void pickPhoto()
    {
    	pendingPath=null;
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		outputUri = AppUtils.createImageUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 1);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{ 
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
	    // Both request codes are handled alike; a cancelled or failed result leaves portrait_1
	    // unchanged.
	    if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) 
	    { 
	    	// The path comes from outputUri, not from the returned intent, because the output was
	    	// directed to that file.
	    	pendingPath=AppUtils.resolveImagePath(outputUri);
	    	SharedPreferences.Editor editor = getSharedPreferences(AppState.getPrefsName(),Context.MODE_PRIVATE).edit();
	    	editor.putString("portrait_1", pendingPath);
	    	editor.commit();
	    	Toast.makeText(getBaseContext(), "Image Changed", Toast.LENGTH_LONG).show();
	      }
	} 


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera or picker may outlive this activity; its output location is restored here.
		if (savedInstanceState != null) outputUri = savedInstanceState.getParcelable("outputUri");
		
	    // Must run before addPreferencesFromResource so the preferences read and write the named
	    // file instead of the default one.
	    getPreferenceManager().setSharedPreferencesName(AppState.getPrefsName());

		try  {
		addPreferencesFromResource(ResourceIds.prefs);
		} catch(Exception e) {
		}
		

		
		Preference buyFullVersion = findPreference("buyFullVersion");
		   Resources appResources = getResources();
		   final String buyUrl = appResources.getString(StringResources.buy_url);
		
		   // A buy_url of "none" removes the purchase entry; otherwise BuyFullVersionListener
		   // handles its clicks.
		   if (buyUrl.equals("none")) {
				    PreferenceCategory pCat = (PreferenceCategory)findPreference("links");
				    pCat.removePreference(buyFullVersion);
		   } else {
			    buyFullVersion.setOnPreferenceClickListener(new BuyFullVersionListener(this));
		   }
		   
		   
		
		IconListPreference themePref = (IconListPreference)findPreference("prefs_scene");
		themePref.setEntries(SceneResources.scene_names);
		themePref.setEntryValues(SceneResources.scene_files);
		themePref.setIcons(SceneResources.scene_icons);
		String val = themePref.getValue();
		// binarySearch needs the entry values sorted. With no stored value, index 0 is chosen and
		// saved, so the first scene becomes the selection.
		int index = (val == null)?0:Arrays.binarySearch(themePref.getEntryValues(),val);
		if (val == null) themePref.setValueIndex(index);
		// The summary is the settings summary text followed by the selected scene's name.
		themePref.setSummary(getResources().getString(StringResources.settings_select_theme_summary) + " " + themePref.getEntries()[index].toString());
     	themePref.setOnPreferenceChangeListener(new ThemeChangeListener(this));

     	
    	getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    	
    	findPreference("takePhoto").setOnPreferenceClickListener(new TakePhotoListener(this));
    	findPreference("choosePhoto").setOnPreferenceClickListener(new ChoosePhotoListener(this));
    	findPreference("cachePhoto").setOnPreferenceClickListener(new OpenPortraitListListener(this));
    	findPreference("restoreDefaultPhoto").setOnPreferenceClickListener(new RestoreDefaultPhotoListener(this));
    	findPreference("otherApps").setOnPreferenceClickListener(new OtherAppsListener(this));
    	findPreference("voteApplication").setOnPreferenceClickListener(new VoteApplicationListener(this));
    	
    	findPreference("energySave").setOnPreferenceChangeListener(new SlowModeChangeListener(this));
    	
     	
     	// Set only after every listener above is attached.
     	AppState.preferencesReady=true;

    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
		
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate so the preferences no longer refer to a
		// destroyed activity.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputUri", outputUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private Uri outputUri;
	
	public String pendingPath=null;
}
