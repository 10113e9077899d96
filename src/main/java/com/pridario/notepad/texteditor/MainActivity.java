package com.pridario.notepad.texteditor;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pridario.notepad.texteditor.Data.ConstantData;
import com.pridario.notepad.texteditor.Fragment.Favourite_Fragment;
import com.pridario.notepad.texteditor.Fragment.Info_Fragment;
import com.pridario.notepad.texteditor.Fragment.Recent_Fragment;
import com.pridario.notepad.texteditor.Fragment.SD_Card_Fragment;

/**
 * The app's start: one container that shows the card's file list first and, through the menu
 * every fragment inflates, the recents, favourites, settings and info screens.
 */
public class MainActivity extends AppCompatActivity implements SD_Card_Fragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (ContextCompat.checkSelfPermission(this, ConstantData.READ_WRITE_EXTERNAL_STORAGE_requiredPermissions[1])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, ConstantData.READ_WRITE_EXTERNAL_STORAGE_requiredPermissions,
                    ConstantData.REQUEST_CODE_ASK_READ_WRITE_EXTERNAL_PERMISSIONS);
        }
        if (savedInstanceState == null) {
            show(new SD_Card_Fragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sd_card) {
            show(new SD_Card_Fragment());
        } else if (id == R.id.action_recents) {
            show(new Recent_Fragment());
        } else if (id == R.id.action_favourites) {
            show(new Favourite_Fragment());
        } else if (id == R.id.action_settings) {
            show(new Setting_Fragment());
        } else if (id == R.id.action_info) {
            show(new Info_Fragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The card list is at its root and back was pressed: ask before leaving. */
    @Override
    public void onButtonClicked() {
        ConstantData.showAlert(this, this);
    }

    /** The card list handles back with its own key listener; elsewhere back is the default. */
    @Override
    public void onBackPressed() {
        if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof SD_Card_Fragment)) {
            super.onBackPressed();
        }
    }
}
