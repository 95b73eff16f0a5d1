/*
 * Lets the user walk down the folder tree from external storage's root and pick one folder.
 * showFolder is the single place that changes the current folder: it records it in folder, shows
 * its path and refills the adapter with the sorted names of its sub-folders. A list tap rebuilds a
 * File from folder and the tapped name, then descends through OnFileClicked or toasts through
 * OnCannotFileRead. The select button returns the current folder's absolute path under
 * FOLDER_SELECTED.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelor.electronica.UI.IFolderItemListener;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Folder picker. Lists the sub-folders of the folder shown, starting at external storage's root.
 * Select returns the folder shown under FOLDER_SELECTED with RESULT_OK.
 */
public class ViewFolderActivity extends Activity implements IFolderItemListener {

    public static final String FOLDER_SELECTED = "FOLDER_SELECTED";

    private File folder;
    private TextView txtFolder;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_folder);

        txtFolder = (TextView) findViewById(R.id.txtFolder);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        ListView lstFolders = (ListView) findViewById(R.id.lstFolders);
        lstFolders.setAdapter(adapter);
        lstFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds bare names, so the child is rebuilt against the folder now
                // shown; this works only because showFolder sets folder and refills the adapter
                // together.
                File item = new File(folder, adapter.getItem(position));
                if (item.canRead()) {
                    OnFileClicked(item);
                } else {
                    OnCannotFileRead(item);
                }
            }
        });

        findViewById(R.id.btnSelectFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // folder is set by showFolder in onCreate before any click can arrive, so it holds
                // the folder on screen here.
                result.putExtra(FOLDER_SELECTED, folder.getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        });

        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File dir) {
        folder = dir;
        txtFolder.setText(dir.getAbsolutePath());

        // listFiles returns null when dir cannot be listed, for example when it is not a directory
        // or an I/O error occurs; the list is then left empty instead of failing.
        File[] dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        adapter.clear();
        if (dirs != null) {
            // File orders by path, and all entries share this parent, so this sorts by name:
            // Music, Alarms, DCIM becomes Alarms, DCIM, Music.
            Arrays.sort(dirs);
            for (File f : dirs) {
                adapter.add(f.getName());
            }
        }
    }

    @Override
    public void OnFileClicked(File item) {
        showFolder(item);
    }

    @Override
    public void OnCannotFileRead(File item) {
        Toast.makeText(this, getString(R.string.cannot_read_folder) + " - " + item.getName(),
                Toast.LENGTH_LONG).show();
    }
}
