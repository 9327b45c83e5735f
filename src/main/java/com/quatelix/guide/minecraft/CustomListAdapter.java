/*
 * Binds ListEntry items to list rows that are inflated from the given layout, reusing a recycled
 * row whenever the ListView passes one in. For each entry it sets the title, turns the difficulty
 * into five filled or empty star images, shows a lock icon for locked entries and sets the cover
 * image. A difficulty of -1 switches the row to a compact form: the stars and left-hand title are
 * cleared, the title is centered and the top layout shrinks to 60dp. Every other entry undoes
 * those changes, because a recycled row keeps whatever the previous entry left on it.
 */
package com.quatelix.guide.minecraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

/**
 * The ArrayAdapter superclass holds the item list, so getItem(position) reads straight from the
 * list passed to the constructor.
 */
public class CustomListAdapter extends ArrayAdapter<ListEntry> {
    /**
     * Layout resource inflated for each new row. It is the same id handed to super, so its views
     * must carry the ids looked up in getView.
     */
    private int resourceLayout;
    private Context mContext;

    public CustomListAdapter(Context context, int resource, List<ListEntry> items) {
        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row being recycled, so every view below must be set again on
        // each call or it shows the previous entry's values.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            v = vi.inflate(resourceLayout, null);
        }

        ListEntry p = getItem(position);

        if (p != null) {
            // Each lookup may return null when the layout lacks that id; the null checks below
            // then skip that view.
            TextView title = v.findViewById(R.id.titleTextView);
            TextView difficultyTV = v.findViewById(R.id.difficultyTextTV);
            TextView centeredTitleTV = v.findViewById(R.id.centeredTitleTextView);
            ImageView rating1 = v.findViewById(R.id.rating1);
            ImageView rating2 = v.findViewById(R.id.rating2);
            ImageView rating3 = v.findViewById(R.id.rating3);
            ImageView rating4 = v.findViewById(R.id.rating4);
            ImageView rating5 = v.findViewById(R.id.rating5);
            ImageView image = v.findViewById(R.id.imageView);
            ImageView lock = v.findViewById(R.id.lockIcon);

            if (title != null) {
                title.setText(p.title);
            }

            if (difficultyTV != null) {
                difficultyTV.setText("Difficulty: ");
            }

            // Star n is filled when difficulty >= n. For example, difficulty 2 fills stars 1 and 2
            // and leaves 3 to 5 empty, while 0 leaves all five empty.
            if (rating1 != null) {
                if (p.difficulty >= 1) {
                    rating1.setImageResource(R.drawable.rating_star_filled);
                } else {
                    rating1.setImageResource(R.drawable.rating_star_empty);
                }
            }

            if (rating2 != null) {
                if (p.difficulty >= 2) {
                    rating2.setImageResource(R.drawable.rating_star_filled);
                } else {
                    rating2.setImageResource(R.drawable.rating_star_empty);
                }
            }

            if (rating3 != null) {
                if (p.difficulty >= 3) {
                    rating3.setImageResource(R.drawable.rating_star_filled);
                } else {
                    rating3.setImageResource(R.drawable.rating_star_empty);
                }
            }

            if (rating4 != null) {
                if (p.difficulty >= 4) {
                    rating4.setImageResource(R.drawable.rating_star_filled);
                } else {
                    rating4.setImageResource(R.drawable.rating_star_empty);
                }
            }

            if (rating5 != null) {
                if (p.difficulty >= 5) {
                    rating5.setImageResource(R.drawable.rating_star_filled);
                } else {
                    rating5.setImageResource(R.drawable.rating_star_empty);
                }
            }

            if (lock != null) {
                if (p.isLocked) {
                    lock.setImageResource(R.drawable.lock_icon);
                } else {
                   lock.setImageResource(0); // Removes image
                }
            }

            if(p.difficulty == -1){ // Difficulty -1: hide the rating and show the title centered
                rating1.setImageResource(0);
                rating2.setImageResource(0);
                rating3.setImageResource(0);
                rating4.setImageResource(0);
                rating5.setImageResource(0);
                difficultyTV.setText("");
                title.setText("");
                centeredTitleTV.setText(p.title);

                LinearLayout topLayout = v.findViewById(R.id.topLinearLayout);
                ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                // The density converts dp to pixels: at a density of 2.0, 60dp becomes 120 px.
                float scale = getContext().getResources().getDisplayMetrics().density;
                topLayoutParams.height = (int)(60 * scale); // Shrink the top layout to 60dp
                topLayout.setLayoutParams(topLayoutParams);
            }
            else { // A recycled row may come from a -1 entry: clear its centered title and restore its height
                centeredTitleTV.setText("");
                LinearLayout topLayout = v.findViewById(R.id.topLinearLayout);
                ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                // The dimension resource is read in pixels, so the height set by the -1 branch is
                // fully replaced.
                topLayoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.list_entry_height);
                topLayout.setLayoutParams(topLayoutParams);
            }

            // p.image is a drawable resource id, set for both row forms.
            if (image != null) {
                image.setImageResource(p.image);
            }
        }

        // When getItem returns null the row is returned unchanged, still showing whatever it held
        // before.
        return v;
    }
}
