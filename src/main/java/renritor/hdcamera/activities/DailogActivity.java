/*
 * Shows a popup, built from intent extras, that offers to download or update an app, and closes
 * the activity when the popup goes away. onCreate reads the name, tag line, message, icon URL,
 * link and an update marker from the intent, and builds the dialog only when the name is
 * non-empty. The download button, both cancel controls and the back key all close the dialog, and
 * its dismiss listener finishes the activity.
 */
package renritor.hdcamera.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import renritor.hdcamera.R;

public class DailogActivity extends AppCompatActivity {
    private String app_name, tagLine, message, icon_link, app_link, update;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailog);
         app_name=getIntent().getStringExtra("app_name");
         tagLine=getIntent().getStringExtra("tagLine");
         message=getIntent().getStringExtra("message");
        icon_link=getIntent().getStringExtra("icon_link");
        update=getIntent().getStringExtra("update");
        app_link=getIntent().getStringExtra("app_link");
        // With no app name, no dialog is built and the activity stays open showing only its own
        // layout.
        if(null!=app_name && !app_name.equals(""))
        showNotificationDialog();
    }




    private void showNotificationDialog() {
        final Dialog dialog = new Dialog(DailogActivity.this,R.style.DialogAnimationOutUpInUp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same style is used as the dialog theme and as the window's enter and exit animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationOutUpInUp;
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.notification_dialog);

        TextView txtUpdate,txtName,txtMessage,txtTagLine;
        ImageView ivCancle;


        txtUpdate=(TextView)dialog.findViewById(R.id.txtUpdate);

        txtName=(TextView)dialog.findViewById(R.id.title);
        txtMessage=(TextView)dialog.findViewById(R.id.txtMessage);
        txtTagLine=(TextView)dialog.findViewById(R.id.txtTagLine);
        ivCancle=(ImageView)dialog.findViewById(R.id.ivCancle);
        // Both fonts are loaded from the app's assets each time the dialog is built.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        txtMessage.setTypeface(regularFont);
        txtName.setTypeface(boldFont);

        LinearLayout llDownload = (LinearLayout) dialog.findViewById(R.id.llDownload);
        LinearLayout llCancle = (LinearLayout) dialog.findViewById(R.id.llCancle);

        // Only the exact value "update" shows "Update"; any other value shows "Download".
        if(update.equals("update"))
        {
            txtUpdate.setText("Update");
        }
         else
        {
            txtUpdate.setText("Download");
        }
        txtName.setText(app_name);
        txtMessage.setText(message);
        txtTagLine.setText(tagLine);

        ImageView imagenotileft = (ImageView) dialog.findViewById(R.id.imagenotileft);
        // Glide center-crops the icon as a bitmap and shows the app logo while it loads.
        Glide.with(this).load(icon_link).asBitmap().centerCrop().placeholder(R.drawable.logo).into(imagenotileft);

        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store link is opened first; the dismiss that follows runs the listener
                // below, which finishes this activity.
                gotoStore(app_link);
                dialog.dismiss();
            }
        });

        llCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Finishing here ties the activity's lifetime to the dialog, whichever control closed it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        dialog.show();
    }
    public  void gotoStore(String ads_link)
    {
        Uri uri = Uri.parse(ads_link);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri );
        // NEW_TASK with CLEAR_TASK starts the viewer in its own task and clears that task's
        // existing activities first.
        myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(myAppLinkToMarket);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
