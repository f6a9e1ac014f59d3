/*
 * Shows one ad image and handles taps on it. The ad arrives through createInstance as a parcelable
 * under "CustomAdMaster". An in-memory bitmap is shown if present; otherwise Glide loads the
 * banner URL. On a tap, CustomAdActivity.isStart decides between returning the ad link to the host
 * activity and opening the link directly.
 */
package renritor.hdcamera.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import renritor.hdcamera.R;
import renritor.hdcamera.activities.CustomAdActivity;
import renritor.hdcamera.model.CustomAdMaster;

public class SliderFragment extends Fragment {

    CustomAdMaster objCustomAdMaster;

    public static SliderFragment createInstance(CustomAdMaster objCustomAdMaster) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("CustomAdMaster", objCustomAdMaster);
        SliderFragment fragment = new SliderFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider, container, false);

        ImageView ivGalleryImage = (ImageView) view.findViewById(R.id.ivGalleryImage);

        Bundle arguments = getArguments();
        if (arguments != null) {
            objCustomAdMaster=arguments.getParcelable("CustomAdMaster");
            // A bitmap already held by the model is used directly, avoiding a reload; with no
            // arguments the image stays blank.
            if(objCustomAdMaster!=null && objCustomAdMaster.getAds_Bitmap()!=null){
                ivGalleryImage.setImageBitmap(objCustomAdMaster.getAds_Bitmap());
            }else if(objCustomAdMaster!=null){
                Glide.with(getActivity()).load(objCustomAdMaster.getAd_banner()).into(ivGalleryImage);
            }
        }
        ivGalleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isStart is false, the link goes back to the caller as RESULT_OK with extra
                // "uri", and the host activity closes.
                if(!CustomAdActivity.isStart) {
                    Intent intent = new Intent();
                    intent.putExtra("uri", objCustomAdMaster.getAds_link());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else{
                    gotoStore(objCustomAdMaster.getAds_link());
                }

            }
        });
        return view;
    }


    public void gotoStore(String ads_link) {

        Uri uri = Uri.parse(ads_link);
        // The link is opened as-is with ACTION_VIEW, so whichever app handles its scheme receives
        // it.
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // The target starts in a fresh task, clearing any existing activities in that task.
        myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(myAppLinkToMarket);

            // The host is finished only on API levels above Marshmallow; on older ones it stays
            // open after the link launches.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getActivity().finish();
            }
        } catch (ActivityNotFoundException ae) {
            // Raised when no installed app can handle the link.
            Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
