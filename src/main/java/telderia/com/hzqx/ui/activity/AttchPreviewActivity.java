/*
 * Lists the attachments of one FileBean passed in the launching intent under item_data. Its
 * file-name and file-URL strings are each split by StringUtil.convertStrToArray and paired by
 * index. For each pair a row is inflated into the container, showing the name and an icon picked
 * by the name's extension. Tapping the row opens Download1Activity with downloadType 1 and a new
 * FileBean describing that file. The header shows how many pairs were built.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.uitl.StringUtil;

public class AttchPreviewActivity extends SuperActivity {
    private FileBean fileBean;
    private TextView attchSizeTV;
    private LinearLayout showLayout;
    private String pathUrl = "";
    private String namePath = "";
    /**
     * Parallel lists: entry i of nameitems is shown with entry i of urlitems.
     */
    List<String> urlitems = new ArrayList<String>();
    List<String> nameitems = new ArrayList<>();
    String last = "";

    private HashMap<String, Integer> icons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attchpreview);
        TAG = "AttchPreviewActivity";
        // initView dereferences this bean, so the activity must be started with a FileBean under
        // item_data.
        fileBean = getIntent().getParcelableExtra("item_data");
        findView();
        // The icon map must exist before initView, which looks icons up while building rows.
        initIconMap();
        initView();
    }

    private void findView() {
        attchSizeTV = (TextView) findViewById(R.id.attchpreview_detail_file_title);
        showLayout = (LinearLayout) findViewById(R.id.attchpreview_detail_file_contains);
    }

    private void initView() {
        setActivityTitle("附件预览");
        namePath = fileBean.getFileName();
        String[] items = StringUtil.convertStrToArray(namePath);
        if (items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                // Empty names are dropped, and the URL of the same index with them below, so
                // names and URLs stay paired by index.
                if (!TextUtils.isEmpty(item)) {
                    nameitems.add(item);
                }
            }
        }
        pathUrl = fileBean.getFileUrl();
        String[] urls = StringUtil.convertStrToArray(pathUrl);
        if (urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                String item = urls[i];
                // A URL is kept only when a non-empty name sits at the same index, and URLs past
                // the end of the name array are skipped. Example: names [a, "", b] and URLs [u1,
                // u2, u3, u4] give nameitems [a, b] and urlitems [u1, u3].
                if (i < items.length && !TextUtils.isEmpty(items[i])) {
                    urlitems.add(item);
                }
            }
        }
        if (nameitems.size() > 0) {
            // Shows the paired count, which is the number of rows the loop below builds.
            attchSizeTV.setText("附件（" + Math.min(nameitems.size(), urlitems.size()) + "）");
            LayoutInflater inflater = LayoutInflater.from(AttchPreviewActivity.this);
            String[] fileNames = nameitems.toArray(new String[nameitems.size()]);
            // A name without a URL (split drops trailing empty URLs) gets no row.
            String[] fileUrls = urlitems.toArray(new String[urlitems.size()]);
            for (int i = 0; i < fileNames.length && i < fileUrls.length; i++) {
                // A fresh final bean per row, captured by that row's click listener, so each row
                // opens its own file.
                final FileBean file = new FileBean();
                String url = fileUrls[i];
                String name = fileNames[i];
                String filetype = "other";
                // The type comes from the URL suffix and is case-sensitive, so a URL ending in
                // .JPG stays other; the icon below comes from the name instead.
                if (url.endsWith(".jpg") || url.endsWith(".png")) {
                    filetype = "png";

                } else if (url.endsWith(".txt") || url.endsWith(".docx") || url.endsWith(".doc")) {
                    filetype = "txt";
                }
                // The part after the last slash; with no slash, lastIndexOf returns -1 and the
                // whole URL is used. Example: dir/a.pdf gives a.pdf.
                String fastname = url.substring(url.lastIndexOf("/") + 1, url.length());
                file.setFileName(name);
                file.setFileUrl(url);
                file.setFileType(filetype);
                file.setFastName(fastname);
                file.setType(1);
                View view = inflater.inflate(R.layout.item_list_attchment, null);
                ImageView iconImage = (ImageView) view.findViewById(R.id.attchment_listitem_image);
                TextView titleTv = (TextView) view.findViewById(R.id.attchment_listitem_ttitle);
                titleTv.setText(name + "");
                titleTv.setSelected(true);
                if (!TextUtils.isEmpty(name)) {
                    // The text after the last dot, or the whole name when it has none. Example:
                    // report.PDF gives PDF, which is looked up as pdf.
                    last = name.substring(name.lastIndexOf(".") + 1);
                    if (!TextUtils.isEmpty(last)) {
                        int iconId = 0;
                        try {
                            // An extension missing from icons returns null, whose unboxing throws;
                            // the catch leaves iconId at 0 and the row keeps its default image.
                            iconId = icons.get(last.toLowerCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (iconId > 0) {
                            iconImage.setBackgroundResource(iconId);
                        }
                    }
                }
                showLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Download1Activity receives the per-row bean built above, not the bean
                        // this screen was started with.
                        Intent intent = new Intent(AttchPreviewActivity.this, Download1Activity.class);
                        intent.putExtra("downloadType", 1);
                        intent.putExtra("item_data", file);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    private void initIconMap() {
        // Keys are lowercase extensions without the dot, matching the lowercased lookup in
        // initView; values are drawable resource ids.
        icons = new HashMap<String, Integer>();
        icons.put("jpg", R.drawable.icon_pic);
        icons.put("bmp", R.drawable.icon_pic);
        icons.put("jepg", R.drawable.icon_pic);
        icons.put("png", R.drawable.icon_pic);
        icons.put("gif", R.drawable.icon_pic);
        icons.put("doc", R.drawable.icon_word);
        icons.put("docx", R.drawable.icon_word);
        icons.put("xls", R.drawable.icon_excel);
        icons.put("xlsx", R.drawable.icon_excel);
        icons.put("pdf", R.drawable.icon_pdf);
        icons.put("zip", R.drawable.icon_zip);
        icons.put("rar", R.drawable.icon_zip);
        icons.put("txt", R.drawable.icon_txt);
        icons.put("html", R.drawable.icon_txt);
        icons.put("ppt", R.drawable.icon_ppt);
        icons.put("pptx", R.drawable.icon_ppt);
        icons.put("mp3", R.drawable.icon_music);
        icons.put("wma", R.drawable.icon_music);
        icons.put("mp4", R.drawable.icon_video);
        icons.put("avi", R.drawable.icon_video);
        icons.put("rm", R.drawable.icon_video);
        icons.put("rmvb", R.drawable.icon_video);
    }
}
