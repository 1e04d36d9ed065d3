/*
 * Shows the province entries of a user's attention list as toggleable rows. setItems copies the
 * entries whose focus type is "省份" (province) into data1, and data1 alone drives the count, the
 * items and the rows. Each row shows the entry's focus value and, when isFocus is non-zero, a
 * highlighted background and a visible flag icon. A click on an entry whose isDel is 0 flips
 * isFocus, restyles the row at once, passes data1 to MyAttentionActivity.saveValues and redraws
 * the list; any other entry only shows a toast.
 */
package telderia.com.hzqx.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.MyAttentionDataList;
import telderia.com.hzqx.ui.activity.MyAttentionActivity;
import telderia.com.hzqx.uitl.ToastUtil;

public class MyAttentionAreaListAdapter extends BaseAdapter {
    /**
     * Holds the last list given to setItems or setItems1; the rows never read it.
     */
    private ArrayList<MyAttentionDataList> data = new ArrayList<MyAttentionDataList>();
    /**
     * Province entries collected by setItems; this is both the displayed list and the list handed
     * to saveValues.
     */
    private ArrayList<MyAttentionDataList> data1 = new ArrayList<MyAttentionDataList>();
    private MyAttentionActivity context;
    private LayoutInflater inflater;
    /**
     * Starting value for each new click listener's counter; 2 is even, so a fresh listener's first
     * click flips the entry's focus.
     */
    private int clickCount = 2;
    /**
     * Overwritten on every getView call, so it only holds the position of the most recently bound
     * row.
     */
    private int mPosition = 0;
    private List<String> list = new ArrayList<>();

    public MyAttentionAreaListAdapter(MyAttentionActivity context) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public ArrayList<MyAttentionDataList> getData() {
        return data;
    }


    public ArrayList<MyAttentionDataList> getData1() {
        return data1;
    }

    /**
     * Keeps the list as data and appends each province entry to data1; a null list leaves data1
     * untouched. data1 is never cleared here, so entries from earlier calls stay in it.
     */
    public void setItems(ArrayList<MyAttentionDataList> list) {
        data = list;
        if(data != null) {
            for(int i=0;i<data.size();i++){
                MyAttentionDataList bean = data.get(i);
                if("省份".equals(bean.getFocusType())){
                    data1.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Only replaces data, which no row reads, so the visible list does not change.
     */
    public void setItems1(ArrayList<MyAttentionDataList> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (data1 != null && data1.size() != 0) {
            return data1.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {

        if (data1 != null && data1.size() > position) {
            return data1.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int key, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a ViewHolder tag; otherwise attention_item
        // is inflated and its three child views are cached in the tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.attention_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.area_layout);
            holder.name = (TextView) convertView.findViewById(R.id.area_province);
            holder.iv = (ImageView) convertView.findViewById(R.id.area_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mPosition = key;

        // key must be below data1.size(); the list asks only for positions under getCount, which
        // is data1's size.
        MyAttentionDataList bean = data1.get(mPosition);
        holder.name.setText(bean.getFocusValue()+"");

        // Any non-zero isFocus counts as followed: highlight colour and background, flag icon
        // shown.
        if(bean.getIsFocus() != 0 ){
            holder.name.setTextColor(Color.parseColor("#1e82d2"));
            holder.layout.setBackgroundResource(R.drawable.square_btn_press_bg);
            holder.iv.setVisibility(View.VISIBLE);
        }else{
            holder.name.setTextColor(Color.parseColor("#ff454545"));
            holder.layout.setBackgroundResource(R.drawable.subscribe_item_bg);
            holder.iv.setVisibility(View.GONE);
        }
        // Each bind attaches a new listener that captures this row's bean and views, with its
        // counter starting at clickCount.
        holder.layout.setOnClickListener(new myCilck(mPosition, holder.name, bean, clickCount, holder.layout, holder.iv));

        return convertView;
    }


    class ViewHolder {
        RelativeLayout layout;
        TextView name;
        ImageView iv;
    }


    /**
     * Click handler bound to one row; pos is stored but not read.
     */
    class myCilck implements View.OnClickListener {
        private int mNum;
        private int pos;
        private TextView name;
        private RelativeLayout layout;
        MyAttentionDataList bean;
        private ImageView image;

        public myCilck(int i, TextView mButton, MyAttentionDataList bean, int j, RelativeLayout layout,ImageView image) {
            pos = i;
            mNum = j;
            name = mButton;
            this.bean = bean;
            this.layout = layout;
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // Entries with a non-zero isDel cannot be toggled and only produce the toast below.
            if (bean.getIsDel() == 0) {
                if (bean.getIsFocus() ==0) {
                    // With isFocus 0 and mNum 2 (even), the entry becomes followed and the row is
                    // highlighted; an odd counter would set it back to unfollowed.
                    if (mNum % 2 == 0) {
                        bean.setIsFocus(1);
                        name.setTextColor(Color.parseColor("#39c0fa"));
                        layout.setBackgroundResource(R.drawable.square_btn_press_bg);
                        image.setVisibility(View.VISIBLE);

                    } else {
                        bean.setIsFocus(0);

                        name.setTextColor(Color.parseColor("#ff454545"));
                        layout.setBackgroundResource(R.drawable.subscribe_item_bg);
                        image.setVisibility(View.GONE);
                    }
                    // The counter advances, but notifyDataSetChanged below rebinds the rows and
                    // each bind attaches a new listener that starts again at clickCount.
                    mNum++;
                } else {
                    if (mNum % 2 == 0) {
                        bean.setIsFocus(0);
                        name.setTextColor(Color.parseColor("#ff454545"));
                        layout.setBackgroundResource(R.drawable.subscribe_item_bg);

                        image.setVisibility(View.GONE);

                    } else {


                        bean.setIsFocus(1);

                        name.setTextColor(Color.parseColor("#39c0fa"));
                        layout.setBackgroundResource(R.drawable.square_btn_press_bg);
                        image.setVisibility(View.VISIBLE);

                    }
                    mNum++;
                }
                // saveValues receives all of data1 with this entry's new isFocus already set,
                // before the list redraws.
                context.saveValues(data1);
                notifyDataSetChanged();
            } else {
                ToastUtil.showLongToast(context, "默认地区不可编辑");
            }


        }
    }


}
