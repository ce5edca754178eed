/*
 * Builds the launcher screen in code, with no layout file: a ListView whose rows are three gallery
 * titles taken from string resources. Tapping a row starts the gallery activity at the same index
 * in GALLERIES.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the galleries by their titles and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Must stay in the same order as the titles array below, because one position indexes both.
     * For example, row 1 ("Gallery Two" in the tests) starts
     * Photogallery_1583037198_8f6bda2aa4_Content.
     */
    private static final Class<?>[] GALLERIES = {
            Photogallery_1583037003_cbae55e899_Content.class,
            Photogallery_1583037198_8f6bda2aa4_Content.class,
            Photogallery_1583037309_e78c16167c_Content.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Photogallery_1583037003_cbae55e899_activity_title),
                getString(R.string.Photogallery_1583037198_8f6bda2aa4_activity_title),
                getString(R.string.Photogallery_1583037309_e78c16167c_activity_title)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the three-row adapter, so it always falls within 0 to 2.
                startActivity(new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
