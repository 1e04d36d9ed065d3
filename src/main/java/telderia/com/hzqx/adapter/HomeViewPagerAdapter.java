/*
 * Supplies the pages of the home banner carousel, one page for each HomeADInfoList entry. Each
 * page is inflated when the ViewPager asks for it, and its image is loaded through Universal Image
 * Loader with shared display options. The page view itself is returned as the key that
 * isViewFromObject and destroyItem work with.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.HomeADInfoList;

/**
 * 首页头部轮播Adapter
 */
public class HomeViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<HomeADInfoList> list;

    boolean isPlay = true;
    int start = 100;
    Handler handler;
    DisplayImageOptions options;
    boolean isStartRight = true;

    private String querylink;//外接广告地址

    public HomeViewPagerAdapter(Context context, ArrayList<HomeADInfoList> list) {
        this.mContext = context;
        this.list = list;

        // Loaded images are cached in memory and on disk, and the same placeholder is shown while
        // loading, for an empty URI and when loading fails.
        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在磁盘中
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.noimages)
                .showImageForEmptyUri(R.drawable.noimages)
                .showImageOnFail(R.drawable.noimages)
                .build();
        notifyDataSetChanged();
    }

    /**
     * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是postion.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //ViewGroup视图容器，其实就是ViewPager自己。 View视图，就是instantiateltem()初始化的视图，所以这里重新强转了一下View。

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * 返回一个对象对应的布局(position)一般就是作为key
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        ViewPagerHolder holder = new ViewPagerHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.ad_viewpager_item, null);
        holder.img = (ImageView) view.findViewById(R.id.ad_viewpager_item_img);
        // A null or empty URL skips the loader and shows a fixed placeholder image.
        final String mUrl = list.get(position).getImageUrl();
        if (!TextUtils.isEmpty(mUrl)) {
            ImageLoader.getInstance().displayImage(mUrl, holder.img, options);
        }else{
            holder.img.setImageResource(R.mipmap.zhanweitu);
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages are never reported as moved or removed, so notifyDataSetChanged does not
        // rebuild pages that were already created.
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check is enough because instantiateItem returns the inflated view
        // itself as the key.
        return view == object;
    }

    //缓存类
    class ViewPagerHolder {
        private ImageView img;
        private TextView tv;
    }
}
