/*
 * Holds a title bar's views and fades its background, where initState paints a solid color at
 * alpha 0 and changeViewState later sets the alpha from a caller-supplied value.
 */
package telderia.com.hzqx.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TitleManager {
    private Context mContext;
    private View view;
    private ImageView scan;
    private EditText search;
    private RelativeLayout layout;

    public TitleManager(){

    }
    public TitleManager(Context mContext, View view, ImageView scan, EditText search, RelativeLayout layout){
        this.mContext = mContext;
        this.view = view;
        this.scan = scan;
        this.search = search;
        this.layout = layout;
    }

    public void changeState(){
    }
    //根据状态值改变背景透明度
    public void changeViewState(int state){
        // Alpha runs from 0 (transparent) to 255 (opaque); the view needs a background, such as
        // the one initState sets.
        view.getBackground().setAlpha(state);
    }

    //初始状态
    public void initState(){
        // Does nothing when built with the no-argument constructor, which leaves every view null.
        if(view!=null&&scan!=null&&search!=null&&layout!=null){
            view.setBackgroundColor(Color.parseColor("#1e82d2"));
            view.getBackground().setAlpha(0);

        }
    }
}
