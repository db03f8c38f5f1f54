/*
 * menuFor, read once in onCreate, decides both which list is shown and what a tap opens. The
 * settings list is two fixed rows. The resources list is loaded asynchronously into resourceList,
 * sorted, and then given to the adapter as names in that same order, so a row position is also a
 * resourceList index. A spinner covers the read, and a failed read leaves the list empty with a
 * toast.
 */
package com.fenmelin.setting.submenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.setting.Resources.ResourcesActivity;
import com.fenmelin.setting.changepwd.ChangePwdActivity;
import com.fenmelin.setting.nutritionNeed.NutritionNeedsActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Second level of the menu. The int extra "menuFor" picks the list: 0 the settings entries, 1 the
 * entries of the "resources" node, each opening ResourcesActivity.
 */
public class SubMenuActivity extends BaseActivity {

    /**
     * 0, or a missing extra, means settings; any other value means resources.
     */
    private int menuFor;
    private ListView lvMenu;
    /**
     * Filled only for the resources menu, and kept in the sorted order the rows are built from.
     */
    private final ArrayList<ResourceModel> resourceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);
        showBackActionBar();

        menuFor = getIntent().getIntExtra("menuFor", 0);
        TextView tvTitle = findViewById(R.id.tvTitle);
        lvMenu = findViewById(R.id.lvMenu);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemClick(position);
            }
        });

        if (menuFor == 0) {
            tvTitle.setText("SETTINGS");
            lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    new String[]{"Change Password", "Nutrition Needs"}));
        } else {
            tvTitle.setText("RESOURCES");
            getResourceData();
        }
    }

    private void onMenuItemClick(int position) {
        if (menuFor == 0) {
            // Positions follow the fixed array above: 0 opens Change Password, and anything else
            // opens Nutrition Needs.
            if (position == 0) {
                startActivitywithAnimation(new Intent(this, ChangePwdActivity.class), false);
            } else {
                startActivitywithAnimation(new Intent(this, NutritionNeedsActivity.class), false);
            }
        } else {
            // The index is valid because the adapter's names were built from resourceList after
            // sorting.
            startActivitywithAnimation(new Intent(this, ResourcesActivity.class)
                    .putExtra("resourceData", resourceList.get(position)), false);
        }
    }

    /**
     * Reads the "resources" node once, in the fields MainSettingActivity reads, and lists the
     * entries by their order.
     */
    private void getResourceData() {
        showSpinner(this);
        // A single read, so later changes to the node are not reflected while the screen is open.
        mDatabase.child("resources").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared so that the list mirrors just this snapshot.
                resourceList.clear();
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    ResourceModel resourceModel = new ResourceModel();
                    resourceModel.setKey(dsp.getKey());
                    // Each field is copied only if the child exists, and toString also covers
                    // values stored as numbers: an order stored as 2 becomes "2".
                    if (dsp.hasChild("name")) {
                        resourceModel.setName(dsp.child("name").getValue().toString());
                    }
                    if (dsp.hasChild("content")) {
                        resourceModel.setContent(dsp.child("content").getValue().toString());
                    }
                    if (dsp.hasChild("order")) {
                        resourceModel.setOrder(dsp.child("order").getValue().toString());
                    }
                    if (dsp.hasChild("weburl")) {
                        resourceModel.setWeburl(dsp.child("weburl").getValue().toString());
                    }
                    resourceList.add(resourceModel);
                }
                // Collections.sort is stable, so equal orders keep their read order. Orders "2",
                // "1.5" and "x" sort as 1.5, 2, then x, the last via Double.MAX_VALUE.
                Collections.sort(resourceList, (o1, o2) -> Double.compare(orderOf(o1), orderOf(o2)));

                ArrayList<String> names = new ArrayList<>();
                for (ResourceModel resourceModel : resourceList) {
                    names.add(resourceModel.getName());
                }
                // The names are added in resourceList order, which keeps row positions and list
                // indexes aligned.
                lvMenu.setAdapter(new ArrayAdapter<>(SubMenuActivity.this, android.R.layout.simple_list_item_1, names));
                // The spinner is hidden only after the rows are in place.
                hideSpinner();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // No adapter is set on failure, so the list stays empty.
                hideSpinner();
                Toast.makeText(SubMenuActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An entry without a numeric order goes last.
     */
    private static double orderOf(ResourceModel resourceModel) {
        try {
            // A null order throws NullPointerException and text such as "x" throws
            // NumberFormatException; catching Exception sends both to the end of the list.
            return Double.parseDouble(resourceModel.getOrder());
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }
}
