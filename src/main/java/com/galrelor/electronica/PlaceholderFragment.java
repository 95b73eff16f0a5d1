/*
 * Settings page for the panel grid size and the music folder, stored through Config. The view is
 * built, filled from Config, and only then watched, so edits only set change flags; values are
 * written when the host activity forwards a back press to onBackPressed. The folder can be typed
 * or picked in ViewFolderActivity, whose result fills the same text field.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galrelor.electronica.misc.Config;

public class PlaceholderFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Request code matched in onActivityResult to recognise the folder picker's answer.
     */
    private final int VIEW_FOLDER_ACTIVITY_REQUEST = 1;
    /**
     * Upper limit on columns × rows, checked in onBackPressed.
     */
    private final int MAX_BUTONS_PANEL = 99;

    private Config config = null;
    private EditText txtNumCols = null, txtNumRows = null;
    private RadioButton rbHorizontal = null, rbIzquierda, rbInferior, rbAutomatico, rbVertical;
    private EditText txtMusicPanelFolder = null;
    private Button btnSelect = null;
    private RadioGroup rgPlayerBehavior = null, rgControlButtonsPosition = null;

    /**
     * Set by the text watchers and the folder result and read in onBackPressed, so only fields
     * touched since the view was built are written back.
     */
    private Boolean bPlayerBehaviorChanged = false, bControlButtonsPositionChanged = false, bNumRowsChanged = false, bNumColumnsChanged = false, bMusicPanelFolderChanged = false;

    private int mPlayerBehavior = 0, mControlButtonsPosition = 0;

    public PlaceholderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_panel_setup, container, false);

        // A new Config is made from the view's context each time the view is created.
        this.config = new Config(rootView.getContext());

        this.createComponents(rootView);
        // Values are loaded before listeners are added, so filling the fields here does not mark
        // them as changed.
        this.loadValues();
        this.addListeners();

        return rootView;
    }

    private void createComponents(View rootView)
    {
        this.txtNumCols = (EditText) rootView.findViewById(R.id.txtNumCols);
        this.txtNumRows = (EditText) rootView.findViewById(R.id.txtNumRows);
        this.txtMusicPanelFolder = (EditText) rootView.findViewById(R.id.txtMusicPanelFolder);
        this.btnSelect = (Button) rootView.findViewById(R.id.btnSelect);
    }

    private void loadValues()
    {
        this.txtNumCols.setText(String.format("%d", this.config.getNumCols()));
        this.txtNumRows.setText(String.format("%d", this.config.getNumRows()));
        this.txtMusicPanelFolder.setText(this.config.getMusicPanelFolder());
    }

    private void addListeners()
    {
        this.txtNumCols.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any edit marks the field, even one that restores the original text; the value is
                // then written again unchanged.
                PlaceholderFragment.this.bNumColumnsChanged = true;
            }
        });

        this.txtNumRows.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                PlaceholderFragment.this.bNumRowsChanged = true;
            }
        });

        this.txtMusicPanelFolder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                PlaceholderFragment.this.bMusicPanelFolderChanged = true;
            }
        });

        // The fragment is the click listener, and onClick dispatches by view id.
        this.btnSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnSelect)
        {
            Intent i = new Intent(this.getActivity(), ViewFolderActivity.class);

            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with the same request code.
            this.startActivityForResult(i, VIEW_FOLDER_ACTIVITY_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == VIEW_FOLDER_ACTIVITY_REQUEST)
        {
            // On RESULT_OK, data carries FOLDER_SELECTED.
            if (resultCode == Activity.RESULT_OK)
            {
                String folder = data.getStringExtra(ViewFolderActivity.FOLDER_SELECTED);

                // setText also fires the folder watcher; the flag below is set directly as well.
                this.txtMusicPanelFolder.setText(folder);

                this.bMusicPanelFolderChanged = true;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        buttonView.getId();
    }

    protected void onBackPressed()
    {
        // Empty or non-numeric text keeps the saved grid.
        int cols, rows;
        try
        {
            // If either field fails to parse, the catch replaces both values with the stored ones,
            // so a valid column count is also discarded when rows is empty.
            cols = Integer.parseInt(this.txtNumCols.getText().toString());
            rows = Integer.parseInt(this.txtNumRows.getText().toString());
        }
        catch (NumberFormatException e)
        {
            cols = this.config.getNumCols();
            rows = this.config.getNumRows();
        }

        // For example 10 × 10 = 100 is over 99, so a toast is shown and neither value is written;
        // 9 × 11 = 99 passes.
        if ((cols * rows) > this.MAX_BUTONS_PANEL)
        {
            Toast.makeText(this.getActivity(), String.format(this.getString(R.string.max_buttons_exceeded), this.MAX_BUTONS_PANEL), Toast.LENGTH_LONG).show();
        }
        else
        {
            // Only fields flagged as changed are written, each separately.
            if (this.bNumColumnsChanged)
            {
                this.config.setNumCols(cols);
            }

            if (this.bNumRowsChanged)
            {
                this.config.setNumRows(rows);
            }
        }

        if (this.bPlayerBehaviorChanged)
        {
            this.rgPlayerBehavior.getCheckedRadioButtonId();

            this.config.setPlayerBehavior(this.mPlayerBehavior);
        }

        if (this.bControlButtonsPositionChanged)
        {
            this.rgControlButtonsPosition.getCheckedRadioButtonId();

            this.config.setControlButtonsPosition(this.mControlButtonsPosition);
        }

        // The folder is saved whatever the grid check decided, and the text goes in exactly as
        // typed, empty included.
        if (this.bMusicPanelFolderChanged)
        {
            this.config.setMusicPanelFolder(this.txtMusicPanelFolder.getText().toString());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
