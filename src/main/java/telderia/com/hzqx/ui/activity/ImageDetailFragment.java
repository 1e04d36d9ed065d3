/*
 * Shows one image in a zoomable PhotoView inside a fragment. newInstance stores the URL in the
 * arguments under "url" and onCreate reads it back. onCreateView creates a PhotoView in code,
 * loads the URL through ImageUtil.SetloadImg and adds the view to the inflated layout. A click or
 * a photo tap finishes the host activity.
 */
package telderia.com.hzqx.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import telderia.com.hzqx.R;
import telderia.com.hzqx.uitl.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private LinearLayout relativeLayout;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * The URL goes into the arguments bundle rather than a field, so it is still present when the
     * system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mImageUrl stays null when the fragment was created without arguments.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        relativeLayout = (LinearLayout)v.findViewById(R.id.image);
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        PhotoView photoView = new PhotoView(getActivity());
        photoView.setLayoutParams(layoutParams);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setAdjustViewBounds(true);
        // A null or empty URL both result in an empty string being passed to the loader.
        if (mImageUrl != null && !mImageUrl.equals("")){
            ImageUtil.SetloadImg(mImageUrl, photoView);
        }else{
            ImageUtil.SetloadImg("", photoView);
        }

        // The PhotoView fills the LinearLayout through the MATCH_PARENT params set above.
        relativeLayout.addView(photoView);


        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // The plain click and the photo tap both finish the activity, so tapping the image closes
        // the viewer.
        photoView.setOnPhotoTapListener( new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });

        // Records the display's pixel size in the two fields.
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
