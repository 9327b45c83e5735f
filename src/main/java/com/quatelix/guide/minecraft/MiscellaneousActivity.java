/*
 * Lists guide entries and, on tap, opens InfoActivity with the chosen entry's image IDs, title and
 * descriptions. Four parallel lists hold the entry data, indexed by list position. populateList
 * turns titles and cover drawables into rows, and navClicked reads the same index from the titles,
 * description and image lists, so every list needs one element for each title.
 */
package com.quatelix.guide.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MiscellaneousActivity extends AppCompatActivity {

    ListView navList;

    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<ArrayList<String>> infoDescriptions = new ArrayList<ArrayList<String>>();
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<Integer>();
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<ArrayList<Integer>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miscellaneous);

        navList = findViewById(R.id.miscellaneous_nav_lst);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navClicked(position);
            }
        });
        populateList();
    }

    public void navClicked(int position) {
        Intent myIntent = new Intent(MiscellaneousActivity.this, InfoActivity.class);
        // The extra "returnActivity" is set to "miscellaneous" to identify this screen as the
        // caller, and CLEAR_TOP brings an InfoActivity already in the back stack forward.
        myIntent.putExtra("imageIDs", infoDrawables.get(position));
        myIntent.putExtra("title", titles.get(position));
        myIntent.putExtra("descriptions", infoDescriptions.get(position));
        myIntent.putExtra("returnActivity", "miscellaneous");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    public void populateList() {
        List<ListEntry> listItems = new ArrayList<ListEntry>();

        for(int i = 0; i < titles.size(); i++) {
            // Every row gets 1 where MainActivity passes its difficulty entries, and false for the
            // third argument; the loop runs over titles.size(), so an empty titles list gives an
            // empty list view.
            ListEntry infoListEntry = new ListEntry(titles.get(i), 1, false, coverPhotoDrawables.get(i));
            listItems.add(infoListEntry);
        }

        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list_entry, listItems);

        navList.setAdapter(adapter);
    }
}
