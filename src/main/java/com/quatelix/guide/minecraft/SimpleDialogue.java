/*
 * One-button message dialogue, built as an AlertDialog inside a dialogue fragment. onCreateDialog
 * makes a bold, centred title view and calls setButtons, which subclasses override, to add the
 * buttons. onStart then restyles the window background, the message and the buttons once those
 * views exist. The caller fills the two public text fields before calling showSimpleDialogue,
 * because onCreateDialog reads them only after the fragment is shown.
 */
package com.quatelix.guide.minecraft;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A message with one button that closes it, shown as a dialogue fragment through the given
 * fragment manager. Set dialogueTitle and dialogueMessage before showSimpleDialogue().
 */
public class SimpleDialogue extends AppCompatDialogFragment {

    public String dialogueTitle = "";
    public String dialogueMessage = "";

    /**
     * Kept so onCreateDialog, which runs after show(), can build views.
     */
    Context context;
    FragmentManager fragmentManager;

    public SimpleDialogue(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void showSimpleDialogue() {
        show(fragmentManager, "simple dialogue");
    }

    /**
     * The buttons of this dialogue; UpgradeDialogue sets its own.
     */
    void setButtons(AlertDialog.Builder builder) {
        // A null listener means the button does nothing but dismiss the dialogue.
        builder.setPositiveButton("Ok", null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView title = new TextView(context);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(20);
        title.setText(dialogueTitle);
        title.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(title);
        // An override decides both how many buttons there are and what they do; the message is set
        // after it either way.
        setButtons(builder);
        builder.setMessage(dialogueMessage);
        return builder.create();
    }

    /**
     * The dialogue is shown in super.onStart(), and its message and button views exist only from
     * then on.
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns the AlertDialog built in onCreateDialog, hence the cast.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        TextView tv = dialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);

        // Both slots are styled by one loop, which covers the two buttons UpgradeDialogue adds as
        // well as the single "Ok".
        for (int buttonId : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            TextView button = dialog.getButton(buttonId);
            button.setTextColor(Color.parseColor("#324CCF"));
            button.setAllCaps(false);
            button.setTextSize(18);
        }
    }
}
