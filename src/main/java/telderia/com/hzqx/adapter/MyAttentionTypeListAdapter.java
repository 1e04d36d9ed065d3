/*
 * Shows the non-province entries of a user's attention list as toggleable text cells. It works the
 * same way as the area adapter: setItems collects every entry whose focus type is not "省份" into
 * data1, and data1 drives the count and the rows. A click on an entry whose isDel is 0 flips
 * isFocus and restyles the cell. It then redraws the list and passes data1 to
 * MyAttentionActivity.saveValues1. For other entries it shows a toast instead.
 */
package telderia.com.hzqx.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.MyAttentionDataList;
import telderia.com.hzqx.ui.activity.MyAttentionActivity;
import telderia.com.hzqx.uitl.ToastUtil;

public class MyAttentionTypeListAdapter extends BaseAdapter {
    /**
     * Last list passed to setItems; getCount, getItem and getView use data1 instead.
     */
    private ArrayList<MyAttentionDataList> data = new ArrayList<MyAttentionDataList>();
    /**
     * Non-province entries. Because setItems only appends, repeated calls keep adding to this
     * list.
     */
    private ArrayList<MyAttentionDataList> data1 = new ArrayList<MyAttentionDataList>();
    private MyAttentionActivity context;
    private LayoutInflater inflater;
    /**
     * Initial counter for each click listener; because it is even, the first click on a fresh
     * listener flips the focus.
     */
    private int clickCount = 2;
    private int mPosition = 0;
    private List<String> list = new ArrayList<>();

    public MyAttentionTypeListAdapter(MyAttentionActivity context) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public ArrayList<MyAttentionDataList> getData() {
        return data;
    }

    /**
     * A null list leaves data1 as it was; otherwise each entry whose type differs from "省份" is
     * appended, including entries with a null type.
     */
    public void setItems(ArrayList<MyAttentionDataList> list) {
        data = list;
        if(data != null) {
            for(int i=0;i<data.size();i++){
                MyAttentionDataList bean = data.get(i);
                if(!"省份".equals(bean.getFocusType())){
                    data1.add(bean);
                }
            }
        }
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
        // Views without a ViewHolder tag are not reused; area_item is inflated and its single
        // TextView cached.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.area_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.area_province);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mPosition = key;

        MyAttentionDataList bean = data1.get(mPosition);
        holder.name.setText(bean.getFocusValue()+"");

        // A non-zero isFocus marks the cell as followed with the highlight colour and pressed
        // background.
        if(bean.getIsFocus() != 0 ){
            holder.name.setTextColor(Color.parseColor("#39c0fa"));
            holder.name.setBackgroundResource(R.drawable.square_btn_press_bg);
        }else{
            holder.name.setTextColor(Color.parseColor("#ff454545"));
            holder.name.setBackgroundResource(R.drawable.subscribe_item_bg);
        }
        // A new listener is attached on every bind, starting from clickCount and bound to this
        // cell's bean.
        holder.name.setOnClickListener(new myCilck(mPosition, holder.name, bean, clickCount));

        return convertView;
    }


    class ViewHolder {
        TextView name;
    }

    /**
     * Per-cell click handler; pos is kept but never read.
     */
    class myCilck implements View.OnClickListener {
        private int mNum;
        private int pos;
        private TextView name;
        MyAttentionDataList bean;

        public myCilck(int i, TextView mButton, MyAttentionDataList bean, int j) {
            pos = i;
            mNum = j;
            name = mButton;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean.getIsDel() == 0) {
                if (bean.getIsFocus() == 0) {

                    // Trace: isFocus 0 and mNum 2 give isFocus 1 and the highlighted style; an odd
                    // mNum would keep it at 0.
                    if (mNum % 2 == 0) {

                        bean.setIsFocus(1);
                        name.setTextColor(Color.parseColor("#39c0fa"));
                        name.setBackgroundResource(R.drawable.square_btn_press_bg);

                    } else {
                        bean.setIsFocus(0);

                        name.setTextColor(Color.parseColor("#ff454545"));
                        name.setBackgroundResource(R.drawable.subscribe_item_bg);
                    }
                    mNum++;
                } else {
                    // Mirror case: an already followed entry with an even counter becomes
                    // unfollowed.
                    if (mNum % 2 == 0) {
                        bean.setIsFocus(0);
                        name.setTextColor(Color.parseColor("#ff454545"));
                        name.setBackgroundResource(R.drawable.subscribe_item_bg);

                    } else {


                        bean.setIsFocus(1);

                        name.setTextColor(Color.parseColor("#39c0fa"));
                        name.setBackgroundResource(R.drawable.square_btn_press_bg);

                    }
                    mNum++;
                }
                // Unlike the area adapter, the redraw is requested before saveValues1 receives the
                // updated data1.
                notifyDataSetChanged();
                context.saveValues1(data1);
            } else {
                ToastUtil.showLongToast(context, "默认类型不可编辑");
            }
        }
    }

}
